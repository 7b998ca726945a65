// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): one download's notification; subclasses build and post it in show. Only the members
// this app calls.
package kr.co.tellalio.filedownloader.notification;

import android.app.NotificationManager;
import android.content.Context;

import kr.co.tellalio.filedownloader.util.FileDownloadHelper;

public abstract class BaseNotificationItem {
    private final int id;
    private final String title;
    private final String desc;
    private int sofar;
    private int total;
    private int status;
    private int lastShownStatus;

    public BaseNotificationItem(int id, String title, String desc) {
        this.id = id;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Posts the notification. status is the task's status code; isFlow false means the progress
     * is not known (indeterminate bar).
     */
    public abstract void show(boolean isChanged, int status, boolean isFlow);

    public void cancel() {
        getManager().cancel(id);
    }

    /** True when the status differs from the one last shown. */
    public boolean isChanged() {
        return status != lastShownStatus;
    }

    void show(int status, boolean isFlow) {
        this.status = status;
        show(isChanged(), status, isFlow);
        lastShownStatus = status;
    }

    void update(int sofar, int total) {
        this.sofar = sofar;
        this.total = total;
    }

    protected NotificationManager getManager() {
        return (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getSofar() {
        return sofar;
    }

    public int getTotal() {
        return total;
    }
}
