/*
 * Turns press-and-hold into repeated clicks: ACTION_DOWN clicks at once and schedules the runnable
 * after the initial interval, the runnable reschedules itself every normal interval and clicks,
 * and UP or CANCEL removes it. onTouch and the runnable share mDownView, and both run on the main
 * looper.
 */
package kr.co.tellalio.starplayer.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that clicks once on press and, while the view is held, again after
 * initialInterval ms and then every normalInterval ms until release.
 */
public class ViewRepeatListener implements View.OnTouchListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mInitialInterval;
    private final int mNormalInterval;
    private final View.OnClickListener mClickListener;
    private View mDownView;

    private final Runnable mHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts before clicking, so the next repeat is timed from the start of this one and
            // the time spent in the click does not stretch the interval.
            mHandler.postDelayed(this, mNormalInterval);
            mClickListener.onClick(mDownView);
        }
    };

    public ViewRepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        mInitialInterval = initialInterval;
        mNormalInterval = normalInterval;
        mClickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears a repeat still pending from an earlier press, so two chains never run at
                // once.
                mHandler.removeCallbacks(mHandlerRunnable);
                mHandler.postDelayed(mHandlerRunnable, mInitialInterval);
                mDownView = view;
                mDownView.setPressed(true);
                mClickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mHandlerRunnable);
                if (mDownView != null) mDownView.setPressed(false);
                mDownView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }
}
