/*
 * Each method compares Build.VERSION.SDK_INT with one Build.VERSION_CODES constant using >=, so it
 * also returns true on every later release.
 */
package app.player.common.util;

import android.os.Build;

/**
 * Checks of the running Android version against named API levels.
 */
public class SdkVersion {

    /**
     * Kept private because every member is static.
     */
    private SdkVersion() {
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * M is API level 23, the first release with runtime permission requests.
     */
    public static boolean isMarshMallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
