/*
 * Keeps the playback service's foreground notification in step with player state, using its own
 * looper thread. Callers pass PlaybackStatus values to enqueue, which waits briefly for run() to
 * create the handler and then posts them. handleMessage passes each status to updateNotification
 * on this thread, one at a time. START builds the normal and expanded RemoteViews; later statuses
 * change the play/pause icon, progress and title, then rebuild the notification and call
 * startForeground. Glide work is posted to the main looper, and its callbacks check
 * isRunForegroundService so a late result cannot show the notification again after STOP or CLOSE.
 */
package kr.co.tellalio.starplayer.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.player.common.util.StarPlayerUtil;

import java.util.List;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * The constructor starts this thread at once, so mHandler becomes available shortly after
 * construction.
 */
public class NotificationPlaybackHelper extends Thread {

    public static final String ACTION_REMOTE_NAME = "remote.notification";
    /**
     * These are the actions carried by the button PendingIntents built in initRemoteView and
     * delivered to PlaybackService.
     */
    public static final String ACTION_REMOTE_NOTI_PLAYPAUSE = "remote.notification.playpause";
    public static final String ACTION_REMOTE_NOTI_FORWARD = "remote.notification.forward";
    public static final String ACTION_REMOTE_NOTI_BACKWARD = "remote.notification.backward";
    public static final String ACTION_REMOTE_NOTI_CLOSE = "remote.notification.close";

    /**
     * Every showNotification passes this same id to startForeground, so each call replaces the one
     * notification instead of adding another.
     */
    private final int FORGROUND_SERVICE_ID = 3323;
    /**
     * Both channel strings are prefixed with the app name where they are used, giving a channel id
     * of app_name followed by "playback_service".
     */
    private final String NOTIFICATION_CHANNEL_ID = "playback_service";
    private final String NOTIFICATION_CHANNEL_NAME = "Playback Service";

    /**
     * Created in run() on this thread and null until then; enqueue polls for it.
     */
    private Handler mHandler;
    /**
     * Both layouts are null before START and after stopForeground, which is why every setter below
     * checks for null.
     */
    private RemoteViews mRemoteViewsExpand;
    private RemoteViews mRemoteViewsNormal;
    private PlaybackService mPlaybackService;
    private Context mContext;
    /**
     * Volatile because it is written on this thread and through setRunForegroundService, and read
     * by Glide callbacks on the main thread.
     */
    private volatile boolean isRunForegroundService = false;
    /**
     * Kept across updates, so an empty media list leaves the previous item's title in place.
     */
    private MediaWrapper mMedia = null;

    /**
     * FORWARD, BACKWARD and PROGRESS change no view in the switch, but they still go on to refresh
     * the progress bar and title.
     */
    public enum PlaybackStatus {
        START, PLAY, PAUSE, STOP, BACKWARD, FORWARD, PROGRESS, CLOSE
    }

    /**
     * Keeps the application context rather than the service itself for building views and intents.
     */
    public NotificationPlaybackHelper(PlaybackService mPlaybackService) {
        super("Background Player");
        mContext = mPlaybackService.getApplicationContext();
        this.mPlaybackService = mPlaybackService;
        start();
    }

    /**
     * Clears Glide's memory cache, then loads the license result's service icon at 56dp square. On
     * success the bitmap goes into both layouts; on a missing license result, failure or error,
     * cpImageLoadFailed supplies the fallback. Either path ends in showNotification.
     */
    private void cpImageLoad() {
        try {
            clearGlide();

            // The callbacks run on the main thread and do nothing once foreground mode has ended.
            SimpleTarget target = new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (!isRunForegroundService) return;
                    cpImageLoadFailed();
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (!isRunForegroundService) return;
                    setImageViewBitmap(mRemoteViewsExpand, R.id.iv_image, resource);
                    setImageViewBitmap(mRemoteViewsNormal, R.id.iv_image, resource);

                    showNotification();
                }
            };

            ResultLicense resultLicense = I.E.resultLicense;
            if (resultLicense != null) {
                int size = StarPlayerUtil.dpToPx(56);
                // If the conversion gives a negative value, 112 px is used instead.
                if (size < 0) size = 112;
                final String url = resultLicense.getUrlServiceIcon();
                // The 3000 ms timeout makes a slow server end in onLoadFailed, which still shows
                // the notification with the fallback image.
                RequestOptions requestOptions = new RequestOptions().override(size, size).timeout(3000);
                // Glide requests must be started on the main thread
                new Handler(Looper.getMainLooper()).post(() -> Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .apply(requestOptions)
                        .into(target));
            } else {
                cpImageLoadFailed();
            }

        } catch (OutOfMemoryError memoryError) {
            clearGlide();
            cpImageLoadFailed();

        } catch (Exception e) {
            cpImageLoadFailed();
        }
    }

    private void clearGlide() {
        // Glide's clearMemory must run on the main thread, so it is posted there.
        new Handler(Looper.getMainLooper()).post(() -> Glide.get(mContext).clearMemory());
    }

    private void cpImageLoadFailed() {
        // Sets the fallback as the image view's background in both layouts.
        setBackgroundResource(mRemoteViewsNormal, R.id.iv_image, I.P.folderDrawable);
        setBackgroundResource(mRemoteViewsExpand, R.id.iv_image, I.P.folderDrawable);

        showNotification();
    }

    private PendingIntent getPendingSelfIntent(Context context, int requestCode, String action) {
        // The intent targets PlaybackService, so a button press delivers its action to the
        // service.
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, requestCode, intent, 0);
    }

    /**
     * Both layouts use the same request code for each action, so their buttons fire identical
     * service intents. The first play/pause icon follows isPlaying: the pause icon while playing,
     * the play icon otherwise.
     */
    private void initRemoteView() {
        mRemoteViewsExpand = new RemoteViews(mContext.getPackageName(), R.layout.notification_playback_expand);
        mRemoteViewsNormal = new RemoteViews(mContext.getPackageName(), R.layout.notification_playback_normal);

        mRemoteViewsExpand.setOnClickPendingIntent(R.id.btn_play_pause, getPendingSelfIntent(mContext, 0, ACTION_REMOTE_NOTI_PLAYPAUSE));
        mRemoteViewsExpand.setOnClickPendingIntent(R.id.btn_backward, getPendingSelfIntent(mContext, 1, ACTION_REMOTE_NOTI_BACKWARD));
        mRemoteViewsExpand.setOnClickPendingIntent(R.id.btn_forward, getPendingSelfIntent(mContext, 2, ACTION_REMOTE_NOTI_FORWARD));
        mRemoteViewsExpand.setOnClickPendingIntent(R.id.btn_close, getPendingSelfIntent(mContext, 3, ACTION_REMOTE_NOTI_CLOSE));

        mRemoteViewsNormal.setOnClickPendingIntent(R.id.btn_play_pause, getPendingSelfIntent(mContext, 0, ACTION_REMOTE_NOTI_PLAYPAUSE));
        mRemoteViewsNormal.setOnClickPendingIntent(R.id.btn_backward, getPendingSelfIntent(mContext, 1, ACTION_REMOTE_NOTI_BACKWARD));
        mRemoteViewsNormal.setOnClickPendingIntent(R.id.btn_forward, getPendingSelfIntent(mContext, 2, ACTION_REMOTE_NOTI_FORWARD));
        mRemoteViewsNormal.setOnClickPendingIntent(R.id.btn_close, getPendingSelfIntent(mContext, 3, ACTION_REMOTE_NOTI_CLOSE));

        setTextViewText(mRemoteViewsExpand, R.id.txt_app_name, mContext.getString(R.string.app_name));
        setTextViewText(mRemoteViewsNormal, R.id.txt_app_name, mContext.getString(R.string.app_name));

        if (mPlaybackService.isPlaying()) {
            setBackgroundResource(mRemoteViewsNormal, R.id.iv_play_pause, R.drawable.noti_pause);
            setBackgroundResource(mRemoteViewsExpand, R.id.iv_play_pause, R.drawable.noti_pause);

        } else {
            setBackgroundResource(mRemoteViewsNormal, R.id.iv_play_pause, R.drawable.noti_play);
            setBackgroundResource(mRemoteViewsExpand, R.id.iv_play_pause, R.drawable.noti_play);
        }
    }

    private void setBackgroundResource(RemoteViews remoteViews, int viewId, int resId) {
        if (remoteViews == null) {
            return;
        }

        // RemoteViews has no direct setter for a background, so setBackgroundResource is invoked
        // on the view by name through setInt.
        remoteViews.setInt(viewId, "setBackgroundResource", resId);
    }

    private void setImageViewBitmap(RemoteViews remoteViews, int viewId, Bitmap bitmap) {
        if (remoteViews == null) {
            return;
        }

        remoteViews.setImageViewBitmap(viewId, bitmap);
    }

    private void setProgressBar(RemoteViews remoteViews, int viewId, int max, int progress, boolean indeterminate) {
        if (remoteViews == null) {
            return;
        }

        remoteViews.setProgressBar(viewId, max, progress, indeterminate);
    }

    private void setTextViewText(RemoteViews remoteViews, int viewId, String text) {
        if (remoteViews == null) {
            return;
        }

        remoteViews.setTextViewText(viewId, text);
    }

    /**
     * Builds a fresh notification from the current layouts each time. On Android O and later the
     * channel is created on every call, but an existing id does not add a second channel. High
     * importance with a zero vibration pattern and no sound keeps the notification silent.
     */
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = mContext.getString(R.string.app_name)+NOTIFICATION_CHANNEL_ID;
            String name = mContext.getString(R.string.app_name)+NOTIFICATION_CHANNEL_NAME;
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(mContext, id);

        } else {
            builder = new NotificationCompat.Builder(mContext);
        }

        Intent notifyIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // Clearing the package and using FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
        // activity forward when the user taps the notification. FLAG_UPDATE_CURRENT replaces the
        // earlier PendingIntent that has request code 0.
        notifyIntent.setPackage(null);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This small icon is replaced below when pushIconDrawable is not -1.
        builder.setSmallIcon(I.P.folderDrawable)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setContentIntent(pendingIntent);

        if (mRemoteViewsNormal != null) builder.setContent(mRemoteViewsNormal);
        if (mRemoteViewsExpand != null) builder.setCustomBigContentView(mRemoteViewsExpand);
        // Uses the current title as content text, or "Playing" when there is no media or title.
        if (mMedia != null && mMedia.getTitle() != null) builder.setContentText(mMedia.getTitle());
        else builder.setContentText("Playing");
        if (I.P.pushIconDrawable != -1) builder.setSmallIcon(I.P.pushIconDrawable);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT stop the user from swiping the notification away.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // Each call both promotes the service to the foreground and reposts the notification.
        mPlaybackService.startForeground(FORGROUND_SERVICE_ID, notification);
    }

    private void updateNotification(PlaybackStatus playbackStatus) {
        try {
            switch (playbackStatus) {
                case START:
                    // Repeated START statuses build the views only once, but each one still
                    // reloads the image.
                    if (!isRunForegroundService) {
                        isRunForegroundService = true;
                        initRemoteView();
                    }
                    break;
                case PLAY:
                    setBackgroundResource(mRemoteViewsNormal, R.id.iv_play_pause, R.drawable.noti_pause);
                    setBackgroundResource(mRemoteViewsExpand, R.id.iv_play_pause, R.drawable.noti_pause);
                    break;
                case PAUSE:
                    setBackgroundResource(mRemoteViewsNormal, R.id.iv_play_pause, R.drawable.noti_play);
                    setBackgroundResource(mRemoteViewsExpand, R.id.iv_play_pause, R.drawable.noti_play);
                    break;
                case FORWARD:
                    break;
                case BACKWARD:
                    break;
                case PROGRESS:
                    break;
                case STOP:
                    stopForeground();
                    return;
                case CLOSE:
                    clear();
                    return;
            }

            // A PLAY or PAUSE that arrives before START reaches here with null views and shows
            // nothing.
            if (!isRunForegroundService || mPlaybackService == null) {
                return;
            }

            List<MediaWrapper> mediaWrapperList = mPlaybackService.getMedias();
            // A position of -1 ends the update with nothing shown; an empty list keeps the
            // previous mMedia.
            if (mediaWrapperList.size() > 0) {
                int position = mPlaybackService.getCurrentMediaPosition();
                if (position == -1) return;
                else mMedia = mediaWrapperList.get(position);
            }
            if (mMedia == null) return;

            // Both values are divided by 1000, so 185500 and 61999 become 185 and 61, and the bar
            // shows 61 of 185.
            int length = (int) (mPlaybackService.getLength() / 1000);
            int position = (int) (mPlaybackService.getTime() / 1000);

            setProgressBar(mRemoteViewsNormal, R.id.noti_progressbar, length, position, false);
            setProgressBar(mRemoteViewsExpand, R.id.noti_progressbar, length, position, false);

            String title = mMedia.getTitle();
            MediaContent mediaContent = StarPlayerOptions.getInstance().getPlayList().get(mPlaybackService.getCurrentMediaPosition());

            // Titles that are blank or only whitespace are shown as "Unknown Title".
            if (title != null && title.trim().length() > 0) {
                setTextViewText(mRemoteViewsNormal, R.id.tv_title, title);
                setTextViewText(mRemoteViewsExpand, R.id.tv_title, title);
            } else {
                setTextViewText(mRemoteViewsNormal, R.id.tv_title, "Unknown Title");
                setTextViewText(mRemoteViewsExpand, R.id.tv_title, "Unknown Title");
            }

            // After START the notification first appears only once the image load succeeds or
            // fails; every other status shows it at once.
            if (playbackStatus.equals(PlaybackStatus.START)) {
                cpImageLoad();
            } else {
                showNotification();
            }
        } catch (Exception e) {
            // Any error during an update pauses playback and leaves foreground mode.
            clear();
        }
    }

    /**
     * Pauses the service and then removes the foreground notification.
     */
    public void clear() {
        mPlaybackService.pause();
        stopForeground();
    }

    /**
     * Values that are not a PlaybackStatus are ignored. The static sleep blocks the caller, not
     * this thread. The loop checks the handler up to 6 times, 500 ms apart (about 3 s), and on the
     * 7th check returns, dropping the status. Interrupts are swallowed and the loop goes on.
     */
    public void enqueue(Object o) {
        if (o != null && o instanceof PlaybackStatus) {
            int retries = 0;

            // wait for the looper thread to create its handler
            while (mHandler == null) {
                retries++;
                if (retries > 6) {
                    return;
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
            }

            Message message = mHandler.obtainMessage();
            message.obj = o;
            mHandler.sendMessage(message);
        }
    }

    public boolean isRunForegroundService() {
        return isRunForegroundService;
    }

    /**
     * Quitting the looper lets Looper.loop() return so run() can end; interrupt covers a thread
     * that is still alive.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }

        if (isAlive()) {
            interrupt();
        }
    }

    @Override
    public void run() {
        // The looper must be prepared before the no-argument Handler, which binds to this thread's
        // looper. Messages are then handled one at a time on this thread.
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) return;

                // The cast relies on enqueue sending only PlaybackStatus values.
                PlaybackStatus playbackStatus = (PlaybackStatus) msg.obj;
                updateNotification(playbackStatus);
            }
        };
        Looper.loop();
    }

    public void setRunForegroundService(boolean runForegroundService) {
        isRunForegroundService = runForegroundService;
    }

    public void stopForeground() {
        // Acts only while running. Nulling the layouts turns later setters and late Glide
        // callbacks into no-ops. stopForeground(true) is in finally, so the notification is
        // removed even if posting the cache clear throws.
        if (isRunForegroundService) {
            isRunForegroundService = false;
            mRemoteViewsNormal = null;
            mRemoteViewsExpand = null;

            try {
                clearGlide();
            } catch (Exception e) {} finally {
                mPlaybackService.stopForeground(true);
            }
        }
    }
}
