/*
 * Caller-supplied callbacks for DownloadManager, which receive the start, progress and end events
 * forwarded by its inner listener.
 */
package kr.co.tellalio.filedownloader.manager.listener;

import app.player.download.DownloadModel;

import kr.co.tellalio.filedownloader.BaseDownloadTask;

public interface OnDownloadManager {

    void sendDownloadEvent(DownloadModel downloadModel, int downloadStatus, long sofar, long total);

    void downloadEnd(BaseDownloadTask task, DownloadModel downloadModel);

    void startDownloadTask(BaseDownloadTask task);
}
