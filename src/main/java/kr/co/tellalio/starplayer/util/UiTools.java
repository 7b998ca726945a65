package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers shared by the player screens.
 */
public class UiTools {

    private UiTools() {
    }

    /**
     * Changes the visibility only when it differs, so an unchanged view is not invalidated.
     */
    public static void setViewVisibility(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the soft keyboard for the window of v.
     */
    public static void setKeyboardVisibility(View v, boolean show) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Rounds to the nearest whole dp: 30 px at density 2 gives 15.
     */
    public static int convertPxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
