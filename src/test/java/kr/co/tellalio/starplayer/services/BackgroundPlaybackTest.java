package kr.co.tellalio.starplayer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;

/**
 * Background playback, from the app's start: the launcher, the main screen, a library video opened
 * in the player (as a tap in the library opens it) and playing. With the user's background-play
 * setting on, the player going to the background leaves PlaybackService playing in the foreground
 * with its notification, whose buttons act on the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackTest {
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<StarPlayerViewActivity> player;
    private ServiceController<PlaybackService> controller;
    private PlaybackService service;

    @After
    public void close() {
        // The launcher lets the next player start only after its 500 ms guard.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        // The player has unbound; the host ends the service no client holds.
        controller.destroy();
        PlaybackServiceUtils.isAuthentication = false;
    }

    @Test
    public void playerInTheBackgroundLeavesPlaybackToTheForegroundServiceWhoseNotificationActsOnTheEngine() throws Exception {
        playLesson(true);
        player.pause();
        Notification notification = awaitNotification();
        player.stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(service.isPlaying());
        assertTrue(service.isRunForegroundService());
        View controls = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("lesson", ((TextView) controls.findViewById(R.id.tv_title)).getText().toString());

        press(controls, R.id.btn_play_pause);
        assertFalse(service.isPlaying());
        press(controls, R.id.btn_play_pause);
        assertTrue(service.isPlaying());

        // Close takes the service out of the foreground and pauses the engine (on the helper's thread).
        press(controls, R.id.btn_close);
        ShadowService shadow = Shadows.shadowOf(service);
        waitUntil(shadow::isForegroundStopped);
        waitUntil(() -> !service.isPlaying());
    }

    @Test
    public void skipButtonsMoveByTheSkipTimeWithinTheMedia() throws Exception {
        playLesson(true);
        player.pause();
        View controls = awaitNotification().contentView.apply(app, new FrameLayout(app));
        player.stop();
        press(controls, R.id.btn_play_pause);

        // The default skip time is 30 s; the media is 60 s long: before its start is 0, past its
        // end is 1 s before it.
        press(controls, R.id.btn_backward);
        press(controls, R.id.btn_backward);
        assertEquals(0, service.getTime());
        press(controls, R.id.btn_play_pause);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        press(controls, R.id.btn_play_pause);
        press(controls, R.id.btn_forward);
        assertEquals(31_000, service.getTime());
        press(controls, R.id.btn_forward);
        assertEquals(59_000, service.getTime());
        press(controls, R.id.btn_backward);
        assertEquals(29_000, service.getTime());
    }

    @Test
    public void withoutTheBackgroundPlaySettingThePlayerInTheBackgroundStopsPlayback() throws Exception {
        playLesson(false);
        player.pause().stop();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(service.isRunForegroundService());
        assertNull(Shadows.shadowOf(service).getLastForegroundNotification());
        assertFalse(service.isPlaying());
    }

    /**
     * The user's background-play setting, then a library video opened from the main screen; the
     * host binds the player to PlaybackService. The video plays 2 s.
     */
    private void playLesson(boolean backgroundPlay) throws Exception {
        app = TestDevice.prepare();
        ShadowChoreographer.setPaused(true);
        AppPreferences.getInstance().setPrefBackgroundPlay(app, backgroundPlay);
        controller = TestDevice.playbackServiceBehindKeyCheck();
        service = controller.get();
        ActivityController<SplashActivity> splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = open(MainActivity.class, Shadows.shadowOf(splash.get()).getNextStartedActivity()).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), "lesson.mp4");
        Files.write(video.toPath(), TestDevice.mp4(60));

        PlaybackLauncher.INSTANCE.playMediaContent(main, new MediaWrapper(Uri.fromFile(video)), null);
        player = open(StarPlayerViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        waitUntil(() -> service.getTime() >= 2000);
        assertFalse(player.get().isFinishing());
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        opened.add(activity);
        return activity;
    }

    /** The notification is built on the helper's own thread. */
    private Notification awaitNotification() {
        ShadowService shadow = Shadows.shadowOf(service);
        waitUntil(() -> shadow.getLastForegroundNotification() != null);
        return shadow.getLastForegroundNotification();
    }

    /** A tap on a notification button: its pending intent starts the service with the button's action. */
    private void press(View controls, int button) {
        Shadows.shadowOf(app).clearStartedServices();
        controls.findViewById(button).performClick();
        controller.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run in 10 ms steps until done holds, for at most 10 s of real time. */
    private static void waitUntil(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
