package roid.spikesroid.tv_remote_for_panasonic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * The remote's shared part: the settings, the link to the TV and the options menu. It has no screen
 * of its own; the screens create it to reach these.
 */
public class MainActivity extends Activity {

    /** One settings holder for all screens, also read through instances. */
    public static AppSettings appSettings = new AppSettings();

    static final int tvPort = 55000;
    static final String keyService = "urn:panasonic-com:service:p00NetworkControl:1";

    /**
     * Keys are sent one after another on AsyncTask's serial executor, where VoiceCmd's repeated
     * presses run too, so the TV gets them in the order they were sent.
     */
    private static final Executor keySender = AsyncTask.SERIAL_EXECUTOR;

    /**
     * Sends one NRC_… key to the TV at appSettings.tvHost: queued when called on the main thread,
     * sent at once on any other thread (VoiceCmd's repeat, already on the serial executor).
     */
    public void sendRemoteKey(final String key, Context context) {

        final String host = appSettings.tvHost;

        Runnable send = new Runnable() {
            public void run() {
                try {
                    postKey(host, key);
                } catch (IOException e) {
                    Log.d("KAKA", "The TV at " + host + " did not take " + key + ": " + e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            keySender.execute(send);
        } else {
            send.run();
        }
    }

    /** The TV takes a key as a SOAP X_SendKey action posted to /nrc/control_0. */
    private static void postKey(String host, String key) throws IOException {

        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:X_SendKey xmlns:u=\"" + keyService + "\"><X_KeyEvent>" + key + "</X_KeyEvent></u:X_SendKey></s:Body>"
                + "</s:Envelope>").getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, tvPort, "/nrc/control_0").openConnection();
        try {
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + keyService + "#X_SendKey\"");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.d("KAKA", "The TV answered " + code + " to " + key);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Non-zero when the phone has a connection, found as VoiceCmd.connectionCheck finds it. */
    public int checkNetwork(Context context) {

        VoiceCmd voiceCmd = new VoiceCmd();
        voiceCmd.context = context;
        return voiceCmd.connectionCheck();
    }

    /** Opens the settings for the menu's settings item; false for any other item. */
    public static boolean handleMenuItem(MenuItem item, Activity activity) {

        if (item.getItemId() == R.id.action_settings) {
            FancySettings.open(2, activity);
            return true;
        }
        return false;
    }
}
