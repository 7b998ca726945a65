/*
 * Binds JSON index entries to rows that show a title and an mm:ss time, and turns a tap on either
 * text into a seek request. Each row stores its adapter position as a view tag. onClick reads that
 * tag back, finds the entry and passes its "time" value to the bookmark listener. The list is the
 * caller's own object rather than a copy, so changes made there show through here.
 */
package kr.co.tellalio.starplayer.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.ViewHolder> implements View.OnClickListener{
    private ArrayList<JSONObject> indexList;
    private BookmarkManager.OnBookmarkListener mBookMarkListener;

    public IndexAdapter(ArrayList<JSONObject> indexList, BookmarkManager.OnBookmarkListener l) {
        this.indexList = indexList;
        mBookMarkListener = l;
    }

    @Override
    public int getItemCount() {
        return indexList == null ? 0 : indexList.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if(tag != null) {
            // The tag is the position set in onBindViewHolder. A view with no tag ignores the
            // click.
            int position = (Integer)tag;
            JSONObject json = indexList.get(position);

            try {
                String seekTime = json.getString("time");

                if(seekTime != null) {
                    // A non-numeric time throws NumberFormatException, which the JSONException
                    // handler below does not catch. A missing "time" key makes getString throw,
                    // and the catch then skips the seek.
                    long seek = Long.parseLong(seekTime);
                    mBookMarkListener.bookmarkSeek(seek);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            time = itemView.findViewById(R.id.txt_time);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        JSONObject json = indexList.get(position);

        try {
            String titleStr = json.getString("title");
            String timeStr = json.getString("time");
            if(timeStr != null) {
                // Time is in whole seconds. 125 gives minute 2 and second 5, shown as "02:05".
                // 6000 gives "100:00", because minutes are not capped.
                int seek = Integer.parseInt(timeStr);
                int minute = seek / 60;
                int second = seek % 60;
                String min = minute < 10 ? "0"+minute :""+minute;
                String sec = second < 10 ? "0"+second : ""+second;

                timeStr = min+":"+sec;
                holder.time.setText(timeStr);
            }
            // If "title" or "time" is missing, getString throws before this point, and the row
            // keeps whatever text, tags and listeners its recycled views already had.
            holder.title.setText(titleStr);
            holder.title.setTag(position);
            holder.time.setTag(position);
            // A single listener, the adapter itself, serves every row, and the position tag tells
            // the clicks apart.
            holder.title.setOnClickListener(this);
            holder.time.setOnClickListener(this);

        } catch (JSONException e) {
            e.printStackTrace(); 
        }   
    }

    @Override
    public IndexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_index, parent, false);
        return new ViewHolder(v);
    }
}
