package kr.co.tellalio.starplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as numbers-only text, in the device's time zone. Such values compare and subtract as
 * numbers, which the offline-play and clock checks rely on.
 */
public enum DateAppUtil {
    INSTANCE;

    /**
     * Today as "yyyyMMdd", e.g. "20240131".
     */
    public String getDayTodayToString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Now as the number yyyyMMddHHmmss, e.g. 20240131235959.
     */
    public long getDateTodayTimeToStringLong() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
    }
}
