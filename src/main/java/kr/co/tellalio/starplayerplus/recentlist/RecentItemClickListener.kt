/*
 * Callback contract a recent-list row uses to report which entry was tapped.
 */
package kr.co.tellalio.starplayerplus.recentlist

import kr.co.tellalio.starplayer.model.realm.result.ResultRecentMedia

interface RecentItemClickListener {
    fun onClick(recentMediaModel: ResultRecentMedia)
}
