/*
 * Reads and writes the player's user settings in one private SharedPreferences file, each public
 * getter and setter binding a setting to a fixed key and a fixed default. Every accessor goes
 * through the typed get helpers, which return the supplied default when the key is absent, or the
 * typed set helpers, which write one value with a blocking commit() and report whether it was
 * persisted. The float-array pair instead encodes arrays as JSON strings on a preferences object
 * or editor that the caller supplies. License strings are also used directly as keys in the same
 * file to hold a referer value for each license.
 */
package kr.co.tellalio.starplayer.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.player.common.util.StorageDirectories;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

import org.json.JSONArray;
import org.json.JSONException;

public class StarPlayerPreferences {
    public static final String TAG = "StarPlayerPreferences";
    /**
     * Name of the file that the typed helpers open in MODE_PRIVATE. The float-array helpers don't
     * use it because they work on the caller's own preferences object.
     */
    private static final String FILE = "preferences";
    /**
     * Both mobile-network getters read this key, so they return the same stored value. They differ
     * only in the default used when nothing has been written yet.
     */
    private static final String SETTING_PLAY_LIMIT_MOBILE = "setting_item_play_limit_net_mobile";
    private static final String SETTING_PLAY_CONTINUE = "setting_item_play_continue";
    private static final String SETTING_PLAY_ASPECT_RATIO = "setting_aspect_ratio";
    private static final String SETTING_STORAGE = "setting_storage"; //저장 장치 관련
    private static final String SETTING_VIDEO_QUALITY = "setting_video_quality";
    private static final String SETTING_APP_THEME = "setting_app_theme";
    private static final String SETTING_BACKGROUND_PLAY = "setting_background_play";
    private static final String SETTING_SHOW_SUBTITLE = "setting_show_subtitle"; //보이기/숨기기 자막
    private static final String SETTING_CONTINUOUS_PLAY = "setting_continuous_play"; //연속 재생 여부
    private static final String SETTING_PLAY_SKIP_TIME = "setting_skip_time";
    private static final String SETTING_PLAY_SUBTITLE_SIZE = "setting_subtitle_size";
    private static final String SETTING_SUBTITLE_COLOR = "setting_subtitle_color";
    private static final String SETTING_GESTURE_ENABLED = "setting_gesture_enabled";

    /**
     * Opens the file by name on every call, and Android caches one instance per name, so all
     * helpers share the same in-memory map. The default comes back only when the key is absent; a
     * key stored under another type throws ClassCastException instead of falling back.
     */
    private static String getStringValue(Context context, String key, String string) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return preferences.getString(key, string);
    }

    private static int getIntValue(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return preferences.getInt(key, value);
    }

    private static float getFloatValue(Context context, String key, float value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return preferences.getFloat(key, value);
    }

    private static boolean getBooleanValue(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, value);
    }

    /**
     * commit() writes synchronously, so true means the value has been persisted. Each setter
     * creates its own editor, so two setter calls are two separate disk writes rather than one
     * batch.
     */
    private static boolean setStringValue(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        return edit.commit();
    }

    private static boolean setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    private static boolean setFloatValue(Context context, String key, float value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    private static boolean setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static void setStoragePath(Context context, String value) {
        setStringValue(context, SETTING_STORAGE, value);
    }

    /**
     * Returns StorageDirectories.EXTERNAL_PUBLIC_DIRECTORY until setStoragePath stores a path.
     * Unlike the other setters, setStoragePath drops the commit result.
     */
    public static String getStroragePath(Context context) {
        return getStringValue(context, SETTING_STORAGE, StorageDirectories.EXTERNAL_PUBLIC_DIRECTORY);
    }

    public static boolean setPrefPlayEnableMobile(Context context, boolean value) {
        return setBooleanValue(context, SETTING_PLAY_LIMIT_MOBILE, value);
    }

    public static boolean getPrefPlayEnableMobile(Context context) {
        return getBooleanValue(context, SETTING_PLAY_LIMIT_MOBILE, false);
    }

    /**
     * Reads the same key as getPrefPlayEnableMobile. The two only disagree before any value is
     * stored: this one then reports true and the other false.
     */
    public static boolean getPrefPlayEnableMobileDeftrue(Context context) {
        return getBooleanValue(context, SETTING_PLAY_LIMIT_MOBILE, true);
    }

    /**
     * Writes SETTING_CONTINUOUS_PLAY, the same key setContinuousPlay writes, so getContinuousPlay
     * returns whichever of the two setters ran last.
     */
    public static boolean setPopupEnabled(Context context, boolean value) {
        return setBooleanValue(context, SETTING_CONTINUOUS_PLAY, value);
    }

    public static boolean setPrefPlayContinue(Context context, boolean value) {
        return setBooleanValue(context, SETTING_PLAY_CONTINUE, value);
    }

    public static boolean getPrefPlayContinue(Context context) {
        return getBooleanValue(context, SETTING_PLAY_CONTINUE, true);
    }

    /**
     * Parses a JSON array string from the given preferences, reading each element with getDouble
     * and narrowing it to float; for example "[1.5,2]" gives {1.5f, 2.0f}. Returns null when the
     * key is absent or the text isn't a JSON array. If an element isn't numeric, the trace is
     * printed and the array already allocated is returned, with that slot and every later one left
     * at 0.
     */
    public static float[] getFloatArray(SharedPreferences preferences, String key) {
        float[] values = null;
        String s = preferences.getString(key, null);
        if (s != null) {
            try {
                JSONArray array = new JSONArray(s);
                values = new float[array.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = (float) array.getDouble(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Only stages the string on the editor; the caller still has to apply or commit it.
     * JSONArray.put(double) rejects NaN and infinite values, and in that case the trace is printed
     * and nothing is staged for the key.
     */
    public static void putFloatArray(SharedPreferences.Editor editor, String key, float[] values) {
        try {
            JSONArray array = new JSONArray();
            for (float v : values) {
                array.put(v);
            }
            editor.putString(key, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean setPrefAspectRatio(Context context, int value) {
        return setIntValue(context, SETTING_PLAY_ASPECT_RATIO, value);
    }

    public static int getPrefAspectRatio(Context context) {
        // Returns 0 until setPrefAspectRatio stores a value. What each integer means is left to
        // the callers.
        return getIntValue(context, SETTING_PLAY_ASPECT_RATIO, 0);
    }

    public static boolean setPrefQuality(Context context, String value) {
        return setStringValue(context, SETTING_VIDEO_QUALITY, value);
    }

    public static String getPrefQuality(Context context) {
        // Returns an empty string, not null, when nothing is stored. SharedPreferences treats
        // putString with null as a remove, so even storing null through setPrefQuality ends up
        // here as "".
        return getStringValue(context, SETTING_VIDEO_QUALITY, "");
    }

    /**
     * Here the license string itself is the preference key, stored in the same file as the setting
     * keys above. A license equal to one of those constants would therefore share its entry. The
     * default-referer setting is returned when nothing is stored for that license.
     */
    public static String getRefererToLicense(Context context, String licence) {
        return getStringValue(context, licence, StarPlayerOptions.getProperty("default-referer"));
    }

    public static boolean setRefererToLicense(Context context, String licence, String value) {
        return setStringValue(context, licence, value);
    }

    public static boolean setAppTheme(Context context, String value) {
        return setStringValue(context, SETTING_APP_THEME, value);
    }

    public static String getAppTheme(Context context) {
        return getStringValue(context, SETTING_APP_THEME, "");
    }

    public static boolean setPrefBackgroundPlay(Context context, boolean value) {
        return setBooleanValue(context, SETTING_BACKGROUND_PLAY, value);
    }

    public static boolean getBackgroundPlay(Context context) {
        return getBooleanValue(context, SETTING_BACKGROUND_PLAY, false);
    }

    public static boolean setShowSubTitle(Context context, boolean value) {
        return setBooleanValue(context, SETTING_SHOW_SUBTITLE, value);
    }

    public static boolean getShowSubTitle(Context context) {
        return getBooleanValue(context, SETTING_SHOW_SUBTITLE, true);
    }

    public static boolean setContinuousPlay(Context context, boolean value) {
        return setBooleanValue(context, SETTING_CONTINUOUS_PLAY, value);
    }

    public static boolean getContinuousPlay(Context context) {
        return getBooleanValue(context, SETTING_CONTINUOUS_PLAY, false);
    }

    public static boolean setPrefSkipTime(Context context, int value) {
        return setIntValue(context, SETTING_PLAY_SKIP_TIME, value);
    }

    public static int getPrefSkipTime(Context context) {
        // An unset skip time reads as 2.
        return getIntValue(context, SETTING_PLAY_SKIP_TIME, 2);
    }

    public static boolean setPrefSubtitleSize(Context context, int value) {
        return setIntValue(context, SETTING_PLAY_SUBTITLE_SIZE, value);
    }

    public static int getPrefSubtitleSize(Context context) {
        // An unset subtitle size reads as 20.
        return getIntValue(context, SETTING_PLAY_SUBTITLE_SIZE, 20);
    }

    public static boolean setPrefSubtitleColor(Context context, int value) {
        return setIntValue(context, SETTING_SUBTITLE_COLOR, value);
    }

    public static int getPrefSubtitleColor(Context context) {
        // Color.WHITE is the ARGB int 0xFFFFFFFF, which is -1 as a signed int, so a stored -1 and
        // the unset default can't be told apart.
        return getIntValue(context, SETTING_SUBTITLE_COLOR, Color.WHITE);
    }

    public static boolean setPrefGestureEnabled(Context context, boolean value) {
        return setBooleanValue(context, SETTING_GESTURE_ENABLED, value);
    }

    public static boolean getGestureEnabled(Context context) {
        // Gestures, subtitles and play-continue default to on. Background play, continuous play
        // and getPrefPlayEnableMobile default to off.
        return getBooleanValue(context, SETTING_GESTURE_ENABLED, true);
    }

}
