/*
 * Limits the schema to DownloadedPlusModel and WaterMarkModel; DownloadRealm registers this module
 * in its configuration.
 */
package kr.co.tellalio.starplayerplus.realm

import io.realm.annotations.RealmModule
import kr.co.tellalio.starplayerplus.realm.model.DownloadedPlusModel
import kr.co.tellalio.starplayerplus.realm.model.WaterMarkModel

@RealmModule(classes = [(DownloadedPlusModel::class), (WaterMarkModel::class)], library = true)
class PlsuModule {
}
