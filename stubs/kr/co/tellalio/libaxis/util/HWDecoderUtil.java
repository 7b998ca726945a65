// Stand-in for the maker's native media engine (not served, not rebuilt): hardware decoder
// settings. Only the members this app calls.
package kr.co.tellalio.libaxis.util;

import java.util.HashMap;
import java.util.Map;

public class HWDecoderUtil {
    /** Subtitles get their own surface over the video on every Android version the app runs on. */
    public static final boolean HAS_SUBTITLES_SURFACE = true;

    private static final Map<String, String> sDecoderOptions = new HashMap<>();

    /** Registers the decoder option for a device name and CPU (from the app's server settings). */
    public static synchronized void addDecoderOption(String name, String cpu, String option) {
        sDecoderOptions.put(name + "\n" + cpu, option);
    }

    /** The option registered for this device name and CPU, or null. */
    public static synchronized String getDecoderOption(String name, String cpu) {
        return sDecoderOptions.get(name + "\n" + cpu);
    }
}
