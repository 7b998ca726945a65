package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical section: a header line above a list of choices, the strings of android:entries. The
 * list starts closed. Tapping the header opens or closes it; tapping a choice puts its text in the
 * header, closes the list and reports the text.
 */
public class ExpandableLayout extends LinearLayout {

    public interface ExpandableLayoutListener {
        /** The header was tapped. */
        void onSelectedHeader();

        /** A choice was tapped; text is that choice's text. */
        void onSelectedContent(String text);

        /** The list was opened. */
        void onExpanded(ExpandableLayout selectedLayout);
    }

    private final List<TextView> mContents = new ArrayList<>();
    private TextView mHeader;
    private ExpandableLayoutListener mListener;
    private boolean mExpanded = false;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        mHeader = new TextView(context);
        mHeader.setOnClickListener(v -> {
            if (mListener != null) mListener.onSelectedHeader();
            if (mExpanded) {
                hide();
            } else {
                show();
            }
        });
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries == null) return;
        for (CharSequence entry : entries) {
            final TextView content = new TextView(context);
            content.setText(entry);
            content.setVisibility(GONE);
            content.setOnClickListener(v -> {
                String text = content.getText().toString();
                setHeaderText(text);
                hide();
                if (mListener != null) mListener.onSelectedContent(text);
            });
            mContents.add(content);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHeaderText(String text) {
        mHeader.setText(text);
    }

    public void setExpandableLayoutListener(ExpandableLayoutListener listener) {
        mListener = listener;
    }

    private void show() {
        mExpanded = true;
        for (View content : mContents) content.setVisibility(VISIBLE);
        if (mListener != null) mListener.onExpanded(this);
    }

    /** Closes the list; the header stays. */
    public void hide() {
        mExpanded = false;
        for (View content : mContents) content.setVisibility(GONE);
    }
}
