/*
 * Stand-in for org.florescu.android.rangeseekbar.RangeSeekBar as the app's maker forked it (show
 * types, a position thumb, repeat thumbs, a preview-thumbnail view): the fork is not served and the
 * public 0.3.0 has none of these members. Only the members this app calls. A seek bar with one
 * position thumb; in RANGE mode it also shows the repeat section A-B with a thumb at each end. A
 * drag moves the nearest thumb and reports it to the listener; while the position thumb is dragged
 * with thumbnails activated, the thumbnail view is shown above it.
 */
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {

    public enum ShowType {
        NORMAL, RANGE
    }

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onStartTrackingTouch(RangeSeekBar<T> bar);

        void onEndTrackingTouch(RangeSeekBar<T> bar);

        void onPositionChanged(RangeSeekBar<T> bar, T position);

        void onRepeatChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
    }

    private enum Thumb {
        POSITION, MIN, MAX
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float thumbRadius = 8 * density;

    private T absoluteMinValue;
    private T absoluteMaxValue;
    private T selectedMinValue;
    private T selectedMaxValue;
    private T selectedPositionValue;
    private ShowType showType = ShowType.NORMAL;
    private OnRangeSeekBarChangeListener<T> listener;
    private View thumbnailView;
    private boolean activatedThumb;
    private Thumb pressedThumb;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes other than the view's own are ignored here, so the range is always 0 to
     * 100 as Integer until setRangeValues is called; the public RangeSeekBar reads its absolute
     * minimum and maximum from layout attributes.
     */
    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * density);
    }

    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        selectedMinValue = clamp(selectedMinValue == null || showType == ShowType.NORMAL ? minValue : selectedMinValue);
        selectedMaxValue = clamp(selectedMaxValue == null || showType == ShowType.NORMAL ? maxValue : selectedMaxValue);
        selectedPositionValue = clamp(selectedPositionValue == null ? minValue : selectedPositionValue);
        invalidate();
    }

    public ShowType getShowType() {
        return showType;
    }

    /** RANGE starts the repeat section at the current position and ends it at the maximum. */
    public void setShowType(ShowType showType) {
        this.showType = showType;
        selectedMinValue = showType == ShowType.RANGE ? selectedPositionValue : absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
        invalidate();
    }

    /** Switches to RANGE with the section minValue-maxValue and the position at positionValue. */
    public void selectRepeatValue(T positionValue, T minValue, T maxValue) {
        showType = ShowType.RANGE;
        selectedMinValue = clamp(minValue);
        selectedMaxValue = clamp(maxValue);
        selectedPositionValue = clamp(positionValue);
        invalidate();
    }

    public T getSelectedMinValue() {
        return selectedMinValue;
    }

    public T getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public T getSelectedPositionValue() {
        return selectedPositionValue;
    }

    public void setSelectedPositionValue(T value) {
        selectedPositionValue = clamp(value);
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** The view shown above the position thumb while it is dragged (see setActivatedThumb). */
    public void setThumbnaileView(View thumbnailView) {
        this.thumbnailView = thumbnailView;
    }

    /** Whether dragging the position thumb shows the thumbnail view. */
    public void setActivatedThumb(boolean activated) {
        activatedThumb = activated;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(thumbRadius * 2 + paint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(left(), y, toX(selectedPositionValue), y, paint);
        if (showType == ShowType.RANGE) {
            paint.setColor(0xFFFFC107);
            canvas.drawLine(toX(selectedMinValue), y, toX(selectedMaxValue), y, paint);
            drawThumb(canvas, toX(selectedMinValue), y, 0xFFFFC107, "A");
            drawThumb(canvas, toX(selectedMaxValue), y, 0xFFFFC107, "B");
        }
        drawThumb(canvas, toX(selectedPositionValue), y, Color.WHITE, null);
    }

    private void drawThumb(Canvas canvas, float x, float y, int color, String label) {
        paint.setColor(color);
        canvas.drawCircle(x, y, thumbRadius, paint);
        if (label != null) {
            canvas.drawText(label, x, y - thumbRadius - 2 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press anywhere on the bar takes the nearest thumb and moves it to the touch
                // point at once. The public RangeSeekBar takes a thumb only when the press lands
                // on it, and otherwise leaves the values as they are.
                pressedThumb = nearestThumb(event.getX());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                track(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    track(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    track(event.getX());
                }
                pressedThumb = null;
                if (thumbnailView != null) {
                    thumbnailView.setVisibility(GONE);
                }
                invalidate();
                if (listener != null) {
                    listener.onEndTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    private Thumb nearestThumb(float x) {
        if (showType == ShowType.NORMAL) {
            return Thumb.POSITION;
        }
        Thumb nearest = Thumb.POSITION;
        for (Thumb thumb : new Thumb[]{Thumb.MIN, Thumb.MAX}) {
            if (Math.abs(x - toX(valueOf(thumb))) < Math.abs(x - toX(valueOf(nearest)))) {
                nearest = thumb;
            }
        }
        return nearest;
    }

    private T valueOf(Thumb thumb) {
        return thumb == Thumb.MIN ? selectedMinValue : thumb == Thumb.MAX ? selectedMaxValue : selectedPositionValue;
    }

    private void track(float x) {
        T value = toValue(x);
        if (pressedThumb == Thumb.POSITION) {
            selectedPositionValue = value;
            if (activatedThumb && thumbnailView != null) {
                thumbnailView.setVisibility(VISIBLE);
                thumbnailView.setX(getX() + toX(value) - thumbnailView.getWidth() / 2f);
            }
            if (listener != null) {
                listener.onPositionChanged(this, value);
            }
        } else {
            if (pressedThumb == Thumb.MIN) {
                selectedMinValue = value.doubleValue() > selectedMaxValue.doubleValue() ? selectedMaxValue : value;
            } else {
                selectedMaxValue = value.doubleValue() < selectedMinValue.doubleValue() ? selectedMinValue : value;
            }
            if (listener != null) {
                listener.onRepeatChanged(this, selectedMinValue, selectedMaxValue);
            }
        }
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(T value) {
        double min = absoluteMinValue.doubleValue();
        double span = absoluteMaxValue.doubleValue() - min;
        double ratio = span <= 0 ? 0 : (value.doubleValue() - min) / span;
        return (float) (left() + ratio * (right() - left()));
    }

    private T toValue(float x) {
        double width = right() - left();
        double ratio = width <= 0 ? 0 : Math.min(1, Math.max(0, (x - left()) / width));
        double min = absoluteMinValue.doubleValue();
        return number(min + ratio * (absoluteMaxValue.doubleValue() - min));
    }

    private T clamp(T value) {
        double v = value.doubleValue();
        if (v < absoluteMinValue.doubleValue()) {
            return absoluteMinValue;
        }
        return v > absoluteMaxValue.doubleValue() ? absoluteMaxValue : value;
    }

    @SuppressWarnings("unchecked")
    private T number(double value) {
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        }
        if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        }
        return (T) Double.valueOf(value);
    }
}
