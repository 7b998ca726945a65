package kr.co.tellalio.libstarplayerview.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Limits the text to a single line in every constructor. Above KitKat it caps the line count; on
 * KitKat and older it calls setSingleLine.
 */
public class SingleLinesTextView extends AppCompatTextView {
  public SingleLinesTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The comparison is strict, so KitKat itself takes the setSingleLine branch.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      setMaxLines(1);
    } else {
      setSingleLine();
    }
  }

  public SingleLinesTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      setMaxLines(1);
    } else {
      setSingleLine();
    }
  }

  public SingleLinesTextView(Context context) {
    super(context);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      setMaxLines(1);
    } else {
      setSingleLine();
    }
  }
}
