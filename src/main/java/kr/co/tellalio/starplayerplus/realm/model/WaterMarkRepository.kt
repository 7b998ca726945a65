/*
 * Saves and looks up watermark settings in the DownloadRealm database, one WaterMarkModel row per
 * combination of license, user ID, content ID and action type. insertWaterMark acts as an upsert.
 * It opens a Realm, starts a transaction and looks for a row with the same four keys through the
 * Realm-taking selectWaterMarkModel. It then either overwrites that row's display fields or
 * creates a new row. The public read copies a matching row into a ResultWaterMark. Both entry
 * points lock on the Context, record whether they began the transaction, and hand the Realm to
 * releaseRealm, which cancels that transaction if it is still open and closes the instance.
 */
package kr.co.tellalio.starplayerplus.realm.model

import android.content.Context
import io.realm.Realm
import kr.co.tellalio.starplayer.util.ResultWaterMark
import kr.co.tellalio.starplayerplus.realm.DownloadRealm

object WaterMarkRepository {
    fun insertWaterMark(context: Context, resultWaterMark: ResultWaterMark) {
        synchronized(context) {
            if (DownloadRealm.mConfig == null) {
                DownloadRealm.open()
            }
            // Declared outside the try so the finally block can release the Realm even when a
            // later step throws; it stays null on the early return, and releaseRealm then does
            // nothing.
            var openedRealm: Realm? = null
            // Set only when this call began the transaction, so releaseRealm never cancels one
            // that was already open on the instance.
            var startedTransaction = false
            try {
                if (DownloadRealm.mConfig == null)
                    return
                val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
                openedRealm = threadRealm
                if (!threadRealm.isInTransaction) {
                    threadRealm.beginTransaction()
                    startedTransaction = true
                }
                // The query runs through threadRealm inside the open transaction, so the returned
                // object is managed and the assignments below are saved by commit. All four keys
                // must be non-null, and a null one throws here, is logged and the transaction is cancelled.
                val model : WaterMarkModel? = selectWaterMarkModel(context, threadRealm,resultWaterMark.license!!,resultWaterMark.userId!!,resultWaterMark.contentId!!,resultWaterMark.actionType!!)
                if (model !=null){
                    // Only the display fields are overwritten because the four key fields already
                    // match; e.g. a second insert for the same license, user, content and action
                    // replaces the text and colour of the existing row instead of adding another.
                    model.watermarkText = resultWaterMark.watermarkText
                    model.watermarkTextcolor = resultWaterMark.watermarkTextcolor
                    model.watermarkTextsize = resultWaterMark.watermarkTextsize
                    model.watermarkHorzalign = resultWaterMark.watermarkHorzalign
                    model.watermarkVertalign = resultWaterMark.watermarkVertalign
                    model.watermarkImage = resultWaterMark.watermarkImage
                    model.watermarkImageDownloadResource = resultWaterMark.watermarkImageDownloadResource
                    model.wmType = resultWaterMark.watermarkType
                    // This commit closes the transaction, so releaseRealm in the finally block
                    // then only closes the Realm.
                    threadRealm.commitTransaction()
                    return
                }
                // Reached when no row matches the four keys; the new row receives the keys first
                // and then the display fields.
                val plusModel: WaterMarkModel = threadRealm.createObject(WaterMarkModel::class.java)

                plusModel.license = resultWaterMark.license
                plusModel.userId = resultWaterMark.userId
                plusModel.contentId = resultWaterMark.contentId
                plusModel.actionType = resultWaterMark.actionType

                plusModel.watermarkText = resultWaterMark.watermarkText
                plusModel.watermarkTextcolor = resultWaterMark.watermarkTextcolor
                plusModel.watermarkTextsize = resultWaterMark.watermarkTextsize
                plusModel.watermarkHorzalign = resultWaterMark.watermarkHorzalign
                plusModel.watermarkVertalign = resultWaterMark.watermarkVertalign
                plusModel.watermarkImage = resultWaterMark.watermarkImage
                plusModel.watermarkImageDownloadResource = resultWaterMark.watermarkImageDownloadResource
                plusModel.wmType = resultWaterMark.watermarkType

                threadRealm.commitTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                releaseRealm(openedRealm, startedTransaction)
            }
        }
    }

    /**
     * Runs against a Realm the caller owns and neither opens nor closes it, so the returned object
     * is usable only while that Realm stays open. A query failure is printed and gives null.
     * insertWaterMark calls it while already holding the same Context monitor, which it re-enters.
     */
    fun selectWaterMarkModel(context: Context, threadRealm: Realm, license: String, userId:String, contentId:String, actionType:String): WaterMarkModel? {
        synchronized(context) {
            var model : WaterMarkModel? = null
            try {
                model = threadRealm.where<WaterMarkModel>(WaterMarkModel::class.java).equalTo("license", license).equalTo("userId", userId).equalTo("contentId", contentId).equalTo("actionType", actionType).findFirst()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return model
        }
    }

    /**
     * Copies the matching row into a detached ResultWaterMark, so the caller holds no Realm
     * object. It returns null when no row matches (as for a plain video, which has no content ID),
     * the Realm cannot open or the read fails.
     */
    fun selectWaterMarkModel(context: Context, license: String, userId:String, contentId:String?, actionType:String): ResultWaterMark? {
        synchronized(context) {
            if (DownloadRealm.mConfig == null) {
                DownloadRealm.open()
            }
            var resultWaterMark : ResultWaterMark? = null
            var openedRealm: Realm? = null
            var startedTransaction = false
            try {
                if (DownloadRealm.mConfig == null)
                    return null

                val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
                openedRealm = threadRealm
                if (!threadRealm.isInTransaction) {
                    // The transaction is started only around this read and is cancelled by
                    // releaseRealm, so the lookup never writes anything.
                    threadRealm.beginTransaction()
                    startedTransaction = true
                }
                val model : WaterMarkModel? = threadRealm.where<WaterMarkModel>(WaterMarkModel::class.java).equalTo("license", license).equalTo("userId", userId).equalTo("contentId", contentId).equalTo("actionType", actionType).findFirst()

                if (model != null) {
                    // Every field is copied out before the finally block closes the Realm, since
                    // the managed model cannot be read after close.
                    resultWaterMark = ResultWaterMark()
                    resultWaterMark.license = model.license
                    resultWaterMark.userId = model.userId
                    resultWaterMark.contentId = model.contentId
                    resultWaterMark.actionType = model.actionType

                    resultWaterMark.watermarkText = model.watermarkText
                    resultWaterMark.watermarkTextcolor = model.watermarkTextcolor
                    resultWaterMark.watermarkTextsize = model.watermarkTextsize
                    resultWaterMark.watermarkHorzalign = model.watermarkHorzalign
                    resultWaterMark.watermarkVertalign = model.watermarkVertalign
                    resultWaterMark.watermarkImage = model.watermarkImage
                    resultWaterMark.watermarkImageDownloadResource = model.watermarkImageDownloadResource
                    resultWaterMark.watermarkType = model.wmType

                    return resultWaterMark
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                releaseRealm(openedRealm, startedTransaction)
            }
            return null
        }
    }

    /**
     * Cancelling before close discards a write that this repository began but that failed before
     * its commit; a null Realm means nothing was opened.
     */
    private fun releaseRealm(realm: Realm?, startedTransaction: Boolean) {
        if (realm == null) return
        if (startedTransaction && realm.isInTransaction) {
            realm.cancelTransaction()
        }
        realm.close()
    }

    fun deleteWaterMark(context: Context,url: String){

    }
}
