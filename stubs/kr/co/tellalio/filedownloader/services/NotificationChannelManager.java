// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): the notification channel (API 26+) that download notifications are posted on. Only the
// members this app calls.
package kr.co.tellalio.filedownloader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationChannelManager {
    private static final String CHANNEL_ID = "file_download";

    /** null until createChannel has run. */
    public static NotificationChannel getNotificationChannel(Context context) {
        return context.getSystemService(NotificationManager.class).getNotificationChannel(CHANNEL_ID);
    }

    public static void createChannel(Context context) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
    }
}
