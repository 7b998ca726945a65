/*
 * Turns touch input on the live player view into brightness and volume changes and overlay show or
 * hide requests, and delivers them through the OnGestureListener callbacks. onTouchEvent passes
 * single-pointer events first to the optional mDetector and then to the internal GestureDetector.
 * That detector's onScroll calls doScroll, which sends vertical drags starting in the left 30% of
 * the screen to brightnessTouch and those in the right 30% to doVolumeTouch. mTouchAction holds
 * the gesture mode that these methods share. dispatchTouchEvent works on its own and, in full
 * screen, decides what a finger-lift returns.
 */
package kr.co.tellalio.starplayer.player.view.live;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.core.view.GestureDetectorCompat;

import app.player.common.util.StarPlayerUtil;

import kr.co.tellalio.starplayer.player.StarPlayerViewAudio;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewBrightness;
import kr.co.tellalio.starplayer.player.view.live.StarPlayerViewLivConst.StarPlayerViewTouchType;
import kr.co.tellalio.starplayer.util.I;

public class StarPlayerLivGestureManager extends GestureDetector.SimpleOnGestureListener {
    /**
     * When true, doScroll ignores drags whose horizontal displacement is larger than their
     * vertical one.
     */
    public boolean mIsAdvContent;
    /**
     * Gesture mode; in TOUCH_BRIGHTNESS or TOUCH_VOLUME every scroll is routed to the vertical
     * action, and it is reset to TOUCH_NONE on handled down, up and confirmed-tap events.
     */
    public StarPlayerViewTouchType mTouchAction = StarPlayerViewTouchType.TOUCH_NONE;
    /**
     * Optional external detector that gets each single-pointer event first; if it consumes the
     * event, onTouchEvent returns true before the internal detector sees it.
     */
    public GestureDetectorCompat mDetector = null;

    /**
     * Minimum vertical displacement in pixels while in TOUCH_NONE mode, e.g. a 15 px drag is
     * ignored and a 25 px drag goes through.
     */
    private static final int SCROLL_THRESHOLD = 20;
    private Context mContext;
    private GestureDetector mGestureDetector;
    private OnGestureListener mOnGestureListener;
    /**
     * Horizontal displacement recorded by doScroll, cleared on ACTION_UP only when the mode was
     * TOUCH_SCROLL.
     */
    private float gestureSize = 0;

    /**
     * In both touch callbacks, height is the display height in pixels and size is the vertical
     * displacement from the gesture start, negative when dragging up.
     */
    public interface OnGestureListener {
        void showOverlayTimeout();

        void hideOverlay();

        void brightnessTouch(int height, float size);

        void doVolumeTouch(int height, float size);
    }

    public StarPlayerLivGestureManager(Context context, OnGestureListener listener) {
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, this);
        mOnGestureListener = listener;
    }

    /**
     * 전체화면 dispatchTouchEvent
     *
     * @param event                 MotionEvent
     * @param isFullScr             전체화면 ? true : false
     */
    public boolean dispatchTouchEvent(MotionEvent event,
                                      Boolean isFullScr,
                                      StarPlayerTimerTaskManager timerTaskManager,
                                      View scrollContainerHolder) {
        // Outside full screen, each event is forwarded to the timer manager and the method returns
        // false.
        if (!isFullScr) {
            timerTaskManager.dispatchTouchEvent();
        }

        if (isFullScr) {
            // In full screen only ACTION_UP is examined: the id of the last pointer is mapped back
            // to an index, and the result is true when there is no holder or no valid index,
            // otherwise the negated I.P.isTouchInside result for the lift point.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int size = event.getPointerCount();
                int index = event.getPointerId(size - 1);
                int pointerIndex = event.findPointerIndex(index);
                if (pointerIndex < 0)
                    return true;
                float xValue = event.getX(pointerIndex);
                float yValue = event.getY(pointerIndex);
                if (scrollContainerHolder != null) {
                    return !I.P.isTouchInside(scrollContainerHolder, (int) xValue, (int) yValue);
                } else {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void doScroll(MotionEvent e1, MotionEvent e2) {
        // Total displacement from the gesture start, not the per-callback distance, e.g. start y
        // 400 and current y 300 give y = -100.
        float y = e2.getY() - e1.getY();
        float x = e2.getX() - e1.getX();
        // Once in brightness or volume mode, sideways drift cannot switch the gesture to another
        // mode.
        if (mTouchAction == StarPlayerViewTouchType.TOUCH_BRIGHTNESS
                || mTouchAction == StarPlayerViewTouchType.TOUCH_VOLUME) {
            doVerticalScrollAction(e1.getX(), y, mTouchAction);
        } else {
            if (Math.abs(x) > Math.abs(y)) {
                if (mIsAdvContent) {
                    return;
                }

                if (Math.abs(x) > 20) {
                    if (mTouchAction == StarPlayerViewTouchType.TOUCH_VOLUME
                            || mTouchAction == StarPlayerViewTouchType.TOUCH_BRIGHTNESS) {
                        return;
                    }
                    gestureSize = x;
                }
            } else if (Math.abs(y) > Math.abs(x)) {
                if (mTouchAction == StarPlayerViewTouchType.TOUCH_NONE) {
                    doVerticalScrollAction(e1.getX(), y, mTouchAction);
                }
            }
        }
    }

    /**
     * The side is chosen from where the drag began: with width 1080, x below 324 adjusts
     * brightness and x above 756 adjusts volume, while the middle 40% is ignored; mContext must be
     * an Activity for the cast.
     */
    private void doVerticalScrollAction(float touchPosition, float y, StarPlayerViewTouchType touchType) {
        float size = y;
        // The threshold applies only in TOUCH_NONE mode, so in brightness or volume mode any size,
        // including 0, is passed on.
        if (touchType == StarPlayerViewTouchType.TOUCH_BRIGHTNESS
                || touchType == StarPlayerViewTouchType.TOUCH_VOLUME
                || Math.abs(size) > SCROLL_THRESHOLD) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            if (touchPosition < width * 0.3f) {
                mOnGestureListener.brightnessTouch(height, size);
            } else if (touchPosition > width * 0.7f) {
                mOnGestureListener.doVolumeTouch(height, size);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls that start within the top 10 dp are ignored; false is returned in both branches.
        if (e1.getY() < StarPlayerUtil.dpToPx(10)) {
            return false;
        }
        doScroll(e1, e2);
        return false;
    }

    /**
     * Called by the owner with the current overlay visibility; it toggles the overlay and clears
     * the mode, and it takes a different argument list from the framework's one-argument callback.
     */
    public boolean onSingleTapConfirmed(MotionEvent e, boolean isShowing) {
        if (!isShowing) {
            mOnGestureListener.showOverlayTimeout();
        } else {
            mOnGestureListener.hideOverlay();
        }
        mTouchAction = StarPlayerViewTouchType.TOUCH_NONE;
        return true;
    }

    public boolean onTouchEvent(Window window,
                                MotionEvent event,
                                StarPlayerViewAudio mAudioView,
                                StarPlayerViewBrightness brightnessView) {
        // Multi-touch events are consumed without reaching either detector, so a pinch never
        // drives brightness or volume.
        if (event.getPointerCount() > 1) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            return true;
        } else {
            if (mDetector != null && mDetector.onTouchEvent(event)) {
                return true;
            }

            // When the internal detector handles the event, false is returned and the mode
            // bookkeeping below is skipped.
            if (mGestureDetector.onTouchEvent(event)) {
                return false;
            }

            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                // At gesture start the volume is refreshed and the window's current
                // screenBrightness is captured into brightnessView; this can be -1 when the window
                // does not override brightness.
                case MotionEvent.ACTION_DOWN:
                    mTouchAction = StarPlayerViewTouchType.TOUCH_NONE;
                    mAudioView.setVol();
                    brightnessView.mFirstBrightnessValue = window.getAttributes().screenBrightness;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTouchAction == StarPlayerViewTouchType.TOUCH_SCROLL) {
                        gestureSize = 0;
                    }
                    mTouchAction = StarPlayerViewTouchType.TOUCH_NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return true;
        }
    }
}
