/*
 * Holds process-wide player settings in one lazily created instance and forwards most persisted
 * options to StarPlayerPreferences, StarPlayerCoreOptions or the default SharedPreferences, using
 * the context stored in AppHelper. init has to run first: it stores that context, initialises
 * Realm, installs an HTTP response cache under the app data directory and then calls
 * initMediaGuard. initMediaGuard reads its keys through getProperty, which prefers values set with
 * setProperties over the bundled starplayer.properties asset, downloads a list file, and initblist
 * spreads that file's JSON sections into AppHelper lists and HWDecoderUtil options. Per-session
 * state such as the play URL, playlist, content and database roots, listener and expand values
 * lives on the instance.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.player.common.AppHelper;
import app.player.common.PlayerConstants;
import app.player.common.util.StorageDirectories;
import app.player.common.util.FileUtils;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.libaxis.util.HWDecoderUtil;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.player.listener.IPlayerControlListener;
import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StarPlayerOptions {

    /**
     * Property key read through getProperty; when its value is null or empty, initMediaGuard
     * returns without doing anything.
     */
    private static final String KEY_MEDIAGUARD_BLIST_URL = "mediaguard.blist-url"; //Blacklist URL constant definition
    /**
     * Property key that gates the download in initMediaGuard: a missing value or exactly "false"
     * stops it, and any other value lets it proceed.
     */
    private static final String KEY_MEDIAGUARD_CHECK_PROCESS = "mediaguard.check-process"; //MediaGuard check process presence
    /**
     * Kept until replaced through setPlayerActivity; nothing in this class clears it.
     */
    private IPlayerControlListener mPlayerControlListner;
    private ArrayList<MediaContent> mPlaylist;
    /**
     * Guards lazy creation; getInstance is also static synchronized, so callers take the class
     * monitor and then this lock.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Set on the first getInstance call; the instance methods that go through this field rather
     * than this reach the same object once an instance has been obtained.
     */
    private static StarPlayerOptions instance;
    private static final String TAG = StarPlayerOptions.class.getSimpleName();
    private String playUri;
    /**
     * Starts false; read and written only through setKeepPlaybackOnChangeView and
     * getKeepPlaybackOnChangeView.
     */
    private boolean bKeepPlaybackOnChangeView = false;

    private Intent intentReturnFromPopup = null;

    private ResultWaterMark waterMark;

    /**
     * Both roots start empty and change only in setDefaultContentDirectory, after its directory
     * creation succeeds.
     */
    private String defaultContentRootDirectory = "";
    private String defualtDBRootDirectory = "";

    /**
     * Runtime overrides for getProperty; a key mapped here to a non-null value hides the asset
     * file's value for that key.
     */
    private Map<String, String> mPropertiesUrl = new HashMap<>();

    //SAVE EXPANDED_POSITION
    private int expandPosition = -1;

    //SAVE EXPANDED_RATE
    private float expandRate = 0;

    /**
     * Stays null until setMediaPlayTime is called.
     */
    private MediaPlayTime mediaPlayTime = null;

    private StarPlayerOptions() {
    }

    /**
     * Both the static synchronized modifier and INSTANCE_LOCK serialise callers, so at most one
     * instance is ever constructed.
     */
    public static synchronized StarPlayerOptions getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new StarPlayerOptions();
            }

            return instance;
        }
    }

    public ResultWaterMark getResultWaterMark() {
        return waterMark;
    }

    public void setResultWaterMark(ResultWaterMark waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * Static settings accessors like this one read AppHelper's stored context, so they only work
     * after init has set it.
     */
    public static synchronized boolean gettContinuousPlay() {
        return StarPlayerPreferences.getContinuousPlay(AppHelper.getAppContext());
    }

    public static synchronized void setContinuousPlay(boolean bContinuous) {
        StarPlayerPreferences.setContinuousPlay(AppHelper.getAppContext(), bContinuous);
    }

    public IPlayerControlListener getPlayerActivity() {
        return mPlayerControlListner;
    }

    public void setPlayerActivity(IPlayerControlListener listner) {
        mPlayerControlListner = listner;
    }

    public synchronized void setPlayUrl(String url) {
        playUri = url;
    }

    public synchronized String getPlayUrl() {
        return playUri;
    }

    public synchronized void setPlayList(ArrayList<MediaContent> list) {
        mPlaylist = list;
    }

    public synchronized ArrayList<MediaContent> getPlayList() {
        return mPlaylist;
    }


    /**
     * Maps the stored equalizer preset to a menu index: preset 18 gives 1, preset 9 gives 2, and
     * any other value gives 0. For example, a stored 18 returns 1, and setEqualizerIndex(1) writes
     * preset 18 back.
     */
    public static synchronized int getEqualizerIndex() {
        int equalizer = 0;
        switch (StarPlayerCoreOptions.getEqualizerPreset(AppHelper.getAppContext())) {
            case 18:
                equalizer = 1;
                break;
            case 9:
                equalizer = 2;
                break;
            default:
                equalizer = 0;
        }
        return equalizer;
    }

    /**
     * Inverse of getEqualizerIndex: index 0 stores no equalizer with preset 0, while 1 and 2 build
     * equalizers from presets 18 and 9 and store them with that preset number. Any other index
     * matches no case and changes nothing.
     */
    public static synchronized void setEqualizerIndex(int indexEqualizer) {
        switch (indexEqualizer) {
            case 0:
                StarPlayerCoreOptions.setEqualizer(AppHelper.getAppContext(), null, 0);
                break;
            case 1:
                MediaPlayer.Equalizer equalizerConcert = MediaPlayer.Equalizer.createFromPreset(18);
                StarPlayerCoreOptions.setEqualizer(AppHelper.getAppContext(), equalizerConcert, 18);
                break;
            case 2:
                MediaPlayer.Equalizer equalizerClassic = MediaPlayer.Equalizer.createFromPreset(9);
                StarPlayerCoreOptions.setEqualizer(AppHelper.getAppContext(), equalizerClassic, 9);
                break;
        }
    }

    public static synchronized int getAspectRatioIndex() {
        return StarPlayerPreferences.getPrefAspectRatio(AppHelper.getAppContext());
    }

    public static synchronized void setAspectRatioIndex(int indexAspectRatio) {
        StarPlayerPreferences.setPrefAspectRatio(AppHelper.getAppContext(), indexAspectRatio);
    }

    public static synchronized boolean getEnablePlaybackContinue() {
        return StarPlayerPreferences.getPrefPlayContinue(AppHelper.getAppContext());
    }

    public static synchronized void setEnablePlaybackContinue(boolean using) {
        StarPlayerPreferences.setPrefPlayContinue(AppHelper.getAppContext(), using);
    }

    public static synchronized String getVideoQuality() {
        return StarPlayerPreferences.getPrefQuality(AppHelper.getAppContext());
    }

    public static synchronized void setVideoQuality(String quality) {
        StarPlayerPreferences.setPrefQuality(AppHelper.getAppContext(), quality);
    }

    /**
     * Unlike most accessors here, these take the caller's context instead of AppHelper's.
     */
    public static synchronized String getStoragePath(Context context) {
        return StarPlayerPreferences.getStroragePath(context);
    }

    public static synchronized void setStoragePath(Context context, String path) {
        StarPlayerPreferences.setStoragePath(context, path);
    }

    public static synchronized String getRefererToLicense(String serverUrl) {
        return StarPlayerPreferences.getRefererToLicense(AppHelper.getAppContext(), serverUrl);
    }

    public static synchronized void setRefererToLicense(String serverUrl, String referer) {
        StarPlayerPreferences.setRefererToLicense(AppHelper.getAppContext(), serverUrl, referer);
    }

    /**
     * Reads with the given context, while setEnableMobileNetwork writes with AppHelper's context;
     * getEnableMobileNetworkDefTrue reads through a separate preferences method.
     */
    public static synchronized boolean getEnableMobileNetwork(Context context) {
        return StarPlayerPreferences.getPrefPlayEnableMobile(context);
    }

    public static synchronized void setEnableMobileNetwork(boolean using) {
        StarPlayerPreferences.setPrefPlayEnableMobile(AppHelper.getAppContext(), using);
    }

    public static synchronized boolean getEnableMobileNetworkDefTrue(Context context) {
        return StarPlayerPreferences.getPrefPlayEnableMobileDeftrue(context);
    }

    public static synchronized boolean getShowSubtitle() {
        return StarPlayerPreferences.getShowSubTitle(AppHelper.getAppContext());
    }

    public static synchronized void setShowSubTitle(boolean show) {
        StarPlayerPreferences.setShowSubTitle(AppHelper.getAppContext(), show);
    }

    public static synchronized int getSkipTimeIndex() {
        return StarPlayerPreferences.getPrefSkipTime(AppHelper.getAppContext());
    }

    public static synchronized void setSkipTimeIndex(int indexSkipTime) {
        StarPlayerPreferences.setPrefSkipTime(AppHelper.getAppContext(), indexSkipTime);
    }

    public static synchronized boolean getGestureEnabled() {
        return StarPlayerPreferences.getGestureEnabled(AppHelper.getAppContext());
    }

    public static synchronized void setGestureEnabled(boolean enabled) {
        StarPlayerPreferences.setPrefGestureEnabled(AppHelper.getAppContext(), enabled);
    }

    public static synchronized boolean getBackgroundPlay() {
        return StarPlayerPreferences.getBackgroundPlay(AppHelper.getAppContext());
    }

    public static synchronized void setBackgroundPlay(boolean enabled) {
        StarPlayerPreferences.setPrefBackgroundPlay(AppHelper.getAppContext(), enabled);
    }

    public static synchronized String getAppTheme() {
        return StarPlayerPreferences.getAppTheme(AppHelper.getAppContext());
    }

    public static synchronized void setAppTheme(String theme) {
        StarPlayerPreferences.setAppTheme(AppHelper.getAppContext(), theme);
    }

    /**
     * Not synchronized; this and getRevision only read string resources through the stored
     * context.
     */
    public static String getBuildHost() {
        return AppHelper.getAppContext().getString(R.string.build_host);
    }

    public static String getRevision() {
        // 빌드 시 기록된 revision 버전
        return AppHelper.getAppContext().getString(R.string.build_revision);
    }

    /**
     * Returns the app's data directory from its own PackageInfo, or null if looking up its own
     * package name fails. init places the HTTP cache under this path, and initMediaGuard places
     * blist.json there.
     */
    public static String getTempPath() {
        String strPath = null;
        PackageInfo info = null;
        try {
            info = AppHelper.getAppContext().getPackageManager().getPackageInfo(AppHelper.getAppContext().getPackageName(), 0);
            strPath = info.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strPath;
    }

    /**
     * On success, stores rootPath as the content root, derives the database root from it with
     * replaceDirectory, passes it to I.M.setScanRootDir and returns true. If the directory cannot
     * be created, it resets the storage path preference to the public external directory, shows a
     * toast, leaves both roots unchanged and returns false.
     */
    public synchronized boolean setDefaultContentDirectory(String rootPath) {

        if (!FileUtils.createDirectory(rootPath)) {
            // 해당 폴더 생성 실패시, 기본 폴더로 이동 및 에러처리
            AppPreferences.getInstance().setPrefStoragePath(AppHelper.getAppContext(), StorageDirectories.EXTERNAL_PUBLIC_DIRECTORY);
            Toast.makeText(AppHelper.getAppContext(), "Default root directory creation failed!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The database root is derived before the content root is stored; both are assigned only
        // on this success path.
        this.defualtDBRootDirectory = replaceDirectory(rootPath);

        this.defaultContentRootDirectory = rootPath;
        I.M.setScanRootDir(this.defaultContentRootDirectory);
        return true;
    }

    public synchronized void setKeepPlaybackOnChangeView(boolean bKeep) {
      // Writes through the static instance rather than this; the two are the same object once
      // getInstance has run.
      instance.bKeepPlaybackOnChangeView = bKeep;
    }

    public synchronized boolean getKeepPlaybackOnChangeView() {
        return instance.bKeepPlaybackOnChangeView;
    }

    public synchronized String getDefaultContentRootDirectory() {
        return instance.defaultContentRootDirectory;
    }

    public synchronized String getDefualtDBRootDirectory() {
        return instance.defualtDBRootDirectory;
    }

    /**
     * Keeps strPath when it contains the app-specific external files directory path anywhere,
     * since this is a substring test and not a prefix test. Otherwise it returns that directory
     * joined with the exfolder_nm string resource. For example, with an external files directory
     * /A/files, the input /A/files/db is kept, while /sdcard/Movies becomes /A/files/ followed by
     * the exfolder_nm value.
     */
    private String replaceDirectory(String strPath) {
        File filePath = AppHelper.getAppContext().getExternalFilesDir(null);
        String rootPath = filePath.getAbsolutePath();

        if (!strPath.contains(rootPath)) {
            rootPath = rootPath + "/" + AppHelper.getAppContext().getString(R.string.exfolder_nm);
        } else {
            rootPath = strPath;
        }

        return rootPath;
    }

    /**
     * Resolves the path with replaceDirectory and passes it to MediaDBController. Exceptions from
     * that call propagate to the caller, whereas setDefaultDBDirectoryAndReopen declares none.
     */
    public synchronized void setDefaultDBDirectory(String rootPath) throws Exception {
        String strPath;
        strPath = replaceDirectory(rootPath);
        MediaDBController.getInstance().setDatabaseDirectory(strPath);
    }

    public synchronized void setDefaultDBDirectoryAndReopen(String rootPath) {
        String strPath;
        strPath = replaceDirectory(rootPath);
        MediaDBController.getInstance().setDatabaseDirectoryAndReopen(strPath);
    }

    /**
     * Stores the context before anything else, because every later step, including getTempPath and
     * getProperty, reads it from AppHelper.
     */
    public synchronized void init(Context context) {
        AppHelper.setAppContext(context);
        Realm.init(context);

        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes, kept in an "http" folder under the app data
            // directory. An IOException from install is swallowed, so startup continues without
            // the cache.
            long httpCacheSize = 10 * 1024 * 1024;
            File httpCacheDir = new File(StarPlayerOptions.getTempPath(), "http");
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
        }

        // Runs last because getProperty and getTempPath both need the context stored above.
        initMediaGuard();
    }


    /**
     * Does nothing unless the list URL property is non-empty and the check-process property is
     * present and not "false". Otherwise it downloads that URL to blist.json in the data directory
     * and applies the contents through the callback below.
     */
    public synchronized void initMediaGuard() {
        String fullblPath = StarPlayerOptions.getTempPath() + File.separator + "blist.json";
        String blurl = getProperty(KEY_MEDIAGUARD_BLIST_URL);
        if (blurl != null && blurl.length() != 0) {

            String checkProcess = getProperty(KEY_MEDIAGUARD_CHECK_PROCESS);
            if((checkProcess == null) || checkProcess.equals("false"))
                return;

            SimpleDownloader downloader = new SimpleDownloader(true);
            downloader.download(null, blurl, fullblPath, new SimpleDownloader.Callback() {
                @Override
                public void onDownloadEnd(boolean success, Uri uri, String targetPath) {

                    // When success is false or targetPath is null, every list is left unchanged.
                    if (success) {
                        // 블랙리스트 적용
                        if (targetPath != null) {
                            String strjson;
                            try {
                                strjson = StarPlayerOptions.getStringFromFile(targetPath);
                                String key = "<decryption-key>";
                                // The downloaded text is decrypted before parsing. If reading the
                                // file throws, the blacklist falls back to the built-in
                                // SCREEN_CAPTURE_APP_LIST.
                                String decriptData = StringCrypto.getDecryptedString(strjson, key);
                                initblist(decriptData);

                            } catch (IOException e) {
                                AppHelper.setBlackList(PlayerConstants.SCREEN_CAPTURE_APP_LIST);
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDownloadError() {
                    // 다운로드 에러 발생(Timeout, 네트워크 오류, NotfoundURL...등)으로 다운로드에 실패했을 경우
                    String fullbPath = StarPlayerOptions.getTempPath() + File.separator + "blist.json";
                    String strjson;
                    try {

                        // Reads the file already at the same path, for example one saved by an
                        // earlier run, and passes its text to initblist as read. If the file is
                        // missing, the read throws and the built-in list is set instead.
                        strjson = StarPlayerOptions.getStringFromFile (fullbPath);
                        initblist(strjson);
                    } catch (IOException e) {
                        AppHelper.setBlackList(PlayerConstants.SCREEN_CAPTURE_APP_LIST);
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Reads the whole file through convertStreamToString, which decodes it with the platform
     * default charset.
     */
    private static String getStringFromFile (String filePath) throws java.io.IOException {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Inserts "\n" only between lines, so line terminators are normalised and any trailing newline
     * is dropped: "a\r\nb\n" becomes "a\nb". Empty input returns an empty string.
     */
    private static String convertStreamToString(InputStream is) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        Boolean firstLine = true;
        while ((line = reader.readLine()) != null) {
            if(firstLine){
                sb.append(line);
                firstLine = false;
            } else {
                sb.append("\n").append(line);
            }
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Parses one JSON object and applies five sections in turn: blist, blist_bypass, hdmi_bypass,
     * rooting_bypass and hw_acceleration. Each section has its own try block, so a missing or
     * malformed section is skipped without affecting the others. Only an outer parse failure or a
     * bad blist section resets the blacklist to SCREEN_CAPTURE_APP_LIST. A section that fails
     * partway leaves its AppHelper value unchanged, except hw_acceleration, whose earlier entries
     * have already been added.
     */
    private synchronized void initblist(String jsonData) {
        try {
            JSONObject jsonObject = null;
            JSONArray jArr = null;
            JSONObject json  = null;

            json = new JSONObject(jsonData);

            //blist url
            try {

                ArrayList<String> appNameList = new ArrayList<>();
                ArrayList<String> applicationIdList = new ArrayList<>();

                jArr = json.getJSONArray("blist");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<AppHelper.CaptureToolInfo>>() {
                }.getType();
                // Gson converts the whole array into CaptureToolInfo objects, and the result is
                // stored before the name loop runs, so this list is set even if a later entry
                // makes the loop throw.
                List<AppHelper.CaptureToolInfo> captureToolList = gson.fromJson(jArr.toString(), listType);
                AppHelper.setCaptureToolInformationList(captureToolList);

                for (int i = 0; i < jArr.length(); i++) {
                    jsonObject = jArr.getJSONObject(i);
                    // optString returns an empty string for a missing key, so entries without a
                    // name or without an id are skipped independently. The two arrays can differ
                    // in length and need not align by index:
                    // [{"app_name":"X"},{"application_id":"y"}] gives names [X] and ids [y].
                    String appName = jsonObject.optString("app_name");
                    if (!appName.isEmpty()) {
                        appNameList.add(appName);
                    }

                    String applicationId = jsonObject.optString("application_id");
                    if (!applicationId.isEmpty()) {
                        applicationIdList.add(applicationId);
                    }
                }

                AppHelper.setBlackList(appNameList.toArray(new String[appNameList.size()]));

                AppHelper.setApplicationIdList(applicationIdList.toArray(new String[applicationIdList.size()]));


            } catch (JSONException e) {
                //사용 불가
                AppHelper.setBlackList(PlayerConstants.SCREEN_CAPTURE_APP_LIST);
                e.printStackTrace();
            }

            //blist_bypass
            try {
                ArrayList<String> appNameList = new ArrayList<>();

                jArr = json.getJSONArray("blist_bypass");

                for (int i = 0; i < jArr.length(); i++) {
                    jsonObject = jArr.getJSONObject(i);
                    // Unlike the blist loop, getString throws for an entry without app_name, which
                    // abandons the whole blist_bypass section.
                    String appName = jsonObject.getString("app_name");
                    appNameList.add(appName);
                }

                AppHelper.setBlackListBypass(appNameList.toArray(new String[appNameList.size()]));

            } catch (JSONException e) {
                //사용 불가
                e.printStackTrace();
            }

            //hdmi_bypass
            try {
                ArrayList<String> modelList = new ArrayList<>();

                jArr = json.getJSONArray("hdmi_bypass");

                for(int i = 0; i < jArr.length(); i++) {
                    jsonObject = jArr.getJSONObject(i);
                    String model = jsonObject.getString("model");
                    modelList.add(model);
                }

                AppHelper.setHdmiListBypass(modelList.toArray(new String[modelList.size()]));

            } catch (JSONException e) {
                //사용 불가
                e.printStackTrace();
            }

            //rooting_bypass
            try {

                ArrayList<String> modelList = new ArrayList<>();

                jArr = json.getJSONArray("rooting_bypass");

                for(int i = 0; i < jArr.length(); i++) {
                    jsonObject = jArr.getJSONObject(i);
                    String model = jsonObject.getString("model");
                    modelList.add(model);
                }

                AppHelper.setRootingListBypass(modelList.toArray(new String[modelList.size()]));

            } catch (JSONException e) {
                //사용 불가
                e.printStackTrace();
            }

            //hw_acceleration
            try {
                jArr = json.getJSONArray("hw_acceleration");

                for(int i = 0; i < jArr.length(); i++) {
                    JSONObject hwObj = jArr.getJSONObject(i);

                    // Entries whose key or value is an empty string are skipped. If key, value or
                    // option is missing, getString throws, which ends the section but keeps the
                    // options added before that entry.
                    String name = hwObj.getString("key");
                    if(name == null || name.length() <= 0) {
                        continue;
                    }

                    String cpu = hwObj.getString("value");
                    if(cpu == null || cpu.length() <= 0) {
                        continue;
                    }

                    String option = hwObj.getString("option");
                    if(option != null) {
                        HWDecoderUtil.addDecoderOption(name, cpu, option);
                    }
                }
            } catch (JSONException e) {
                //사용 불가
                e.printStackTrace();
            }

        } catch (JSONException e) {
            //사용 불가
            AppHelper.setBlackList(PlayerConstants.SCREEN_CAPTURE_APP_LIST);
            e.printStackTrace();
        }
    }


    /**
     * getProperty checks these overrides before the asset file, so an override only affects
     * initMediaGuard if it is set before init runs.
     */
    public synchronized void setProperties(String key, String value){
        mPropertiesUrl.put(key, value);
    }

    public synchronized String getProperties(String key){
        return mPropertiesUrl.get(key);
    }

    /**
     * Looks up the key in the runtime overrides first, then in the starplayer.properties asset,
     * which is opened and parsed again on every call. Returns null when neither source has the key
     * or the asset cannot be opened.
     */
    public static String getProperty(String key) {
        if(getInstance().getProperties(key) != null)
            return getInstance().getProperties(key);

        Properties properties = new Properties();
        String string = null;

        InputStream input = null;

        try {
            input = AppHelper.getAppContext().getAssets().open("starplayer.properties");
            if (input != null) {
                properties.load(input);
                string = properties.getProperty(key);
            }
        } catch (IOException e) {
        } finally {
            try {
                if(input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * The value is stored as a string. A missing entry yields -1, and a stored non-numeric string
     * makes parseInt throw NumberFormatException.
     */
    public static synchronized int getHardwareAccelerationValue() {
        String data = "-1";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppHelper.getAppContext());
        data = sharedPreferences.getString("hardware_acceleration", "-1");
        return Integer.parseInt(data);
    }

    /**
     * Stores the raw string without checking that it parses as an int; commit writes synchronously
     * and returns whether the write succeeded.
     */
    public static synchronized boolean setHardwareAccelerationValue(String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppHelper.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("hardware_acceleration", value);
        return editor.commit();
    }
    public static String getBaseUrl(String strUrl) {
        String base = "";
        try {
            URL url;
            url = new URL(strUrl);
            if(strUrl.startsWith("http://")) {
                base = "http://"+url.getHost() + "/";
            } else if(strUrl.startsWith("https://")) {
                base = "https://"+url.getHost() + "/";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * Unlike the play URL and playlist accessors, the expand values are plain unsynchronized
     * fields; they read -1 and 0 until saved.
     */
    public void setSavedExpandPosition(int position){
        this.expandPosition = position;
    }

    public int getExpandPosition(){
        return expandPosition;
    }

    public void setSavedExpandRate(float rate){
        this.expandRate = rate;
    }

    public float getExpandRate(){
        return expandRate;
    }


    public MediaPlayTime getMediaPlayTime() {
        return mediaPlayTime;
    }

    public void setMediaPlayTime(MediaPlayTime mediaPlayTime) {
        this.mediaPlayTime = mediaPlayTime;
    }
}
