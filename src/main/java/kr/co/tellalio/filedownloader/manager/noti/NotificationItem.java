/*
 * A download progress notification built with NotificationCompat. The constructor prepares a
 * content intent that opens the given activity, and on Android O and later it finds or creates a
 * notification channel. It then sets up an ongoing, minimum-priority builder. show and showError
 * later update that same builder's text and progress and post it under the item's id, so each call
 * replaces the previous notification.
 */
package kr.co.tellalio.filedownloader.manager.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kr.co.tellalio.filedownloader.notification.BaseNotificationItem;
import kr.co.tellalio.filedownloader.services.NotificationChannelManager;
import kr.co.tellalio.filedownloader.util.FileDownloadHelper;

public class NotificationItem extends BaseNotificationItem {
    /**
     * Codes that callers pass to showError, which adds them to the text. For example, desc
     * "clip.mp4" with 1002 becomes "clip.mp4 Error(CODE : 1002)".
     */
    public static final int ERROR_CODE_DEFAULT = 9999;
    public static final int ERROR_CODE_TIMEOUT_EXCEPTION = 1001;
    public static final int ERROR_CODE_OUT_OF_SPACE = 1002;



    /**********************
     * for pause/close action
     *****************************/
    public static final String KEY_ID = "key.axisfiledownloader.notification.id";
    /**
     * Broadcast actions for pause and close, with KEY_ID carrying the notification item's id as an
     * extra.
     */
    public static final String KEY_PAUSE = "key.axisfiledownloader.notification.pause";
    public static final String KEY_CLOSE = "key.axisfiledownloader.notification.close";

    NotificationCompat.Builder builder;
    private Context mContext;
    PendingIntent pendingIntent;

    public NotificationItem(Context context, Class activity, int id, String title, String desc, int icon) {
        super(id, title, desc);
        this.mContext = context;

        // A two-intent back stack: a main-activity launcher intent under an explicit intent for
        // the activity. Request code 0 with FLAG_UPDATE_CURRENT makes items built for the same
        // activity share one PendingIntent.
        pendingIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{
                        Intent.makeMainActivity(new ComponentName(context, activity)),
                        new Intent(context, activity)
                }, PendingIntent.FLAG_UPDATE_CURRENT);


        // On O and later the builder needs a channel id, so a missing channel is created and then
        // looked up again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = NotificationChannelManager.getNotificationChannel(FileDownloadHelper.getAppContext());

            if (mChannel == null) {
                NotificationChannelManager.createChannel(FileDownloadHelper.getAppContext());
                mChannel = NotificationChannelManager.getNotificationChannel(FileDownloadHelper.getAppContext());
            }

            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
        }

        Intent pauseIntent = new Intent(KEY_PAUSE);
        pauseIntent.putExtra(KEY_ID, getId());
        PendingIntent deletePauseIntent = PendingIntent.getBroadcast(context, getId(), pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing keeps the notification from being swiped away. Title and text are set again on
        // every show.
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show(boolean isChanged, final int id, boolean isFolw) {
        if (id == 1) {
            return;
        }

        String desc = getDesc();
        // -1: error status
        if (id == -1) {
            desc = desc + " " + "Error";


            builder.mActions.clear();
            Intent closeDeleteIntent = new Intent(KEY_CLOSE);
            closeDeleteIntent.putExtra(KEY_ID, getId());
            PendingIntent viewCloseActionIntent = PendingIntent.getBroadcast(mContext, getId(), closeDeleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setAutoCancel(true);
        }

        builder.setContentTitle(getTitle())
                .setContentText(desc);

        if (isChanged) {
            builder.setTicker(desc);
        }

        // The max is getTotal and the current value is getSofar. With isFolw false the bar is
        // indeterminate and these values are not shown.
        builder.setProgress(getTotal(), getSofar(), !isFolw);

        final Notification notification = builder.build();

        // Posting under getId replaces any notification already shown for this item.
        getManager().notify(getId(), notification);

    }

    /**
     * Always adds the error code to the description. Unlike show with -1, it does not turn on
     * auto-cancel. FileDownloadNotiHelper calls it with isFolw false, so the bar shows as
     * indeterminate.
     */
    public void showError(boolean isChanged, boolean isFolw, int errcode) {
        String desc = getDesc();
        desc = desc + " " + "Error" + "(CODE : " + errcode + ")";

        builder.mActions.clear();
        Intent closeDeleteIntent = new Intent(KEY_CLOSE);
        closeDeleteIntent.putExtra(KEY_ID, getId());
        PendingIntent viewCloseActionIntent = PendingIntent.getBroadcast(mContext, getId(), closeDeleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(getTitle())
                .setContentText(desc);

        if (isChanged) {
            builder.setTicker(desc);
        }

        builder.setProgress(getTotal(), getSofar(), !isFolw);

        final Notification notification = builder.build();

        getManager().notify(getId(), notification);
    }
}
