/*
 * RecyclerView adapter that shows the bookmarks of one BookmarkManager. The row count and each
 * row's data are fetched from the manager on every call, so a notify after a database change shows
 * the current set. Each row shows a thumbnail made from stored raw pixels, or a spinner when no
 * picture is saved yet. It also shows a time or time-range label and a remove icon, whose shared
 * click listener finds the bookmark by the time kept in the holder and deletes it through the
 * manager.
 */
package kr.co.tellalio.starplayer.player.bookmark;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import app.player.common.AppHelper;
import app.player.common.util.PackageNames;

import java.nio.ByteBuffer;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;
import kr.co.tellalio.starplayer.util.I;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    private BookmarkManager mBookmarkManager;

    public BookmarkAdapter(BookmarkManager bookmarkManager) {
        mBookmarkManager = bookmarkManager;
    }

    @Override
    public int getItemCount() {
        // Without a manager the list is empty.
        if (mBookmarkManager != null) {
            return mBookmarkManager.getBookmarkCounts();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultBookmark bookmark = mBookmarkManager.get(position);

        Bitmap bm;
        // A bookmark can exist before its thumbnail is saved, because BookmarkManager stores the
        // record first and the picture later. Such a row gets a 1x1 placeholder and a visible
        // spinner.
        if (bookmark.getPicture() == null) {
            bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            holder.loading_progress.setVisibility(View.VISIBLE);
        } else {
            bm = Bitmap.createBitmap(AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width), AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height), Bitmap.Config.ARGB_8888);
            // The stored bytes are raw ARGB_8888 pixels, 4 per pixel, and must fill a bitmap of
            // the grid card thumbnail size. For example, a 160x90 px thumbnail needs 57,600 bytes,
            // or copyPixelsFromBuffer throws.
            bm.copyPixelsFromBuffer(ByteBuffer.wrap(bookmark.getPicture()));
            holder.loading_progress.setVisibility(View.GONE);
        }

        holder.thumbnailView.setImageBitmap(bm);


        // The holder is set as the tag so that the one shared click listener can find which row
        // was tapped.
        holder.thumbnailView.setTag(holder);
        holder.timeView.setTag(holder);
        holder.removeView.setTag(holder);

        // Section bookmarks show their start and end as "start ~ end"; plain ones show a single
        // time.
        if(bookmark.isSectionBookMark()){
            holder.timeView.setText(PackageNames.millisToString(bookmark.getSection_st_time()) + " ~ " + PackageNames.millisToString(bookmark.getSection_end_time()));
            holder.sectionBookmarkOn.setVisibility(View.VISIBLE);
        }else{
            holder.timeView.setText(PackageNames.millisToString(bookmark.getTime()));
            holder.sectionBookmarkOn.setVisibility(View.GONE);
        }
        // Keeps the bookmark time in the holder; the remove click uses it as the lookup key.
        holder.update(bookmark.getTime());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        View v;
        if (I.P.isStarPlayerS())
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_view_new, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_view, parent, false);
        holder = new ViewHolder(v);
        // One listener instance serves every row; it tells rows apart by the view tag set in
        // onBindViewHolder.
        holder.removeView.setOnClickListener(bookmarkOnClickListener);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView timeView;
        private ImageView removeView;
        private ImageView sectionBookmarkOn;
        private CircularProgressView loading_progress;
        /**
         * Time of the bookmark last bound to this holder; it is overwritten on each rebind.
         */
        private int time;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) findViewById(R.id.image);
            timeView = (TextView) findViewById(R.id.time);
            removeView = (ImageView) findViewById(R.id.remove);
            sectionBookmarkOn = (ImageView) findViewById(R.id.ic_bookmark_on);
            loading_progress = (CircularProgressView) findViewById(R.id.loading_progress);
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }

        public void update(int time) {
            this.time = time;
        }
    }

    private View.OnClickListener bookmarkOnClickListener = v -> {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) return;
        // The lookup goes by time alone; if it finds nothing, deleteBookmark returns without doing
        // anything.
        ResultBookmark bookmark = mBookmarkManager.getBookmarkModelByTime(holder.time);
        mBookmarkManager.deleteBookmark(bookmark);
    };
}
