// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): a task listener that keeps one notification per task: added on pending, updated on
// started and progress, shown in its final status and let go on completed, paused or error.
// Only the members this app calls.
package kr.co.tellalio.filedownloader.notification;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.FileDownloadListener;

public abstract class FileDownloadNotificationListener extends FileDownloadListener {
    private final FileDownloadNotificationHelper<BaseNotificationItem> helper;

    public FileDownloadNotificationListener(FileDownloadNotificationHelper<BaseNotificationItem> helper) {
        this.helper = helper;
    }

    protected abstract BaseNotificationItem create(BaseDownloadTask task);

    public void addNotificationItem(BaseDownloadTask task) {
        if (!disableNotification(task)) {
            helper.add(create(task));
        }
    }

    /**
     * Shows the item in the task's current status and drops it; it is cancelled too unless
     * interceptCancel says otherwise.
     */
    public void destroyNotification(BaseDownloadTask task) {
        if (disableNotification(task)) {
            return;
        }
        helper.showIndeterminate(task.getId(), task.getStatus());
        BaseNotificationItem item = helper.remove(task.getId());
        if (item != null && !interceptCancel(task, item)) {
            item.cancel();
        }
    }

    /** true: no notification for this task. */
    protected boolean disableNotification(BaseDownloadTask task) {
        return false;
    }

    /** true: destroyNotification leaves the posted notification in place. */
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
        return false;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        addNotificationItem(task);
        // 1: pending (the task may have moved on by the time this runs)
        helper.showIndeterminate(task.getId(), 1);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        // 6: started
        helper.showIndeterminate(task.getId(), 6);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // 3: progress
        helper.showProgress(task.getId(), 3, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        destroyNotification(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        destroyNotification(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        destroyNotification(task);
    }
}
