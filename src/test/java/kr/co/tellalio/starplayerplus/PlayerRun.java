package kr.co.tellalio.starplayerplus;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;

/**
 * The app from its launcher to the main screen, the host's PlaybackService bound behind the API
 * key check; the main screen opens media in the player as the library does (no licence).
 */
public final class PlayerRun {
    public final ServiceController<PlaybackService> serviceController;
    public final PlaybackService service;
    public final ActivityController<MainActivity> mainController;
    public ActivityController<StarPlayerViewActivity> controller;

    public PlayerRun() {
        TestDevice.prepare();
        // the display draws a frame only as the clock goes on (the player's spinners run forever)
        ShadowChoreographer.setPaused(true);
        serviceController = TestDevice.playbackServiceBehindKeyCheck();
        service = serviceController.get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        mainController = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public StarPlayerViewActivity open(MediaWrapper media) {
        MainActivity main = mainController.get();
        PlaybackLauncher.INSTANCE.playMediaContent(main, media, null);
        controller = Robolectric.buildActivity(StarPlayerViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        return controller.setup().get();
    }

    /** Plays on to the given media time (the engine starts once the player has bound the service). */
    public void playTo(long time) {
        for (int i = 0; i < 100 && service.getTime() < time; i++) {
            ShadowLooper.idleMainLooper(Math.min(100, time - service.getTime()), TimeUnit.MILLISECONDS);
        }
    }

    /** Closes what is open; each test is a new process: the play list and the key check don't carry over. */
    public void close() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        mainController.pause().stop().destroy();
        serviceController.destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StarPlayerOptions.getInstance().setPlayList(null);
        PlaybackServiceUtils.isAuthentication = false;
    }

    /** A minute-long MP4 on the primary storage. */
    public static File video(String name) throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), name);
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), TestDevice.mp4(60));
        return video;
    }
}
