/*
 * Internal callbacks that DownloadContextWrapper invokes and DownloadManager implements to report
 * a task's start, progress and end.
 */
package kr.co.tellalio.filedownloader.manager.listener;

import app.player.download.DownloadModel;

import kr.co.tellalio.filedownloader.BaseDownloadTask;

public interface OnDownloadListener {

    void downloadEnd(BaseDownloadTask task, DownloadModel downloadModel);

    void downloadStart(BaseDownloadTask task);

    void sendDownloadEvent(DownloadModel downloadModel, int downloadStatus, long sofar, long total);
}
