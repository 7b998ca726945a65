package app.player.common.util;

import java.util.Locale;

/**
 * Text helpers for player labels: play times and the app's broadcast action names.
 */
public class PackageNames {

    private PackageNames() {
    }

    /**
     * Formats a duration in milliseconds as "m:ss", or "h:mm:ss" from one hour up. A negative
     * value keeps its sign: -65000 gives "-1:05".
     */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        seconds %= 60;

        String time = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
        return negative ? "-" + time : time;
    }

    /**
     * Prefixes a name with the app's package root, so "x.y" becomes "kr.co.tellalio.x.y".
     */
    public static String buildPkgString(String string) {
        return "kr.co.tellalio." + string;
    }
}
