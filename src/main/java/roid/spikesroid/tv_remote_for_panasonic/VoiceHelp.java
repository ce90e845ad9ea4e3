/*
 * Builds the help screen in code rather than from a layout: one TextView holding the voiceHelp
 * string, padded and wrapped in a ScrollView so a long list of commands can scroll.
 */
package roid.spikesroid.tv_remote_for_panasonic;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the voice commands that VoiceCmd.handleVoiceCommand understands.
 */
public class VoiceHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 16 dp turned into pixels with the screen density, e.g. 32 px at a density of 2.0; the
        // cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView helpText = new TextView(this);
        helpText.setPadding(padding, padding, padding, padding);
        helpText.setText(R.string.voiceHelp);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(helpText);
        setContentView(scrollView);
    }
}
