// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): the tasks started and not yet completed, paused or failed, by id. Only the members this
// app calls.
package kr.co.tellalio.filedownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadList {
    private static final FileDownloadList INSTANCE = new FileDownloadList();

    private final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();

    public static FileDownloadList getImpl() {
        return INSTANCE;
    }

    /** The running task with this id, or null. */
    public BaseDownloadTask get(int id) {
        return running.get(id);
    }

    public boolean isEmpty() {
        return running.isEmpty();
    }

    void add(BaseDownloadTask task) {
        running.put(task.getId(), task);
    }

    void remove(BaseDownloadTask task) {
        running.remove(task.getId(), task);
    }
}
