/*
 * Routes download-task lifecycle callbacks (start, pending, progress, pause, completion, error) to
 * Android notifications, toasts and status events sent through the DownloadContextWrapper. Each
 * callback first lets the base listener do its own work. Then, when the wrapper's get() returns
 * non-null, it forwards the DownloadModel stored as the task's tag, along with a numeric status
 * and byte counts. The notification id is the task id, which create passes to each
 * NotificationItem, so cancel(task.getId()) removes that task's notification. Progress callbacks
 * also compare the bytes still to download with free storage and pause the task when space runs
 * short.
 */
package kr.co.tellalio.filedownloader.manager.noti;

import android.app.NotificationManager;
import android.content.Context;
import android.os.StatFs;
import android.widget.Toast;

import app.player.download.DownloadModel;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.R;
import kr.co.tellalio.filedownloader.exception.FileDownloadOutOfSpaceException;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.notification.BaseNotificationItem;
import kr.co.tellalio.filedownloader.notification.FileDownloadNotificationListener;
import kr.co.tellalio.starplayer.util.I;

public class NotificationListener extends FileDownloadNotificationListener {

    /**
     * Supplies the notification helper handed to the base class and the context used for toasts,
     * and receives the status events; most branches only run when its get() is non-null.
     */
    private DownloadContextWrapper mDownloadContextWrapper;
    /**
     * Context given at construction; used for NotificationManager when the wrapper has no context,
     * and for the storage path lookup.
     */
    private Context mContext;
    private Class mClass;
    private int smallIcon;

    /**
     * The base class receives the wrapper's notification helper, so both work with the same
     * helper.
     */
    public NotificationListener(DownloadContextWrapper fileDownloadNotiHelper, Context context, Class splashClass, int smallIcon) {
        super(fileDownloadNotiHelper.getNotificationHelper());
        this.mDownloadContextWrapper = fileDownloadNotiHelper;
        this.mContext = context;
        this.mClass = splashClass;
        this.smallIcon = smallIcon;
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
        mDownloadContextWrapper.get();
    }

    @Override // 완료 progress
    protected void completed(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        super.completed(task, soFarBytes, totalBytes);
        // Prefers the wrapper's context for NotificationManager and falls back to mContext when it
        // is null; both branches cancel the notification whose id is the task id.
        if (mDownloadContextWrapper.get() != null) {
            if (mDownloadContextWrapper.getContext() == null) {
                NotificationManager manager =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(task.getId());
            } else {
                NotificationManager manager =
                        (NotificationManager) mDownloadContextWrapper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(task.getId());
            }
        }

        // Only a non-empty transfer whose received bytes equal the total counts as finished; for
        // example 0 of 0 bytes, or 900 of 1000, goes to the else branch and is reported with
        // status -1 instead of the completion event.
        if (soFarBytes > 0 && soFarBytes == totalBytes) {
            if (mDownloadContextWrapper.get() != null) {
                mDownloadContextWrapper.completeDownloadEvent(task, (DownloadModel) task.getTag());
            }
            DownloadModel model = (DownloadModel) task.getTag();
            Toast.makeText(mDownloadContextWrapper.getContext(), mDownloadContextWrapper.getContext().getString(R.string.title_complete_download) + model.getTitle(), Toast.LENGTH_LONG).show();
        } else {
            if (mDownloadContextWrapper.get() != null) {
                mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), -1, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        DownloadModel model = (DownloadModel) task.getTag();

        // The task tag must be a DownloadModel; its title becomes the notification title, and the
        // second text is empty.
        return new NotificationItem(mContext, mClass, task.getId(), model.getTitle(), "", smallIcon);
    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        // For a task with status -1, the base class's removal is skipped while the wrapper's get()
        // is non-null.
        if (mDownloadContextWrapper.get() != null && task.getStatus() == -1) {
            return;
        }

        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    @Override
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
        // Returns true for every task and notification passed in.
        return true;
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // With the wrapper available, both branches send a status -2 event and then a -1 event;
        // without it, the base class's error handling runs instead.
        if (mDownloadContextWrapper.get() != null) {
            mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), -2, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            // Out-of-space failures cancel through mContext, and show the full-storage message
            // only when the wrapper has a context.
            if (e instanceof FileDownloadOutOfSpaceException) {
                mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), -1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                NotificationManager manager =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(task.getId());

                if (mDownloadContextWrapper.get() != null) {
                    if (mDownloadContextWrapper.getContext() != null) {
                        Toast.makeText(mDownloadContextWrapper.getContext(), mDownloadContextWrapper.getContext().getString(R.string.msg_is_full_storage), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), -1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                // Other failures cancel the notification only when the helper is a
                // FileDownloadNotiHelper, again preferring the wrapper's context over mContext.
                if (mDownloadContextWrapper.getNotificationHelper() != null && mDownloadContextWrapper.getNotificationHelper() instanceof FileDownloadNotiHelper) {
                    if (mDownloadContextWrapper.getContext() == null) {
                        NotificationManager manager =
                                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(task.getId());
                    } else {
                        NotificationManager manager =
                                (NotificationManager) mDownloadContextWrapper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(task.getId());
                    }
                }
                Toast.makeText(mDownloadContextWrapper.getContext(), mDownloadContextWrapper.getContext().getString(R.string.try_again_message), Toast.LENGTH_LONG).show();
            }
        } else {
            super.error(task, e);
        }
        // Runs on every path, so a failed task is always dropped from TasksManager.
        TasksManager.getInstance().removeTask(task.getId());
    }


    public long getCurrentPathStorageSize() {
        // A null or empty path yields 0 bytes available, which makes isFullStorage report full for
        // any download.
        String path = I.A.getStorageContentPath(mContext);

        if (path == null || path.equals("") || path.length() == 0) {
            return 0;
        }
        StatFs stat = new StatFs(path);

        // Both factors are widened to long before multiplying: 4096-byte blocks times 1,000,000
        // available blocks gives 4,096,000,000, beyond the int range.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        return bytesAvailable;
    }

    public boolean isFullStorage(long currentDonwloadSize) {
        // Keeps a fixed margin of 100000000 bytes on top of what the download still needs; with
        // 50,000,000 bytes left to fetch, storage counts as full when fewer than 150,000,000 bytes
        // are free.
        return 100000000 + currentDonwloadSize > getCurrentPathStorageSize() ? true : false;
    }


    @Override // 일시정지
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);

        if (mDownloadContextWrapper.get() != null) {
            mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), -2, soFarBytes, totalBytes);
        }
        DownloadModel model = (DownloadModel) task.getTag();
        Toast.makeText(mDownloadContextWrapper.getContext(), mDownloadContextWrapper.getContext().getString(R.string.title_pause_download) + model.getTitle(), Toast.LENGTH_LONG).show();

        // A paused task is removed from TasksManager and its notification is cancelled through
        // mContext, so neither the manager list nor the status bar keeps it.
        TasksManager.getInstance().removeTask(task.getId());
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(task.getId());
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        //1  pending
        if (mDownloadContextWrapper.get() != null) {
            mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), 1, soFarBytes, totalBytes);
        }
    }

    @Override // 다운 로드 중 완료 전
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        // totalBytes - soFarBytes is the part still to fetch; with 300 of 1000 bytes done, 700
        // bytes are checked against free space. When too little is free, the task is paused and no
        // status 3 event is sent for this update.
        if (isFullStorage(totalBytes - soFarBytes)) {
            if (mDownloadContextWrapper.get() != null && mDownloadContextWrapper.getContext() != null) {
                Toast.makeText(mDownloadContextWrapper.getContext(), mDownloadContextWrapper.getContext().getString(R.string.msg_is_full_storage), Toast.LENGTH_LONG).show();
            }
            task.pause();
        } else {
            if (mDownloadContextWrapper.get() != null) {
                mDownloadContextWrapper.sendDownloadEvent((DownloadModel) task.getTag(), 3, soFarBytes, totalBytes);
            }
        }
    }

    @Override // 다운로드 시작
    protected void started(BaseDownloadTask task) {
        super.started(task);
        // The start toast and downloadStart only run when the wrapper's get() is non-null.
        if (mDownloadContextWrapper.get() != null) {
            DownloadModel model = (DownloadModel) task.getTag();
            Toast.makeText(mDownloadContextWrapper.getContext(), mDownloadContextWrapper.getContext().getString(R.string.title_start_download) + model.getTitle(), Toast.LENGTH_LONG).show();

            mDownloadContextWrapper.downloadStart(task);
        }
    }
}
