package kr.co.tellalio.starplayer.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

/**
 * Video surface that zooms with a two-finger pinch, between 1x and MAX_SCALE around the pinch
 * centre. It takes every touch so the pinch is seen whole, and hands each touch on to the view
 * set with setSendTouchEvent (the player view, whose gestures would otherwise not get them).
 */
public class ZoomableSurfaceView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private View mTouchTarget;
    private float mScale = 1f;

    public ZoomableSurfaceView(Context context) {
        this(context, null);
    }

    public ZoomableSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setSendTouchEvent(View view) {
        mTouchTarget = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (mTouchTarget != null) {
            mTouchTarget.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        setPivotX(detector.getFocusX());
        setPivotY(detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
        setScaleX(mScale);
        setScaleY(mScale);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
