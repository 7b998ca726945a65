/*
 * Process-wide singleton, as a one-value enum, that reads and writes app settings in the default
 * SharedPreferences. Most getters return the value under a fixed key with a default for missing
 * entries, and every setter writes with commit, which is synchronous. Some keys are built at
 * runtime: playback positions use the content URL passed through StringCrypto, then the value of
 * I.A.getUserId and the media id; download models are stored as Gson JSON under the URL plus
 * "_Down"; the list of download keys is one JSON array. Registered listeners are called only when
 * setUserId or setDownloadUserId runs.
 */
package kr.co.tellalio.starplayer.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.player.download.DownloadModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;

public enum AppPreferenceUtil {
    INSTANCE;

    // 테마 정보 상수 변수
    public String DARK_THEME = "DarkTheme";
    public String WHITE_THEME = "WhiteTheme";
    /**
     * Kept only in memory on the singleton, so registrations last as long as the process; they are
     * not synchronized.
     */
    private ArrayList<AppPreferences.IAppPreferencesListener> listeners = new ArrayList<>();

    /**
     * Example: "video1" becomes "video1_Down". getMediaModel and setDwonloadModel both go through
     * this method, so they always agree on the key.
     */
    private String getDownloadKey(String url) {
        return url + "_Down";
    }

    /**
     * Runs synchronously on the caller's thread after the commit, so each listener can already
     * read the new value for key.
     */
    private void notifyListeners(String key) {
        if (listeners.size() == 0) return;

        for(AppPreferences.IAppPreferencesListener listener : listeners) {
            listener.onChangedPreference(key);
        }
    }
    /**
     * contains compares with equals, so adding an equal listener twice keeps a single entry.
     */
    public void addListener(AppPreferences.IAppPreferencesListener listener) { if (!listeners.contains(listener)) {listeners.add(listener);} }

    public String getAppEngName(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppName", "");
    }

    public String getAppTheme(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppTheme", I.A.DARK_THEME);
    }

    public String getAppTheme(Context context, String defTheme) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppTheme", defTheme);
    }

    public String getAppVersion(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppVersion", "");
    }

    /**
     * The folder URL itself is the preference key, and the value is whatever
     * setCategoryFolderThumbnailUrl stored; the result is "" when nothing was stored.
     */
    public String getCategoryFolderThumbnailUrl(Context context, String folderUrl) {
        return getStringValue(context, folderUrl, "");
    }

    /**
     * Key example: encrypted URL "E", user "u1" and media "m9" give "E_u1_m9_play_time". The key
     * depends on the license and the user id, so a change to either leaves older positions
     * unreadable here. A non-long value under the key throws ClassCastException, which is caught,
     * and the result stays 0.
     */
    public Long getContentPlaytime(Context context, String content_url, String media_id) {
        Long result = 0L;
        String newUrl = StringCrypto.getEncryptedString(content_url, I.A.getLicense(context));
        SharedPreferences playtime_spref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            result = playtime_spref.getLong(newUrl + "_" + I.A.getUserId(context) + "_" + media_id + "_play_time", 0);
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }
        return result;
    }

    /**
     * Reads back the JSON array written by setDownloadKeySave; an absent or empty entry gives a
     * new empty list instead of parsing.
     */
    public List<String> getDownloadKeys(Context context) {
        Gson gson = new Gson();
        List<String> keys;
        String pref_user_id = getStringValue(context,"temp_media_urls", "");
        if(pref_user_id.isEmpty())
        {
            keys = new ArrayList<>();
        }
        else
        {
            Type listType = new TypeToken<List<String>>() {}.getType();
            keys = gson.fromJson(pref_user_id, listType);
        }
        return keys;
    }

    /**
     * A missing or whitespace-only value gives "". Otherwise the stored value comes back
     * untrimmed, so " ab " is returned as " ab ".
     */
    public String getDownloadUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return (pref.getString("AppDownloadUserId", "").trim().isEmpty()) ? ""
                : pref.getString("AppDownloadUserId", "");
    }

    /**
     * Defaults to true when the flag has never been written.
     */
    public boolean getIsApiKey(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("API_KEY_STARPLAYER", true);
    }

    public String getLastAccessDate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("LAST_ACCESS_DATE", "");
    }

    public String getLicense(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppLicense", "");
    }

    /**
     * An absent entry, and the "" written by setDwonloadModel(null), both hand Gson an empty
     * string, which it turns into null, so callers get null for no model.
     */
    public DownloadModel getMediaModel(Context context, String url) {
        Gson gson = new Gson();
        return gson.fromJson(getStringValue(context, getDownloadKey(url), ""), DownloadModel.class);
    }

    public String getPrefBeginContentDate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // BEGIN_CONTENT_DATE is declared further down, but as an instance field it is already set
        // when the enum constant is built.
        return pref.getString(BEGIN_CONTENT_DATE, "");
    }

    /**
     * The caller chooses the key; a missing entry reads as false.
     */
    public boolean getPrefDeviceRegistable(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key, false);
    }

    public String getServerTime(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("server_time", "");
    }

    public String getStorageContentPath(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("StorageContentPath", "");
    }

    public String getStringValue(Context context, String key, String def_value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, def_value);
    }

    public String getToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppToken", "");
    }

    /**
     * A missing, empty or blank stored id is reported as "ANONYMOUS". That id also goes into the
     * playback-position keys built from I.A.getUserId.
     */
    public String getUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return  (pref.getString("AppUserId", "ANONYMOUS").trim().isEmpty()) ? "ANONYMOUS"
                : pref.getString("AppUserId", "ANONYMOUS");
    }

    public String getUserName(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("AppUserName", "");
    }

    /**
     * Public and mutable. Changing it moves both getPrefBeginContentDate and
     * putPrefBeginContentDate to another key, and the value stored under the old one can no longer
     * be read through them.
     */
    public String BEGIN_CONTENT_DATE = "DateBegin";

    public void putPrefBeginContentDate(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(BEGIN_CONTENT_DATE, val);
        // commit writes to storage before returning; its boolean result is ignored here and in
        // most setters.
        editor.commit();
    }

    public void putPrefDeviceRegistable(Context context, String key, boolean val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Must build exactly the same key as getContentPlaytime and setContentPlaytime, or the wrong
     * entry, or none, is removed.
     */
    public void removeContentPlaytime(Context context, String content_url, String media_id) {
        String newUrl = StringCrypto.getEncryptedString(content_url, I.A.getLicense(context));
        SharedPreferences playtime_spref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            SharedPreferences.Editor editor = playtime_spref.edit();
            editor.remove(newUrl + "_" + I.A.getUserId(context) + "_" + media_id + "_play_time");
            editor.commit();
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }
    }

    public void setAppEngName(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppName", val);
        editor.commit();
    }

    public void setAppTheme(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppTheme", val);
        editor.commit();
    }

    public void setAppVersion(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppVersion", val);
        editor.commit();
    }

    /**
     * Stored under the raw folder URL, in the same namespace as the fixed keys used elsewhere in
     * this class.
     */
    public void setCategoryFolderThumbnailUrl(Context context, String folderUrl, String imgBase64) {
        setStringValue(context, folderUrl, imgBase64);
    }

    public void setContentPlaytime(Context context, String content_url, String media_id, Long playTime) {
        String newUrl = StringCrypto.getEncryptedString(content_url, I.A.getLicense(context));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Same key layout as getContentPlaytime, so a position saved here can be read back only
        // while the license and user id stay the same.
        editor.putLong(newUrl + "_" + I.A.getUserId(context) + "_" + media_id + "_play_time", playTime);
        editor.commit();
    }

    /**
     * Replaces the whole stored list with its JSON form instead of merging it with the old one.
     */
    public void setDownloadKeySave(Context context, List<String> keys) {
        Gson gson = new Gson();
        setStringValue(context,"temp_media_urls", gson.toJson(keys));
    }

    public void setDownloadUserId(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppDownloadUserId", val);
        editor.commit();
        // Listeners get the key "AppUserId" here, the same key setUserId reports, not
        // "AppDownloadUserId".
        notifyListeners("AppUserId");
    }

    /**
     * A null model is stored as "" instead of removing the key, and getMediaModel reads that back
     * as null.
     */
    public void setDwonloadModel(Context context, String url, DownloadModel model) {
        if(model == null)
        {
            setStringValue(context, getDownloadKey(url), "");
        }
        else
        {
            Gson gson = new Gson();
            String json = gson.toJson(model);
            setStringValue(context, getDownloadKey(url), json);
        }
    }

    public void setIsApiKey(Context context, boolean val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("API_KEY_STARPLAYER", val);
        editor.commit();
    }

    public void setLastAccessDate(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Both strings are parsed with I.P.stringToDate. The new value is stored only when the
        // stored date is null or not later than the new one, so the saved access date never moves
        // backwards through this method.
        Date newDate = I.P.stringToDate(val);
        Date nowDate = I.P.stringToDate(getLastAccessDate(context));
        // When stored date D exists and the new date is earlier than D, nothing is written and
        // only a console message is printed; an equal or later date replaces D.
        if (nowDate != null && newDate.compareTo(nowDate) < 0) {
            System.out.print("시간 조작");
        } else {
            editor.putString("LAST_ACCESS_DATE", val);
            editor.commit();
        }
    }

    public void setLicense(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppLicense", val);
        editor.commit();
    }

    /**
     * Unlike the other setters, this returns commit's result, which is true once the value has
     * been written to storage.
     */
    public boolean setServerTime(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("server_time", val);
        return editor.commit();
    }

    public void setStorageContentPath(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("StorageContentPath", val);
        editor.commit();
    }

    public void setStringValue(Context context, String key, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public void setToken(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppToken", val);
        editor.commit();
    }

    public void setUserId(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppUserId", val);
        editor.commit();
        // Called after the commit, so listeners that read the user id get the new value.
        notifyListeners("AppUserId");
    }

    public void setUserName(Context context, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AppUserName", val);
        editor.commit();
    }
}
