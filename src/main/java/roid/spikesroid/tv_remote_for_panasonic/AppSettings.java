package roid.spikesroid.tv_remote_for_panasonic;

import android.os.CountDownTimer;

/**
 * The settings that the screens share, held once in MainActivity.appSettings. VoiceCmd fills the
 * string settings from the preferences in onCreate; until then they are empty, never null.
 */
public class AppSettings {

    public String fullScreenOnOff = "", vibratorOnOff = "", sideKeyVolumeControl = "", notiShortOnOff = "";
    public String themeSetting = "", adSettingValue = "";

    /** The TV's address on the network, from the TV-address setting. */
    public String tvHost = "";

    public int purchaseFlagAppeared = 0, purchasedOrNot = 0;

    /** 1 while the TV is taken to be on, 0 after "switch off". */
    public int tvPowerState = 1;

    /** 0 needs a network before listening, 1 listens without checking, 2 also needs adSettingValue other than "0". */
    public int adModeSetting = 0;

    /** What the phone's volume keys send: 1 volume up/down, 0 pause/play. */
    public int volumeKeyMode = 1;

    /** The running native ad refresh timer, or null. */
    public CountDownTimer adRefreshTimer = null;
}
