package kr.co.tellalio.starplayerplus.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as shown in the lists, and the insert time stored with each download.
 */
object DateFormatter {

    /**
     * A null date gives "".
     */
    fun getDateToString(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    fun getDateTimeToString(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
    }

    /**
     * Now as "yyyyMMddHHmmss", so stored values sort by time when compared as text.
     */
    fun getDateTodayTimeToString(): String {
        return SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
    }
}
