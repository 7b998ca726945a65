// Stand-in for the maker's native media engine (not served, not rebuilt): the engine instance.
// Nothing native is loaded, so options are not interpreted and no native crash can be reported;
// only the members this app calls.
package kr.co.tellalio.libaxis;

import java.util.List;

public class LibAxis {
    public interface OnNativeCrashListener {
        void onNativeCrash();
    }

    public LibAxis(List<String> options) {
    }

    /** There is no native code in the stand-in, so the listener is never called. */
    public static void setOnNativeCrashListener(OnNativeCrashListener l) {
    }
}
