/*
 * Orders MediaWrapper items in a RecyclerView SortedList by title, length or last-modified date,
 * in a direction that can be flipped. sortBy changes the shared key and direction, then calls
 * resetSorting so the owner can rebuild the list under the new order. compare reads that state on
 * every call. The insert, remove, move and change callbacks are empty, so this callback sends no
 * notifications of its own.
 */
package kr.co.tellalio.starplayer.util;

import androidx.recyclerview.widget.SortedList;

import java.util.Locale;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class VideoComparator extends SortedList.Callback<MediaWrapper> {

    public interface OnVideoComparator {
        public void resetSorting();
    }

    private static final int SORT_BY_TITLE = 0;
    private static final int SORT_BY_LENGTH= 1;
    private static final int SORT_BY_DATE= 2;

    /**
     * Either 1 for ascending or -1 for descending. compare multiplies its raw result by this
     * value.
     */
    private int mSortDirection = 1;
    private int mSortBy = SORT_BY_TITLE;

    private OnVideoComparator mOnVideoComparator;

    public VideoComparator(OnVideoComparator runnable) {
        mOnVideoComparator = runnable;
    }

    /**
     * Choosing the key that is already active flips the direction, so 1 becomes -1 and then 1
     * again. An unknown value resets to ascending title order.
     */
    public void sortBy(int sortby) {
        switch (sortby) {
            case SORT_BY_TITLE:
                if (mSortBy == SORT_BY_TITLE)
                    mSortDirection*=-1;
                else {
                    mSortBy = SORT_BY_TITLE;
                    mSortDirection = 1;
                }
                break;
            case SORT_BY_LENGTH:
                if (mSortBy == SORT_BY_LENGTH)
                    mSortDirection*=-1;
                else {
                    mSortBy = SORT_BY_LENGTH;
                    mSortDirection *=1;
                }
                break;
            case SORT_BY_DATE:
                if (mSortBy == SORT_BY_DATE)
                    mSortDirection*=-1;
                else {
                    mSortBy = SORT_BY_DATE;
                    mSortDirection *=1;
                }
                break;
            default:
                mSortBy = SORT_BY_TITLE;
                mSortDirection =1;
        }
        mOnVideoComparator.resetSorting();
    }

    /**
     * Returns the current direction only for the active key. Any other key gets -1.
     */
    public int sortDirection(int sortby){
        final int sortDir = mSortDirection;
        if (sortby == mSortBy) {
            return sortDir;
        } else
            return -1;
    }

    @Override
    public int compare(MediaWrapper item1, MediaWrapper item2) {
        int compare = 0;
        switch (mSortBy) {
            case SORT_BY_DATE:
                compare = Long.valueOf(item1.getLastModified()).compareTo(Long.valueOf(item2.getLastModified()));
                break;
            case SORT_BY_LENGTH:
                compare = Long.valueOf(item1.getLength()).compareTo(Long.valueOf(item2.getLength()));
                break;
            case SORT_BY_TITLE:
                // Titles are uppercased with the English locale, so title order ignores case and
                // does not depend on the device locale.
                compare = item1.getTitle().toUpperCase(Locale.ENGLISH)
                        .compareTo(item2.getTitle().toUpperCase(Locale.ENGLISH));
                break;
        }
        // items of type 3 always come before all others
        if (item1.getType() == MediaWrapper.TYPE_DIR && item2.getType() == MediaWrapper.TYPE_DIR)
            return mSortDirection*compare;
        else if (item1.getType() == MediaWrapper.TYPE_DIR)
            return -1;
        else if (item2.getType() == MediaWrapper.TYPE_DIR)
            return 1;
        else
            return mSortDirection*compare;
    }

    @Override
    public boolean areItemsTheSame(MediaWrapper oldItem, MediaWrapper newItem) {
        if(oldItem == newItem){
            return true;
        }
        // exactly one of them is null
        if((oldItem == null) ^ (newItem == null)){
            return false;
        }

        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(MediaWrapper oldItem, MediaWrapper newItem) {
        // Content equality reuses item equality, so an item that is equal but has changed fields
        // counts as unchanged.
        return areItemsTheSame(oldItem, newItem);
    }

    @Override
    public void onInserted(int position, int count) {
    }

    @Override
    public void onRemoved(int position, int count) {
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onChanged(int position, int count) {
    }
}
