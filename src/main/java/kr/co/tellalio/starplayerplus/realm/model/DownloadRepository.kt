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

/**
 * Each operation locks on the Context passed in, opens DownloadRealm on first use and returns
 * quietly when no config results. Reads then give an empty list or null. Exceptions are printed
 * and never rethrown.
 */
object DownloadRepository {
	fun deleteAllDownloadModel(context: Context) {
		// The lock is the given Context object, so calls made with different Context instances do
		// not exclude each other.
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
			try {
				// open() may leave mConfig null, and in that case nothing is read or written.
				if (DownloadRealm.mConfig == null)
					return
				val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
				// An open transaction on this thread's Realm is reused, because Realm rejects a
				// nested beginTransaction.
				if (!threadRealm.isInTransaction) {
					threadRealm.beginTransaction()
				}
				val list: RealmResults<DownloadedPlusModel>? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).findAll()
				if (list!!.size == 0)
					return
				list.deleteAllFromRealm()
				threadRealm.commitTransaction()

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
				if (!threadRealm.isInTransaction) {
					threadRealm.beginTransaction()
				}
				// Only the first row with this url is deleted. When none matches, an empty
				// transaction is still committed.
				val realmResult: DownloadedPlusModel? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).equalTo("url", url).findFirst()
				realmResult?.deleteFromRealm()
				threadRealm.commitTransaction()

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

				// A row with the same url means nothing is inserted, since the lookup matches on
				// url alone. It locks on the same Context again, which is safe because JVM
				// monitors are re-entrant.
				if (selectDownloadModel(context,downloadModel.url,downloadModel.referer) != null){
					Log.e("testLog","이미 존재")
					return
				}
				val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
				if (!threadRealm.isInTransaction) {
					threadRealm.beginTransaction()
				}
				val plusModel: DownloadedPlusModel = threadRealm.createObject(DownloadedPlusModel::class.java)
				plusModel.setCategory(downloadModel.category)
				plusModel.setUrl(downloadModel.url)
				plusModel.setCc(downloadModel.cc)
				plusModel.setTitle(downloadModel.title)
				plusModel.setExpiry_date(downloadModel.expiry_date)
				plusModel.setContent_id(downloadModel.content_id)
				plusModel.setSizeDownload(downloadModel.sizeDownload)
				plusModel.setSizeTotal(downloadModel.sizeTotal)
				plusModel.setComplete(downloadModel.isComplete)
				plusModel.setUser_id(downloadModel.user_id)
				plusModel.setDownload(downloadModel.isDownload)
				plusModel.setDownloadStatus(downloadModel.downloadStatus)
				plusModel.setDesc(downloadModel.desc)
				plusModel.setTeacher(downloadModel.teacher)
				plusModel.setLimitDate(downloadModel.limitDate)
				plusModel.setLimitTerm(downloadModel.limitTerm)
				plusModel.setUser_param(downloadModel.user_param)
				plusModel.setSpkId(downloadModel.spkId)
				// currentDate is the insert time, not a field of downloadModel, and
				// selectAllDownloadModels sorts on it.
				plusModel.setCurrentDate(DateFormatter.getDateTodayTimeToString())
				plusModel.setReferer(downloadModel.referer)
				plusModel.setMirrorEabled(downloadModel.mirrorEabled)
				// Stored as text, so an index of 3 is saved as "3".
				plusModel.setIndexPlayback(downloadModel.indexPlayback.toString())

				threadRealm.commitTransaction()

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
				// The sort compares the stored currentDate strings as text.
				val realmResult: RealmResults<DownloadedPlusModel>? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).sort("currentDate", Sort.ASCENDING).findAll()

				if (realmResult != null && realmResult.size > 0){
					for (plusModel in realmResult) {
						if (plusModel != null) {
							val jsonInfo = JSONObject()
							jsonInfo.put("category", plusModel.getCategory())
							jsonInfo.put("url", plusModel.getUrl())
							jsonInfo.put("cc", plusModel.getCc())
							jsonInfo.put("title", plusModel.getTitle())
							jsonInfo.put("expiry_date", plusModel.getExpiry_date())
							jsonInfo.put("content_id", plusModel.getContent_id())
							jsonInfo.put("limitDate", plusModel.getLimitDate())
							jsonInfo.put("limitTerm", plusModel.getLimitTerm())
							jsonInfo.put("user_param", plusModel.getUser_param())
							jsonInfo.put("spkId", plusModel.getSpkId())
							var referer: String? = plusModel.getReferer()
							// JSONObject.put with a null value removes the key, so optional fields
							// stay out of the JSON rather than appearing as null.
							if (plusModel.getIndexPlayback() != null)
								jsonInfo.put("index", plusModel.getIndexPlayback())

							if (plusModel.getMirrorEabled() != null)
								jsonInfo.put("mirrorEnabled", plusModel.getMirrorEabled())

							// fall back to the configured referer when none was stored
							if (referer == null)
								referer = StarPlayerOptions.getProperty("mediaguard.referer")

							val downloadModel = DownloadModel(jsonInfo, plusModel.getUser_id(), true, false, referer)
							list.add(downloadModel)
						}
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		return list
	}

	/**
	 * The referer argument plays no part in the lookup. The result is the first row with this url,
	 * or null when none matches, the Realm cannot open or the read fails.
	 */
	fun selectDownloadModel(context: Context,url: String, referer:String): DownloadModel? {
		synchronized(context) {
			if (DownloadRealm.mConfig == null) {
				DownloadRealm.open()
			}
            try {
                if (DownloadRealm.mConfig == null)
                    return null
                val threadRealm: Realm = Realm.getInstance(DownloadRealm.mConfig)
                val list: DownloadedPlusModel? = threadRealm.where<DownloadedPlusModel>(DownloadedPlusModel::class.java).equalTo("url", url).findFirst()

				if (list != null){
					val jsonInfo = JSONObject()
					jsonInfo.put("category", list.getCategory())
					jsonInfo.put("url", list.getUrl())
					jsonInfo.put("cc", list.getCc())
					jsonInfo.put("title", list.getTitle())
					jsonInfo.put("expiry_date", list.getExpiry_date())
					jsonInfo.put("content_id", list.getContent_id())
					jsonInfo.put("limitDate", list.getLimitDate())
					jsonInfo.put("limitTerm", list.getLimitTerm())
					jsonInfo.put("user_param", list.getUser_param())
					jsonInfo.put("spkId", list.getSpkId())

					// Unlike the list query, this single lookup also carries thumb_url.
					if (list.getPrThumbUrl() != null)
						jsonInfo.put("thumb_url", list.getPrThumbUrl())
					if (list.getIndexPlayback() != null)
						jsonInfo.put("index", list.getIndexPlayback())

					if (list.getMirrorEabled() != null)
						jsonInfo.put("mirrorEnabled", list.getMirrorEabled())

					var refer: String? = list.getReferer()

					// fall back to the configured referer when none was stored
					if (refer == null)
						refer = StarPlayerOptions.getProperty("mediaguard.referer")

					return DownloadModel(jsonInfo, list.getUser_id(), true, false, refer)
				}

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
			return null
		}
	}
}
