package kr.co.tellalio.starplayer.util;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Receives what MediaLibraryModel learns from the media library scan and from deletions.
 */
public interface OnMediaLibrary {
    /**
     * Shows or hides the loading indicator; returns the flag it was given.
     */
    boolean loadingProgress(boolean isProgress);

    /**
     * A finished scan: the items to show (folders first) and all items in the order found. Both
     * are null when the location holds nothing.
     */
    void updateList(ArrayList<MediaWrapper> list, ArrayList<MediaWrapper> next);

    void updateItem(MediaWrapper item);

    /**
     * The item got a new thumbnail and should be redrawn.
     */
    void setItemToUpdate(MediaWrapper item);

    void listClear();

    void showSettingLayout(boolean isShow);

    void onSuccessMediaDelete(String category, List<MediaWrapper> list);
}
