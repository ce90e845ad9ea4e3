package roid.spikesroid.tv_remote_for_panasonic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/** Android's part, as the phone plays it: a speech recognizer, the mic permission, the launcher. */
final class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void installRecognizer() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "speech.recognizer.Recognize";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    static void grantMic() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Launches VoiceCmd from the launcher intent, with the theme extra when key is not null. */
    static VoiceCmd launch(String key) {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (key != null) {
            launch.putExtra("key", key);
        }
        return Robolectric.buildActivity(VoiceCmd.class, launch).setup().get();
    }

    /** The phone's active network: a ConnectivityManager type, or none when type is negative. */
    static void setConnection(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /** Taps the mic, then the recognizer hears the speech end and gives the transcript. */
    static void speak(VoiceCmd screen, String transcript) {
        screen.findViewById(R.id.btnSpeak).performClick();
        idle();
        recognizer().triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(transcript)));
        recognizer().triggerOnResults(results);
        idle();
    }
}
