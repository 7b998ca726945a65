package kr.co.tellalio.starplayerplus.media.grid

import android.content.Context
import kr.co.tellalio.starplayer.util.VideoComparator
import kr.co.tellalio.starplayerplus.util.AppUtils

/**
 * SortedList callback ordering media by the sort value saved with AppUtils.setSortValue. The saved
 * values use VideoComparator's codes (0 name, 2 date); any other value sorts by name.
 */
class MediaWrapperLoader(context: Context) : VideoComparator({}) {
    init {
        // VideoComparator starts on name ascending, and sortBy on the active key would reverse it.
        val sort = AppUtils.getSortValue(context)
        if (sort != 0) {
            sortBy(sort)
        }
    }
}
