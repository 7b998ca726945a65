/*
 * Callbacks that the deletion and list code uses to reach its host. They cover the selection state
 * used for deletion, the setting layout, loading progress, refresh and media scans, and the
 * follow-up after files or categories are deleted. They also cover opening an item in the player,
 * optionally with a license result.
 */
package kr.co.tellalio.starplayer.download.listener;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public interface OnDownloadingListener {
    void notifyDeleteCheckChanged(boolean isChecked, int pos);
    void showSettingLayout(boolean visibleSettingLayout);
    boolean containRemoveItemArray(int selectedPosition);
    void successDeleteCategory(final List<MediaWrapper> arrCategoryPaths, boolean IsCallBroadcast);
    void successDeleteFile(final List<MediaWrapper> arrMediaWrappers);
    void onRefresh();
    void scanMediaItems(String path);
    ArrayList<Integer> getmArrayRemoveItemPositions();
    boolean loadingProgress(boolean show);
    int getGridColumnWidth();
    boolean isShownSettingLayout();
    boolean isAllSelectToggle();
    void startStarplayerView(MediaWrapper mwrapper);
    void startStarplayerView(MediaWrapper mwrapper, ResultLicense mRes);
}
