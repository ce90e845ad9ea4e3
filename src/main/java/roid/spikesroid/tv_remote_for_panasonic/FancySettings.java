package roid.spikesroid.tv_remote_for_panasonic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: vibration, the phone's volume keys, the language and the TV's address, kept
 * in the default shared preferences that VoiceCmd reads.
 */
public class FancySettings extends PreferenceActivity {

    /** Opens the settings. caller names the screen that asks (2 is the voice screen); all get the same settings. */
    public static void open(int caller, Context context) {

        context.startActivity(new Intent(context, FancySettings.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_settings);
    }
}
