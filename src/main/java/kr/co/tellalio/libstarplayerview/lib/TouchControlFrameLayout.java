package kr.co.tellalio.libstarplayerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Lets a caller switch whether this layout takes touch and hover events away from its children.
 */
public class TouchControlFrameLayout extends FrameLayout {

  /**
   * Defaults to false, so children receive events until interception is enabled.
   */
  private boolean intercept = false;

  public TouchControlFrameLayout(Context context) {
    super(context);
  }

  public TouchControlFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TouchControlFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptHoverEvent( MotionEvent event) {
    return intercept;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning true routes the gesture to this layout's own onTouchEvent, and children get a
    // cancel event.
    return intercept;
  }

  /**
   * Takes effect from the next event that passes through interception.
   */
  public void setInterceptTouchEvent(boolean intercept ){
    this.intercept = intercept;
  }

}
