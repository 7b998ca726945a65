/*
 * Stand-in for io.github.codefalling.recyclerviewswipedismiss.SwipeDismissRecyclerViewTouchListener
 * (CodeFalling RecyclerViewSwipeDismiss): published only on JitPack, not served here. Only the
 * members this app calls. Set as the RecyclerView's OnTouchListener: a row dragged past the touch
 * slop follows the finger (sideways, or up/down with setIsVertical(true)) if canDismiss(position);
 * let go past half its size or flung, it slides out and onDismiss(row) is called, otherwise it
 * slides back. A touch that does not move is a tap and goes to the item click callback.
 */
package io.github.codefalling.recyclerviewswipedismiss;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A drag becomes a swipe only once its movement along the swipe axis is larger than both the slop
 * and its movement across that axis. From then on the RecyclerView is stopped from intercepting
 * the touch, so the list does not scroll, and the row fades in a straight line until it is fully
 * clear at one row size. A fling counts only at sixteen times the platform's minimum fling
 * velocity, and only in the same direction as the drag. A down event is never consumed, and
 * onTouch returns true only for the moves of a swipe and the up that ends it. Up and cancel clear
 * the state kept for the gesture and recycle the velocity tracker.
 */
public class SwipeDismissRecyclerViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(View view);
    }

    public interface OnItemClickCallBack {
        void onClick(int position);
    }

    private final RecyclerView recyclerView;
    private final DismissCallbacks callbacks;
    private final boolean isVertical;
    private final OnItemClickCallBack itemClickCallback;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private float downX;
    private float downY;
    private View downView;
    private int downPosition = RecyclerView.NO_POSITION;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    private SwipeDismissRecyclerViewTouchListener(Builder builder) {
        recyclerView = builder.recyclerView;
        callbacks = builder.callbacks;
        isVertical = builder.isVertical;
        itemClickCallback = builder.itemClickCallback;
        ViewConfiguration configuration = ViewConfiguration.get(recyclerView.getContext());
        slop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                downPosition = downView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(downView);
                swiping = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || downView == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float delta = along(event);
                if (!swiping && Math.abs(delta) > slop && Math.abs(across(event)) < Math.abs(delta)
                        && downPosition != RecyclerView.NO_POSITION && callbacks.canDismiss(downPosition)) {
                    swiping = true;
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    setOffset(downView, delta);
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(delta) / size(downView)));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                float delta = along(event);
                if (swiping) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = isVertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                    boolean dismiss = Math.abs(delta) > size(downView) / 2
                            || (Math.abs(velocity) >= minFlingVelocity && Math.signum(velocity) == Math.signum(delta));
                    if (dismiss) {
                        dismiss(downView, delta < 0 ? -size(downView) : size(downView));
                    } else {
                        slideBack(downView);
                    }
                } else if (itemClickCallback != null && downPosition != RecyclerView.NO_POSITION
                        && Math.abs(delta) <= slop && Math.abs(across(event)) <= slop) {
                    itemClickCallback.onClick(downPosition);
                }
                reset();
                return wasSwiping;
            }
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    slideBack(downView);
                }
                reset();
                return false;
            default:
                return false;
        }
    }

    private float along(MotionEvent event) {
        return isVertical ? event.getRawY() - downY : event.getRawX() - downX;
    }

    private float across(MotionEvent event) {
        return isVertical ? event.getRawX() - downX : event.getRawY() - downY;
    }

    private float size(View view) {
        return Math.max(1, isVertical ? view.getHeight() : view.getWidth());
    }

    private void setOffset(View view, float offset) {
        if (isVertical) {
            view.setTranslationY(offset);
        } else {
            view.setTranslationX(offset);
        }
    }

    private void dismiss(final View view, float offset) {
        (isVertical ? view.animate().translationY(offset) : view.animate().translationX(offset))
                .alpha(0f).setDuration(animationTime).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onDismiss(view);
                        // the row view is bound again by the adapter, so it is put back in place
                        setOffset(view, 0);
                        view.setAlpha(1f);
                    }
                });
    }

    private void slideBack(View view) {
        (isVertical ? view.animate().translationY(0) : view.animate().translationX(0))
                .alpha(1f).setDuration(animationTime);
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = RecyclerView.NO_POSITION;
        swiping = false;
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private final DismissCallbacks callbacks;
        private boolean isVertical;
        private OnItemClickCallBack itemClickCallback;

        public Builder(RecyclerView recyclerView, DismissCallbacks callbacks) {
            this.recyclerView = recyclerView;
            this.callbacks = callbacks;
        }

        /** true: rows are swiped away up or down (for a horizontal list); false: sideways. */
        public Builder setIsVertical(boolean isVertical) {
            this.isVertical = isVertical;
            return this;
        }

        public Builder setItemClickCallback(OnItemClickCallBack itemClickCallback) {
            this.itemClickCallback = itemClickCallback;
            return this;
        }

        public SwipeDismissRecyclerViewTouchListener create() {
            return new SwipeDismissRecyclerViewTouchListener(this);
        }
    }
}
