package roid.spikesroid.tv_remote_for_panasonic;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * Plays Android's part, and no more, for a try from the command line: the user has set the TV
 * address to this machine, the phone has a speech recognizer and the mic permission; VoiceCmd is
 * launched from the launcher intent, and each transcript of -Dtranscripts ("a;b") is spoken after
 * a tap on the mic. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {

        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("tvHost", "127.0.0.1").commit();
        Host.installRecognizer();
        Host.grantMic();
        VoiceCmd screen = Host.launch(null);
        TextView status = screen.findViewById(R.id.txtText);

        for (String transcript : System.getProperty("transcripts", "").split(";")) {
            Host.speak(screen, transcript);
            System.out.println("said \"" + transcript + "\": " + status.getText());
        }
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        sent.await();
    }
}
