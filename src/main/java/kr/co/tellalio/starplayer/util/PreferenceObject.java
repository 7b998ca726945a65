package kr.co.tellalio.starplayer.util;

/**
 * The JSON document AppPreferences saves per user: the user id it belongs to and the settings.
 */
public class PreferenceObject {
    private String userID;
    private PreferenceSettings settings;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public PreferenceSettings getSettings() {
        return settings;
    }

    public void setSettings(PreferenceSettings settings) {
        this.settings = settings;
    }

    /**
     * Copies the user id and every setting value of other into this object's own settings object,
     * which stays the same instance, so holders of it see the new values.
     */
    public void copy(PreferenceObject other) {
        userID = other.userID;
        PreferenceSettings from = other.settings;
        settings.hw_acceleration = from.hw_acceleration;
        settings.equalizer = from.equalizer;
        settings.aspect_ratio = from.aspect_ratio;
        settings.skipTime = from.skipTime;
        settings.video_quality = from.video_quality;
        settings.appTheme = from.appTheme;
        settings.enablePush = from.enablePush;
        settings.fixPortrait = from.fixPortrait;
        settings.initFullScreen = from.initFullScreen;
    }
}
