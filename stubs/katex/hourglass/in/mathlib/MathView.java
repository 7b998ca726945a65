/*
 * Stand-in for katex.hourglass.in.mathlib.MathView (KaTeX MathView): not served here. Only the
 * members this app calls. A WebView that shows the display text as HTML in the set colour and
 * size on a transparent background; KaTeX itself is not fetched, so TeX markup is not typeset.
 */
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Locale;

public class MathView extends WebView {

    private String displayText = "";
    private int textColor = Color.BLACK;
    private int textSize = 14;

    public MathView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
        load();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        load();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        load();
    }

    private void load() {
        String html = String.format(Locale.US,
                "<html><body style=\"margin:0;text-align:center;color:#%06X;font-size:%dpx;\">%s</body></html>",
                textColor & 0xFFFFFF, textSize, displayText);
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
