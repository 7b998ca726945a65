// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): the entry point. Downloads run in this process on a pool of 3 threads; listener
// callbacks are posted to the main looper. Only the members this app calls.
package kr.co.tellalio.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.tellalio.filedownloader.connection.FileDownloadUrlConnection;
import kr.co.tellalio.filedownloader.services.DownloadMgrInitialParams;
import kr.co.tellalio.filedownloader.util.FileDownloadHelper;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "FileDownloader");
        thread.setDaemon(true);
        return thread;
    });
    FileDownloadUrlConnection.Creator connectionCreator =
            new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration());
    private final List<FileDownloadConnectListener> connectListeners = new ArrayList<>();
    private boolean connected;

    public static void init(Context context, DownloadMgrInitialParams.InitCustomMaker maker) {
        FileDownloadHelper.holdContext(context);
        INSTANCE.connectionCreator = maker.getConnectionCreator();
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /** Bytes written so far by the running task with this id; 0 when none is running. */
    public long getSoFar(int id) {
        BaseDownloadTask task = FileDownloadList.getImpl().get(id);
        return task == null ? 0 : task.getLargeFileSoFarBytes();
    }

    /** Total bytes of the running task with this id (-1 if the server sent no length); 0 when none is running. */
    public long getTotal(int id) {
        BaseDownloadTask task = FileDownloadList.getImpl().get(id);
        return task == null ? 0 : task.getLargeFileTotalBytes();
    }

    /**
     * The running task's status; otherwise -3 when the file at path exists, -2 when a partial
     * "path.temp" is left to resume, else 0.
     */
    public int getStatus(int id, String path) {
        BaseDownloadTask task = FileDownloadList.getImpl().get(id);
        if (task != null) {
            return task.getStatus();
        }
        if (new File(path).exists()) {
            return BaseDownloadTask.COMPLETED;
        }
        return new File(path + BaseDownloadTask.TEMP_SUFFIX).exists() ? BaseDownloadTask.PAUSED : BaseDownloadTask.INVALID;
    }

    /** There is no separate service: binding only marks the downloader ready and tells the listeners. */
    public void bindService() {
        connected = true;
        for (FileDownloadConnectListener listener : new ArrayList<>(connectListeners)) {
            listener.connected();
        }
    }

    public boolean isServiceConnected() {
        return connected;
    }

    public void addServiceConnectListener(FileDownloadConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeServiceConnectListener(FileDownloadConnectListener listener) {
        connectListeners.remove(listener);
    }

    static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
