package roid.spikesroid.tv_remote_for_panasonic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Finds the kind of connection the phone has: 0 none, 1 a connection that is not the local Wi-Fi,
 * 2 the local Wi-Fi, where the TV can be reached.
 */
public class ConnectionChecker {

    private final Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    /** The mode from the active network. */
    public int checkMode() {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();

        if (active == null || active.isConnected() == false) {
            return 0;
        }
        return active.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    /** The second way: 2 when the Wi-Fi manager is joined to a network, else 0. */
    public int fallbackMode() {

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifi == null || wifi.isWifiEnabled() == false) {
            return 0;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return (info != null && info.getNetworkId() != -1) ? 2 : 0;
    }
}
