/*
 * Drives the player through Robolectric with synthetic touch events and checks what each gesture
 * does to the playback service, the window and the surface views. openPlayer builds the whole
 * chain once per test: a test device, a paused choreographer, the bound PlaybackService, the main
 * screen, a written MP4 added to the media store, and the player started from the launcher's
 * intent. The drag, doubleTap and pinch helpers advance the main looper between events, so
 * time-based gesture detection sees realistic gaps. play and waitFor are the only ways the tests
 * let time pass, and the teardown resets the shared singletons so that the next test starts clean.
 */
package kr.co.tellalio.starplayerplus.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;

/** The player's touch gestures (seek by double tap and by drag, brightness, volume) and its screen ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land")
public class PlayerGestureTest {
    /**
     * Every controller built, in opening order, so that the teardown can close them in reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<PlaybackService> serviceController;
    private PlaybackService service;

    @After
    public void closeActivities() {
        // Gives pending main-looper work a second of clock time before any activity is torn down.
        play(1000);
        // Walks backwards, so the player is destroyed before the main screen that launched it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Skips any activity that is already destroyed, such as one that finished itself
            // during the test.
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        serviceController.destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // StarPlayerOptions and PlaybackServiceUtils hold static state that outlives a test, so
        // both are reset here.
        StarPlayerOptions.getInstance().setPlayList(null);
        PlaybackServiceUtils.isAuthentication = false;
    }

    /** A library MP4 (a header of 120 s) opened from the main screen in the player, as PlayerTest does. */
    private StarPlayerViewActivity openPlayer() throws Exception {
        TestDevice.prepare();
        // With the choreographer paused, frames arrive only as the looper clock is advanced, which
        // play, waitFor and the gesture helpers do.
        ShadowChoreographer.setPaused(true);
        serviceController = TestDevice.playbackServiceBehindKeyCheck();
        service = serviceController.get();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(mainController);
        MainActivity main = mainController.get();
        // Lets the main screen's startup work run before the media store is touched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), "lesson.mp4");
        // an MP4's header of 120 s with a video track of 640x480
        Files.write(video.toPath(), TestDevice.mp4(120, "vide", 640, 480));
        // Both result callbacks are empty; the entry is looked up again by its file Uri when the
        // player is launched.
        I.M.addMedia(new AddMediaModel(video.getPath(), "lesson.mp4", "/", null, null, "http://localhost/lesson.mp4", "c-lesson",
                null, null, null, null, null, null, null, null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
            public void onFailAddMedia() { }
            public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) { }
        });
        PlaybackLauncher.INSTANCE.playMediaContent(main, MediaDBControllerManager.getInstance().getMedia(Uri.fromFile(video).toString()), null);
        // Robolectric only records the started intent, so the player activity is built by hand
        // from the intent the launcher sent from the main screen.
        ActivityController<StarPlayerViewActivity> player =
                Robolectric.buildActivity(StarPlayerViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        opened.add(player);
        // The two extra seconds put playback near 2 s. The later forward skip then lands near 32
        // s, and the skip back returns to about 2 s, which stays above zero.
        waitFor(() -> service.isPlaying());
        play(2000);
        return player.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void play(long ms) {
        // Time passes in whole 100 ms steps, so 150 ms runs two steps (200 ms) and 0 runs none.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The user's finger on the screen: down at one point, moved in steps to another, and up. */
    private static void drag(StarPlayerViewActivity player, float x1, float y1, float x2, float y2) {
        // All events share this down time, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Five moves of equal size. For 250→496 each step is 49.2 px, and 20 ms of looper time
        // passes between steps.
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            player.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        player.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Each tap is held for 30 ms and followed by a 70 ms gap, so the second down comes 100 ms
     * after the first.
     */
    private static void doubleTap(StarPlayerViewActivity player, float x, float y) {
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            player.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(70, TimeUnit.MILLISECONDS);
        }
    }

    // The screen is 820x400 px; the overlay's buttons lie at its top, middle, bottom and right edge, away from the touches.

    @Test
    public void doubleTapsSkipByTheSkipTimeAndASidewaysDragSeeksByItsLength() throws Exception {
        StarPlayerViewActivity player = openPlayer();
        long before = service.getTime();
        doubleTap(player, 656, 120);
        play(100);
        // The 500 ms tolerance absorbs the time played during the taps and the play(100) that
        // follows.
        assertEquals(before + 30_000, service.getTime(), 500);
        before = service.getTime();
        doubleTap(player, 164, 120);
        play(100);
        assertEquals(before - 30_000, service.getTime(), 500);

        // 246 px to the right is 24.6 s on, taken when the finger lifts
        play(500);
        before = service.getTime();
        // The y coordinate stays at 120, so the move is purely horizontal: 496 − 250 = 246 px.
        drag(player, 250, 120, 496, 120);
        play(100);
        assertEquals(before + 24_600, service.getTime(), 500);
    }

    @Test
    public void upwardDragsRaiseBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
        StarPlayerViewActivity player = openPlayer();
        // 51 of the 0–255 system range is 0.2, the starting point for the brightness drag below.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 sets the volume without showing any volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // in the middle of the screen a drag changes neither
        drag(player, 410, 280, 410, 180);
        // −1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window still follows
        // the system brightness.
        assertEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // 100 px up is 100 / (400 / 1.5) of the range: from the system's 0.2 to 0.575, and from 5 of 15 to 10
        drag(player, 82, 280, 82, 180);
        assertEquals(0.575f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(player, 738, 280, 738, 180);
        // 0.375 of 15 steps is 5.625; the expected 10 means five whole steps were added to 5.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aRatioPickedInTheSettingsResizesTheSurfaceAndAPinchZoomsIt() throws Exception {
        StarPlayerViewActivity player = openPlayer();
        View frame = player.findViewById(R.id.player_surface_frame);
        // the 4:3 picture fits the screen's height
        assertEquals(533, frame.getWidth());
        player.findViewById(R.id.player_overlay_etc).performClick();
        ViewGroup ratios = player.findViewById(R.id.aspect_ratio_layout);
        assertTrue(ratios.isShown());
        // Each pick clicks child 0 and then an option. Afterwards child 0's text names the picked
        // ratio.
        ratios.getChildAt(0).performClick();
        ratios.getChildAt(3).performClick();
        play(100);
        assertEquals("16:9", ((TextView) ratios.getChildAt(0)).getText().toString());
        // 400 × 16 / 9 = 711.1, which becomes 711.
        assertEquals(711, frame.getWidth());
        ratios.getChildAt(0).performClick();
        ratios.getChildAt(2).performClick();
        play(100);
        // Child 2 makes the frame fill the whole 820×400 screen.
        assertEquals(820, frame.getWidth());
        assertEquals(400, frame.getHeight());

        // the surface zooms under the pinch, and still hands the touches on: a second finger pauses, as the gestures say
        View surface = player.findViewById(R.id.player_surface);
        // The two fingers start 200 px apart (310–510) and end 600 px apart (110–710), all at y =
        // 120.
        pinch(player, 310, 510, 110, 710, 120);
        assertTrue(surface.getScaleX() > 1.2f);
        assertEquals(surface.getScaleX(), surface.getScaleY(), 0.001f);
        // The second finger's down pauses playback, so the service is no longer playing after the
        // pinch.
        assertFalse(service.isPlaying());
    }

    /** Two fingers on the screen at one height, drawn apart from x1..x2 to x3..x4. */
    private static void pinch(StarPlayerViewActivity player, float x1, float x2, float x3, float x4, float y) {
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
        // events refer to finger 1 and not to finger 0.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        player.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, y, x1));
        player.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, y, x1, x2));
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            player.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, y, x1 + (x3 - x1) * i / 5, x2 + (x4 - x2) * i / 5));
        }
        // Finger 1 lifts while both are still in the event; the final ACTION_UP then carries only
        // finger 0.
        player.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | second, y, x3, x4));
        player.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, y, x3));
    }

    /** One event of fingers 0, 1, ... at one height. */
    private static MotionEvent fingers(long downTime, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match the array indices: 0 for the first x, 1 for the second.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // No meta or button state, a precision of 1 on both axes, device 0, no edge flags, a
        // touchscreen source and no flags.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
