/*
 * Stateless singleton that stores download data as JSON strings, read and written with Gson, in
 * the default SharedPreferences. The whole key list sits under one fixed name. Each model sits
 * under its key plus a suffix. An empty string stands for absent, and every write is committed
 * synchronously.
 */
package kr.co.tellalio.filedownloader.manager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.player.download.DownloadModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownloadPreferenceUtil {
    /**
     * Preference name holding the JSON array of every download key.
     */
    private static final String KEY_DOWNLOAD_SAVE = "temp_media_urls";

    private static final DownloadPreferenceUtil ourInstance = new DownloadPreferenceUtil();

    private DownloadPreferenceUtil() {
    }

    public static DownloadPreferenceUtil getInstance() {
        return ourInstance;
    }

    /**
     * A missing or empty value gives a new empty list. Otherwise the TypeToken lets Gson build a
     * List of String instead of raw objects.
     */
    public List<String> getDownloadKeys(Context context) {
        List<String> disposables;
        Gson gson = new Gson();
        String strValue = this.getStringValue(context, KEY_DOWNLOAD_SAVE, "");
        if (strValue.isEmpty()) {
            disposables = new ArrayList<String>();
        } else {
            Type lineType = new TypeToken<List<String>>() {
            }.getType();
            disposables = gson.fromJson(strValue, lineType);
        }
        return disposables;
    }

    /**
     * For key "abc" this reads "abc_Down". A blank value gives null. An IllegalStateException
     * while parsing also gives null, while other parse exceptions reach the caller.
     */
    public DownloadModel getMediaModel(Context context, String key) {
        String jsonStr;
        DownloadModel model;
        Gson gson = new Gson();
        jsonStr = this.getStringValue(context, this.getDownloadKey(key), "");
        if (jsonStr != "") {
            try {
                model = gson.fromJson(jsonStr, DownloadModel.class);
            } catch (IllegalStateException e) {
                model = null;
            }
        } else {
            model = null;
        }
        return model;
    }

    public String getStringValue(Context context, String key, String defaultValue) {
        String val;
        val = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        return val;
    }

    /**
     * Serializes the whole list, replacing the previous stored list.
     */
    public void setDownloadKeySave(Context context, List<String> mediaModels) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(mediaModels);
        this.setStringValue(context, KEY_DOWNLOAD_SAVE, jsonStr);
    }

    /**
     * A null item stores an empty string rather than deleting the entry, which getMediaModel then
     * reads as null.
     */
    public void setDwonloadModel(Context context, String key, DownloadModel item) {
        String jsonStr;
        if (item == null) {
            this.setStringValue(context, this.getDownloadKey(key), "");
        } else {
            Gson gson = new Gson();
            jsonStr = gson.toJson(item);
            this.setStringValue(context, this.getDownloadKey(key), jsonStr);
        }
    }

    /**
     * commit() writes before returning, so a read made right after sees the new value.
     */
    public void setStringValue(Context context, String key, String val){
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * The suffix keeps model entries apart from the key-list entry; for example, "abc" becomes
     * "abc_Down".
     */
    private String getDownloadKey(String key) {
        return key + "_Down";
    }
}
