/*
 * Checks VoiceCmd's own screen with Robolectric: the light and dark themes chosen by the launch
 * extra, the mic permission request and its rationale dialog, the status text after a transcript,
 * an RMS level or an error, and that back destroys the recognizer and finishes the screen. setUp
 * sets adModeSetting to 1 so listening starts without a network check and installs a recognizer
 * for every test, while the mic permission is granted only in the tests that need it.
 */
package roid.spikesroid.tv_remote_for_panasonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The screen opens, asks for the mic, shows what it heard, and closes. */
@RunWith(RobolectricTestRunner.class)
public class VoiceScreenTest {

    @Before
    public void setUp() {
        MainActivity.appSettings.adModeSetting = 1;
        Host.installRecognizer();
    }

    /**
     * getCreatedFromResId gives the drawable resource the mic image came from, which tells
     * mic_white, mic_black and mic_red apart.
     */
    private static int micImage(VoiceCmd screen) {
        return shadowOf(((ImageButton) screen.findViewById(R.id.btnSpeak)).getDrawable()).getCreatedFromResId();
    }

    private static int background(VoiceCmd screen) {
        // The cast expects the voiceCmd root to have a plain color background; any other drawable
        // would fail it.
        return ((ColorDrawable) screen.findViewById(R.id.voiceCmd).getBackground()).getColor();
    }

    private static String status(VoiceCmd screen) {
        return ((TextView) screen.findViewById(R.id.txtText)).getText().toString();
    }

    @Test
    public void opensLightByDefaultAndDarkWithKeyOne() {
        VoiceCmd light = Host.launch(null);
        assertEquals(R.drawable.mic_white, micImage(light));
        assertEquals(Color.parseColor("#EBF1F5"), background(light));
        assertEquals(light.getString(R.string.presentStatus), VoiceCmd.presentStatus);
        // Exactly one animation is expected on the footer right after launch.
        assertEquals(1, shadowOf((View) light.findViewById(R.id.tableFooter)).getAnimations().size());
        // The launch stores "1" under VoiceGuide_Pref; reading with a default of "0" shows the
        // value was written rather than defaulted.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(light).getString("VoiceGuide_Pref", "0"));

        // The extra "1" picks the dark theme: the black mic and the #1C1C1C background.
        VoiceCmd dark = Host.launch("1");
        assertEquals(R.drawable.mic_black, micImage(dark));
        assertEquals(Color.parseColor("#1C1C1C"), background(dark));
    }

    @Test
    public void asksForTheMicAndListensOnceGranted() {
        VoiceCmd screen = Host.launch(null);
        screen.findViewById(R.id.btnSpeak).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // After a denial the status shows the tap-to-speak text and listening does not start.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.tapToSpeak), status(screen));

        // Once a rationale is due, the next tap shows a dialog first; its cancel button closes it,
        // and a new permission request is still made, so the last request is a different object.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        screen.findViewById(R.id.btnSpeak).performClick();
        Dialog rationale = ShadowDialog.getLatestDialog();
        rationale.findViewById(R.id.cancelbtn).performClick();
        assertFalse(rationale.isShowing());
        assertNotSame(request, shadowOf(screen).getLastRequestedPermission());

        Host.grantMic();
        // The granted result starts listening at once, with no further tap.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Listening...", status(screen));
    }

    @Test
    public void showsTheRewrittenCutTranscriptOrTheError() {
        Host.grantMic();
        VoiceCmd screen = Host.launch(null);

        // The transcript is rewritten before it is shown: "pass" appears as "pause".
        Host.speak(screen, "pass");
        assertEquals("pause", status(screen));

        Host.speak(screen, "please show something nice on the television");
        // A long transcript is cut: the first 31 characters, "please show something nice on t",
        // followed by six dots.
        assertEquals("please show something nice on t......", status(screen));

        screen.findViewById(R.id.btnSpeak).performClick();
        screen.onBeginningOfSpeech();
        Host.recognizer().triggerOnRmsChanged(6.8f);
        // An RMS level of 6.8 shows as progress 6, the fraction dropped.
        assertEquals(6, screen.progressBar.getProgress());
        Host.recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // ERROR_NO_MATCH shows "No match" and puts the white mic back, and the next tap listens
        // again.
        assertEquals("No match", status(screen));
        assertEquals(R.drawable.mic_white, micImage(screen));
        screen.findViewById(R.id.btnSpeak).performClick();
        assertEquals("Listening...", status(screen));
    }

    @Test
    public void backDestroysTheRecognizerAndCloses() {
        Host.grantMic();
        VoiceCmd screen = Host.launch(null);
        screen.findViewById(R.id.btnSpeak).performClick();
        ShadowSpeechRecognizer recognizer = Host.recognizer();

        // Back destroys the recognizer made for the last tap and finishes the screen.
        screen.onBackPressed();
        assertTrue(recognizer.isDestroyed());
        assertTrue(screen.isFinishing());
    }
}
