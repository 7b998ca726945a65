/*
 * Realm row for one downloaded item: catalogue text, expiry and limit data, progress counters and
 * status. Realm stores each non-ignored field as a column, so a field added here needs a matching
 * step in PlayerRealmMigration, as referer and prThumbUrl have.
 */
package kr.co.tellalio.starplayerplus.realm.model

import io.realm.RealmObject
import java.util.Date

open class DownloadedPlusModel : RealmObject() {
    var category: String? = null

    var url: String? = null

    var cc: String? = null
    var title: String? = null

    var expiry_date: String? = null

    var content_id: String? = null

    var sizeDownload: Long = 0


    /**
     * Both size counters start at 0 on a new object.
     */
    var sizeTotal: Long = 0


    var isComplete: Boolean = false

    /**
     * Being private does not stop Realm from storing this as a column; callers go through the
     * getter and setter below.
     */
    private var KEY_CIPHER_URL = "examplecorp"

    fun getKEY_CIPHER_URL(): String {
        return KEY_CIPHER_URL
    }

    fun setKEY_CIPHER_URL(KEY_CIPHER_URL: String) {
        this.KEY_CIPHER_URL = KEY_CIPHER_URL
    }



    var user_id: String? = null
    var isDownload = true

    var downloadStatus = -2


    var desc: String? = null

    var teacher: String? = null
    var limitDate: Date? = null
    var limitTerm: Long? = null

    var user_param: String? = null

    var spkId: String? = null

    var currentDate: String? = null

    var referer: String? = null

    var mirrorEabled: String? = null

    var indexPlayback: String? = null

    var prThumbUrl: String? = null

}
