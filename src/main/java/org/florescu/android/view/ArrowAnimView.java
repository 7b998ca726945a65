/*
 * Plays a one-shot arrow animation with a text label, in a left or right variant, then hides
 * itself. Each constructor runs init, which inflates the layout and caches the arrow animation,
 * the label and, on Lollipop or later, a background layout. start shows the view, presses that
 * background, plays the arrow and schedules stop, which hides the view again.
 */
package org.florescu.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.tellalio.starplayerplus.R;
import app.ui.resources.ViewIds;

public class ArrowAnimView extends FrameLayout {
    private TextView mSkipTxt;
    private AnimationDrawable mArrow;
    private RippleDrawable mRippleDrawable;
    private LinearLayout layout;

    public enum DoubleTabType  {
        SHOW_LEFT, SHOW_RIGHT
    }

    public ArrowAnimView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Only the string "right" picks the right-hand layout; any other tag, null included, picks
        // the left one.
        String type = (String) getTag();
        LayoutInflater inflater =  (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if ("right".equals(type)) {
            view = inflater.inflate(R.layout.arrow_right, null);
        } else {
            view = inflater.inflate(R.layout.arrow_left, null);
        }

        // start and stop drive this background directly as an AnimationDrawable.
        mArrow = (AnimationDrawable) view.findViewById(ViewIds.img_arrow).getBackground();
        mSkipTxt = (TextView) view.findViewById(ViewIds.skip_txt);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set only on Lollipop or later, and start reads it under the same check.
            layout = (LinearLayout) view.findViewById(ViewIds.ripple_bg);
        }

        addView(view);
    }

    public void setText(String text) {
        mSkipTxt.setText(text);
    }

    public void start() {
        setVisibility(VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setPressed(true);
        }
        mArrow.setOneShot(true);
        mArrow.start();
        // stop runs 320 ms later whether or not the frames have finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }, 320);
    }

    public void stop() {
        setVisibility(GONE);
        mArrow.stop();
    }

    public ArrowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
