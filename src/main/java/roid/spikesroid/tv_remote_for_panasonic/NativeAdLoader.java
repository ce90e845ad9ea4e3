package roid.spikesroid.tv_remote_for_panasonic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdHolder;

/**
 * Asks the ad network for a native ad and keeps a refresh timer running, so that a new ad is asked
 * for every refreshInterval seconds while the screen is open.
 */
public class NativeAdLoader {

    AdHolder adHolder;

    public void load(int refreshInterval, Activity activity, Context context) {

        adHolder = AdHolder.request(context);

        if (adHolder == null) {
            Log.d("KAKA", "No native ad served for " + activity.getLocalClassName());
        }

        if (MainActivity.appSettings.adRefreshTimer != null) {
            MainActivity.appSettings.adRefreshTimer.cancel();
        }
        MainActivity.appSettings.adRefreshTimer = new VoiceCmd.AdRefreshTimer(refreshInterval * 1000L, 1000);
        MainActivity.appSettings.adRefreshTimer.start();
    }
}
