// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): the notification items of the tasks in progress, by task id. Used on the main thread.
// Only the members this app calls.
package kr.co.tellalio.filedownloader.notification;

import android.util.SparseArray;

public class FileDownloadNotificationHelper<T extends BaseNotificationItem> {
    private final SparseArray<T> items = new SparseArray<>();

    /** null when no item is held for the id. */
    public T get(int id) {
        return items.get(id);
    }

    /** Shows the item for id (if any) in this status with an indeterminate bar. */
    public void showIndeterminate(int id, int status) {
        T item = get(id);
        if (item != null) {
            item.show(status, false);
        }
    }

    void showProgress(int id, int status, int sofar, int total) {
        T item = get(id);
        if (item != null) {
            item.update(sofar, total);
            item.show(status, true);
        }
    }

    void add(T item) {
        items.put(item.getId(), item);
    }

    T remove(int id) {
        T item = items.get(id);
        items.remove(id);
        return item;
    }
}
