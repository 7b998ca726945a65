/*
 * Stores and reads downloaded-item records in the Realm set up by DownloadRealm, converting
 * between DownloadModel and the stored DownloadedPlusModel rows. Every method locks on the passed
 * Context and opens DownloadRealm when its config is still null. If the config is still null after
 * that, it returns quietly. Otherwise it opens its own Realm instance and closes it in a finally
 * block. Writes run inside one transaction per call. Reads copy each row into a JSONObject and
 * build a new DownloadModel from it, so nothing returned depends on the Realm after it closes.
 * Errors are printed and swallowed, so callers see only an empty result or no change.
 */
package kr.co.tellalio.starplayerplus.realm.model

import android.content.Context
import android.util.Log
import app.player.download.DownloadModel
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayerplus.realm.DownloadRealm
import kr.co.tellalio.starplayerplus.util.DateFormatter
import org.json.JSONObject

object DownloadRepository {
	fun deleteAllDownloadModel(context: Context) {
		// The lock is the Context object itself, so calls only exclude one another when callers
		// pass the same Context instance.
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
			try {
				if (DownloadRealm.mConfig == null)
					return
				val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
				try {
				// A transaction is begun only when the instance is not already in one; the commits
				// below run in either case.
				if (!threadRealm.isInTransaction) {
					threadRealm.beginTransaction()
				}
				val list: RealmResults<DownloadedPlusModel>? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).findAll()
				// An empty table still commits the transaction started above before returning, so
				// the finally block closes a Realm with no write left open.
				if (list!!.size == 0) {
					threadRealm.commitTransaction()
					return
				}
				list.deleteAllFromRealm()
				threadRealm.commitTransaction()
				} finally {
					threadRealm.close()
				}

			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun deleteDownloadModel(context: Context, url: String) {
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
			try {
				if (DownloadRealm.mConfig == null)
					return
				val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
				try {
				if (!threadRealm.isInTransaction) {
					threadRealm.beginTransaction()
				}
				// Matches on url alone and removes only the first matching row; an unknown url
				// commits an empty transaction.
				val realmResult: DownloadedPlusModel? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).equalTo("url", url).findFirst()
				realmResult?.deleteFromRealm()
				threadRealm.commitTransaction()
				} finally {
					threadRealm.close()
				}

			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun insertDownload(context: Context, downloadModel: DownloadModel) {
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
			try {
				if (DownloadRealm.mConfig == null)
					return

				// The duplicate check reuses selectDownloadModel, which looks up by url only, so
				// an existing row with the same url blocks the insert whatever its referer. The
				// nested synchronized on the same Context does not block because JVM monitors are
				// reentrant.
				if (selectDownloadModel(context,downloadModel.url,downloadModel.referer) != null){
					Log.e("testLog","이미 존재")
					return
				}
				val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
				try {
				if (!threadRealm.isInTransaction) {
					threadRealm.beginTransaction()
				}
				// createObject adds the row inside the open transaction; the field copies below
				// are saved only by the commit that follows.
				val plusModel: DownloadedPlusModel = threadRealm.createObject(DownloadedPlusModel::class.java)
				plusModel.category = downloadModel.category
				plusModel.url = downloadModel.url
				plusModel.cc = downloadModel.cc
				plusModel.title = downloadModel.title
				plusModel.expiry_date = downloadModel.expiry_date
				plusModel.content_id = downloadModel.content_id
				plusModel.sizeDownload = downloadModel.sizeDownload
				plusModel.sizeTotal = downloadModel.sizeTotal
				plusModel.isComplete = downloadModel.isComplete
				plusModel.user_id = downloadModel.user_id
				plusModel.isDownload = downloadModel.isDownload
				plusModel.downloadStatus = downloadModel.downloadStatus
				plusModel.desc = downloadModel.desc
				plusModel.teacher = downloadModel.teacher
				plusModel.limitDate = downloadModel.limitDate
				plusModel.limitTerm = downloadModel.limitTerm
				plusModel.user_param = downloadModel.user_param
				plusModel.spkId = downloadModel.spkId
				// The insert time is stamped here rather than copied from the model;
				// selectAllDownloadModels sorts on this field.
				plusModel.currentDate = DateFormatter.getDateTodayTimeToString()
				plusModel.referer = downloadModel.referer
				plusModel.mirrorEabled = downloadModel.mirrorEabled
				// indexPlayback is stored as its string form, e.g. 3 becomes "3", and is handed
				// back under the JSON key "index" when read.
				plusModel.indexPlayback = downloadModel.indexPlayback.toString()

				threadRealm.commitTransaction()
				} finally {
					threadRealm.close()
				}

			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun selectAllDownloadModels(context: Context): MutableList<DownloadModel> {
		val list: MutableList<DownloadModel> = mutableListOf()
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
			try {
				if (DownloadRealm.mConfig == null)
					return list
				val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
				try {
				// Rows come back ordered by the stored currentDate values, ascending; no
				// transaction is opened because this only reads.
				val realmResult: RealmResults<DownloadedPlusModel>? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).sort("currentDate", Sort.ASCENDING).findAll()

				if (realmResult != null && realmResult.size > 0){
					for (plusModel in realmResult) {
						if (plusModel != null) {
							// Only the keys put here reach the DownloadModel constructor; stored
							// fields such as sizeDownload, sizeTotal, downloadStatus, desc and
							// teacher are not copied into this JSON.
							val jsonInfo = JSONObject()
							jsonInfo.put("category", plusModel.category)
							jsonInfo.put("url", plusModel.url)
							jsonInfo.put("cc", plusModel.cc)
							jsonInfo.put("title", plusModel.title)
							jsonInfo.put("expiry_date", plusModel.expiry_date)
							jsonInfo.put("content_id", plusModel.content_id)
							jsonInfo.put("limitDate", plusModel.limitDate)
							jsonInfo.put("limitTerm", plusModel.limitTerm)
							jsonInfo.put("user_param", plusModel.user_param)
							jsonInfo.put("spkId", plusModel.spkId)
							var referer: String? = plusModel.referer
							if (plusModel.indexPlayback != null)
								jsonInfo.put("index", plusModel.indexPlayback)

							if (plusModel.mirrorEabled != null)
								jsonInfo.put("mirrorEnabled", plusModel.mirrorEabled)

							// fall back to the configured referer when none was stored
							if (referer == null)
								referer = StarPlayerOptions.getProperty("mediaguard.referer")

							// user_id and the resolved referer are passed beside the JSON rather
							// than inside it.
							val downloadModel = DownloadModel(jsonInfo, plusModel.user_id, true, false, referer)
							list.add(downloadModel)
						}
					}
				}
				} finally {
					threadRealm.close()
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		return list
	}

	fun selectDownloadModel(context: Context,url: String, referer:String): DownloadModel? {
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
            try {
                if (DownloadRealm.mConfig == null)
                    return null
                val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
                try {
                // Same url-only lookup as deleteDownloadModel; unlike the list read, this one also
                // copies prThumbUrl as "thumb_url" when it is set.
                val list: DownloadedPlusModel? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).equalTo("url", url).findFirst()

				if (list != null){
					val jsonInfo = JSONObject()
					jsonInfo.put("category", list.category)
					jsonInfo.put("url", list.url)
					jsonInfo.put("cc", list.cc)
					jsonInfo.put("title", list.title)
					jsonInfo.put("expiry_date", list.expiry_date)
					jsonInfo.put("content_id", list.content_id)
					jsonInfo.put("limitDate", list.limitDate)
					jsonInfo.put("limitTerm", list.limitTerm)
					jsonInfo.put("user_param", list.user_param)
					jsonInfo.put("spkId", list.spkId)

					if (list.prThumbUrl != null)
						jsonInfo.put("thumb_url", list.prThumbUrl)
					if (list.indexPlayback != null)
						jsonInfo.put("index", list.indexPlayback)

					if (list.mirrorEabled != null)
						jsonInfo.put("mirrorEnabled", list.mirrorEabled)

					var refer: String? = list.referer

					// fall back to the configured referer when none was stored
					if (refer == null)
						refer = StarPlayerOptions.getProperty("mediaguard.referer")

					// Returning from inside the inner try still runs the finally below, so the
					// Realm is closed before the caller receives the model.
					return DownloadModel(jsonInfo, list.user_id, true, false, refer)
				}
                } finally {
                    threadRealm.close()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // A failure while opening or reading gives null, the same result as no match.
                return null
            }
			return null
		}
	}
}
