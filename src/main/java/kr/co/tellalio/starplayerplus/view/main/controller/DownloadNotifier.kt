/*
 * Bridges download-service callbacks to the in-progress list adapter and to observers: each
 * callback updates the adapter, then assigns one of three properties whose setters publish a keyed
 * JSON event. dataChange is the central path. It matches a download to a row by URL, copies its
 * sizes, publishes it, and on completion removes it from the repository and requests a media scan.
 */
package kr.co.tellalio.starplayerplus.view.main.controller

import android.content.Context
import android.widget.Toast

import app.player.download.DownloadModel

import kr.co.tellalio.filedownloader.manager.listener.OnVideoDownloadService
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.realm.model.DownloadRepository
import kr.co.tellalio.starplayerplus.view.main.download.DownloadListAdapter

import org.json.JSONObject

class DownloadNotifier(
    val mContext: Context,
    private val mDownloadIngListAdapter: DownloadListAdapter
) : BaseObservable(), OnVideoDownloadService {

    /**
     * Any assignment publishes PANEL_VIEW_CHANGE with an empty payload, even a repeat of the same
     * value, so setting true works as a repeatable trigger.
     */
    var isListNotifyDataChange = false
        set(value) {
            field = value
            setChangedAndNotify("PANEL_VIEW_CHANGE", JSONObject())
    }

    var mDownloadModel: DownloadModel? = null
        set(value) {
            field = value
            // This is published on every assignment, including null, and the payload pairs the
            // model with the adapter's row count at that moment.
            setChangedAndNotify("DOWNLOAD_SERVICE_DATA_CHANGE", JSONObject().apply {
                put("downloadModel", value)
                put("totalCount", mDownloadIngListAdapter.downloadList.size)
            })
        }

    var isMediaScan = false
        set(value) {
            field = value
            setChangedAndNotify("MEDIA_SCAN", JSONObject())
        }

    /**
     * Linear search by URL, ignoring case: with rows whose URLs are A and B, a model URL of b
     * returns 1, and no match returns -1.
     */
    private fun indexOfDownload(downloadModel: DownloadModel): Int {
        var index = 0
        for (item in mDownloadIngListAdapter.downloadList) {
            if (downloadModel.url.equals(item.url, ignoreCase = true)) {
                return index
            }
            index++
        }
        return -1
    }

    override fun addAllItem(downloadModels: List<DownloadModel>) {
        mDownloadIngListAdapter.addAllItem(downloadModels)
        notifyDataSetChanged(true)
    }

    override fun dataChange(downloadModel: DownloadModel) {
        val index = indexOfDownload(downloadModel)
        // Sizes are copied only onto a matched row, but a download with an unknown URL is still
        // published below.
        if (index > -1) {
            mDownloadIngListAdapter.getItem(index).sizeDownload = downloadModel.sizeDownload
            mDownloadIngListAdapter.getItem(index).sizeTotal = downloadModel.sizeTotal
        }
        mDownloadModel = downloadModel
        // A finished download is deleted from the repository, and a media scan is requested.
        if (downloadModel.isComplete) {
            DownloadRepository.deleteDownloadModel(mContext, downloadModel.url)
            isMediaScan = true
        }

        // A matched row is redrawn on its own, while a URL that matched nothing makes the whole
        // list redraw.
        if (index > -1 && !mDownloadIngListAdapter.downloadList.isEmpty()) {
                mDownloadIngListAdapter.notifyItemChanged(index)
        } else {
            mDownloadIngListAdapter.notifyDataSetChanged()
        }
    }

    override fun downloadExist(downloadModel: DownloadModel?) {
        val msg = String.format(
            mContext.getString(R.string.download_exists_message),
            downloadModel?.title
        )
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * With changed true, the first row is replayed through dataChange so observers get a current
     * item after a bulk change; with false, only the list is redrawn.
     */
    override fun notifyDataSetChanged(changed: Boolean) {
        mDownloadIngListAdapter.notifyDataSetChanged()
        if (changed) {
            isListNotifyDataChange = true
            if (mDownloadIngListAdapter.downloadList != null && !mDownloadIngListAdapter.downloadList.isEmpty()) {
                dataChange(mDownloadIngListAdapter.getItem(0))
            }
        }
    }

    override fun updateMediaThumbnail() {
        isMediaScan = true
    }


}
