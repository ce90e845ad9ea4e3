/*
 * Drives VoiceCmd with Robolectric to check the screens it opens: the help from the help button
 * and from a touch on the status text, and the settings from myInfo and from the options menu. It
 * also checks that a vibration value saved through FancySettings is read on the next launch, and
 * that the stored language choice sets both the default locale and the screen's configuration.
 * setUp lets listening start without a network check and gives the recognizer and mic permission
 * the mic button needs.
 */
package roid.spikesroid.tv_remote_for_panasonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The help, the settings and the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        MainActivity.appSettings.adModeSetting = 1;
        Host.installRecognizer();
        Host.grantMic();
    }

    /**
     * getNextStartedActivity removes the oldest started intent, so each call consumes one, and the
     * next call sees the one started after it.
     */
    private static String nextScreen(VoiceCmd screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void helpButtonAndStatusTextOpenTheHelp() {
        VoiceCmd screen = Host.launch(null);
        screen.findViewById(R.id.btnHelp).performClick();
        assertEquals(VoiceHelp.class.getName(), nextScreen(screen));

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, with no click, so the status text is expected to open the
        // help on touch down.
        screen.findViewById(R.id.txtText).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoiceHelp.class.getName(), help.getComponent().getClassName());

        VoiceHelp helpScreen = Robolectric.buildActivity(VoiceHelp.class, help).setup().get();
        // android.R.id.content holds the view given to setContentView, so its first child is
        // VoiceHelp's ScrollView and that view's first child is the help text.
        ScrollView content = (ScrollView) ((ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("volume plus"));
    }

    @Test
    public void myInfoAndTheMenuOpenTheSettingsWhoseVibrationVoiceCmdReads() {
        VoiceCmd screen = Host.launch(null);
        screen.findViewById(R.id.myInfo).performClick();
        assertEquals(FancySettings.class.getName(), nextScreen(screen));
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_settings));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(FancySettings.class.getName(), settings.getComponent().getClassName());

        FancySettings settingsScreen = Robolectric.buildActivity(FancySettings.class, settings).setup().get();
        ((ListPreference) settingsScreen.findPreference("vibrator_on_off")).setValue("2");

        VoiceCmd again = Host.launch(null);
        assertEquals("2", MainActivity.appSettings.vibratorOnOff);
        again.findViewById(R.id.btnSpeak).performClick();
        // With vibration set to "2" a mic tap vibrates for 0 ms, whereas under the settings
        // TvKeysTest uses the same tap gives 80 ms.
        assertEquals(0, shadowOf(again.vibrator).getMilliseconds());
    }

    @Test
    public void chosenLanguageIsUsedAndHundredKeepsThePhones() {
        Locale phone = Locale.getDefault();
        // With no manualLangSelection stored, the launch leaves the phone's default locale as it
        // was.
        Host.launch(null);
        assertEquals(phone, Locale.getDefault());

        // commit writes at once, so the value is there when the next launch reads it; selection
        // "5" is expected to give German.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("manualLangSelection", "5").commit();
        VoiceCmd screen = Host.launch(null);
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", screen.getResources().getConfiguration().locale.getLanguage());
    }
}
