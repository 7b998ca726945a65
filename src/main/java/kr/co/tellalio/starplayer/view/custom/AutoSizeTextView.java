package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text size follows its own size: setTextScaleValue gives the text height as a
 * percentage of the view height, and the size is lowered further when the text would not fit the
 * width on one line. It is recomputed on every size or text change.
 */
public class AutoSizeTextView extends AppCompatTextView {
    private int mTextScale = 0;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param percent text height in percent of the view height, e.g. 20 on a 300 px view gives
     *                60 px. 0 keeps the size set from XML or setTextSize.
     */
    public void setTextScaleValue(int percent) {
        mTextScale = percent;
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mTextScale <= 0 || height <= 0 || width <= 0) return;

        float size = height * mTextScale / 100f;
        Paint paint = new Paint(getPaint());
        paint.setTextSize(size);
        float textWidth = paint.measureText(getText().toString());
        if (textWidth > width) {
            size = size * width / textWidth;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
