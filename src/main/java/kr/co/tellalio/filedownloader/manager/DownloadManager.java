/*
 * Builds download tasks for DownloadModel entries and registers them in the shared TasksManager,
 * while passing progress and completion events back to the caller. The constructor puts an inner
 * OnDownloadListener into a DownloadContextWrapper and hands that wrapper to the
 * NotificationListener attached to every task built here. Events that reach the wrapper go through
 * the inner listener to the OnDownloadManager passed in. makeTaskList checks the stored status
 * before creating and registering a task. makeTask and getBaseDownloadTask only build one.
 */
package kr.co.tellalio.filedownloader.manager;

import android.content.Context;

import app.player.download.DownloadModel;

import java.net.MalformedURLException;
import java.net.URL;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.FileDownloader;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadListener;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadManager;
import kr.co.tellalio.filedownloader.manager.noti.DownloadContextWrapper;
import kr.co.tellalio.filedownloader.manager.noti.FileDownloadNotiHelper;
import kr.co.tellalio.filedownloader.manager.noti.NotificationListener;
import kr.co.tellalio.filedownloader.util.FileDownloadUtils;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

public class DownloadManager {

    private OnDownloadManager onDownloadReceiverListener;
    private Context mContext;
    private String mReferer;
    private DownloadContextWrapper mDownloadContextWrapper;
    private NotificationListener mNotificationListener;


    /**
     * Forwards each wrapper event to onDownloadReceiverListener, mapping downloadStart to
     * startDownloadTask. It calls the receiver directly, so the listener given to the constructor
     * must be non-null by the time events arrive.
     */
    private OnDownloadListener onDownloadListener = new OnDownloadListener() {
        @Override
        public void downloadEnd(BaseDownloadTask task, DownloadModel downloadModel) {
            onDownloadReceiverListener.downloadEnd(task, downloadModel);
        }

        @Override
        public void downloadStart(BaseDownloadTask task) {
            onDownloadReceiverListener.startDownloadTask(task);
        }

        @Override
        public void sendDownloadEvent(DownloadModel downloadModel, int downloadStatus, long sofar, long total) {
            onDownloadReceiverListener.sendDownloadEvent(downloadModel, downloadStatus, sofar, total);
        }
    };

    /**
     * The context, activity class and icon go to NotificationListener for building notifications.
     * The wrapper gets a new FileDownloadNotiHelper of its own.
     */
    public DownloadManager(Context context, OnDownloadManager listener, Class activity, int icon) {
        this.mContext = context;
        this.onDownloadReceiverListener = listener;
        this.mReferer = StarPlayerOptions.getProperty("mediaguard.referer");
        this.mDownloadContextWrapper = new DownloadContextWrapper(mContext, new FileDownloadNotiHelper<>(), onDownloadListener);
        this.mNotificationListener = new NotificationListener(mDownloadContextWrapper, context, activity, icon);
    }

    /**
     * Picks the category used as the folder name: getCategoryMD5 when it is non-null, otherwise
     * getCategory, which may itself be null.
     */
    private String makeCategoey(DownloadModel downloadModel) {
        String categorey = downloadModel.getCategory();

        if (downloadModel.getCategoryMD5() != null) {
            return downloadModel.getCategoryMD5();
        }

        return categorey;
    }

    /**
     * Parses the URL only to take its host for the X-Streaming-Domain header. A malformed URL
     * returns null, so callers must handle a null task. The task is neither started nor added to
     * TasksManager here.
     */
    public BaseDownloadTask getBaseDownloadTask(String url, String path, String referer) {
        URL mURL = null;
        try {
            mURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        String domain = mURL.getHost();
        BaseDownloadTask newDownloadTask =
                FileDownloader.getImpl().create(url)
                        .setPath(path)
                        .addHeader("Cache-Control", "no-cache, no-store, no-transform")
                        .addHeader("X-Streaming-Session", "01234567890")
                        .addHeader("X-Streaming-Domain", domain)
                        .addHeader("User-Agent", "StarPlayer/1.0")
                        .addHeader("Referer", referer).setCallbackProgressTimes(100)
                        .setListener(mNotificationListener);
        return newDownloadTask;
    }

    public BaseDownloadTask makeTask(DownloadModel downloadModel) {
        BaseDownloadTask newDownloadTask = null;
        String categorey = makeCategoey(downloadModel);
        // The path key joins the URL and the content id, so one URL saved under two content ids
        // gets two separate paths.
        String path = TasksManager.getInstance().createPath(downloadModel.getUrl() + downloadModel.getContent_id(), categorey);

        newDownloadTask = getBaseDownloadTask(downloadModel.getUrl(), path, downloadModel.getReferer());

        return newDownloadTask;
    }

    public BaseDownloadTask makeTaskList(DownloadModel downloadModel) {
        String categorey = makeCategoey(downloadModel);

        String path = TasksManager.getInstance().createPath(downloadModel.getUrl() + downloadModel.getContent_id(), categorey);
        int status = TasksManager.getInstance().getStatus(FileDownloadUtils.generateId(downloadModel.getUrl(), path), path);

        BaseDownloadTask newDownloadTask = null;
        // Download status codes for which a new task may be added
        boolean addTaskFlg = ((status == 0
                || status == -2
                || status == 1
                || status == -1
                || status == 3));

        // Any status outside the five listed values yields no task and a null return. An example
        // is -3, which TasksManager.isDownloaded treats as completed.
        if (addTaskFlg) {
            newDownloadTask = makeTask(downloadModel);
        }

        // A null task here means the status blocked creation or the URL was malformed. addTask may
        // still skip a duplicate silently, but the new task is returned either way.
        if (newDownloadTask != null) {
            TasksManager.getInstance().addTask(newDownloadTask, downloadModel);
            return newDownloadTask;
        } else {
            return null;
        }
    }

}
