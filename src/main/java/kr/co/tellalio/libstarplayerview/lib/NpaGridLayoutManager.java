package kr.co.tellalio.libstarplayerview.lib;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NpaGridLayoutManager extends GridLayoutManager {
    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Predictive item animations are turned off for every grid using this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
