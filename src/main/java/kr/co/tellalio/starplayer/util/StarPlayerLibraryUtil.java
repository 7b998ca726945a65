/*
 * Enum singleton with player helpers: URL decoding, a clock-rollback check, offline play limits,
 * permission checks, owner-user detection and a notice dialog. The root-path methods share one
 * flow. They read the preferred storage path, build the tenancy's content path with
 * makeStorageContentPath, and apply it through setDefaultRootDirectory. That method can reset the
 * scan state in I.M and points StarPlayerOptions' content and DB directories at the path. Several
 * methods write the shared fields mScanRootDir and mLocationStack, so their call order matters.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import app.player.common.AppHelper;
import app.player.common.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.ExtStorage.Storage;
import kr.co.tellalio.starplayer.util.ExtStorage.StorageInfo;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;

public enum  StarPlayerLibraryUtil {
    INSTANCE;

    /**
     * Matches one character from the Hangul compatibility consonants and vowels, or from the
     * precomposed Hangul syllable block.
     */
    private Pattern HANGLE_PATTERN = Pattern.compile("[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]");


    public static final String ERROR_TAG = "ERROR_TAG";
    public static final String INFO_TAG = "INFO_TAG";

    public static final String SEND_PLAYING_CONTENT = "SEND_PLAYING_CONTENT";

    public final String MEDIA_RESTART = "MEDIA_RESTART";



    /**
     * checkCurrentTime returns only CHECK_OK or CHECK_FAIL; EMPTY_VALUE is never produced here.
     */
    public enum TIME_CHECK{
        EMPTY_VALUE,
        CHECK_OK,
        CHECK_FAIL;
    }

    /**
     * Replaces each occurrence of every matched Hangul character with its UTF-8 percent-encoding
     * and leaves all other characters as they are. For example, "a가" becomes "a%EA%B0%80".
     */
    private String encodeOnlyKorean(String source) {

        // 한글만 인코딩 처리
        Matcher m = HANGLE_PATTERN.matcher(source);

        while(m.find()) {
            String korean = m.group();
            try {
                source = source.replace(korean, URLEncoder.encode(korean,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        return source;
    }

    /**
     * Returns the suffix added to the scan root. It is empty when I.M.isEnterPrise is false,
     * "/<user id>" when an id exists, and "/ANONYMOUS" when the id is empty.
     */
    private String getEnterPriseUser(){
        if(!I.M.isEnterPrise)
            return "";
        else{
            if(!I.A.getUserId(AppHelper.getAppContext()).isEmpty())
                return "/" + I.A.getUserId(AppHelper.getAppContext());
            else
                return "/ANONYMOUS";
        }


    }

    /**
     * Guards against the device clock being set back. With automatic time on, it stores the
     * current time and passes. Otherwise a stored time later than now fails; for example, stored
     * 1000 and now 900 give CHECK_FAIL and the stored value is kept. Any other case stores now and
     * passes.
     */
    public TIME_CHECK checkCurrentTime(Context context){

        try {
            // getInt throws SettingNotFoundException when AUTO_TIME is absent; control then falls
            // through to the stored-time comparison.
            int autoTimeSetting = Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME);
            if(autoTimeSetting == 1){
                AppPreferenceUtil.INSTANCE.setServerTime(context, DateAppUtil.INSTANCE.getDateTodayTimeToStringLong()+"");
                return TIME_CHECK.CHECK_OK;
            }
        }catch (Settings.SettingNotFoundException e) {
        }

        // The stored server time must be a numeric string, or parseLong throws
        // NumberFormatException.
        long serverTime = Long.parseLong(AppPreferenceUtil.INSTANCE.getServerTime(context));
        long currentTime = DateAppUtil.INSTANCE.getDateTodayTimeToStringLong();

        if(serverTime > currentTime) {
            return TIME_CHECK.CHECK_FAIL;
        }else{
            AppPreferenceUtil.INSTANCE.setServerTime(context, currentTime+"");
            return TIME_CHECK.CHECK_OK;
        }

    }

    /**
     * Used when a caller passes -1 as the offline term.
     */
    public final int DEFAULT_OFFLINE_TERM = 14;

    /**
     * Playback is always allowed while online. Offline, a null media item is refused. A first
     * offline play with no begin date records today under field code 4 and is allowed. Otherwise
     * both date strings are parsed as integers and their difference is compared with the term; for
     * example, 15 minus 10 gives 5, which is within the default of 14.
     */
    public boolean checkOfflineTerm(Context context, MediaWrapper mediaWrapper, int offlineTerm) {
        if(StarPlayerViewUtil.INSTANCE.isOnline(context)) {
            // 온라인 상태이면 모두 재생 가능.
            return true;
        } else {
            // 로컬
            if(mediaWrapper == null) {
                return false;
            } else {

                if(mediaWrapper.getBeginContentDate() == null) {
                    // 오프라인 재생을 위한 재생 시작 날짜 새로 업데이트
                    MediaDBControllerManager.getInstance().updateMedia(mediaWrapper.getUri(), 4, DateAppUtil.INSTANCE.getDayTodayToString());
                    return true;
                } else {
                    String beginDate = DateAppUtil.INSTANCE.getDayTodayToString();
                    int beginContentTerm = Integer.parseInt(beginDate) - Integer.parseInt(mediaWrapper.getBeginContentDate());

                    if(offlineTerm == -1) {
                        offlineTerm = DEFAULT_OFFLINE_TERM;
                    }

                    if(beginContentTerm <= offlineTerm)
                        return true;
                    else
                        return false;
                }
            }
        }
    }

    /**
     * 플레이어에 필요한 권한들이 설정되어 있는지 확인
     * @return 권한 목록(string 형태로 리턴)
     * 아무것도 없으면 어레이 사이즈는 0.
     */
    public String[] checkedPermissionsData(Context context, String... permissions) {

        ArrayList<String> list = new ArrayList<>();

        for(String permission:permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(context, permission);
            // -1 is PackageManager.PERMISSION_DENIED, so only denied permissions are collected.
            // The array is empty when all are granted or none were passed.
            if(permissionResult == -1) {
                list.add(permission);
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Unlike getDefaultRootPath, this has side effects. It stores the path through
     * I.A.setStorageContentPath and applies it as the default root, passing initScan on as
     * isReleaseScan.
     */
    public String getContentRootPath(Context context,String tenancyId,boolean initScan) throws Exception{


        String storagePath = AppPreferences.getInstance().getPrefStoragePath(context);
        String contentRootPath = FileUtils.getInstance().makeStorageContentPath(storagePath, tenancyId);



        I.A.setStorageContentPath(context, contentRootPath);

        StarPlayerLibraryUtil.INSTANCE.setDefaultRootDirectory(contentRootPath,initScan);

        return contentRootPath;


    }
    public String getContentRootPath(Context context,String tenancyId) throws Exception{


        return getContentRootPath(context,tenancyId,true);


    }

    /**
     * Builds the same path as getContentRootPath without storing or applying it.
     */
    public String getDefaultRootPath(Context context, String tenancyId) {

        String storagePath = AppPreferences.getInstance().getPrefStoragePath(context);
        String contentRootPath;

        contentRootPath= FileUtils.getInstance().makeStorageContentPath(storagePath, tenancyId);

        return contentRootPath;
    }

    /**
     * Calls UserManager.getUserHandle by reflection and treats handle 0 as the owner. Any
     * exception, including a failed cast of the result, yields false, and API levels below 17
     * always yield false.
     */
    public boolean isCurrentUserOwner(Context context) {
        boolean isOwner = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                Method getUserHandle = UserManager.class.getMethod("getUserHandle");
                Object userSerialNumber = getUserHandle.invoke(context.getSystemService(Context.USER_SERVICE));

                if((Integer)userSerialNumber == 0) {
                    isOwner = true;
                }

            } catch (Exception e) {
                isOwner = false;
            }
        } else {
            isOwner = false;
        }

        return isOwner;
    }

    /**
     * Null or empty input is returned unchanged. The URL is decrypted, URL-decoded, and then only
     * its Hangul characters are re-encoded, so a decoded "a b/가" becomes "a b/%EA%B0%80". If
     * decoding fails, the decrypted string is used.
     */
    public String replaceDecodeURL(String url) {
        if(TextUtils.isEmpty(url))
            return url;

        String src = CheckedContentManager.getDecrypteURL(url, "YOUR_DECRYPTION_KEY");
        try {
            src = URLDecoder.decode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodeOnlyKorean(src);
    }

    public void setDefaultRootDirectory(String contentPath) throws Exception{
        setDefaultRootDirectory(contentPath,true);
    }

    public void setDefaultRootDirectoryAndReopen(Context context, String tenancyId) {
        String storagePath = AppPreferences.getInstance().getPrefStoragePath(context);
        String rootDir = FileUtils.getInstance().makeStorageContentPath(storagePath, tenancyId);


        // mScanRootDir is read from StarPlayerOptions before the new directory is set below, so it
        // is based on the previously configured root. Moving these lines changes which root the
        // scan uses.
        I.M.mScanRootDir = StarPlayerOptions.getInstance().getDefaultContentRootDirectory()+ getEnterPriseUser();
        I.M.mScanLocation = I.M.mScanRootDir;

        I.M.mLocationStack.clear();

        StarPlayerOptions.getInstance().setDefaultContentDirectory(rootDir);
        StarPlayerOptions.getInstance().setDefaultDBDirectoryAndReopen(rootDir);
    }

    /**
     * Matches the preferred storage path against available storages, ignoring case. If no storage
     * matches, it falls back to the first storage and always resets the scan state, ignoring
     * initScan. With no storages, nothing changes.
     */
    public void setStarPlayerDefaultRootPath(Context context, String tenancyId,boolean initScan) throws Exception{
        String storagePath = AppPreferences.getInstance().getPrefStoragePath(context);

        boolean isDefaultRoot = false;


        ArrayList<StorageInfo> storages = Storage.getAvailableStorages(context);

        for(StorageInfo sts:storages){
            if(storagePath.equalsIgnoreCase(sts.getPath())){

                String rootDir = FileUtils.getInstance().makeStorageContentPath(storagePath, tenancyId);
                setDefaultRootDirectory(rootDir,initScan);
                isDefaultRoot = true;

                break;
            }
        }

        if(isDefaultRoot == false){
            if(storages.size()>0){
                setDefaultRootDirectory(FileUtils.getInstance().makeStorageContentPath(storages.get(0).getPath(), tenancyId));
            }
        }
    }

    /**
     * isReleaseScan이면 스캔 위치를 초기화한 뒤 콘텐츠 및 DB 디렉터리를 설정
     */

    public void setDefaultRootDirectory(String contentPath,boolean isReleaseScan) throws Exception{
        // The scan root is computed from StarPlayerOptions before contentPath is applied, so it
        // reflects the previous default directory.
        if(isReleaseScan){
            I.M.mScanRootDir = StarPlayerOptions.getInstance().getDefaultContentRootDirectory()+ getEnterPriseUser();
            I.M.mLocationStack.clear();
        }



        StarPlayerOptions.getInstance().setDefaultContentDirectory(contentPath);
        StarPlayerOptions.getInstance().setDefaultDBDirectory(contentPath);

    }

    /**
     * Only the positive button triggers pCallback; the negative button is a fixed "close" label. A
     * touch outside the dialog does not cancel it.
     */
    public void showDialog(Context context, int msg, int leftBtnString, MaterialDialog.SingleButtonCallback pCallback){
        new MaterialDialog.Builder(context)
                .title(R.string.msg_title_notice)
                .content(msg)
                .positiveText(leftBtnString)
                .negativeText(R.string.btn_close)
                .onPositive(pCallback)
                .show()
                .setCanceledOnTouchOutside(false);
    }

}
