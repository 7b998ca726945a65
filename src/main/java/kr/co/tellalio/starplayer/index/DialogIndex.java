/*
 * Shows a titled dialog that lists index entries taken from a JSON array. The constructor only
 * builds the layout and sets the title. setIndexData copies the objects into a list, gives that
 * list and the bookmark listener to IndexAdapter, and only then shows the dialog.
 */
package kr.co.tellalio.starplayer.index;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogIndex extends Dialog{
    private ArrayList<JSONObject> indexList = new ArrayList<>();
    private BookmarkManager.OnBookmarkListener mBookMarkListener;
    private IndexAdapter mIndexAdapter;

    public DialogIndex(Context context , String ttl, BookmarkManager.OnBookmarkListener l) {
        super(context);
        mBookMarkListener = l;
        // init must run before the lookup below, because dialog_ttl exists only after the layout
        // has been set as the content.
        init();

        TextView tv_ttl = findViewById(R.id.dialog_ttl);
        tv_ttl.setText(ttl);
    }

    private void init() {
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_index);
    }

    public void setIndexData(JSONArray json) {

        // A null array returns early, and the dialog is never shown.
        if(json == null) {
            return;
        }

        for(int i=0; i<json.length(); i++) {
            try {
                // Entries are appended to the same list on every call, so a second call lists the
                // earlier entries again before the new ones. An element that isn't an object is
                // logged and skipped.
                this.indexList.add(json.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RecyclerView list = findViewById(R.id.list_index);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        mIndexAdapter = new IndexAdapter(indexList, mBookMarkListener);
        list.setAdapter(mIndexAdapter);
        show();
    }

}
