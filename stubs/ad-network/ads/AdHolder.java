package ads;

import android.content.Context;

/**
 * Stand-in for the ad network's native ad, so the app builds and runs without the network's
 * library. It serves no ad.
 */
public class AdHolder {

    private AdHolder() {
    }

    /** Asks for a native ad; null, as this stand-in has none to give. */
    public static AdHolder request(Context context) {
        return null;
    }
}
