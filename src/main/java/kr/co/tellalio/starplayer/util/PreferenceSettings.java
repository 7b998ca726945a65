package kr.co.tellalio.starplayer.util;

/**
 * The per-user player settings AppPreferences stores as JSON. Fields are read and written directly.
 */
public class PreferenceSettings {
    public int hw_acceleration;
    public int equalizer;
    public int aspect_ratio;
    public int skipTime;
    public String video_quality;
    public String appTheme;
    public boolean enablePush;
    public boolean fixPortrait;
    public boolean initFullScreen;

    public PreferenceSettings() {
        init();
    }

    /**
     * The same defaults StarPlayerPreferences and StarPlayerOptions use for unset keys: automatic
     * hardware decoding (index 0, option "-1"), no equalizer, original aspect ratio, skip time index
     * 2, no quality chosen, the dark theme. Push is on; portrait lock and full screen at start are
     * off.
     */
    public void init() {
        hw_acceleration = 0;
        equalizer = 0;
        aspect_ratio = 0;
        skipTime = 2;
        video_quality = "";
        appTheme = I.A.DARK_THEME;
        enablePush = true;
        fixPortrait = false;
        initFullScreen = false;
    }
}
