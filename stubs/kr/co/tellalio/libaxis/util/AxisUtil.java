// Stand-in for the maker's native media engine (not served, not rebuilt): engine helpers. There is
// no native library to check and no decoder to grab frames with; only the members this app calls.
package kr.co.tellalio.libaxis.util;

import android.content.Context;

import kr.co.tellalio.libaxis.LibAxis;

public class AxisUtil {
    /** Nothing native is loaded, so every CPU can run the stand-in. */
    public static boolean hasCompatibleCPU(Context context) {
        return true;
    }

    /** The reason hasCompatibleCPU failed; it never fails here, so null. */
    public static String getErrorMsg() {
        return null;
    }

    /**
     * ARGB_8888 pixels of width x height at position (0..1) of the app's MediaWrapper, or null when
     * no frame can be had; the stand-in decodes nothing, so always null.
     */
    public static byte[] getThumbnail2(LibAxis libAxis, Object mediaWrapper, int width, int height,
                                       float position, String spkId) {
        return null;
    }

    public static byte[] getThumbnail2(LibAxis libAxis, Object mediaWrapper, int width, int height,
                                       float position, String spkId, String base64) {
        return null;
    }
}
