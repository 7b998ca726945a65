package kr.co.tellalio.starplayerplus.realm.model

import io.realm.RealmObject

/**
 * Realm row for the watermark settings of one license, user and content; the columns match the
 * table created in the migration's version-1 step, plus wmType from version 4.
 */
open class WaterMarkModel : RealmObject() {
    var license: String? = null
    var userId: String? = null
    var contentId: String? = null
    /**
     * The "streaming" default applies only to objects created in code.
     */
    var actionType: String? = "streaming"
    var watermarkText: String? = null
    var watermarkTextcolor: String? = null
    var watermarkTextsize: String? = null
    var watermarkHorzalign: String? = null
    var watermarkVertalign: String? = null
    var watermarkImage: String? = null
    var watermarkImageDownloadResource: ByteArray? = null
    var wmType: String? = null
}
