/*
 * Lays out items in a vertical grid whose column count follows from a column width or a fixed
 * count. Each constructor reads the optional android columnWidth attribute and installs a grid
 * layout manager with one span. After every measure pass, onMeasure either divides the measured
 * width by the column width or holds the span count fixed. The setters only store values, which
 * take effect at the next measure. getPerfectColumnWidth sizes columns from the display width, not
 * from this view.
 */
package kr.co.tellalio.libstarplayerview.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;

import app.player.common.AppHelper;

public class AutoFitRecyclerView extends ContextMenuRecyclerView {

  /**
   * Pixel width of one column. It stays -1 when the layout attribute is absent, which disables
   * width-based span counting.
   */
  private int columnWidth = -1;
  /**
   * Fixed column count. -1 means unset, letting onMeasure derive or adopt the count.
   */
  private int  numColumns = -1;
  private NpaGridLayoutManager gridLayoutManager;

  public AutoFitRecyclerView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public AutoFitRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);

  }

  private void initAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      int[] attrsArray = {
          android.R.attr.columnWidth
      };
      // The styled array must be recycled after reading, so it is released right after the one
      // value is taken.
      TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
      columnWidth = array.getDimensionPixelSize(0, -1);
      array.recycle();
    }


    // Starts with one span, so the view has a valid grid before its first measure.
    gridLayoutManager = new NpaGridLayoutManager(getContext(), 1);
    setLayoutManager(gridLayoutManager);
  }


  public int getColumnWidth() {
    return columnWidth;
  }


  /**
   * Widens the given scale so that whole columns fill the display width less the padding. For
   * example, a 1080 display with padding 40 leaves 1040; 1040/300 gives 3 columns with remainder
   * 140, and 140/3 adds 46, returning 346. Math.max keeps the divisor at 1 when the width is
   * smaller than the scale.
   */
  public int getPerfectColumnWidth(int scale, int padding) {
    WindowManager wm = (WindowManager) AppHelper.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    int width = display.getWidth() -padding;

    int column = (width /  scale);
    int mod =  (width % scale) / Math.max(1, column);
    return scale+mod;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    if ((numColumns == -1) && columnWidth > 0) {
      // For example, a measured width of 1000 with a column width of 300 gives 3 spans. A width
      // narrower than one column still gets 1 span.
      int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
      gridLayoutManager.setSpanCount(spanCount);
    } else {
      // With no fixed count, the current span count is adopted and kept. Because numColumns is
      // then no longer -1, later passes stay in this branch even if a column width is set
      // afterwards.
      if( numColumns == -1 && gridLayoutManager.getSpanCount() > 0){
        numColumns =gridLayoutManager.getSpanCount();
      }
      gridLayoutManager.setSpanCount(numColumns);
    }
  }

  public void setColumnWidth(int columnWidth) {
    this.columnWidth = columnWidth;
  }

  public void setNumColumns(int columns) {
    numColumns = columns;
  }
  public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
    gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
  }

}
