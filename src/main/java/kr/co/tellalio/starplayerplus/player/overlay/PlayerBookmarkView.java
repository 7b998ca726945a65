/*
 * Shows the saved bookmarks of the current media in a horizontal RecyclerView fed by a
 * BookmarkManager, plus two add buttons. Add presses go to the OnClickViewLisetener unless
 * play-lock mode is on. Once setBookmarkManager installs the adapter and a swipe touch listener,
 * swiping a row deletes that bookmark and tapping a row either seeks to its time or applies its
 * section range. Until setBookmarkManager has been called, the list has no adapter and
 * postNotifyDataChanged does nothing.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.codefalling.recyclerviewswipedismiss.SwipeDismissRecyclerViewTouchListener;

import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkAdapter;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayerplus.R;

public class PlayerBookmarkView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    public RelativeLayout mBookmarkLayout;
    public RecyclerView mBookmarkRecyclerView;
    public RecyclerView.LayoutManager mBookmarkLayoutManager;

    private BookmarkManager bookmarkManager;
    public BookmarkAdapter mBookmarkAdapter;

    public ImageView mBookmarkAdd;
    public Button mBookmarkAddNew;

    /**
     * When true, onClick ignores both add buttons; row swipes and taps are not checked against it.
     */
    private boolean locked = false;

    private OnClickViewLisetener viewListener;

    public PlayerBookmarkView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PlayerBookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public PlayerBookmarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * viewListener is called without a null check, so setOnClickViewLister must come before the
     * first add press.
     */
    @Override
    public void onClick(View v) {
        if (locked) {
            return;
        }

        if (v.getId() == R.id.bookmark_add || v.getId() == R.id.bookmark_add_new) {
            // 북마크 추가 버튼
            viewListener.actionAddBookmark();
        }
    }

    /**
     * Only mBookmarkAdd is switched on and off by the lifecycle pair; mBookmarkAddNew keeps the
     * handler set in initViews even while paused.
     */
    public void onResume() {
        mBookmarkAdd.setOnClickListener(this);
    }

    public void onPause() {
        mBookmarkAdd.setOnClickListener(null);
    }


    public void setPlayLockMode(boolean isLock) {
        locked = isLock;
    }

    /**
     * Refreshes the whole list and enables the add icon again; before setBookmarkManager the
     * adapter is null and the call does nothing.
     */
    public void postNotifyDataChanged() {
        if (null != mBookmarkAdapter) {
            mBookmarkAdapter.notifyDataSetChanged();
            mBookmarkAdd.setEnabled(true);
        }
    }

    public void setOnClickViewLister(OnClickViewLisetener linstener) {
        viewListener = linstener;
    }

    /**
     * Inflates with this view as the parent and binds the panel; the bookmark layout starts
     * hidden. The layout manager is horizontal and not reversed, so the first bookmark is at the
     * left.
     */
    private void initViews() {
        FrameLayout.inflate(mContext, R.layout.inflate_player_bookmark_new, this);
        mBookmarkAddNew = (Button) findViewById(R.id.bookmark_add_new);
        mBookmarkAddNew.setOnClickListener(this);
        mBookmarkLayout = (RelativeLayout) findViewById(R.id.bookmark_layout);
        mBookmarkRecyclerView = (RecyclerView) findViewById(R.id.bookmark_recycler_view);
        mBookmarkAdd = (ImageView) findViewById(R.id.bookmark_add);
        mBookmarkAdd.setOnClickListener(this);
        mBookmarkLayout.setVisibility(View.GONE);
        mBookmarkLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBookmarkRecyclerView.setLayoutManager(mBookmarkLayoutManager);
    }

    /**
     * Each call creates a new adapter and a new swipe touch listener, replacing the previous ones.
     * The manager is both the data source for the adapter and the target of delete, seek and range
     * actions.
     */
    public void setBookmarkManager(BookmarkManager context) {
        bookmarkManager = context;
        mBookmarkAdapter = new BookmarkAdapter(bookmarkManager);
        mBookmarkRecyclerView.setAdapter(mBookmarkAdapter);

        SwipeDismissRecyclerViewTouchListener swipeTouchListener =
                new SwipeDismissRecyclerViewTouchListener.Builder(mBookmarkRecyclerView,
                        new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
                            @Override
                            public void onDismiss(View view) {
                                // The swiped row's adapter position is used as the index into the
                                // manager to find the bookmark to delete.
                                int position = mBookmarkRecyclerView.getChildAdapterPosition(view);
                                if (bookmarkManager != null) {
                                    ResultBookmark Bookmark = bookmarkManager.get(position);
                                    bookmarkManager.deleteBookmark(Bookmark);
                                }
                            }

                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }
                        }
                )
                        .setIsVertical(true)
                        .setItemClickCallback(position -> {
                            if (null != bookmarkManager) {
                                ResultBookmark Bookmark = bookmarkManager.get(position);
                                if (Bookmark != null) {
                                    // A section end time of 0 marks a single-point bookmark, which
                                    // seeks to its time; any other value applies the start-to-end
                                    // range and passes the bookmark time as the third argument.
                                    // Example: end 0 and time 5000 gives bookmarkSeek(5000).
                                    if (Bookmark.getSection_end_time() == 0) {
                                        bookmarkManager.bookmarkSeek(Bookmark.getTime());
                                    } else {
                                        bookmarkManager.setRangeValue(Bookmark.getSection_st_time(), Bookmark.getSection_end_time(), Bookmark.getTime());
                                    }
                                }
                            }
                        }).create();

        // The one touch listener handles both swipe deletion and item taps for the list.
        mBookmarkRecyclerView.setOnTouchListener(swipeTouchListener);

    }
}
