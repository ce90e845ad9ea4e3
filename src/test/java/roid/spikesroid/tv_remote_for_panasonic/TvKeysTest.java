package roid.spikesroid.tv_remote_for_panasonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.TvStandIn;

/** Listening, the keys that reach the TV, and finding the connection and the TV. */
@RunWith(RobolectricTestRunner.class)
public class TvKeysTest {

    /**
     * Filled from the server's handler threads and drained by received; being a blocking queue, it
     * lets the test wait for keys that are sent off the main thread.
     */
    private final BlockingQueue<String> keys = new LinkedBlockingQueue<>();
    private HttpServer tv;
    private VoiceCmd screen;

    @Before
    public void setUp() throws Exception {
        // Port 55000 matches MainActivity.tvPort, and the server binds only the loopback address.
        tv = TvStandIn.start(55000, keys::add);
        // Written before the launch because VoiceCmd copies the preferences into appSettings in
        // onCreate.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("tvHost", "127.0.0.1").commit();
        // Mode 0 makes listening need a network first, which micListensAndStopsWithANetworkOnly
        // relies on.
        MainActivity.appSettings.adModeSetting = 0;
        MainActivity.appSettings.volumeKeyMode = 1;
        Host.installRecognizer();
        Host.grantMic();
        screen = Host.launch(null);
    }

    @After
    public void tearDown() {
        // Closes port 55000 so the next test's setUp can bind it again.
        tv.stop(0);
    }

    /**
     * Waits up to 5 s for each key and stops at the first timeout, so a short list means fewer
     * keys came; e.g. received(3) after only two keys returns those two after about 5 s.
     */
    private List<String> received(int count) throws InterruptedException {
        List<String> got = new ArrayList<>();
        while (got.size() < count) {
            String key = keys.poll(5, TimeUnit.SECONDS);
            if (key == null) {
                break;
            }
            got.add(key);
        }
        return got;
    }

    @Test
    public void transcriptsReachTheTvAsKeys() throws Exception {
        Host.speak(screen, "volume plus 3");
        assertEquals("Volume up 3...", ((TextView) screen.findViewById(R.id.txtText)).getText().toString());
        // "volume plus 3" has to arrive as three separate volume-up posts, and the status shows
        // the count.
        assertEquals(Arrays.asList("NRC_VOLUP-ONOFF", "NRC_VOLUP-ONOFF", "NRC_VOLUP-ONOFF"), received(3));

        Host.speak(screen, "volume plus 20");
        // Just after speaking, fewer than ten of the twenty presses have arrived, showing that the
        // repeats go out on the serial executor after speak returns, not on the main thread.
        assertTrue("the presses wait off the main thread", keys.size() < 10);
        assertEquals(20, received(20).size());

        // A repeated word counts as that many presses: "up up" gives two channel-up keys.
        Host.speak(screen, "program up up");
        assertEquals(Arrays.asList("NRC_CH_UP-ONOFF", "NRC_CH_UP-ONOFF"), received(2));

        Host.speak(screen, "forward 2");
        assertEquals(Arrays.asList("NRC_FF-ONOFF", "NRC_FF-ONOFF"), received(2));

        // An unknown phrase sends nothing, so the next key in the queue is the guide's.
        Host.speak(screen, "hello");
        Host.speak(screen, "guide");
        assertEquals(Arrays.asList("NRC_EPG-ONOFF"), received(1));

        Host.speak(screen, "switch off");
        assertEquals(Arrays.asList("NRC_TV-ONOFF"), received(1));
        // Besides the power key, "switch off" sets tvPowerState to 0.
        assertEquals(0, MainActivity.appSettings.tvPowerState);
    }

    @Test
    public void micListensAndStopsWithANetworkOnly() {
        View mic = screen.findViewById(R.id.btnSpeak);
        mic.performClick();
        assertEquals("Listening...", ((TextView) screen.findViewById(R.id.txtText)).getText().toString());
        assertEquals(R.drawable.mic_red, shadowOf(((ImageButton) mic).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        assertEquals(80, shadowOf(screen.vibrator).getMilliseconds());

        mic.performClick();
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());

        Host.setConnection(-1);
        mic.performClick();
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
    }

    @Test
    public void noRecognizerShowsAToast() {
        shadowOf(Host.app().getPackageManager()).removeResolveInfosForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "speech.recognizer");
        screen.findViewById(R.id.btnSpeak).performClick();
        assertEquals(screen.getString(R.string.noVoiceSupportS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneVolumeKeysDriveTheTv() throws Exception {
        // dispatchKeyEvent returns true, so the screen takes the volume key; with mode 1 volume up
        // sends volume up, and after switching to mode 0 volume down sends play.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        MainActivity.appSettings.volumeKeyMode = 0;
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(Arrays.asList("NRC_VOLUP-ONOFF", "NRC_PLAY-ONOFF"), received(2));

        // With sideKeyVolumeControl at "2" neither volume key sends anything; back at "1", with
        // volumeKeyMode still 0 from above, volume up sends pause.
        MainActivity.appSettings.sideKeyVolumeControl = "2";
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        MainActivity.appSettings.sideKeyVolumeControl = "1";
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(Arrays.asList("NRC_PAUSE-ONOFF"), received(1));
    }

    @Test
    public void findsTheConnectionModeAndProbesTheTv() throws Exception {
        ConnectionChecker checker = new ConnectionChecker(Host.app());
        Host.setConnection(ConnectivityManager.TYPE_WIFI);
        assertEquals(2, checker.checkMode());
        Host.setConnection(ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, checker.checkMode());
        Host.setConnection(-1);
        assertEquals(0, checker.checkMode());
        // With no active network and Wi-Fi not joined checkNetwork gives 0; after the Wi-Fi info
        // reports network id 1 it gives 2, the same answer fallbackMode gives for a joined
        // network.
        assertEquals(0, new MainActivity().checkNetwork(Host.app()));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setNetworkId(1);
        shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        assertEquals(2, new MainActivity().checkNetwork(Host.app()));

        Host.setConnection(ConnectivityManager.TYPE_WIFI);
        // The probe runs in the background, so waitForProbe polls connectionHost: presentStatus
        // while the server is up, notPresentStatus once it is stopped.
        screen.probeTvConnection("127.0.0.1", screen);
        waitForProbe(VoiceCmd.presentStatus);
        tv.stop(0);
        screen.probeTvConnection("127.0.0.1", screen);
        waitForProbe(VoiceCmd.notPresentStatus);
    }

    private void waitForProbe(String expected) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s; unlike the loop in AdRefreshTest it never idles
        // the main looper.
        for (int i = 0; i < 100 && !expected.equals(screen.connectionHost); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, screen.connectionHost);
    }
}
