/*
 * Manages the bookmarks of one media URL, set by init, reading and writing them through
 * MediaDBControllerManager. After each change it tells OnBookmarkListener to refresh. init must
 * run first, because the queries use orginUrl and the callbacks use mListener. addBookmark works
 * on a background thread: it rejects a bookmark whose time, or range and time in RANGE mode,
 * already exists. It then saves the record without a picture, renders a thumbnail, and saves that
 * in a second update. The listener is therefore notified twice, and a row can appear before its
 * picture. actionBookmarkList switches the view between the bookmark control and the bookmark
 * list.
 */
package kr.co.tellalio.starplayer.player.bookmark;

import android.view.View;

import app.player.common.AppHelper;

import kr.co.tellalio.libaxis.util.AxisUtil;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;
import kr.co.tellalio.starplayer.player.listener.BookmarkCompleteListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class BookmarkManager {

    /**
     * Media URL used as the key for every bookmark query and insert.
     */
    private String orginUrl;
    private OnBookmarkListener mListener;

    public interface OnBookmarkListener {
        void bookPostNotifyDataChanged();

        void bookmarkSeek(long ms);

        void setRangeValue(int start, int end, int time);
    }

    public void init(String orginUrl, OnBookmarkListener onBookmarkListener) {
        this.orginUrl = orginUrl;
        this.mListener = onBookmarkListener;
        // Notifies right away so that the list loads the bookmarks for the new URL.
        mListener.bookPostNotifyDataChanged();
    }

    public int getBookmarkCounts() {
        // Returns 0 rather than querying when the database manager or the URL is not set yet.
        if (MediaDBControllerManager.getInstance() == null || orginUrl == null) return 0;
        return MediaDBControllerManager.getInstance().getBookmarks(orginUrl).size();
    }

    public ResultBookmark get(int position) {
        // A position of -1 yields null without touching the database.
        if (position != -1) {
            return MediaDBControllerManager.getInstance().getBookmark(orginUrl, position);
        }
        return null;
    }

    public ResultBookmark getBookmarkModelByTime(int time) {
        return MediaDBControllerManager.getInstance().getBookmarkWithTime(orginUrl, time);
    }


    public ResultBookmark getBookmarkModelByRepeatTime(int startTime, int endTime, int time) {
        return MediaDBControllerManager.getInstance().getBookmarkRepeatTime(orginUrl, startTime, endTime, time);
    }

    public void deleteBookmark(ResultBookmark bookmark) {
        if (bookmark == null) return;

        // Section bookmarks are matched by start, end and time; plain ones by time only.
        if(bookmark.isSectionBookMark()){
            MediaDBControllerManager.getInstance().deleteSectionBookmark(bookmark.getUri(), bookmark.getSection_st_time(),
                    bookmark.getSection_end_time(), bookmark.getTime());
        }else {
            MediaDBControllerManager.getInstance().deleteBookmark(bookmark.getUri(), bookmark.getTime());
        }
        mListener.bookPostNotifyDataChanged();
    }

    public void actionBookmarkList(IStarPlayerViewCallListener iStarPlayerViewCallListener, StarPlayerTimerTaskManager timerTaskManager, IStarPlayerViewListener iStarPlayerViewListener) {
        if (iStarPlayerViewCallListener != null) {
            // When the bookmark control is showing, this opens the list and hides the control;
            // otherwise it does the reverse. In both cases the timer manager is told the new list
            // state.
            if (iStarPlayerViewCallListener.isBookmarkVisible() != View.GONE) {
                iStarPlayerViewCallListener.bookmarkListView(true);
                iStarPlayerViewCallListener.bookmarkVisible(View.GONE);
                timerTaskManager.actionBookmarkList(true);
            } else {
                iStarPlayerViewCallListener.bookmarkVisible(View.VISIBLE);
                iStarPlayerViewCallListener.bookmarkListView(false);
                timerTaskManager.actionBookmarkList(false);
            }
        }

        if (iStarPlayerViewListener != null) {
            // The click is reported whether the visibility toggle ran or not.
            iStarPlayerViewListener.onClickedBookmark();
        }
    }

    public void bookmarkSeek(long ms) {
        mListener.bookmarkSeek(ms);
    }

    public void addBookmark(RangeSeekBar<Integer> rangeSeekBar, long current, MediaWrapper mediaWrapper, long position, String tempPath) {
        // Thumbnail rendering runs off the calling thread, so every callback below, and the
        // listener notifications, also run on this worker thread.
        new Thread(() -> {
            int startTime =0, endTime = 0;

            // In RANGE mode the selected min and max of the seek bar become the section bounds;
            // otherwise both stay 0.
            if(rangeSeekBar.getShowType() == RangeSeekBar.ShowType.RANGE){
                startTime = rangeSeekBar.getSelectedMinValue();
                endTime = rangeSeekBar.getSelectedMaxValue();


                ResultBookmark rsm = getBookmarkModelByRepeatTime(startTime, endTime, (int) current);
                // A duplicate ends the work here: failBookmark still refreshes the listener, and
                // nothing is stored.
                if (rsm != null) {
                    mBookmarkAddCallback.failBookmark();
                    return;
                }

            }else {
                ResultBookmark rsm = getBookmarkModelByTime((int) current);
                if (rsm != null) {
                    mBookmarkAddCallback.failBookmark();
                    return;
                }
            }

            // The record is saved with a null picture first; completeImage fills the picture in
            // afterwards.
            if(rangeSeekBar.getShowType() == RangeSeekBar.ShowType.RANGE) {
                mBookmarkAddCallback.completeBookmark(null, mediaWrapper.getOriginUrl(), (int) current, "test title", startTime, endTime);
            }else{
                mBookmarkAddCallback.completeBookmark(null, mediaWrapper.getOriginUrl(), (int) current, "test title");
            }

            int width = AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width);
            int height = AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height);
            // The last argument is the thumbnail's spot as a fraction of position. For example,
            // current 30000 ms with position 120000 ms gives 0.25.
            byte[] picture = AxisUtil.getThumbnail2(StarPlayerInstance.get(), mediaWrapper, width, height, (float) current / position, tempPath);

            if(rangeSeekBar.getShowType() == RangeSeekBar.ShowType.RANGE){
                mBookmarkAddCallback.completeImage(picture, mediaWrapper.getOriginUrl(), startTime, endTime, (int) current);
            }else{
                // For plain bookmarks, current goes in as pTime and -1 as index. completeImage
                // then calls updateBookmark(name, current, -1, picture, -1).
                mBookmarkAddCallback.completeImage(picture, mediaWrapper.getOriginUrl(), (int) current, -1);
            }
        }).start();
    }

    public void setRangeValue(int start, int end, int time){
        mListener.setRangeValue(start, end, time);
    }

    /**
     * Bridges add results to the database. The listener is notified only when an insert returns a
     * non-null record, while image updates and failures always notify, each guarded against a null
     * listener.
     */
    private BookmarkCompleteListener mBookmarkAddCallback = new BookmarkCompleteListener() {

        @Override
        public void completeBookmark(byte[] imagePath, String name, int time, String title, int startTime, int endTime) {
            if (MediaDBControllerManager.getInstance().addSectionBookmark(name, time, title, imagePath, startTime, endTime) != null) {
                if (mListener != null) {
                    mListener.bookPostNotifyDataChanged();
                }
            }
        }

        @Override
        public void completeImage(byte[] imagePath, String name, int startTime, int endTime, int time) {
            MediaDBControllerManager.getInstance().updateBookmark(name, startTime, endTime, imagePath, time);
            if (mListener != null) {
                mListener.bookPostNotifyDataChanged();
            }
        }

        @Override
        public void completeBookmark(byte[] imagePath, String name, int time, String title) {
            if (MediaDBControllerManager.getInstance().addBookmark(name, time, title, imagePath) != null) {
                if (mListener != null) {
                    mListener.bookPostNotifyDataChanged();
                }
            }
        }

        @Override
        public void completeImage(byte[] imagePath, String name, int pTime, int index) {
            MediaDBControllerManager.getInstance().updateBookmark(name, pTime, index, imagePath, -1);
            if (mListener != null) {
                mListener.bookPostNotifyDataChanged();
            }
        }

        @Override
        public void failBookmark() {
            if (mListener != null) {
                mListener.bookPostNotifyDataChanged();
            }
        }
    };
}
