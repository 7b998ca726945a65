/*
 * Adds downloaded media files to the library database and counts library files. addMedia opens the
 * file as a Media with spk options, wraps it in a MediaWrapper and copies the AddMediaModel's
 * metadata onto it. It then starts subtitle and thumbnail downloads beside the file and hands the
 * wrapper to MediaDBControllerManager, which reports through onMediaAddDBResult. The single
 * INSTANCE serves as the download callback and reads the media-is-enterprise option once, when it
 * is created.
 */
package kr.co.tellalio.starplayer.util;

import android.net.Uri;
import android.text.TextUtils;

import app.player.common.AppHelper;
import app.player.download.DownloadModel;
import app.util.path.PathUtils;
import app.player.common.util.StarPlayerUtil;
import app.player.common.util.UriUtils;

import java.io.File;
import java.util.Stack;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public enum MediaLibraryUtil implements SimpleDownloader.Callback {
    INSTANCE;

    public String mScanRootDir;
    public Stack<String> mLocationStack;
    public String mScanLocation;
    /**
     * Counts direct entries, directories included, whose names contain none of .smistar, .temp or
     * .bin; a null, empty or unlistable path gives 0.
     */
    public static int getMediaItemList(final String path) {
        int cnt = 0;
        if (path == null || path.isEmpty())
            return cnt;

        File file = new File(path);
        if (file.listFiles() != null && file.listFiles().length > 0) {

            for (File f : file.listFiles()) {
                if(!f.getName().contains(".smistar") && !f.getName().contains(".temp")
                        && !f.getName().contains(".bin")){
                    ++cnt;
                }
            }
        }

        return cnt;
    }

    public boolean isEnterPrise = false;
    /**
     * Field initializers run before the constructor body, so this option is already read when
     * isEnterPrise is parsed below.
     */
    public String propIsEnterPrise = StarPlayerOptions.getProperty("media-is-enterprise");

    private MediaLibraryUtil() {

        mScanLocation = "";
        mScanRootDir = "";

        mLocationStack = new Stack<>();

        // parseBoolean yields true only for the text true, in any letter case; a missing option
        // gives false.
        isEnterPrise = Boolean.parseBoolean(propIsEnterPrise);
    }

    public void addMedia(AddMediaModel addMediaModel , MediaRealM.OnMediaAddDBResult onMediaAddDBResult)
    {
        // Passing null makes the three-argument form fall back to the default spk id.
        addMedia(addMediaModel,onMediaAddDBResult,null);
    }


    public void setScanRootDir(String scanRootDir) {
        MediaDBController.getInstance().setRelativePath(scanRootDir);
    }
    @Override
    public void onDownloadEnd(boolean success, Uri source, String path) {

    }

    @Override
    public void onDownloadError() {

    }

    public void updateLimitDate(DownloadModel downloadModel,Uri uri){
        // Copies the download's limit date onto the stored media entry for uri.
        MediaDBControllerManager.getInstance().updateMedia(uri, 5, downloadModel.getLimitDate());
    }
    public void addMedia(AddMediaModel addMediaModel, MediaRealM.OnMediaAddDBResult onMediaAddDBResult,String spk_id) {
        File file = new File(addMediaModel.path);
        // Only an existing regular file is added; otherwise nothing happens and onMediaAddDBResult
        // is not called.
        if ( file.isFile()) {
            Uri uri = UriUtils.FileToUri(file);
            Media media = new Media(StarPlayerInstance.get(), uri);
            // The spk-key option is added only for a non-empty key, while spk-id is always set.
            if( addMediaModel.spkKey != null && !addMediaModel.spkKey.isEmpty() )
                media.addOption(":spk-key=" + addMediaModel.spkKey);

            if(spk_id==null){
                spk_id = "spkId";
            }
            media.addOption(":spk-id="+spk_id);

            if (media.getType() != 2)
                media.parse();
            // The wrapper is built from media before release, and media is not used afterwards.
            MediaWrapper mediaWrapper = new MediaWrapper(media);
            media.release();

            mediaWrapper.setCategory(addMediaModel.category);

            if( addMediaModel.categoryMD5 != null )
                mediaWrapper.setCategoryMD5(addMediaModel.categoryMD5);

            mediaWrapper.setLastModified(file.lastModified());
            mediaWrapper.setDisplayTitle(addMediaModel.title);

            // original 저장
            mediaWrapper.setOriginUrl(addMediaModel.originUrl);

            // userID 저장
            mediaWrapper.setUserID(I.A.getUserId(AppHelper.getAppContext()));

            // contentID 저장
            if ( addMediaModel.contentId != null)
                mediaWrapper.setContentID(addMediaModel.contentId);

            // desc 저장
            if ( addMediaModel.desc != null)
                mediaWrapper.setDesc(addMediaModel.desc);

            // teacher 저장
            if ( addMediaModel.teacher != null)
                mediaWrapper.setTeacher(addMediaModel.teacher);

            // qnaUrl 저장
            if ( addMediaModel.qnaUrl != null)
                mediaWrapper.setQnaUrl(addMediaModel.qnaUrl);

            // These fields, like the ones above, are copied whenever they are non-null, empty
            // strings included. The tracker, referer, mirror, index and thumbnail fields further
            // down use TextUtils.isEmpty and skip empty values as well.
            if ( addMediaModel.limitTerm != null )
                mediaWrapper.setLimitTerm(addMediaModel.limitTerm);

            if ( addMediaModel.limitDate != null )
                mediaWrapper.setLimitDate(addMediaModel.limitDate);

            if ( addMediaModel.user_param != null )
                mediaWrapper.setUser_param(addMediaModel.user_param);

            // 만료일
            if (addMediaModel.expiryDate != null ) {
                // The expiry date is stored encrypted with the device ID as its key, so only that
                // same ID can decrypt it.
                String encryptedExpiryDate = StringCrypto
                        .getEncryptedString(addMediaModel.expiryDate,
                                StarPlayerUtil.getDeviceID());
                mediaWrapper.setExpiryDate(encryptedExpiryDate);
            }

            mediaWrapper.setSpkId(spk_id);

            PathUtils.getFileNameFromPath(addMediaModel.path);
            if ( addMediaModel.subtitleUrl != null && !addMediaModel.subtitleUrl.isEmpty() ) {
                // The subtitle is saved beside the media file, with the subtitle's extension
                // followed by star; for /d/lec.mp4 and an srt extension this gives /d/lec.srtstar.
                String subtitlePath = PathUtils.getPathFromFullPath(file.getAbsolutePath()) + File.separator
                        + PathUtils.getNameWithoutExt(file.getName()) + "."
                        + PathUtils.getExtFromPath(addMediaModel.subtitleUrl)+"star";
                new SimpleDownloader().download(UriUtils.FileToUri(file), addMediaModel.subtitleUrl, subtitlePath,this);
            }

            if ( addMediaModel.prThumbUrl != null && !addMediaModel.prThumbUrl.isEmpty() ) {
                // For /d/lec.mp4 the thumbnail pack goes to /d/lec.bin, the path
                // ImageProcess.loadImage reads; getMediaItemList skips such .bin files.
                String prThumbPath = PathUtils.getPathFromFullPath(file.getAbsolutePath()) + File.separator
                        + PathUtils.getNameWithoutExt(file.getName()) + ".bin";
                new SimpleDownloader().download(UriUtils.FileToUri(file), addMediaModel.prThumbUrl, prThumbPath,this);
            }

            if(!TextUtils.isEmpty(addMediaModel.tracker))
                mediaWrapper.setTracker(addMediaModel.tracker);

            if(!TextUtils.isEmpty(addMediaModel.referer))
                mediaWrapper.setReferer(addMediaModel.referer);

            if(!TextUtils.isEmpty(addMediaModel.mirrorEnabled))
                mediaWrapper.setMirrorEnabled(addMediaModel.mirrorEnabled);

            if(!TextUtils.isEmpty(addMediaModel.indexPlayBacList))
                mediaWrapper.setIndexPlayBack(addMediaModel.indexPlayBacList);

            if(!TextUtils.isEmpty(addMediaModel.prThumbUrl))
                mediaWrapper.setPrThumbUrl(addMediaModel.prThumbUrl);
            // Handed to the database only after every field has been set.
            MediaDBControllerManager.getInstance().addMedia(mediaWrapper,onMediaAddDBResult);

        }
    }
}
