/*
 * A floating popup view that adds itself to the window manager as an overlay window when
 * constructed, then moves and resizes that window through touch. Touches go first to a pinch
 * detector, then to an optional external gesture detector, and whatever neither consumes drags the
 * window, clamped to the screen size cached at each touch-down. A pinch changes the window size in
 * 0.02 steps of a display ratio, keeping the aspect ratio set through setDefAspectRatio. Callers
 * must call close to remove the window, and the lock flag and the callback can be set at any time.
 */
package kr.co.tellalio.starplayer.popup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import app.player.common.AppHelper;
import app.player.common.util.SdkVersion;

import kr.co.tellalio.starplayer.R;

public class PopupLayout extends RelativeLayout implements
        ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {
    private static final String TAG = "PopupLayout";
    private static final boolean ENABLE_LOG = true;

    /**
     * Starting fraction of the screen that the popup's width takes, before a pinch recomputes it
     * from the real size.
     */
    private static float DEFAULT_RATIO_DISPLAY = 0.7f;
    /**
     * Change in the display ratio for each pinch event that passes the dead band, and the amount
     * taken back when a size is capped.
     */
    private static float DEFAULT_RATIO_UNIT = 0.02f;

    private WindowManager mWindowManager;
    /**
     * Window parameters read back after addView; every drag and resize edits this same object and
     * then pushes it with updateViewLayout.
     */
    WindowManager.LayoutParams mLayoutParams;

    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mPopupWidth;
    private int mPopupHeight;

    /**
     * Holds only the latest pinch factor; it is reset to 1 after each onScale.
     */
    private double mScaleFactor = 1f;
    private float mRatioDisplay = DEFAULT_RATIO_DISPLAY;
    /**
     * Width divided by height of the popup, which must be set before a pinch so that the height
     * can be derived from the width.
     */
    private double mDefAspectRatio;

    private float mMinRatioDisplay;
    private boolean mIsLock = false;

    private IPopupLayoutCallback mCallback;

    /**
     * Lets the owner react to pinch start and end and to screen on or off, for example by pausing
     * other handling during a pinch.
     */
    public interface IPopupLayoutCallback {
        public void onScaleBegin();

        public void onScaleEnd();

        public void onScreenStateChanged(int screenState);
    }

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetectorCompat mGestureDetector;

    /**
     * Changes the display ratio by one step (true grows, false shrinks), clamps it to the range
     * from the minimum to 1.0, and turns it into pixels. The screen side used depends on whether
     * the screen and the current popup are portrait. Example: on a 1080x1920 screen, a 400x225
     * popup at ratio 0.72 takes 1920*0.72=1382 wide and 1382/1.777=777 high, and setViewSize then
     * caps the width at 1080.
     */
    private void InDecreaseViewSize(boolean flag) {
        if (flag) {
            mRatioDisplay = mRatioDisplay + DEFAULT_RATIO_UNIT;
            if (mRatioDisplay > 1.0f) {
                mRatioDisplay = 1.0f;
            }
        } else {
            mRatioDisplay = mRatioDisplay - DEFAULT_RATIO_UNIT;
            if (mRatioDisplay <= mMinRatioDisplay) {
                mRatioDisplay = mMinRatioDisplay;
            }
        }
        int width = getWidth();
        int height = getHeight();
        boolean isPortrait = mScreenHeight > mScreenWidth ? true : false;
        boolean isVideoPortrait = height > width ? true : false;

        if (isPortrait) {
            if (isVideoPortrait) {
                mPopupWidth = (int) (mScreenWidth * mRatioDisplay);
            } else {
                mPopupWidth = (int) (mScreenHeight * mRatioDisplay);
            }
        } else {
            if (isVideoPortrait) {
                mPopupWidth = (int) (mScreenHeight * mRatioDisplay);
            } else {
                mPopupWidth = (int) (mScreenWidth * mRatioDisplay);
            }
        }
        mPopupHeight = (int) (mPopupWidth / mDefAspectRatio);

        setViewSize(mPopupWidth, mPopupHeight);
    }

    public PopupLayout(Context context) {
        super(context);

        init(context);
    }

    public PopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PopupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Reads the minimum ratio from a float resource, builds an overlay window that never takes
     * focus and is marked secure, adds this view to it, and caches the screen size.
     */
    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 팝업뷰가 화면 전체를 차지하지 않도록 기본 사이즈를 설정한다.
        TypedValue typedValue = new TypedValue();
        AppHelper.getAppResources().getValue(R.dimen.popup_minimum_size_ratio, typedValue, true);
        mMinRatioDisplay = typedValue.getFloat();

        WindowManager.LayoutParams params;

        // Android O and later only allow TYPE_APPLICATION_OVERLAY for app overlays, so older
        // versions fall back to TYPE_PHONE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            params = new WindowManager.LayoutParams(
                    AppHelper.getAppResources().getDimensionPixelSize(R.dimen.video_pip_width),
                    AppHelper.getAppResources().getDimensionPixelSize(R.dimen.video_pip_heigth),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SECURE
                    , PixelFormat.OPAQUE);
        } else {
            params = new WindowManager.LayoutParams(
                    AppHelper.getAppResources().getDimensionPixelSize(R.dimen.video_pip_width),
                    AppHelper.getAppResources().getDimensionPixelSize(R.dimen.video_pip_heigth),
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SECURE
                    , PixelFormat.OPAQUE);
        }

        //Specify the view position
        params.gravity = Gravity.BOTTOM | Gravity.START;        //Initially view will be added to bottom-start corner
        // With BOTTOM gravity, y counts up from the bottom edge, so 50,50 is measured from the
        // bottom-start corner.
        params.x = 50;
        params.y = 50;

        // 스케일 제스쳐 관련 초기화
        if (SdkVersion.isHoneycombOrLater()) {
            mScaleGestureDetector = new ScaleGestureDetector(context, this);
        }
        this.setOnTouchListener(this);

        mWindowManager.addView(this, params);

        // Must come after addView, because only then does the view hold the window's LayoutParams.
        mLayoutParams = (WindowManager.LayoutParams) this.getLayoutParams();

        updateWindowSize();
    }

    /**
     * Refreshes the cached screen size from the default display; it is called again on each
     * touch-down so that a rotation since the last drag is taken into account.
     */
    private void updateWindowSize() {
        if (SdkVersion.isHoneycombMr2OrLater()) {
            Point size = new Point();
            mWindowManager = (WindowManager) AppHelper.getAppContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.getDefaultDisplay().getSize(size);
            mScreenWidth = size.x;
            mScreenHeight = size.y;
        } else {
            mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
            mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        }
    }

    /**
     * Removes the window and clears mWindowManager; onTouch checks for null so that touches
     * arriving after this are ignored.
     */
    public void close() {
        this.setKeepScreenOn(false);
        mWindowManager.removeView(this);
        mWindowManager = null;
    }

    public WindowManager.LayoutParams getWindowManagerParam() {
        return mLayoutParams;
    }

    public void setDefAspectRatio(double aspect) {
        mDefAspectRatio = aspect;
    }

    /**
     * Each pinch event past the 1% dead band moves the size by exactly one step, however large the
     * factor is, so fast and slow pinches resize at the same rate per event.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        if (mIsLock) {
            return false;
        }

        mScaleFactor = detector.getScaleFactor();

        if (mScaleFactor > 1.01f) {
            InDecreaseViewSize(true);
        } else if (mScaleFactor < 0.99f) {
            InDecreaseViewSize(false);
        }

        mScaleFactor = 1f;

        return true;
    }

    /**
     * Rebuilds mRatioDisplay from the current width with the same side choice as
     * InDecreaseViewSize, so that stepping continues from the real size. Returning false while
     * locked makes the detector ignore the whole gesture.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        if (mIsLock) {
            return false;
        }

        int width = getWidth();
        int height = getHeight();
        boolean isPortrait = mScreenHeight > mScreenWidth ? true : false;
        boolean isVideoPortrait = height > width ? true : false;

        if (isPortrait) {
            if (isVideoPortrait) {
                mRatioDisplay = (float) getWidth() / mScreenWidth;
            } else {
                mRatioDisplay = (float) getWidth() / mScreenHeight;
            }
        } else {
            if (isVideoPortrait) {
                mRatioDisplay = (float) getWidth() / mScreenHeight;
            } else {
                mRatioDisplay = (float) getWidth() / mScreenWidth;
            }
        }

        if (mCallback != null) {
            mCallback.onScaleBegin();
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mCallback != null) {
            mCallback.onScaleEnd();
        }
    }

    public void setScaleLock(boolean lock) {
        mIsLock = lock;
    }

    public void setCallback(IPopupLayoutCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        if (mCallback != null) {
            mCallback.onScreenStateChanged(screenState);
        }
    }

    public void setGestureDetector(GestureDetectorCompat gestureListener) {
        mGestureDetector = gestureListener;
    }

    /**
     * Feeds the pinch detector on every event, then lets the external gesture detector consume the
     * event (for taps, for example) before drag handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mWindowManager == null) {
            return false;
        }

        if (mScaleGestureDetector != null) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        if (mGestureDetector != null) {
            if (mGestureDetector.onTouchEvent(event)) {
                return true;
            }
        }

        // getAction is not masked, so pointer-down and pointer-up events of a second finger fall
        // to default and return false.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //remember the initial position.
                initialX = mLayoutParams.x;
                initialY = mLayoutParams.y;

                //get the touch location
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                // Refreshing here keeps the clamp bounds in containInScreen correct for the drag
                // that follows.
                updateWindowSize();

                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:

                // Dragging is suspended while a pinch is in progress, so two-finger resizing does
                // not also move the window.
                if (!(mScaleGestureDetector != null && mScaleGestureDetector.isInProgress())) {
                    mLayoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                    // Subtracted because y is measured from the bottom: dragging down by 30px
                    // lowers y by 30.
                    mLayoutParams.y = initialY - (int) (event.getRawY() - initialTouchY);

                    containInScreen(mLayoutParams.width, mLayoutParams.height);

                    mWindowManager.updateViewLayout(this, mLayoutParams);
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 지정된 위치와 사이즈가 스크린안에서만(부분이든 전부든) 있도록 보정한다.
     *
     * @param width  보정할 대상 width
     * @param height 보정할 대상 height
     */
    private void containInScreen(int width, int height) {
        // 화면에서 나갈 수 없도록 보정
        mLayoutParams.x = Math.max(mLayoutParams.x, 0);
        mLayoutParams.y = Math.max(mLayoutParams.y, 0);
        if (mLayoutParams.x + width > mScreenWidth) {
            mLayoutParams.x = mScreenWidth - width;
        }
        if (mLayoutParams.y + height > mScreenHeight) {
            mLayoutParams.y = mScreenHeight - height;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void setViewSize(int width, int height) {

        // The position is clamped against the requested size before that size is capped to the
        // screen.
        containInScreen(width, height);

        // 스크린의 범위를 넘어간다면 스크린 크기로 제한하고 비율을 줄인다.
        if (width > mScreenWidth) {
            width = mScreenWidth;
            // Lowering the ratio when a side is capped keeps the next grow step from starting
            // beyond what actually fits.
            mRatioDisplay -= DEFAULT_RATIO_UNIT;
        }
        if (height > mScreenHeight) {
            height = mScreenHeight;
            mRatioDisplay -= DEFAULT_RATIO_UNIT;
        }

        mLayoutParams.width = width;
        mLayoutParams.height = height;

        mWindowManager.updateViewLayout(this, mLayoutParams);
    }
}
