/*
 * Callbacks for cancelling, starting and deleting a download item; only cancel returns a Boolean
 * result.
 */
package kr.co.tellalio.starplayerplus.ui

import app.player.download.DownloadModel

interface DownloadActionListener {
    fun actionCancel(item: DownloadModel): Boolean
    fun actionStart(item: DownloadModel)
    fun deleteDownload(item: DownloadModel)
}
