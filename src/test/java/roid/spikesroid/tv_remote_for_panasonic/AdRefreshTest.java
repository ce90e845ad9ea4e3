/*
 * Checks under Robolectric that launching VoiceCmd starts the ad refresh timer kept in
 * MainActivity.appSettings, that the timer is replaced by a new one after each interval, and that
 * it is cleared once the screen finishes. A second test starts with no connection and Wi-Fi off,
 * and expects the screen to switch Wi-Fi on and hold back the ad until a Wi-Fi network appears and
 * the TV probe has ended.
 */
package roid.spikesroid.tv_remote_for_panasonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ad refresh cycle, and the path that switches Wi-Fi on first. */
@RunWith(RobolectricTestRunner.class)
public class AdRefreshTest {

    @Test
    public void refreshTimerReloadsAndStopsWhenTheScreenCloses() {
        VoiceCmd screen = Host.launch(null);
        CountDownTimer first = MainActivity.appSettings.adRefreshTimer;
        assertNotNull(first);

        // Idling one second past adRefreshInterval lets the first timer run out; the test expects
        // a different timer object in the field afterwards, not the first one restarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(VoiceCmd.adRefreshInterval + 1));
        assertNotNull(MainActivity.appSettings.adRefreshTimer);
        assertNotSame(first, MainActivity.appSettings.adRefreshTimer);

        screen.finish();
        // One more second of idling after finish lets the close path run; the field has to end up
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(MainActivity.appSettings.adRefreshTimer);
    }

    @Test
    public void withoutAConnectionWifiIsSwitchedOnThenTheTvProbedAndTheAdLoaded() throws Exception {
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        Host.setConnection(-1);
        wifi.setWifiEnabled(false);
        // Cleared first, so the later null check shows that the launch set no timer while it had
        // no connection.
        MainActivity.appSettings.adRefreshTimer = null;

        VoiceCmd screen = Host.launch(null);
        Thread.sleep(500);
        assertTrue(wifi.isWifiEnabled());
        assertNull(MainActivity.appSettings.adRefreshTimer);

        Host.setConnection(ConnectivityManager.TYPE_WIFI);
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so posted
        // work can run; connectionHost stays null until the probe ends, after which the
        // not-present status and a running timer are expected.
        for (int i = 0; i < 200 && screen.connectionHost == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertEquals(VoiceCmd.notPresentStatus, screen.connectionHost);
        assertNotNull(MainActivity.appSettings.adRefreshTimer);
    }
}
