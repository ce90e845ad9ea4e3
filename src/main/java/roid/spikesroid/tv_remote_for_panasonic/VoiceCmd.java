/*
 * Turns spoken phrases into TV remote key presses. A tap on the mic runs a network check that
 * depends on the ad mode, then startVoiceRecognition, the RECORD_AUDIO permission check and
 * startListening, which starts SpeechRecognizer. The RecognitionListener callbacks drive the
 * progress bar and status text, and onResults passes the raw top result to handleVoiceCommand.
 * handleVoiceCommand matches keywords and sends key codes through MainActivity.sendRemoteKey,
 * using repeatCommand when a count is spoken. The int flags listeningState, recordingFlag and
 * recognizerReady carry the recognizer's state between these callbacks. onCreate loads preferences
 * into the shared MainActivity.appSettings, applies locale and theme, and starts native ad
 * loading, first turning on Wi-Fi when no connection is found.
 */
package roid.spikesroid.tv_remote_for_panasonic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

import ads.AdHolder;

/**
 * The activity is its own RecognitionListener, so every recognizer callback below runs on this
 * instance and shares its flags and views.
 */
public class VoiceCmd extends AppCompatActivity implements RecognitionListener{

    Vibrator vibrator;
    Context startContext=null;
    private ImageButton micButton;
    private ImageButton helpButton;
    private TextView statusText;
    Intent recognizerIntent;
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    ConnectionChecker connectionChecker;

    private ExitTimer exitTimer;
    /**
     * Lifetime and tick of the ExitTimer built in onCreate: 12000 ms at 1000 ms per tick gives
     * about twelve ticks before onFinish.
     */
    private final long timeoutMillis = 12000;
    private final long tickMillis = 1000;
    Animation exitAnimation;

    MainActivity mainActivity;
    Context context;
    static Context appContext;
    /**
     * introPending is set to 1 in onCreate and cleared after the footer animation in onResume.
     * connectionMode holds the mode chosen by probeTvConnection (0, 1 or 2). maxProgress becomes
     * the progress bar maximum once speech begins.
     */
    int retryCount=0,introPending=0,connectionMode=0,maxProgress=10,initialized=0;
    ArrayList<String> results;

    static RelativeLayout tableFooter;
    String connectionHost=null;
    ImageButton myInfoButton;

    /**
     * Passed unchanged to NativeAdLoader.load, both on the first load and on each reload by
     * AdRefreshTimer.
     */
    static int adRefreshInterval=5;

    static NativeAdLoader nativeAdLoader;
    private AdHolder adHolder=null;


    /**
     * wifiWaitMillis is the pause between connection polls while enableWifiThenLoadAd waits for
     * Wi-Fi to come up.
     */
    int timeoutWaitMillis=3000,listenTimeoutMillis=6000,wifiWaitMillis=6000;

    static Window window;

    /**
     * Vibrates for 80 ms unless the vibrator setting is the string "2". The mic button's own
     * listener repeats this check inline.
     */
    private View.OnClickListener vibrateClickListener = new View.OnClickListener(){

        public void onClick(View v) {

            if (MainActivity.appSettings.vibratorOnOff.equals("2") == false) {
                vibrator.vibrate(80);
            }
        }
    };

    /**
     * Static so the static AdRefreshTimer can test whether the activity is finishing. It is set
     * both by enableWifiThenLoadAd and by loadNativeAd.
     */
    static Activity currentActivity;

    /**
     * Builds a titleless custom dialog that explains why the microphone is needed. Its only button
     * asks for the permission and then closes the dialog, so the system prompt always follows the
     * explanation.
     */
    public void showPermissionDialog(final Context context, String title, String message,final int requestCode) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.permission_dlg);

        float density = context.getResources().getDisplayMetrics().density;
        // Converts 25 dp to pixels. At density 2.0 the margin is 50 px, so on a 1080 px wide
        // display the dialog is 1030 px wide.
        final int margin = (int) (25* density);

        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts from the dialog's current window attributes so that only the width changes and
        // the other attributes keep their values.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = display.getWidth() - margin;
        dialog.getWindow().setAttributes(params);

        // A transparent window background lets the layout's own shapes set the dialog's edges
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancelbtn);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.faq);
        TextView msgTextView = (TextView) dialog.findViewById(R.id.msg);
        titleTextView.setText(title);
        msgTextView.setText(message);

        int lightBlue = Color.parseColor("#57696F");
        int lightGray = Color.parseColor("#9D9D9D");
        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);

        // Theme strings "1" and "2" get a flat light background, and "3" to "5" get a drawable
        // background. Any other value leaves the layout's default colours.
        if(MainActivity.appSettings.themeSetting.equals("1") || MainActivity.appSettings.themeSetting.equals("2")) {

            contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
            msgTextView.setTextColor(lightBlue);
        }
        else if(MainActivity.appSettings.themeSetting.equals("3") || MainActivity.appSettings.themeSetting.equals("4") || MainActivity.appSettings.themeSetting.equals("5")) {

            contact.setBackgroundResource(R.drawable.basic_rect_filled);
            msgTextView.setTextColor(lightGray);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result comes back to onRequestPermissionsResult under code 0, the value of
                // permissionRequestCode.
                ActivityCompat.requestPermissions(VoiceCmd.this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    int touchTimeout=70;

    /**
     * Maps a small integer id to an animation resource. Ids 8 to 10 and any other unlisted value
     * return null, so callers must pass one of the listed ids.
     */
    private Animation loadAnimation(int id) {
        switch (id) {
            case 0:
                return AnimationUtils.loadAnimation(this, R.anim.shake);
            case 1:
                return AnimationUtils.loadAnimation(this, R.anim.fade);
            case 2:
                return AnimationUtils.loadAnimation(this, R.anim.slide_left);
            case 3:
                return AnimationUtils.loadAnimation(this, R.anim.wave_scale);
            case 4:
                return AnimationUtils.loadAnimation(this, R.anim.hold);
            case 5:
                return AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            case 6:
                return AnimationUtils.loadAnimation(this, R.anim.slide_right);
            case 7:
                return AnimationUtils.loadAnimation(this, R.anim.bounce1);
            case 11:
                return AnimationUtils.loadAnimation(this, R.anim.bounce11);
            case 12:
                return AnimationUtils.loadAnimation(this, R.anim.bounce12);
            case 13:
                return AnimationUtils.loadAnimation(this, R.anim.bounce13);
            case 14:
                return AnimationUtils.loadAnimation(this, R.anim.fade_in);
            default:
                return null;
        }
    }

    /**
     * Returns the connection mode from a fresh ConnectionChecker and tries fallbackMode only when
     * the first check finds nothing. Callers treat any non-zero result as connected.
     */
    public int connectionCheck() {

        ConnectionChecker checker = new ConnectionChecker(context);
        int mode = checker.checkMode();

        /* 0 means no connection was found by the first check */
        if(mode == 0) {
            mode = checker.fallbackMode();
        }
        return mode;
    }

    /**
     * Shows the hand hints only on the first run after install. The flag is stored as the string
     * "1", and commit writes it synchronously, so later onResume calls skip the animation.
     */
    public void showVoiceGuideOnce() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // The preference is stored as a string and parsed here, so a non-numeric stored value
        // would throw NumberFormatException.
        int VoiceGuide_Pref = Integer.parseInt(prefs.getString("VoiceGuide_Pref", "0"));

        if(VoiceGuide_Pref==0) {
            editor.putString("VoiceGuide_Pref", "1");
            editor.commit();

            animateHands(1,2000);
        }
    }

    /**
     * Each view gets its own Animation instance from loadAnimation(6), the slide_right resource,
     * so the three views animate independently.
     */
    public void animateFooter() {
        View nameView= findViewById(R.id.name_view);
        View footerview= findViewById(R.id.tableFooter);
        View helpbutton= findViewById(R.id.btnHelp);

        nameView.startAnimation(loadAnimation(6));
        footerview.startAnimation(loadAnimation(6));
        helpbutton.startAnimation(loadAnimation(6));
    }

    /**
     * Opens a TCP connection with a timeout in milliseconds and returns 1 on success. Any
     * exception, such as an unresolvable host, a refused connection or a timeout, yields 0.
     */
    public int isHostReachable(String host, int port, int timeout)
    {
        try
        {
            InetSocketAddress sockaddr=new InetSocketAddress(host, port);
            Socket sock=new Socket();
            sock.connect(sockaddr, timeout);
            sock.close();
            return 1;
        }
        catch(Exception e) {

            return 0;
        }
    }

    /**
     * Waits delay ms on the thread pool, then on the UI thread runs one step of a three-step hint
     * sequence, and each step schedules the next. Called with (1, 2000), hand1 appears after about
     * 2 s, hand2 replaces it about 4.5 s later, and hand2 is hidden about 4.5 s after that.
     */
    @SuppressLint("NewApi")
    public void animateHands(final int index, final int delay){

        AsyncTask<Void, Void, Void> initTask= new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                            Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
            protected void onPostExecute(Void v) {

                // The sleep can outlast the activity, so views are only touched while it is not
                // finishing.
                if(isFinishing()==false) {
                    final ImageView hand1 = (ImageView) findViewById(R.id.hand1);
                    final ImageView hand2 = (ImageView) findViewById(R.id.hand2);

                    if(index==1) {

                        hand1.setVisibility(View.VISIBLE);
                        hand1.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.bounce_from_right));
                        animateHands(2, 4500);
                    }
                    else if(index==2) {

                        // Detaches the bounce animation from hand1 before hiding it, so hand2
                        // alone is shown.
                        hand1.setAnimation(null);
                        hand1.setVisibility(View.GONE);
                        hand2.setVisibility(View.VISIBLE);

                        hand2.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.bounce_from_left));

                        animateHands(3, 4500);
                    }
                    else if(index==3) {

                        hand2.setAnimation(null);
                        hand2.setVisibility(View.GONE);
                    }
                }
            }
        };

        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Chooses the UI language and must run before setContentView so that inflated layouts use it.
     * When firstTimeInstallDetection is "0", defaults are re-read and the device locale is used.
     * Otherwise manualLangSelection picks a language code.
     */
    public void applyLocale() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        int firstTimeInstallDetect= Integer.valueOf(prefs.getString("firstTimeInstallDetection", "2"));
        String localeId=null;

        if(firstTimeInstallDetect==0) {

            // Passing true re-reads the preference XML defaults even if they were applied before.
            PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
            localeId = Locale.getDefault().toString();

        } else {

            // Indices 0 to 28 map to fixed language codes in the order below, for example "6"
            // gives "en" and "14" gives "ja". The default "100" keeps the device locale.
            int result = Integer.parseInt(prefs.getString("manualLangSelection", "100"));

            if (result != 100) {

                if (result == 0) {
                    localeId = "ar";
                } else if (result == 1) {
                    localeId = "ca";
                } else if (result == 2) {
                    localeId = "zh";
                } else if (result == 3) {
                    localeId = "cs";
                } else if (result == 4) {
                    localeId = "da";
                } else if (result == 5) {
                    localeId = "de";
                } else if (result == 6) {
                    localeId = "en";
                } else if (result == 7) {
                    localeId = "el";
                } else if (result == 8) {
                    localeId = "es";
                } else if (result == 9) {
                    localeId = "fi";
                } else if (result == 10) {
                    localeId = "fr";
                } else if (result == 11) {
                    localeId = "iw";
                } else if (result == 12) {
                    localeId = "hu";
                } else if (result == 13) {
                    localeId = "it";
                } else if (result == 14) {
                    localeId = "ja";
                } else if (result == 15) {
                    localeId = "ko";
                } else if (result == 16) {
                    localeId = "nl";
                } else if (result == 17) {
                    localeId = "no";
                } else if (result == 18) {
                    localeId = "pl";
                } else if (result == 19) {
                    localeId = "pt";
                } else if (result == 20) {
                    localeId = "ru";
                } else if (result == 21) {
                    localeId = "se";
                } else if (result == 22) {
                    localeId = "sl";
                } else if (result == 23) {
                    localeId = "sr";
                } else if (result == 24) {
                    localeId = "ta";
                } else if (result == 25) {
                    localeId = "te";
                } else if (result == 26) {
                    localeId = "th";
                } else if (result == 27) {
                    localeId = "tr";
                } else if (result == 28) {
                    localeId = "uk";
                }
            } else {
                localeId = Locale.getDefault().toString();
            }
        }
        // The device's own locale is kept whole: new Locale("en_US") would make "en_us" a language.
        Locale myLocale = localeId.equals(Locale.getDefault().toString()) ? Locale.getDefault() : new Locale(localeId);

        // Sets both the JVM default locale and the base context's resource configuration, so
        // getString calls later in onCreate return the chosen language.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Puts the screen into the listening state and starts recognition. The recognizer, its intent
     * and the progress bar reference are created only on the first call, guarded by
     * recognizerReady, and reused afterwards.
     */
    public void startListening() {

        listeningState=1;
        recordingFlag=1;

        Log.d("KAKA","recordAudio");

        if (recognizerReady==0) {

            Log.d("KAKA","recordAudio123");

            recognizerReady=1;
            progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar.setVisibility(View.INVISIBLE);

            // createSpeechRecognizer must be called on the main thread. Here it is reached from
            // the mic click or the permission result, both on the UI thread.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Asks for up to three hypotheses and ends input after 2000 ms of silence. Only the
            // first hypothesis is used in onResults.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
        }

        statusText.setText("Listening...");

        micButton.setImageResource(R.drawable.mic_red);

        // The bar stays indeterminate until onBeginningOfSpeech switches it to showing input
        // level.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        speechRecognizer.startListening(recognizerIntent);


    }

    /**
     * Chooses connectionMode in the same way as connectionCheck, then probes the TV address on a
     * background thread. connectionHost is set to the localized present or not-present string.
     * Mode 2 probes with a 110 ms timeout, mode 1 with 5000 ms, and mode 0 marks the TV as not
     * present without probing.
     */
    public void probeTvConnection(final String tvIp, final Context context){

        connectionChecker = new ConnectionChecker(context);

        int mode = connectionChecker.checkMode();

        if (mode == 0) {
            mode = connectionChecker.fallbackMode();
        }
        connectionMode = mode;


        AsyncTask<Void, Void, Void> initTask= new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {

                // The dialog is built on the UI thread before the background work runs, and
                // onPostExecute dismisses it and clears the field.
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);

            }

            protected void onPostExecute(Void v) {

                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch(Exception e){

                    }
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // This 1 ms sleep is the call that can raise the InterruptedException caught
                    // below.
                    Thread.sleep(1);

                    if(connectionMode==2) {

                        int result = isHostReachable(tvIp, MainActivity.tvPort, 110);

                        if(result==1) {
                            connectionHost = presentStatus;
                        }
                        else if(result==0) {
                            connectionHost = notPresentStatus;
                        }
                    } else {

                        int result=0;

                        if(connectionMode==1) {
                            result = isHostReachable(tvIp, MainActivity.tvPort, 5000);

                            if (result == 1) {
                                connectionHost = presentStatus;
                            } else if (result == 0) {
                                connectionHost = notPresentStatus;
                            }
                        } else if(connectionMode==0) {
                            connectionHost = notPresentStatus;
                        }
                    }

                } catch (InterruptedException e){
                    e.printStackTrace();
                }
                return null;
            }
        };
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Maps SpeechRecognizer error constants to fixed English messages. It is static and keeps no
     * state. Codes not listed, including ones added in newer platform versions, get the generic
     * retry message.
     */
    public static String errorMessageFor(int errorCode) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                break;

            case SpeechRecognizer.ERROR_CLIENT:
                message = "Error";
                break;

            case SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                break;

            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                break;

            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                break;

            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "No match";
                break;

            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                break;

            case SpeechRecognizer.ERROR_SERVER:
                message = "error from server";
                break;

            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                break;

            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }

    SpeechRecognizer speechRecognizer=null;
    /**
     * listeningState is 1 while the recognizer is listening and 0 when idle. recordingFlag allows
     * the mic button to stop a session early. recognizerReady stays 1 once the recognizer exists.
     * themeFlag picks the white (0) or black mic icon. backPressState alternates between 0 and 1
     * in onBackPressed.
     */
    int listeningState=0,recordingFlag=1,recognizerReady=0,windowSetup=0,themeFlag=1,backPressState=0,adStarted=0,touch=0;


    /**
     * Counts non-overlapping occurrences by searching the remaining suffix after each match. The
     * pattern must be non-empty, because start advances by index plus pattern length. For "plus
     * plus" and "plus", the first match is at 0 and start becomes 4, the second is at offset 1 of
     * " plus" and start becomes 9, then the search fails, giving 2.
     */
    public int countOccurrences(String input, String pattern) {

        int start = 0, count = 0;
        int res=0;

        while (true) {

            int index = input.substring(start, input.length()).indexOf(pattern);

            if (index == -1)
                break;

            count++;
            start += (index + pattern.length());
        }

        // Side effect: callers read matchCount right after a call, so it always holds the count
        // for the most recently searched pattern.
        matchCount = count;

        if(count!=0) {
            res=1;
        } else {
            res=0;
        }

        return res;
    }

    /**
     * Matches one transcript against keyword groups in a fixed priority order: volume up, volume
     * down, program up or down, forward or backward, then exact whole phrases. Each branch sends
     * once and returns, so at most one command type is issued. The loop body runs once because i
     * starts at 0.
     */
    public void handleVoiceCommand(String inputVoiceCmd) {

        int i = 0;
        int volVal=3;
        int chVal=3;
        int countResult=0;
        int isVolUp=0, isVolDown=0,isProgramUp=0,isProgramDown=0,isRew=0,isFF=0;

        while (i <= 0) {

            isVolUp=0;
            isVolDown=0;
            isRew = 0;
            isFF = 0;

            matchCount=0;

            countResult = countOccurrences(inputVoiceCmd, "plus");

            // The || chain stops at the first hit, so matchCount comes from "plus", otherwise
            // "class", otherwise "+". Misheard words such as "class" are matched here directly
            // because onResults passes the uncorrected text.
            if (countResult != 0 || countOccurrences(inputVoiceCmd, "class") != 0 || countOccurrences(inputVoiceCmd, "+") != 0) {
                isVolUp = 1;
            }

            if(isVolUp==1)
            {
                // Strips ASCII letters, space and most punctuation, leaving digits. "volume plus
                // 5" becomes "5". With no digits the count falls back to matchCount, so "plus
                // plus" steps twice.
                String numbers = inputVoiceCmd.replaceAll("[a-zA-Z -/:-@^-`]", "");
                int num=0;
                if(numbers.length()!=0) {
                    num = Integer.parseInt(numbers);
                } else {
                    num=matchCount;
                }
                // Counts outside 1 to 100 become 1, not 100. "plus 10 and 20" concatenates to
                // "1020" and sends a single step.
                if (num > 100 || num < 1) {
                    num = 1;
                }
                volVal=num;
                repeatCommand("NRC_VOLUP-ONOFF", volVal);
                return;

            } else {

                matchCount=0;

                countResult = countOccurrences(inputVoiceCmd, "minus");

                // "my", "-" and "mine" are accepted as spoken variants of "minus".
                if (countResult != 0 || countOccurrences(inputVoiceCmd, "my") != 0 || countOccurrences(inputVoiceCmd, "-") != 0 || countOccurrences(inputVoiceCmd, "mine") != 0) {
                    isVolDown = 1;
                }

                if(isVolDown==1) {

                    String numbers = inputVoiceCmd.replaceAll("[a-zA-Z -/:-@^-`]", "");
                    int num=0;
                    if(numbers.length()!=0) {
                        num = Integer.parseInt(numbers);
                    } else {
                        num=matchCount;
                    }
                    if (num > 100 || num < 1) {
                        num = 1;
                    }
                    volVal=num;
                    repeatCommand("NRC_VOLDOWN-ONOFF", volVal);
                    return;

                } else {

                    matchCount=0;

                    countResult = countOccurrences(inputVoiceCmd, "program");

                    if (countResult != 0) {

                        // "up" is checked before "down", so a phrase containing both is treated as
                        // program up.
                        countResult = countOccurrences(inputVoiceCmd, "up");
                        if (countResult != 0) {
                            isProgramUp = 1;
                        } else {
                            countResult = countOccurrences(inputVoiceCmd, "down");
                            if (countResult != 0) {
                                isProgramDown = 1;
                            }
                        }
                    }


                    if(isProgramUp==1) {

                        // The repeat count is the number of "up" (or "down") occurrences, so
                        // "program up up" changes the channel twice.
                        chVal=matchCount;
                        repeatCommand("NRC_CH_UP-ONOFF", chVal);
                        return;

                    } else if(isProgramDown==1) {

                        chVal=matchCount;
                        repeatCommand("NRC_CH_DOWN-ONOFF", chVal);
                        return;

                    } else {

                        matchCount = 0;

                        countResult = countOccurrences(inputVoiceCmd, "forward");

                        if (countResult != 0) {
                            isFF = 1;

                        } else {
                            matchCount=0;
                            countResult = countOccurrences(inputVoiceCmd, "backward");

                            if (countResult != 0 || countOccurrences(inputVoiceCmd, "rewind") != 0 || countOccurrences(inputVoiceCmd, "remind") != 0) {
                                isRew = 1;
                            }
                        }

                        if (isFF==1 || isRew==1) {

                            String FFback = null;
                            if(isFF==1) {
                                FFback = "NRC_FF-ONOFF";

                            } else if ( isRew==1) {
                                FFback = "NRC_REW-ONOFF";

                            }

                            // A bare keyword moves one step. Otherwise the digits 1 to 4 are tried
                            // first, then the words one to four, then "to", which is taken as 2.
                            // Because the order is fixed, "forward 12" matches "1" and moves once.
                            // If nothing matches, nothing is sent.
                            if (inputVoiceCmd.equals("forward") || inputVoiceCmd.equals("backward")|| inputVoiceCmd.equals("rewind")|| inputVoiceCmd.equals("remind")) {

                                repeatCommand(FFback, 1);

                                return;

                            } else {

                                countResult = countOccurrences(inputVoiceCmd, "1");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 1);
                                    return;
                                }
                                countResult = countOccurrences(inputVoiceCmd, "2");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 2);
                                    return;
                                }
                                countResult = countOccurrences(inputVoiceCmd, "3");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 3);
                                    return;
                                }
                                countResult = countOccurrences(inputVoiceCmd, "4");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 4);
                                    return;
                                }

                                countResult = countOccurrences(inputVoiceCmd, "one");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 1);
                                    return;
                                }

                                countResult = countOccurrences(inputVoiceCmd, "two");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 2);
                                    return;
                                }
                                countResult = countOccurrences(inputVoiceCmd, "three");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 3);
                                    return;
                                }
                                countResult = countOccurrences(inputVoiceCmd, "four");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 4);
                                    return;
                                }
                                countResult = countOccurrences(inputVoiceCmd, "to");
                                if (countResult != 0) {
                                    repeatCommand(FFback, 2);
                                    return;
                                }
                            }

                        } else {

                            // From here on, matching is exact and case-sensitive on the whole
                            // transcript, so extra words prevent a match. Several entries are
                            // common mishearings of the intended word.
                            if ( inputVoiceCmd.equals("mute") || inputVoiceCmd.equals("cute")|| inputVoiceCmd.equals("nude") || inputVoiceCmd.equals("new") || inputVoiceCmd.equals("news")|| inputVoiceCmd.equals("route")|| inputVoiceCmd.equals("view")|| inputVoiceCmd.equals("you")) {
                                mainActivity.sendRemoteKey("NRC_MUTE-ONOFF", startContext);

                                return;

                            } else if (inputVoiceCmd.equals("switch off")) {

                                mainActivity.sendRemoteKey("NRC_TV-ONOFF", startContext);
                                // Records that the TV was switched off in the shared settings
                                // right after the key is sent.
                                mainActivity.appSettings.tvPowerState = 0;

                                return;
                            } else if (inputVoiceCmd.equals("tools")) {

                                mainActivity.sendRemoteKey("NRC_VTOOLS-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("home")) {

                                mainActivity.sendRemoteKey("NRC_INTERNET-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("input")|| inputVoiceCmd.equals("input")) {

                                mainActivity.sendRemoteKey("NRC_CHG_INPUT-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("play")) {

                                mainActivity.sendRemoteKey("NRC_PLAY-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("pause") || inputVoiceCmd.equals("paul") || inputVoiceCmd.equals("pass") || inputVoiceCmd.equals("boss") ||
                                    inputVoiceCmd.equals("still") || inputVoiceCmd.equals("wait") || inputVoiceCmd.equals("bose")
                            ) {

                                mainActivity.sendRemoteKey("NRC_PAUSE-ONOFF", startContext);

                                return;

                            } else if (inputVoiceCmd.equals("stop")) {

                                mainActivity.sendRemoteKey("NRC_STOP-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("exit")) {

                                mainActivity.sendRemoteKey("NRC_CANCEL-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("return") || inputVoiceCmd.equals("back")) {

                                mainActivity.sendRemoteKey("NRC_RETURN-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("options")) {

                                mainActivity.sendRemoteKey("NRC_SUBMENU-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("guide") || inputVoiceCmd.equals("guide")) {

                                mainActivity.sendRemoteKey("NRC_EPG-ONOFF", startContext);

                                return;

                            } else if (inputVoiceCmd.equals("left")) {

                                mainActivity.sendRemoteKey("NRC_LEFT-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("right")) {

                                mainActivity.sendRemoteKey("NRC_RIGHT-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("up") || inputVoiceCmd.equals("aap")) {

                                mainActivity.sendRemoteKey("NRC_UP-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("down") || inputVoiceCmd.equals("download")) {

                                mainActivity.sendRemoteKey("NRC_DOWN-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("a") || inputVoiceCmd.equals("hey")) {

                                mainActivity.sendRemoteKey("NRC_RED-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("b")) {

                                mainActivity.sendRemoteKey("NRC_GREEN-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("c")) {

                                mainActivity.sendRemoteKey("NRC_YELLOW-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("d")) {

                                mainActivity.sendRemoteKey("NRC_BLUE-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("enter") || inputVoiceCmd.equals("go")) {

                                mainActivity.sendRemoteKey("NRC_ENTER-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("1") || inputVoiceCmd.equals("one")) {

                                mainActivity.sendRemoteKey("NRC_D1-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("2") || inputVoiceCmd.equals("two")) {

                                mainActivity.sendRemoteKey("NRC_D2-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("3") || inputVoiceCmd.equals("three")) {

                                mainActivity.sendRemoteKey("NRC_D3-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("4") || inputVoiceCmd.equals("four")) {

                                mainActivity.sendRemoteKey("NRC_D4-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("5") || inputVoiceCmd.equals("five")) {

                                mainActivity.sendRemoteKey("NRC_D5-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("6") || inputVoiceCmd.equals("six")) {

                                mainActivity.sendRemoteKey("NRC_D6-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("7") || inputVoiceCmd.equals("seven")) {

                                mainActivity.sendRemoteKey("NRC_D7-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("8") || inputVoiceCmd.equals("eight")) {

                                mainActivity.sendRemoteKey("NRC_D8-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("9") || inputVoiceCmd.equals("nine")) {

                                mainActivity.sendRemoteKey("NRC_D9-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("0") || inputVoiceCmd.equals("zero")) {

                                mainActivity.sendRemoteKey("NRC_D0-ONOFF", startContext);

                                return;
                            } else if (inputVoiceCmd.equals("sd card") || inputVoiceCmd.equals("sdcard")) {

                                mainActivity.sendRemoteKey("NRC_SD_CARD-ONOFF", startContext);

                                return;
                            }
                        }
                    }
                }
            }
            i++;
        }
    }

    int pressCount=0;
    /**
     * Written by countOccurrences and read by handleVoiceCommand as the fallback repeat count.
     */
    int matchCount=0;

    /**
     * Shows a localized progress message for volume and seek commands (channel commands leave the
     * text unchanged), then sends cmd count times from a background loop. Each send is followed by
     * a 135 ms pause, or 300 ms when adModeSetting is 1, so three volume steps take about 405 ms.
     */
    public void repeatCommand(final String cmd, final int count){

        if(cmd.equals("NRC_VOLUP-ONOFF")) {
            statusText.setText(VoiceCmd.increaseVolumeMsg + " " + count + "...");

        } else if(cmd.equals("NRC_VOLDOWN-ONOFF")) {
            statusText.setText(VoiceCmd.decreaseVolumeMsg + " " + count + "...");

        } else if(cmd.equals("NRC_FF-ONOFF")) {
            statusText.setText(VoiceCmd.forwardMoveMsg + " " + count + "...");

        } else if(cmd.equals("NRC_REW-ONOFF")) {
            statusText.setText(VoiceCmd.backwardMoveMsg + " " + count + "...");
        }

        // The sends and sleeps run on AsyncTask's serial executor, off the main thread, one
        // command after another.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {

                int sleepMillis=135,multiplier=1;

                // The pause also follows the last send, so a queued command starts at least one
                // interval after the previous one.
                while(multiplier<=count) {

                    if(mainActivity.appSettings.adModeSetting==1) {
                        sleepMillis=300;
                    }

                    mainActivity.sendRemoteKey(cmd, startContext);
                    try { Thread.sleep(sleepMillis); } catch (InterruptedException e) {  }

                    multiplier++;
                }
            }
        });
    }

    /**
     * Checks that some installed activity handles ACTION_RECOGNIZE_SPEECH. On API 23 and later,
     * RECORD_AUDIO is a runtime permission and goes through the check. Earlier versions grant it
     * at install, so listening starts directly. Without a recognizer a toast is shown.
     */
    public void startVoiceRecognition(){

        boolean isIntentSafe = getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0;

        if(isIntentSafe==true) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkRecordAudioPermission();
            } else {
                startListening();
            }
        } else {
            Toast.makeText(getApplicationContext(),noVoiceSupportMsg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If Wi-Fi is off, this turns it on and polls connectionCheck every 6000 ms until a connection
     * appears or the activity finishes. The native ad is then loaded whatever the outcome. When
     * Wi-Fi was already on, no polling happens and the ad loads right away.
     */
    @SuppressLint("NewApi")
    public void enableWifiThenLoadAd(){

        // The wait below tracks this activity, which loadNativeAd publishes only later.
        currentActivity = this;

        AsyncTask<Void, Void, Void> initTask= new AsyncTask<Void, Void, Void>() {

            int startAds=0;
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    WifiManager wifiManager = (WifiManager) VoiceCmd.this.context.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled() == false) {

                        wifiManager.setWifiEnabled(true);

                        do {
                            Thread.sleep(wifiWaitMillis);
                        }while(connectionCheck()==0 && currentActivity.isFinishing()==false);

                        // startAds marks that Wi-Fi had to be enabled, which is the only case
                        // where the TV is probed afterwards.
                        startAds=1;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void v) {

                // The wait can be long, so nothing runs on a finishing activity.
                if(currentActivity.isFinishing()==false) {

                    if (startAds == 1) {
                        probeTvConnection(MainActivity.appSettings.tvHost, VoiceCmd.this.context);
                    }
                    loadNativeAd();
                }
            }
        };

        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Publishes the context and activity to the statics before loading, because the static
     * AdRefreshTimer reads them on each tick and reload. adStarted is set before the load begins.
     */
    public void loadNativeAd() {

        Log.d("KAKA","------------> Native Ad(VoiceHelp) Started in startAdmob()");

        adStarted=1;

        appContext = context;
        currentActivity = this;

        nativeAdLoader = new NativeAdLoader();

        nativeAdLoader.load(adRefreshInterval, currentActivity, appContext);
    }

    /**
     * Static nested timer, so it holds no outer instance and reaches the screen only through
     * currentActivity, appContext and nativeAdLoader, which loadNativeAd must have set first.
     */
    public static class AdRefreshTimer extends CountDownTimer {

        public AdRefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // At the end of each countdown, the ad is reloaded only while the activity is alive.
            if (currentActivity.isFinishing() == false) {

                Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");

                nativeAdLoader.load(adRefreshInterval, currentActivity, appContext);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds rounded up: 4300 ms remaining logs as 5.
            Log.d("KAKA", "Dhing: VoiceHelp Native Refresh Timer: " + ((millisUntilFinished / 1000) + 1));

            // When the activity is finishing, the shared timer in appSettings is cancelled and
            // cleared, so no reload follows.
            if (currentActivity.isFinishing() == true) {

                Log.d("KAKA", ">>>>>>> VoiceHelp Stopped: Native Refresh Timer cancelled>>>>>>>>>>>>>>>>>");

                if (MainActivity.appSettings.adRefreshTimer != null) {
                    MainActivity.appSettings.adRefreshTimer.cancel();
                    MainActivity.appSettings.adRefreshTimer = null;
                }
            }
        }

    }

    /**
     * Applies theme 0 (light) or 1 (dark) to the mic, help and info buttons, the backgrounds, the
     * text and the status bar. Any other value leaves the views unchanged and sets the status bar
     * to colour 0, which is fully transparent. It also assigns myInfoButton, which onCreate needs
     * before setting that button's listener.
     */
    public void applyTheme(int selectedTheme) {

        View mTableFooter = findViewById(R.id.tableFooter);
        View viewVoiceCmd = findViewById(R.id.voiceCmd);
        ImageButton helpButton = (ImageButton) findViewById(R.id.btnHelp);
        myInfoButton = (ImageButton) findViewById(R.id.myInfo);

        TextView statusText=(TextView) findViewById(R.id.txtText);
        TextView skipFreeTrialText=(TextView) findViewById(R.id.MedButtonSS);
        View line = findViewById(R.id.view0);

        int color=0;
        // Kept so that onEndOfSpeech and onError can restore the matching mic icon.
        themeFlag=selectedTheme;

        if (selectedTheme==0) {

            micButton.setImageResource(R.drawable.mic_white);
            micButton.setBackgroundResource(R.drawable.round_selector);

        } else if (selectedTheme==1) {

            micButton.setImageResource(R.drawable.mic_black);
            micButton.setBackgroundResource(R.drawable.round_selector_black);
        }

        if (selectedTheme == 0) {/*LIGHT THEME*/

            color = Color.parseColor("#008577");
            line.setBackgroundColor(Color.parseColor("#CCDBE0"));

            viewVoiceCmd.setBackgroundColor(Color.parseColor("#EBF1F5"));
            mTableFooter.setBackgroundColor(Color.parseColor("#FFFFFF"));
            helpButton.setImageResource(R.drawable.help33_white);
            helpButton.setBackgroundResource(R.drawable.round_selector);
            myInfoButton.setImageResource(R.drawable.myinfo_white);
            myInfoButton.setBackgroundResource(R.drawable.round_selector);
            statusText.setTextColor(Color.parseColor("#7D7D7D"));
            statusText.setBackgroundResource(R.drawable.selector_basic_rect);
            skipFreeTrialText.setTextColor(Color.parseColor("#57696F"));


        } else if (selectedTheme == 1) {/*DARK THEME*/

            color = Color.parseColor("#1C1C1C");
            line.setBackgroundColor(Color.parseColor("#7D7D7D"));

            viewVoiceCmd.setBackgroundColor(Color.parseColor("#1C1C1C"));
            mTableFooter.setBackgroundColor(Color.parseColor("#1C1C1C"));
            helpButton.setImageResource(R.drawable.help33_black);
            helpButton.setBackgroundResource(R.drawable.round_selector_black);
            myInfoButton.setImageResource(R.drawable.myinfo_black);
            myInfoButton.setBackgroundResource(R.drawable.round_selector_black);
            statusText.setTextColor(Color.parseColor("#9D9D9D"));
            statusText.setBackgroundResource(R.drawable.selector_basic_rect_black);
            skipFreeTrialText.setTextColor(Color.parseColor("#9D9D9D"));
        }

        Window window = getWindow();
        // setStatusBarColor takes effect only when the translucent status flag is cleared and the
        // window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Filled from resources in each onCreate after applyLocale, so they follow the chosen
     * language. They are static so static members can read them.
     */
    static String noVoiceSupportMsg, tvConnErrorTitle, tvConnErrorMessage;
    static String sayCloseMsg;
    static String increaseVolumeMsg, decreaseVolumeMsg, forwardMoveMsg, backwardMoveMsg;
    static String appName, notificationTitle;
    static String presentStatus,notPresentStatus;
    static String settingsTitle,newLabel;

    @Override
    public void onBackPressed() {

        // The first back press releases the recognizer, ignoring any exception, and closes the
        // screen through the default handling. The state then becomes 1, and the next call on this
        // instance only resets it to 0.
        if (backPressState==0) {
            backPressState=1;

            if (speechRecognizer!=null) {
                try {
                    speechRecognizer.destroy();

                } catch (Exception e){

                }
            }

            super.onBackPressed();

        } else if (backPressState==1) {

            backPressState=0;
            return;
        }
    }

    int spareFlag=0, spareCount=0;

    /**
     * With the permission already granted, listening starts at once. If the user denied it before,
     * the explanation dialog comes first. Otherwise the system prompt is shown directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkRecordAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                showPermissionDialog(this,"INFO", "1. This Feature needs RECORD_AUDIO permission.\n\n2. Neither we SAVE nor we SHARE the recorded audio. It is only used within the app to accept the audio commands.", permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
            }
        } else {
            startListening();
        }
    }
    /**
     * Must equal the case label in onRequestPermissionsResult, which handles only code 0.
     */
    int permissionRequestCode=0;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("KAKA","Granted");
                    startListening();

                } else {
                    Log.d("KAKA","Denied");
                }
                return;


            }
        }
    }

    /**
     * Order matters here. The locale is applied before inflation, micButton is bound before
     * applyTheme uses it, and applyTheme assigns myInfoButton before its click listener is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyLocale();

        setContentView(R.layout.activity_voice_cmd);
        micButton = (ImageButton) findViewById(R.id.btnSpeak);

        windowSetup=0;
        window = getWindow();
        tableFooter=(RelativeLayout)findViewById(R.id.tableFooter);

        initialized=1;
        introPending=1;

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        /* Read the values of app settings from application settings preference file */
        PreferenceManager.setDefaultValues(VoiceCmd.this, R.xml.preference_settings, true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // appSettings is static (it is read as MainActivity.appSettings elsewhere), so these
        // writes reach the shared settings even though mainActivity is only assigned further down.
        mainActivity.appSettings.fullScreenOnOff = prefs.getString("full_screen_on_off", "");
        mainActivity.appSettings.vibratorOnOff = prefs.getString("vibrator_on_off", "");
        mainActivity.appSettings.sideKeyVolumeControl = prefs.getString("sideKeyVolCntrl_on_off", "");
        mainActivity.appSettings.notiShortOnOff = prefs.getString("notiShort_on_off", "NULL");
        mainActivity.appSettings.tvHost = prefs.getString("tvHost", "");

        mainActivity.appSettings.purchaseFlagAppeared=Integer.parseInt(prefs.getString("purchasedFlagAppeared", "0"));
        mainActivity.appSettings.purchasedOrNot=Integer.parseInt(prefs.getString("purchasedOrNot", "0"));

        startContext=this;
        this.context = this;
        // Created directly rather than by the system. It serves only as the receiver for
        // sendRemoteKey and checkNetwork calls.
        mainActivity = new MainActivity();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // When extras are present they must carry a numeric string under "key", which selects
            // the theme. Without extras the light theme is used.
            applyTheme(Integer.parseInt(extras.getString("key")));
        } else {
            applyTheme(0);
        }

        TextView textToStart=(TextView) findViewById(R.id.txtText);
        textToStart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the status text opens the help screen. Returning false lets the
                // event continue to normal handling.
                Intent i = new Intent(startContext,VoiceHelp.class);
                startContext.startActivity(i);
                return false;
            }
        });

        // With a connection the ad loads now. Otherwise Wi-Fi is enabled first and the ad loads
        // after the wait.
        if(connectionCheck()!=0) {

            if(isFinishing()==false) {
                loadNativeAd();
            }
        } else {
            if(isFinishing()==false) {
                enableWifiThenLoadAd();
            }

        }

        // Keeps the display on while this window is visible, so it does not sleep between
        // commands.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        noVoiceSupportMsg = getResources().getString(R.string.noVoiceSupportS);
        tvConnErrorTitle = getResources().getString(R.string.tvConErrS);
        tvConnErrorMessage = getResources().getString(R.string.tvConErrMsgS);
        sayCloseMsg = getResources().getString(R.string.sayCloseS);
        increaseVolumeMsg= getResources().getString(R.string.increaseVolMsg);
        decreaseVolumeMsg= getResources().getString(R.string.decreaseVolMsg);
        forwardMoveMsg= getResources().getString(R.string.forwardMovMsg);
        backwardMoveMsg= getResources().getString(R.string.backwardMovMsg);
        appName=getResources().getString(R.string.app_name1);
        notificationTitle=getResources().getString(R.string.notititle);
        statusText = (TextView) findViewById(R.id.txtText);
        helpButton = (ImageButton) findViewById(R.id.btnHelp);

        presentStatus=getResources().getString(R.string.presentStatus);
        notPresentStatus=getResources().getString(R.string.notPresentStatus);
        settingsTitle=getResources().getString(R.string.title_activity_settings);
        newLabel=getResources().getString(R.string.new1);

        // On finish the timer calls finishActivity(1), which finishes an activity this one started
        // for a result with request code 1.
        exitTimer = new ExitTimer(timeoutMillis, tickMillis);

        micButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                int adModeSetting = 0;
                boolean network=false;

                // When idle, a tap vibrates and starts recognition, subject to the ad mode. Mode 0
                // needs a network, mode 2 also needs adSettingValue other than "0", and mode 1
                // starts unconditionally. Any other mode does nothing.
                if(listeningState==0) {

                    if (mainActivity.appSettings.vibratorOnOff.equals("2") == false) {
                        vibrator.vibrate(80);
                    }

                    adModeSetting =mainActivity.appSettings.adModeSetting;

                    if (adModeSetting == 0) {

                        network=(mainActivity.checkNetwork(startContext)!=0);

                        if (network == true) {
                            startVoiceRecognition();

                        }
                    } else if (adModeSetting == 1) {

                        startVoiceRecognition();
                    } else if (adModeSetting == 2) {

                        if (mainActivity.appSettings.adSettingValue.equals("0") == false) {

                            network=(mainActivity.checkNetwork(startContext)!=0);

                            if (network == true) {

                                startVoiceRecognition();
                            }
                        }
                    }

                } else if (listeningState==1) {

                    // A tap while listening ends capture early. The recognizer then delivers
                    // results for the audio heard so far.
                    if (recordingFlag==1) {
                        listeningState=0;

                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        speechRecognizer.stopListening();
                    }

                }

            }
        });

        helpButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent(startContext,VoiceHelp.class);
                startContext.startActivity(i);
            }
        });

        myInfoButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                FancySettings.open(2, context);
            }
        });

        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left_back);

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {

            }

            // The screen closes only when this exit animation ends.
            public void onAnimationEnd(Animation anim) {

                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();

        // Unless side-key control is set to "2", both volume keys are consumed on key down and
        // sent to the TV. Mode 1 maps them to volume, mode 0 to pause and play, and other modes
        // consume the keys without sending. Key-up events fall through to super.
        if (mainActivity.appSettings.sideKeyVolumeControl.equals("2")==false) {

            if (action == KeyEvent.ACTION_DOWN) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {

                    if (mainActivity.appSettings.volumeKeyMode==1) {
                        mainActivity.sendRemoteKey("NRC_VOLUP-ONOFF", context);

                    } else if (mainActivity.appSettings.volumeKeyMode==0) {
                        mainActivity.sendRemoteKey("NRC_PAUSE-ONOFF", context);

                    }
                    return true;

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {

                    if (mainActivity.appSettings.volumeKeyMode==1) {
                        mainActivity.sendRemoteKey("NRC_VOLDOWN-ONOFF", context);
                    } else if (mainActivity.appSettings.volumeKeyMode==0) {
                        mainActivity.sendRemoteKey("NRC_PLAY-ONOFF", context);

                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        // With false, defaults are written only if they have never been applied.
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return MainActivity.handleMenuItem(item, this);
    }

    /**
     * An inner (non-static) class, because onFinish calls finishActivity on the enclosing
     * activity.
     */
    public class ExitTimer extends CountDownTimer {

        public ExitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            finishActivity(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d("KAKA","onBeginningOfSpeech");
        // Switches the bar from indeterminate to a 0 to 10 scale so onRmsChanged can show the
        // input level.
        progressBar.setIndeterminate(false);
        progressBar.setMax(maxProgress);
        statusText.setText("Listening...");

    }

    @Override
    public void onBufferReceived(byte[] buffer) {


    }

    @Override
    public void onDestroy() {

        Log.d("KAKA","------------> onDestroy() --> VoiceCmd");

        if (speechRecognizer!=null) {
            speechRecognizer.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onEndOfSpeech() {

        Log.d("KAKA","onEndOfSpeech");

        // Resets to idle so the next tap starts a new session, restores the mic icon for the
        // current theme, and stops capture.
        progressBar.setIndeterminate(true);
        listeningState=0;
        recordingFlag=0;

        micButton.setImageResource(themeFlag==0 ? R.drawable.mic_white : R.drawable.mic_black);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.INVISIBLE);
        speechRecognizer.stopListening();
    }

    @Override
    public void onError(int errorCode) {
        Log.d("KAKA","onError");
        // The translated message replaces the status text. Unknown codes show the generic retry
        // text.
        String errorMessage = errorMessageFor(errorCode);

        statusText.setText(errorMessage);

        // Back to idle, as at the end of speech, so the next tap starts a new recognition.
        listeningState=0;
        recordingFlag=0;
        micButton.setImageResource(themeFlag==0 ? R.drawable.mic_white : R.drawable.mic_black);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {


    }

    @Override
    public void onPartialResults(Bundle partialResults) {



    }

    @Override
    public void onReadyForSpeech(Bundle params) {



    }

    /**
     * Takes the top hypothesis. A copy with common mishearings replaced is only displayed, while
     * the original text goes to handleVoiceCommand, which accepts those variants itself.
     */
    @Override
    public void onResults(Bundle resultsBundle) {

        results = resultsBundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        String txtText=results.get(0);
        String txtTextOriginal=results.get(0);

        int nudeIndex = txtText.indexOf("nude");

        // The else-if chain applies at most one replacement, the first one found. For example,
        // "nude" shows as "mute".
        if (nudeIndex != -1 || txtText.indexOf("cute") != -1 || txtText.indexOf("new") != -1 || txtText.indexOf("news") != -1 || txtText.indexOf("route") != -1 || txtText.indexOf("view") != -1 || txtText.indexOf("you") != -1 || txtText.indexOf("class") != -1 || txtText.indexOf("my") != -1 || txtText.indexOf("mine") != -1
                || txtText.indexOf("download") != -1 || txtText.indexOf("pass") != -1 || txtText.indexOf("boss") != -1 || txtText.indexOf("paul") != -1 || txtText.indexOf("remind") != -1
                || txtText.indexOf("hey") != -1 || txtText.indexOf("aap") != -1
                || txtText.indexOf("tool") != -1 || txtText.indexOf("singh") != -1
                ) {

            if (nudeIndex != -1) {
                txtText = txtText.replaceAll("nude", "mute");
            } else if (txtText.indexOf("cute") != -1) {
                txtText = txtText.replaceAll("cute", "mute");
            } else if (txtText.indexOf("new") != -1) {
                txtText = txtText.replaceAll("new", "mute");
            } else if (txtText.indexOf("news") != -1) {
                txtText = txtText.replaceAll("news", "mute");
            } else if (txtText.indexOf("route") != -1) {
                txtText = txtText.replaceAll("route", "mute");
            } else if (txtText.indexOf("view") != -1) {
                txtText = txtText.replaceAll("view", "mute");
            } else if (txtText.indexOf("you") != -1) {
                txtText = txtText.replaceAll("you", "mute");
            } else if (txtText.indexOf("class") != -1) {
                txtText = txtText.replaceAll("class", "plus");
            } else if (txtText.indexOf("my") != -1) {
                txtText = txtText.replaceAll("my", "minus");
            } else if (txtText.indexOf("mine") != -1) {
                txtText = txtText.replaceAll("mine", "minus");
            } else if (txtText.indexOf("download") != -1) {
                txtText = txtText.replaceAll("download", "down");
            } else if (txtText.indexOf("pass") != -1) {
                txtText = txtText.replaceAll("pass", "pause");
            } else if (txtText.indexOf("boss") != -1) {
                txtText = txtText.replaceAll("boss", "pause");
            } else if (txtText.indexOf("paul") != -1) {
                txtText = txtText.replaceAll("paul", "pause");
            } else if (txtText.indexOf("bose") != -1) {
                txtText = txtText.replaceAll("bose", "pause");
            } else if (txtText.indexOf("remind") != -1) {
                txtText = txtText.replaceAll("remind", "backward");
            } else if (txtText.indexOf("hey") != -1) {
                txtText = txtText.replaceAll("hey", "a");
            } else if (txtText.indexOf("aap") != -1) {
                txtText = txtText.replaceAll("aap", "up");
            } else if (txtText.indexOf("tool") != -1) {
                txtText = txtText.replaceAll("tool", "tools");
            } else if (txtText.indexOf("sd card") != -1) {
                txtText = txtText.replaceAll("sdcard", "sd card");
            }


        }

        if (txtText.length()>30) {
            // Text over 30 characters keeps its first 31 characters plus six dots, so a
            // 40-character result displays as 37 characters.
            txtText = txtText.substring(0, 31) + "......";
            statusText.setText(txtText);
        } else {
            statusText.setText(txtText);
        }

        if (txtTextOriginal != null) {
            handleVoiceCommand(txtTextOriginal);
        }
    }

    @Override
    public void onPause() {

        Log.d("KAKA","-----------> Main: onPause() -------------->");
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The footer intro plays once per onCreate, not on every resume. The voice guide check
        // runs on each resume but animates only on the first run.
        if (introPending==1) {

            animateFooter();
            introPending=0;
        }

        showVoiceGuideOnce();
    }

    @Override
    public void onRmsChanged(float rmsdB) {

        // The level in dB is truncated to int, and the progress bar clamps it to its 0 to 10
        // range, so quiet, negative readings show as empty.
        progressBar.setProgress((int) rmsdB);
    }

    @Override
    public void onStart() {


        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
