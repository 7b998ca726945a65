/*
 * Sits between MediaLibrary and an OnMediaLibrary listener. It registers itself as the library's
 * browser, passes scan and navigation calls down, and passes list, item and progress callbacks up
 * to the listener. Deletion has two steps: subtitle files are removed from disk first, then
 * MediaDBControllerManager removes the records and reports back through onSuccessMediaDelete or
 * onFaileMediaDelete.
 */
package kr.co.tellalio.starplayer.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import app.player.common.AppHelper;
import app.player.common.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.player.listener.IVideoBrowser;
import kr.co.tellalio.starplayer.util.OnMediaLibrary;
import kr.co.tellalio.starplayer.util.media.DownloadListHandler;
import kr.co.tellalio.starplayer.util.media.MediaLibrary;
import kr.co.tellalio.starplayer.util.media.MediaUtils;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class MediaLibraryModel implements IVideoBrowser, MediaRealM.OnMediaDelete {
    private MediaLibrary mMediaLibrary;
    public Handler mHandler = new DownloadListHandler(this);
    private OnMediaLibrary onMediaLibrary;

    public MediaLibraryModel(OnMediaLibrary listener) {
        onMediaLibrary = listener;
        mMediaLibrary = new MediaLibrary(mHandler);
        init();
    }

    public MediaLibraryModel(Context context, OnMediaLibrary listener) {
        onMediaLibrary = listener;
        mMediaLibrary = new MediaLibrary(mHandler);
        init();
    }
    private void init() {
        mMediaLibrary.setBrowser(this);
        mHandler = new DownloadListHandler(this);
        if(mMediaLibrary.isWorking())
            MediaUtils.actionScanStart();
    }
    public boolean prevScanLocation() {
        return mMediaLibrary.prevScanLocation();
    }

    public void onRefresh() {
        // A refresh is ignored while the library is working. Otherwise the settings layout is
        // hidden and a full rescan starts.
        if(!mMediaLibrary.isWorking()) {
            onMediaLibrary.showSettingLayout(false);
            scanMediaItems(true);
        }
    }

    public void onResume(){
        mMediaLibrary.scanMediaItems();
    }

    public void setInitRootLocationAndRefresh(){
        mMediaLibrary.setInitRootLocationAndRefresh();
    }

    public void scanMediaItems(boolean refresh){
        mMediaLibrary.scanMediaItems(refresh);
    }

    /**
     * 선택 폴더로 스캔경로 변경
     * @param directory 선택 폴더
     */
    public void scanMediaItems(String directory){
        mMediaLibrary.scanMediaItems(directory);
    }

    /**
     * Subtitle files are deleted first, one item at a time. Then the database records for the
     * whole list are removed, with this object as the result callback.
     */
    public void successDeleteFile(List<MediaWrapper> list){

        for(MediaWrapper mediaWrapper : list){
            removeMedia(mediaWrapper);
        }
        MediaDBControllerManager.getInstance().removeMedias(list, this);
    }

    public void removeMedia(MediaWrapper media){
        // A null entry is skipped. Only the subtitle file is deleted here, and a null or empty
        // subtitle path leaves the disk untouched.
        if(media==null)
            return;
        String subtitles = media.getSubtitlePath();
        if(subtitles != null && !subtitles.isEmpty()) {
            FileUtils.deleteFile(subtitles);
        }
    }

    @Override
    public void onFaileMediaDelete(){
        // The toast uses the application context, and the listener's loading indicator is turned
        // off so the screen isn't left in a loading state.
        Toast.makeText(AppHelper.getAppContext(), AppHelper.getAppContext().getString(R.string.try_again_message), Toast.LENGTH_LONG).show();
        onMediaLibrary.loadingProgress(false);
    }

    /**
     * Works like successDeleteFile, except that the records are removed through removeCategories.
     */
    public void successDeleteCategory(List<MediaWrapper> list, boolean deleteVideo){

        for(MediaWrapper mediaWrapper : list){
            removeMedia(mediaWrapper);
        }
        MediaDBControllerManager.getInstance().removeCategories(list, this);
    }


    /**
     * 성공 했을 경우 알려줌
     * @param category
     * @param list
     */
    @Override
    public void onSuccessMediaDelete(String category, List<MediaWrapper> list){
        onMediaLibrary.onSuccessMediaDelete(category, list);
    }

    public String getDisplayScanLocation(){
        return mMediaLibrary.getDisplayScanLocation();
    }

    public boolean isNowRootLocation(){
        return mMediaLibrary.isNowRootLocation();
    }

    public void doPrevLocation(){
        if(!isNowRootLocation())
            prevScanLocation();
    }

    public boolean isPossibleSetting(){
        // Settings are allowed only when a library exists and no scan is running.
        if(mMediaLibrary != null){
            return !mMediaLibrary.isWorking();
        }else
            return false;
    }

    public ArrayMap<String, Long> getTiems(){
        return mMediaLibrary.getVideoTimes();
    }


    @Override
    public void sendTextInfo(String textInfo, int minLength, int cancelID) {

    }

    @Override
    public void clearTextInfo() {

    }

    @Override
    public void hideProgressBar(){
        Handler handler = new Handler(Looper.getMainLooper());
        // The hide runs 1000 ms later on the main looper. A showProgressBar call made within that
        // second is therefore still followed by this hide.
        handler.postDelayed(() -> onMediaLibrary.loadingProgress(false), 1000);

    }

    @Override
    public void showProgressBar(){
        // The call is posted to the main looper, so the listener updates the views on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> onMediaLibrary.loadingProgress(true));
    }

    @Override
    public void updateList() {
        List<MediaWrapper> items = mMediaLibrary.getMediaItems();

        // An empty result passes null for both lists, not empty lists.
        if(items.size() > 0){
            ArrayList<MediaWrapper> list = new ArrayList<>();
            ArrayList<MediaWrapper> reallist = new ArrayList<>();
            for (MediaWrapper mw : items) {

                if(mw.getType() == MediaWrapper.TYPE_DIR){
                    // Each directory is inserted at index 0, so directories come before files but
                    // in reverse scan order. For example, items D1, f1, D2 give list D2, D1, f1,
                    // and reallist keeps D1, f1, D2.
                    list.add(0, mw); //directory 먼저
                }else if(mw.isMediaFile()){
                    list.add(mw);
                }else {
                    // An entry that is neither a directory nor a media file appears in neither
                    // list.
                    continue;
                }
                reallist.add(mw);
            }
            onMediaLibrary.updateList(list, reallist);
        }else
            onMediaLibrary.updateList(null, null);

    }

    @Override
    public void updateItem(MediaWrapper mw) {
        onMediaLibrary.updateItem(mw);
    }

    @Override
    public void setItemToUpdate(MediaWrapper mw) {
        onMediaLibrary.setItemToUpdate(mw);

    }
}
