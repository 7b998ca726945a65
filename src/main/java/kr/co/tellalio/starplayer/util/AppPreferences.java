/*
 * A process-wide singleton that keeps player settings in one SharedPreferences file, mostly per
 * user. Most settings live in a PreferenceSettings held by a PreferenceObject, which Gson
 * serializes into a string stored under a prefix plus the current user id. Getters reload that
 * JSON, copy it into the held object and usually push the value into StarPlayerOptions. Setters
 * update StarPlayerOptions and the held object, then rewrite the whole JSON. Some settings skip
 * this and live only in StarPlayerOptions or under plain keys, and listeners hear only about
 * storage path and user name changes.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {
    public static final String TAG = "AppPreferences";

    /**
     * Never stored by this class; it only names the change passed to listeners after
     * setPrefStoragePath, whose value StarPlayerOptions keeps.
     */
    public static final String SETTING_STORAGE_PATH = "setting_storage_path";
    /**
     * Used both as a plain key in the file, shared by all users, and as the change name passed to
     * listeners.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    /**
     * A plain boolean key outside the per-user JSON, read with a default of false.
     */
    public static final String PREFER_MAIN_STATUS = "main_status";

    private static final boolean ENABLE_LOG = true;

    /**
     * Every read and write here goes to this one private file, including each user's JSON entry.
     */
    private static final String FILE = "app_preferences";

    /**
     * Guards only creation in getInstance; the public methods lock on the instance itself.
     */
    private static final Object INSTANCE_LOCK = new Object();
    private static AppPreferences instance;

    /**
     * The constructor installs this same object into prefObject, so assigning its fields changes
     * what gets serialized. Getters read it right after this.prefObject.copy(...), so loaded
     * values appear only if copy writes into this object.
     */
    private PreferenceSettings prefSettings;
    private PreferenceObject prefObject;

    /**
     * Each user gets a separate entry: for a user id abc the key is preference_json_key_abc, and
     * an empty id leaves the bare prefix as the key.
     */
    private static final String PREFERENCE_JSON_KEY_PREFIX = "preference_json_key_";

    private ArrayList<IAppPreferencesListener> listeners;

    /**
     * Private so that getInstance is the only way in; the settings are linked into the object
     * before anything loads or saves.
     */
    private AppPreferences() {
        prefObject = new PreferenceObject();
        prefSettings = new PreferenceSettings();
        prefObject.setSettings(prefSettings);

        listeners = new ArrayList<>();
    }

    /**
     * Pushes every setting into StarPlayerOptions so the runtime options match what is about to be
     * saved. hw_acceleration goes through the index-to-string mapping first.
     */
    private void applyPrefObject() {
        setHWAccelerationValue(prefSettings.hw_acceleration);
        StarPlayerOptions.setEqualizerIndex(prefSettings.equalizer);
        StarPlayerOptions.setAspectRatioIndex(prefSettings.aspect_ratio);
        StarPlayerOptions.setSkipTimeIndex(prefSettings.skipTime);
        StarPlayerOptions.setVideoQuality(prefSettings.video_quality);
        StarPlayerOptions.setAppTheme(prefSettings.appTheme);
    }

    /**
     * Returns null when nothing is stored under the current user's key or when the stored object
     * carries a different user id. Callers treat null as a reason to reset to defaults and save.
     */
    private PreferenceObject deserializerLoadObjectFromPreference(Context context) {
        PreferenceObject o = null;

        String strJsonKey = PREFERENCE_JSON_KEY_PREFIX + I.A.getUserId(context);

        String jsonString = this.getStringValue(context, strJsonKey, "");

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        Gson jsonConverter = new Gson();

        PreferenceObject newObject = jsonConverter.fromJson(jsonString, PreferenceObject.class);

        if (!TextUtils.equals(newObject.getUserID(), I.A.getUserId(context))) {
            return o;
        }

        return newObject;
    }

    private boolean getBooleanValue(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    private float getFloatValue(Context context, String key, float defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    /**
     * Creating the instance inside the lock means only one exists even if the first calls race,
     * and the reference is returned outside the lock once set.
     */
    public static AppPreferences getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new AppPreferences();
            }
        }

        return instance;
    }

    private int getIntValue(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    private String getStringValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Calls each listener synchronously on the caller's thread, while the synchronized setters
     * still hold the instance lock.
     */
    private void notifyListeners(String prefKey) {
        if (this.listeners.size() == 0) {
            return;
        }

        for (IAppPreferencesListener listener : this.listeners) {
            listener.onChangedPreference(prefKey);
        }
    }

    /**
     * Resets the settings to defaults, applies them and saves, so the next load finds an entry for
     * this user. init must run first, or stale values would be applied and saved.
     */
    private void prefObjectInit(Context context) {
        this.prefSettings.init();

        this.applyPrefObject();

        saveObjectToPreference(context, this.prefObject);
    }

    /**
     * Stamps the current user id before serializing so the check on load passes. The whole object
     * is rewritten, so changing one setting also saves every other field as held in memory.
     */
    private void saveObjectToPreference(Context context, PreferenceObject o) {
        String userId = I.A.getUserId(context);

        o.setUserID(userId);

        Gson jsonConverter = new Gson();

        String jsonString = jsonConverter.toJson(o);

        String strJsonKey = PREFERENCE_JSON_KEY_PREFIX + userId;

        this.setStringValue(context, strJsonKey, jsonString);
    }

    /**
     * The setters use commit, which writes synchronously and returns whether it succeeded; callers
     * in this class ignore that result.
     */
    private boolean setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private boolean setFloatValue(Context context, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Maps the stored index to the string StarPlayerOptions takes: 0 gives -1, 1 gives 0, and 2
     * gives 2. Any other index leaves the current option unchanged.
     */
    private void setHWAccelerationValue(int value) {
        switch (value) {
            case 0:
                StarPlayerOptions.setHardwareAccelerationValue("-1");
                break;
            case 1:
                StarPlayerOptions.setHardwareAccelerationValue("0");
                break;
            case 2:
                StarPlayerOptions.setHardwareAccelerationValue("2");
                break;
        }
    }

    private boolean setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    private boolean setStringValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Duplicates are judged by contains, that is by equals, and ignored.
     */
    public void addListener(IAppPreferencesListener listener) {
        if (this.listeners.contains(listener)) {
            return;
        }

        this.listeners.add(listener);
    }

    /**
     * The shared getter pattern: reload this user's JSON; if it is absent, mismatched or has no
     * settings, reset all settings to defaults and save. Otherwise copy it into the held object
     * and push this one value to StarPlayerOptions. After a reset, the result is the default.
     */
    public synchronized String getAppTheme(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);

            StarPlayerOptions.setAppTheme(this.prefSettings.appTheme);
        }

        return this.prefSettings.appTheme;
    }

    /**
     * Not per user: the value lives only in StarPlayerOptions, and context is unused.
     */
    public synchronized boolean getContinuousPlay(Context context) {
        return StarPlayerOptions.gettContinuousPlay();
    }

    /**
     * Parses a JSON array string such as [1.5,2] into {1.5f, 2.0f}. A missing key or an unparsable
     * string gives null. A non-numeric element stops the loop and leaves that slot and later ones
     * at 0.
     */
    public float[] getFloatArray(SharedPreferences prefs, String key) {
        String array = prefs.getString(key, null);
        float[] floatArray = null;
        if (array != null) {
            try {
                JSONArray json = new JSONArray(array);
                floatArray = new float[json.length()];
                for (int i = 0; i < floatArray.length; i++) {
                    floatArray[i] = (float) json.getDouble(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return floatArray;
    }

    /**
     * Same reload pattern as getAppTheme, pushing the aspect ratio index.
     */
    public synchronized int getPrefAspectRatio(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);

            StarPlayerOptions.setAspectRatioIndex(this.prefSettings.aspect_ratio);
        }

        return this.prefSettings.aspect_ratio;
    }

    public synchronized boolean getPrefBackgroundPlay(Context context) {
        return StarPlayerOptions.getBackgroundPlay();
    }

    public synchronized boolean getPrefContinuePlayback(Context context) {
        return StarPlayerOptions.getEnablePlaybackContinue();
    }

    public synchronized int getPrefEqualizer(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);

            StarPlayerOptions.setEqualizerIndex(this.prefSettings.equalizer);
        }

        return this.prefSettings.equalizer;
    }

    /**
     * Same reload pattern, but fixPortrait has no StarPlayerOptions counterpart, so it is only
     * returned.
     */
    public synchronized boolean getPrefFixPortrait(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);
        }

        return this.prefSettings.fixPortrait;
    }

    public synchronized boolean getPrefGestureEbaled(Context context) {
        return StarPlayerOptions.getGestureEnabled();
    }

    /**
     * Returns the stored index, not the mapped string; loading also reapplies the mapping.
     */
    public synchronized int getPrefHWAcceleration(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);

            this.setHWAccelerationValue(this.prefSettings.hw_acceleration);
        }

        return this.prefSettings.hw_acceleration;
    }

    public synchronized boolean getPrefInitFullScreen(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);
        }

        return this.prefSettings.initFullScreen;
    }

    public synchronized boolean getPrefMobileNetwork(Context context) {
        return StarPlayerOptions.getEnableMobileNetwork(context);
    }

    public synchronized boolean getPrefMobileNetworkDefTrue(Context context) {
        return StarPlayerOptions.getEnableMobileNetworkDefTrue(context);
    }

    /**
     * enablePush is only loaded and returned; no option is set from it.
     */
    public synchronized boolean getPrefPushEnable(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);
        }

        return this.prefSettings.enablePush;
    }

    /**
     * Reloads the skip time index and pushes it to StarPlayerOptions before returning it.
     */
    public synchronized int getPrefSkipTime(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);

            StarPlayerOptions.setSkipTimeIndex(this.prefSettings.skipTime);
        }

        return this.prefSettings.skipTime;
    }

    public synchronized String getPrefStoragePath(Context context) {
        return StarPlayerOptions.getStoragePath(context);
    }

    /**
     * A plain key shared by all users, returning an empty string when none is stored.
     */
    public synchronized String getPrefUserName(Context context) {
        return this.getStringValue(context, USER_NAME, "");
    }

    /**
     * Reloads the video quality string and pushes it to StarPlayerOptions before returning it.
     */
    public synchronized String getPrefVideoQuality(Context context) {
        PreferenceObject prefObject = this.deserializerLoadObjectFromPreference(context);

        if (prefObject == null || prefObject.getSettings() == null) {
            prefObjectInit(context);
        } else {
            this.prefObject.copy(prefObject);

            StarPlayerOptions.setVideoQuality(this.prefSettings.video_quality);
        }

        return this.prefSettings.video_quality;
    }

    public synchronized boolean getPreferMainEnabled(Context context) {
        return this.getBooleanValue(context, PREFER_MAIN_STATUS, false);
    }

    public synchronized boolean getShowSubTitle(Context context) {
        return StarPlayerOptions.getShowSubtitle();
    }

    /**
     * Receives the key that changed, which in this class is SETTING_STORAGE_PATH or USER_NAME.
     */
    public interface IAppPreferencesListener {
        public void onChangedPreference(String prefKey);
    }

    /**
     * Writes into the caller's editor without committing, so the caller must commit or apply. A
     * null array throws when iterated.
     */
    public void putFloatArray(SharedPreferences.Editor editor, String key, float[] floatArray) {
        try {
            JSONArray jsonArray = new JSONArray();

            for (float f : floatArray) {
                jsonArray.put(f);
            }

            editor.putString(key, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeListener(IAppPreferencesListener listener) {
        if (!this.listeners.contains(listener)) {
            return;
        }

        this.listeners.remove(listener);
    }

    /**
     * Clears the stored user name only when I.A.getUserId returns a non-empty value, and leaves
     * the per-user JSON settings in place.
     */
    public void resetUserLogin(Context context) {
        if (I.A.getUserId(context).equals("")) {
            return;
        }

        setPrefUserName(context, "");
    }

    /**
     * Unlike the other per-user setters, this has no empty user id check, so with no user it saves
     * under the bare prefix key.
     */
    public synchronized void setAppTheme(Context context, String value) {
        StarPlayerOptions.setAppTheme(value);

        this.prefSettings.appTheme = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    public synchronized void setContinuousPlay(Context context, boolean value) {
        StarPlayerOptions.setContinuousPlay(value);
    }

    /**
     * With an empty user id nothing changes, not even StarPlayerOptions. Otherwise the option, the
     * held object and the stored JSON are updated in that order.
     */
    public synchronized void setPrefAspectRatio(Context context, int value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        StarPlayerOptions.setAspectRatioIndex(value);

        this.prefSettings.aspect_ratio = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    public synchronized void setPrefBackgroundPlay(Context context, boolean value) {
        StarPlayerOptions.setBackgroundPlay(value);
    }

    public synchronized void setPrefContinuePlayback(Context context, boolean value) {
        StarPlayerOptions.setEnablePlaybackContinue(value);
    }

    public synchronized void setPrefEqualizer(Context context, int value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        StarPlayerOptions.setEqualizerIndex(value);

        this.prefSettings.equalizer = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    /**
     * Only stored, since there is no StarPlayerOptions value for fixPortrait.
     */
    public synchronized void setPrefFixPortrait(Context context, boolean value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        this.prefSettings.fixPortrait = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    public synchronized void setPrefGestureEbaled(Context context, boolean value) {
        StarPlayerOptions.setGestureEnabled(value);
    }

    /**
     * Applies the mapped string but stores the raw index, which getPrefHWAcceleration returns.
     */
    public synchronized void setPrefHWAcceleration(Context context, int value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        this.setHWAccelerationValue(value);

        this.prefSettings.hw_acceleration = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    public synchronized void setPrefInitFullScreen(Context context, boolean value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        this.prefSettings.initFullScreen = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    public synchronized void setPrefMobileNetwork(Context context, boolean value) {
        StarPlayerOptions.setEnableMobileNetwork(value);
    }

    public synchronized void setPrefPushEnable(Context context, boolean value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        this.prefSettings.enablePush = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    public synchronized void setPrefSkipTime(Context context, int value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        StarPlayerOptions.setSkipTimeIndex(value);

        this.prefSettings.skipTime = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    /**
     * Storage is left to StarPlayerOptions, and listeners hear SETTING_STORAGE_PATH after it
     * returns.
     */
    public synchronized void setPrefStoragePath(Context context, String value) {
        StarPlayerOptions.setStoragePath(context, value);

        this.notifyListeners(SETTING_STORAGE_PATH);
    }

    /**
     * Compares ignoring case and writes only on a difference, but notifies listeners either way.
     * Changing Abc to abc writes nothing, so the old casing stays.
     */
    public synchronized void setPrefUserName(Context context, String value) {
        if (this.getPrefUserName(context).equalsIgnoreCase(value)) {
            this.notifyListeners(USER_NAME);
        } else {
            this.setStringValue(context, USER_NAME, value);

            this.notifyListeners(USER_NAME);
        }
    }

    public synchronized void setPrefVideoQuality(Context context, String value) {
        if (TextUtils.isEmpty(I.A.getUserId(context))) {
            return;
        }

        StarPlayerOptions.setVideoQuality(value);

        this.prefSettings.video_quality = value;

        this.saveObjectToPreference(context, this.prefObject);
    }

    /**
     * A plain key outside the per-user JSON; the commit result is dropped.
     */
    public synchronized void setPreferMainEnabled(Context context, boolean value) {
        this.setBooleanValue(context, PREFER_MAIN_STATUS, value);
    }

    public synchronized void setShowSubTitle(Context context, boolean value) {
        StarPlayerOptions.setShowSubTitle(value);
    }
}
