/*
 * Runs the download screen's logic: it queues downloads from stored records and from incoming
 * ActionInfo content, starts the download service, and stores watermark settings per content item.
 * The constructor builds the list adapter, a DownloadNotifier that feeds it, and a
 * DownloadServiceConnect tied to that notifier, then observes the notifier. Models flow from
 * buildDownloadModels through selectContentItem, which prepares category folders, into
 * registerDownloads. That step skips files already on disk, inserts missing repository rows and
 * hands the rest to the service. UI actions from the adapter come back through the
 * DownloadActionListener methods and go to the service connection.
 */
package kr.co.tellalio.starplayerplus.view.main.controller

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import com.bumptech.glide.Glide

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Observable
import java.util.Observer

import kr.co.tellalio.filedownloader.manager.services.DownloadServiceConnect
import kr.co.tellalio.filedownloader.manager.util.FileUtil
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.ResultWaterMark
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.media.MediaDBController
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.realm.model.DownloadRepository
import kr.co.tellalio.starplayerplus.realm.model.WaterMarkRepository
import kr.co.tellalio.starplayerplus.ui.DownloadActionListener
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher
import kr.co.tellalio.starplayerplus.view.main.MainActivity
import kr.co.tellalio.starplayerplus.view.main.download.DownloadListAdapter

import app.player.download.ActionInfo
import app.player.download.DownloadModel
import app.player.download.IntentData

import org.json.JSONException
import org.json.JSONObject

class DownloadPresenter(
    val mContext: Context,
    data: IntentData?,
    data1: ActionInfo?
) : BaseObservable(), Observer,
    DownloadActionListener {

    /**
     * Must be created after downloadObservable, since the service reports progress through that
     * notifier.
     */
    private var serviceConnect: DownloadServiceConnect
    private var downloadObservable: DownloadNotifier
    var downloadIngListAdapter: DownloadListAdapter

    init {
        downloadIngListAdapter = DownloadListAdapter(mContext, this)
        downloadObservable = DownloadNotifier(mContext, downloadIngListAdapter)
        serviceConnect = DownloadServiceConnect(
            mContext,
            MainActivity::class.java,
            downloadObservable,
            R.mipmap.ic_launcher
        )
        // Notifier events come back through update, which forwards only JSONObject payloads.
        downloadObservable.addObserver(this)

        var downloadModels: MutableList<DownloadModel> =
            DownloadRepository.selectAllDownloadModels(mContext)
        // Stored models and newly built ones are registered together, so rows left from an earlier
        // session are queued again.
        var modelList = buildDownloadModels(data1)

        if (downloadModels.size > 0 || modelList.size > 0) {
            downloadModels.addAll(modelList)
            selectContentItem(downloadModels, I.P.folderName, data1)
        }

        // The service is started with true only when new models were built and the content is not
        // a streaming action; every other case passes false.
        if (modelList.size > 0) {
            if (!PlaybackLauncher.isStreaming(mContext, data1, null)) {
                serviceConnect.startService(true)
            } else {
                serviceConnect.startService(false)
            }

        } else {
            serviceConnect.startService(false)
        }
        // Runs after queuing; it returns at once unless the action type is "download".
        saveWatermarks(data1)
    }

    /**
     * Writes one watermark record per content item, sharing text, colour, size, alignment and
     * image settings taken from the action. The work runs on a new thread because Glide's
     * submit().get() blocks until the bitmap is loaded, which must not happen on the main thread.
     * Nothing is written when neither watermark text nor image is set.
     */
    private fun saveWatermarks(actionInfo: ActionInfo?) {
        if (actionInfo?.type != "download") {
            return
        }

        if (actionInfo != null && (actionInfo.wmText != null || actionInfo.wmImage != null)) {

            Thread(Runnable {

                var imageData: ByteArray? = null

                if (actionInfo.wmImage != null) {
                    try {
                        val image: Bitmap =
                            Glide.with(mContext)
                                .asBitmap()
                                .load(actionInfo.wmImage)
                                .submit().get()

                        val baos = ByteArrayOutputStream()

                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        image.compress(Bitmap.CompressFormat.PNG, 100, baos)

                        // The same bytes are shared by every content item. The value stays null
                        // when there is no watermark image or it cannot be loaded.
                        imageData = baos.toByteArray()
                    } catch (e: Exception) {
                        // A failed image load is logged and the records are still written with
                        // image bytes left null.
                        e.printStackTrace()
                    }
                }
                for (item in actionInfo.contentItems) {
                    val result = ResultWaterMark()
                    result.license = actionInfo.license
                    result.userId = actionInfo.userId
                    result.contentId = item.id
                    result.actionType = actionInfo.type
                    result.watermarkText = actionInfo.wmText
                    result.watermarkTextcolor = actionInfo.wmTextColor
                    result.watermarkTextsize = actionInfo.wmTextSize
                    result.watermarkHorzalign = actionInfo.wmHorzAlign
                    result.watermarkVertalign = actionInfo.wmVertAlign
                    result.watermarkImage = actionInfo.wmImage
                    result.watermarkImageDownloadResource = imageData
                    result.watermarkType = actionInfo.wmType
                    WaterMarkRepository.insertWaterMark(mContext, result)
                }
            }).start()
        }
    }

    /**
     * Returns an empty list for a null action or a "streaming" action, so only other action types
     * produce queued models. A JSON error on one item skips that item only and the rest are still
     * built.
     */
    private fun buildDownloadModels(data: ActionInfo?): MutableList<DownloadModel> {
        val downloadModels: MutableList<DownloadModel> = mutableListOf()
        if (data == null) {
            return downloadModels
        }
        if (data.type == "streaming") {
            return downloadModels
        }
        // The !! throws when contentItems is null; this is not caught by the JSONException
        // handler.
        for (contentItem in data.contentItems!!) {
            try {
                val downloadModel =
                    DownloadModel(
                        contentItem.getDownloadJson(),
                        data.userId,
                        true,
                        StarPlayerOptions.getRefererToLicense(
                            data.license
                        )
                    )
                downloadModel.mirrorEabled = contentItem.mirroring_enable
                // A model is added only while I.E.resultLicense is non-null; otherwise every item
                // is dropped.
                if (I.E.resultLicense != null) {
                    // The category gets a company-name prefix with a "!@!" separator, e.g. company
                    // "X" and category "math" give "X!@!math"; this prefixed category is also the
                    // folder name used by selectContentItem.
                    downloadModel.category =
                        I.E.resultLicense?.getCompanyName() + "!@!" + downloadModel.category
                    downloadModels.add(downloadModel)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return downloadModels
    }

    /**
     * The Boolean from the service's pause call is returned unchanged to the adapter.
     */
    override fun actionCancel(model: DownloadModel): Boolean {
        return onPause(model)
    }

    override fun actionStart(model: DownloadModel) {
        onPlay(model)
    }

    override fun deleteDownload(downloadModel: DownloadModel) {
        // The row leaves the adapter first, then onDelete stops the service task, removes the
        // stored record and refreshes the list.
        downloadIngListAdapter.removeDownloadItem(downloadModel)
        onDelete(downloadModel)
    }

    fun newIntent(intent: IntentData, data1: ActionInfo?) {

        // Emptiness is read before new models are queued, so the service is started with true only
        // when the list had nothing in it before this intent.
        var isEmptyDownloadModels = false
        downloadIngListAdapter.let {
            isEmptyDownloadModels = it.downloadList.isEmpty()
        }
        val downloadModels = buildDownloadModels(data1)
        if (downloadModels.size > 0) {
            val folderName = I.P.folderName
            selectContentItem(downloadModels, folderName, data1)
        }
        serviceConnect.startService(isEmptyDownloadModels)

        saveWatermarks(data1)
    }

    /**
     * Queues models handed over by the course page. As in newIntent, they start at once only when
     * nothing was queued before.
     */
    fun addDownload(downloadModels: List<DownloadModel>) {
        // Read before selectContentItem so models added here do not affect the check.
        val isEmptyDownloadModels = downloadIngListAdapter.downloadList.isEmpty()
        selectContentItem(downloadModels, I.P.folderName, null)
        serviceConnect.startService(isEmptyDownloadModels)
    }

    fun onAllDownloadDelete() {
        // The service is told first so it stops every task before the stored rows are removed; the
        // notifier then refreshes the list.
        serviceConnect.onAllDownloadDelete()
        DownloadRepository.deleteAllDownloadModel(mContext)
        downloadObservable.notifyDataSetChanged(true)
    }

    fun onAllPause() {
        serviceConnect.onAllPause()
    }

    fun onAllPlay() {
        serviceConnect.onAllPlay()
    }

    fun onDelete(deleteModel: DownloadModel) {
        serviceConnect.onDelete(deleteModel)
        // The stored record is removed by URL alone, unlike the lookup in registerDownloads, which
        // also uses the referer.
        DownloadRepository.deleteDownloadModel(mContext, deleteModel.url)
        downloadObservable.notifyDataSetChanged(true)
    }

    fun onDestroy() {
        serviceConnect.onDestroy()
    }

    fun onPause(pauseModel: DownloadModel): Boolean {
        return serviceConnect.onPause(pauseModel)
    }

    fun onPlay(playModel: DownloadModel) {
        serviceConnect.onPlay(playModel)
    }

    /**
     * For each model it saves a category thumbnail and creates the category directory under
     * appNameEng, then registers the whole batch once. An empty list does nothing and does not
     * call the service.
     */
    fun selectContentItem(
        downloadModels: List<DownloadModel>,
        appNameEng: String,
        actionInfo: ActionInfo?
    ) {
        if (downloadModels.size > 0) {
            for (downloadModel in downloadModels) {
                AppUtils.saveCategoryFolderThumbnail(
                    mContext,
                    appNameEng,
                    downloadModel,
                    actionInfo
                )

                FileUtil.getInstance().makeCategoryDirectory(
                    mContext, appNameEng, downloadModel.category, true
                )
            }
            registerDownloads(downloadModels)
        }
    }

    override fun update(observable: Observable?, arg: Any?) {

        // Other payload types are ignored; a JSON object is passed on with its "key" value to the
        // two-argument update.
        if (arg is JSONObject) {
            val json = arg
            update(json.opt("key"), json)
        }
    }

    /**
     * Filters and stores a batch before it reaches the service. A model whose media record exists
     * and whose file is still on disk is skipped with a toast. A record whose file is gone is
     * removed and the model is queued again. The repository row is looked up by URL and referer
     * and inserted only when absent, so stored models are not duplicated.
     */
    private fun registerDownloads(downloadModels: List<DownloadModel>) {
        val tempList = ArrayList<DownloadModel>()

        for (model in downloadModels) {
            val url = model.url
            val referer = model.referer
            val downloadModel = DownloadRepository.selectDownloadModel(
                mContext, url,
                referer
            )
            val media: MediaWrapper? =
                MediaDBControllerManager.getInstance()
                    .getOriginMedia("/${model.category}", model.url)
            var isRegisteredMedia = false
            if (media != null) {
                val relativePath = I.P.convertToRelativeUrl(
                    AppPreferences.getInstance().getPrefStoragePath(
                        AppApplication.instance
                    ), media.getUri().toString()
                )
                val file = File(media.getAbsolutePath())
                if (file.isFile) {
                    isRegisteredMedia = true
                } else {
                    MediaDBControllerManager.getInstance().removeMedia(
                        MediaDBController.getInstance().mRelativePath,
                        relativePath
                    )
                }
            }
            if (isRegisteredMedia) {
                // Only reached when the media file exists, so media is non-null here; its limit
                // date is refreshed from the new model.
                I.M.updateLimitDate(model, media!!.getUri())
                val format = String.format(
                    mContext.getString(R.string.download_exists_message),
                    model.title
                )
                Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show()
                continue
            }

            if (downloadModel == null) {
                DownloadRepository.insertDownload(mContext, model)
            }
            tempList.add(model)
        }

        if (tempList.size > 0) {
        }

        // Called even with an empty list, so the service always receives the result of the latest
        // batch.
        serviceConnect.setTempDownloadModels(tempList)
    }
}
