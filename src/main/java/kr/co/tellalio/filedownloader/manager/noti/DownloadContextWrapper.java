/*
 * Holds a context, a notification helper and an OnDownloadListener, and forwards completion, start
 * and progress events to that listener. Each event is dropped when the listener is null.
 * DownloadManager builds one per instance and passes it to its NotificationListener. The getters
 * expose the helper, the context and the listener to whoever holds the wrapper.
 */
package kr.co.tellalio.filedownloader.manager.noti;

import android.content.Context;

import app.player.download.DownloadModel;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadListener;
import kr.co.tellalio.filedownloader.notification.FileDownloadNotificationHelper;

public class DownloadContextWrapper {
    private Context mContext;
    private OnDownloadListener mOnDownloadListener;
    /**
     * Public and also returned as a raw type by getNotificationHelper, so callers reach the same
     * helper either way.
     */
    public FileDownloadNotificationHelper<NotificationItem> mNotificationHelper;

    public DownloadContextWrapper(Context mContext, FileDownloadNotificationHelper<NotificationItem> mNotificationHelper, OnDownloadListener listener) {
        this.mContext = mContext;
        this.mNotificationHelper = mNotificationHelper;
        this.mOnDownloadListener = listener;
    }

    /**
     * Completion maps to the listener's downloadEnd.
     */
    public void completeDownloadEvent(BaseDownloadTask task, DownloadModel downloadModel) {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.downloadEnd(task, downloadModel);
        }
    }

    public void downloadStart(BaseDownloadTask task) {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.downloadStart(task);
        }
    }

    public void sendDownloadEvent(DownloadModel downloadModel, int downloadStatus, long sofar, long total) {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.sendDownloadEvent(downloadModel, downloadStatus, sofar, total);
        }
    }

    public FileDownloadNotificationHelper getNotificationHelper() {
        return mNotificationHelper;
    }

    public Context getContext() {
        return mContext;
    }

    public OnDownloadListener get() {
        return mOnDownloadListener;
    }
}
