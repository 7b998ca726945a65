/*
 * Process-wide singleton that holds the app's registered download tasks in a SparseArray keyed by
 * task id and passes service binding, status and progress queries to FileDownloader. onCreate
 * binds the service and registers a connection listener, and onDestroy removes it. addTask,
 * removeTask and releaseTask maintain the array. Lookups copy the array into a new list on each
 * call. Status codes come straight from FileDownloader, and isDownloaded and isRunning interpret
 * some of them.
 */
package kr.co.tellalio.filedownloader.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import app.player.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.FileDownloadConnectListener;
import kr.co.tellalio.filedownloader.FileDownloadList;
import kr.co.tellalio.filedownloader.FileDownloader;
import kr.co.tellalio.filedownloader.util.FileDownloadUtils;

public class TasksManager {

    private static final TasksManager INSTANCE = new TasksManager();
    private SparseArray<BaseDownloadTask> taskSparseArray;
    private FileDownloadConnectListener listener;

    private TasksManager() {
        taskSparseArray = new SparseArray<>();
    }

    public static TasksManager getInstance() {
        return INSTANCE;
    }

    /**
     * Removes any earlier listener before adding a new one, so repeated onCreate calls leave one
     * listener registered. Both callbacks do nothing.
     */
    private void registerServiceConnectionListener() {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }

        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // no need to use
            }

            @Override
            public void disconnected() {
                // no need to use
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    public boolean isDownloaded(int status) {
        // -3: completed status
        return status == -3;
    }

    /**
     * Skips the task when a stored task has the same URL and a tag with the same content id. The
     * cast requires every stored task to have been tagged by this method. The tag is set after the
     * put, and the duplicate loop reads it only on later calls.
     */
    public void addTask(BaseDownloadTask task, DownloadModel downloadModel) {
        Boolean addFlg = true;

        for (BaseDownloadTask baseDownloadTask : getBaseDownloadTasks()) {
            if (baseDownloadTask.getUrl().equals(task.getUrl()) && ((DownloadModel) baseDownloadTask.getTag()).getContent_id().equals(downloadModel.getContent_id())) {
                addFlg = false;

                break;
            }
        }

        if (!addFlg) {
            return;
        }

        taskSparseArray.put(task.getId(), task);
        task.setTag(downloadModel);
    }


    public void removeTask(int id) {
        taskSparseArray.remove(id);
    }

    public void onCreate() {
        FileDownloader.getImpl().bindService();
        registerServiceConnectionListener();
    }

    public void onDestroy() {
        unregisterServiceConnectionListener();
    }

    public void releaseTask() {
        taskSparseArray.clear();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Matches the URL ignoring case and returns the first hit in ascending key order, or null when
     * none matches.
     */
    public BaseDownloadTask getBaseDownloadTask(String url) {
        for (BaseDownloadTask task : getBaseDownloadTasks()) {
            if (url.equalsIgnoreCase(task.getUrl())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns a new list in ascending key order, so changing the list leaves taskSparseArray
     * untouched.
     */
    public List<BaseDownloadTask> getBaseDownloadTasks() {
        int size = taskSparseArray.size();
        List<BaseDownloadTask> tasks = new ArrayList<>();
        Integer key;
        for (int i = 0; i < size; i++) {
            key = taskSparseArray.keyAt(i);
            tasks.add(taskSparseArray.get(key));
        }
        return tasks;
    }

    /**
     * Queries FileDownloadList by the int id rather than taskSparseArray, and returns the wrapped
     * origin task.
     */
    public BaseDownloadTask getDownloadTask(int url) {
        return FileDownloadList.getImpl().get(url).getOrigin();
    }

    /**
     * Returns null for a null or empty URL. Otherwise it returns the default save path built from
     * the URL and the title.
     */
    public String createPath(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileDownloadUtils.getDefaltDownloadSaveFilePath(url, title);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    /**
     * getBaseDownloadTasks never returns null, so the first check only guards against an empty
     * list. The method returns true at the first task with status 3 or 1, and false for an empty
     * list or no match.
     */
    public boolean isRunning() {
        if ((getBaseDownloadTasks() != null) && getBaseDownloadTasks().size() != 0) {
            for (BaseDownloadTask task : getBaseDownloadTasks()) {
                byte status = task.getStatus();
                // Status codes 3 and 1 count as running
                if (status == 3 || status == 1) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }
}
