package kr.co.tellalio.libstarplayerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands the framework a context menu info that carries an adapter position. openContextMenu
 * records the position, then shows the menu, and getContextMenuInfo returns whatever was last
 * recorded. A single info object is created lazily and then updated in place.
 */
public class ContextMenuRecyclerView extends RecyclerView  {

  private ContextMenu.ContextMenuInfo contextMenuInfo = null;

  public ContextMenuRecyclerView( Context context) {
    super(context);
  }

  public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ContextMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Updates the existing info object instead of allocating a new one for each menu.
   */
  protected void updateContextMenuInfo(int position) {
    if (contextMenuInfo == null) {
      contextMenuInfo = new RecyclerContextMenuInfo(position);
    } else {
      ((RecyclerContextMenuInfo)contextMenuInfo).setValues(position);
    }
  }

  /**
   * Returns null until a position has been recorded.
   */
  @Override
  protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
    return contextMenuInfo;
  }

  public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public RecyclerContextMenuInfo(int position) {
      setValues(position);
    }

    public void setValues( int position) {
      this.position = position;
    }

    public int position;
  }

  public void openContextMenu(int position) {
   // A negative position leaves the previous info untouched, so the menu opens with the last
   // recorded position, or with null info.
   if(position>= 0) {
      ContextMenuRecyclerView.this.updateContextMenuInfo(position);
   }
    ContextMenuRecyclerView.this.showContextMenu();
  }
}
