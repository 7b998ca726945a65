package kr.co.tellalio.starplayerplus.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.afollestad.materialdialogs.MaterialDialog;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.player.service.MediaServiceManager;
import kr.co.tellalio.starplayer.player.view.model.PlayerViewModelWrapper;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;

/**
 * A library video, an MP4 the test writes, played in the player with its overlay's controls,
 * to its end, closed and resumed, behind the API key check; a file that is no video; the check itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;
    private ServiceController<PlaybackService> serviceController;
    private PlaybackService service;

    @After
    public void closeActivities() {
        // the library's scan ends before its screen closes
        play(1000);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        serviceController.destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StarPlayerOptions.getInstance().setPlayList(null);
        PlaybackServiceUtils.isAuthentication = false;
    }

    /** The host's PlaybackService, bound for the player; a closed player's service goes with it. */
    private void bindService() {
        if (serviceController != null) serviceController.destroy();
        serviceController = TestDevice.playbackServiceBehindKeyCheck();
        service = serviceController.get();
    }

    /** The main screen, the host's PlaybackService bound, and the video stored as a download leaves it. */
    private Uri libraryVideo(String name, byte[] content) throws Exception {
        TestDevice.prepare();
        // the display draws a frame only as the clock goes on (the player's spinners run forever)
        ShadowChoreographer.setPaused(true);
        bindService();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(mainController);
        main = mainController.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), name);
        Files.write(video.toPath(), content);
        I.M.addMedia(new AddMediaModel(video.getPath(), name, "/", null, null, "http://localhost/" + name, "c-" + name,
                null, null, null, null, null, null, null, null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
            public void onFailAddMedia() { }
            public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) { }
        });
        return Uri.fromFile(video);
    }

    /** Opens the stored media in the player with the intent the app builds, as the library does. */
    private ActivityController<StarPlayerViewActivity> openPlayer(Uri uri) {
        return openPlayer(uri, null);
    }

    /** Opens the stored media as the library does, handing on the watermark stored for it, if any. */
    private ActivityController<StarPlayerViewActivity> openPlayer(Uri uri, ResultWaterMark waterMark) {
        PlaybackLauncher.INSTANCE.playMediaContent(main, MediaDBControllerManager.getInstance().getMedia(uri.toString()), waterMark);
        Intent play = Shadows.shadowOf(main).getNextStartedActivity();
        ActivityController<StarPlayerViewActivity> player = Robolectric.buildActivity(StarPlayerViewActivity.class, play).setup();
        opened.add(player);
        return player;
    }

    /** Idles the main looper while the player's background work runs, for at most 10 s of real time. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the clock run in short steps: a frame comes in each, so work held behind the next frame runs on time. */
    private static void play(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void pauseSeekSpeedAndLockActOnTheEngineAndShowOnTheOverlay() throws Exception {
        Uri uri = libraryVideo("lesson.mp4", TestDevice.mp4(120));
        StarPlayerViewActivity player = openPlayer(uri).get();
        waitFor(() -> service.isPlaying());
        play(2000);
        View playPause = player.findViewById(R.id.player_overlay_play);
        playPause.performClick();
        play(100);
        assertFalse(service.isPlaying());
        assertFalse(playPause.isSelected());
        playPause.performClick();
        play(100);
        assertTrue(service.isPlaying());
        assertTrue(playPause.isSelected());

        // a tap half way along the bar seeks to the middle; the forward button skips the default 30 s
        RangeSeekBar<Integer> bar = player.findViewById(R.id.player_overlay_seekbar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        play(100);
        assertTrue(Math.abs(service.getTime() - 60_000) <= 2000);
        long before = service.getTime();
        player.findViewById(R.id.player_overlay_forward).performClick();
        play(100);
        assertTrue(Math.abs(service.getTime() - (before + 30_000)) <= 200);
        assertTrue(Math.abs(bar.getSelectedPositionValue() - service.getTime()) <= 300);

        player.findViewById(R.id.speed_up).performClick();
        play(100);
        assertEquals(1.1f, service.getRate(), 0.001f);
        assertEquals("x1.1", ((TextView) player.findViewById(R.id.speed_normal)).getText().toString());

        player.findViewById(R.id.player_overlay_lock).performClick();
        play(100);
        assertFalse(player.findViewById(R.id.player_overlay_playback_layout).isShown());
        ImageView lock = player.findViewById(R.id.player_overlay_lock);
        assertTrue(lock.isShown());
        assertEquals(R.drawable.player_lock, Shadows.shadowOf(lock.getDrawable()).getCreatedFromResId());
        // while locked, a video picked in the player's own library is refused
        PlaybackLauncher.INSTANCE.playMediaContent(player, MediaDBControllerManager.getInstance().getMedia(uri.toString()), null);
        assertEquals(player.getString(R.string.lock_mode_message), ShadowToast.getTextOfLatestToast());
        assertTrue(service.isPlaying());
    }

    /** The user's back key, pressed twice as the player asks, with the learning history sent before it closes. */
    private static void pressBackTwice(StarPlayerViewActivity player) throws InterruptedException {
        player.onBackPressed();
        player.onBackPressed();
        waitFor(player::isFinishing);
    }

    @Test
    public void videoPlaysToItsEndThenBackReturnsToTheLibraryAndReopensFromTheStart() throws Exception {
        Uri uri = libraryVideo("lesson.mp4", TestDevice.mp4(10));
        StarPlayerViewActivity player = openPlayer(uri).get();
        waitFor(() -> service.isPlaying());
        play(500);
        Object presenter = ReflectionHelpers.getField(player.findViewById(R.id.starplayer_view), "mPresenter");
        MediaServiceManager manager = ReflectionHelpers.getField(presenter, "mMediaServiceManager");
        assertEquals(260, manager.getMediaPlayerStatus());

        play(10_000);
        assertEquals(10_000, service.getTime());
        assertEquals(265, manager.getMediaPlayerStatus());
        assertEquals(View.VISIBLE, player.findViewById(R.id.fl_tellalio_logo).getVisibility());
        assertEquals("0:10", ((TextView) player.findViewById(R.id.player_current_time)).getText().toString());
        // the end goes on to the screen, which closes itself only for a stream: a local video stays at its end
        assertEquals(true, ((PlayerViewModelWrapper) ReflectionHelpers.getField(player, "playerViewModel")).getLiveIsEndReached().getValue());
        assertFalse(player.isFinishing());
        // the stored position is the length, which a reopening does not resume from
        assertEquals(10_000, MediaDBControllerManager.getInstance().getMedia(uri.toString()).getTime());

        // back closes it with its result for the library; after the last media no media is current, so no content id
        pressBackTwice(player);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(player).getResultCode());
        assertEquals(uri.toString(), Shadows.shadowOf(player).getResultIntent().getStringExtra("url"));
        assertEquals("", Shadows.shadowOf(player).getResultIntent().getStringExtra("contentId"));
        opened.get(opened.size() - 1).pause().stop().destroy();
        bindService();
        openPlayer(uri);
        waitFor(() -> service.isPlaying());
        play(1000);
        assertTrue(service.getTime() <= 1000);
    }

    @Test
    public void reopeningResumesTwoSecondsBeforeWhereItWasClosed() throws Exception {
        Uri uri = libraryVideo("lesson.mp4", TestDevice.mp4(60));
        ActivityController<StarPlayerViewActivity> player = openPlayer(uri);
        waitFor(() -> service.isPlaying());
        play(30_000);
        pressBackTwice(player.get());
        player.pause().stop().destroy();
        assertEquals(28_000, MediaDBControllerManager.getInstance().getMedia(uri.toString()).getTime());

        bindService();
        openPlayer(uri);
        waitFor(() -> service.isPlaying() && service.getTime() >= 28_000);
        assertTrue(service.getTime() < 28_500);
    }

    /**
     * A lesson whose full-screen text watermark came without a text size plays, and the
     * watermark's nine texts over the video show its text.
     */
    @Test
    public void fullScreenTextWatermarkWithoutATextSizeShowsItsTextOverThePlayingVideo() throws Exception {
        Uri uri = libraryVideo("lesson.mp4", TestDevice.mp4(60, "vide", 640, 360));
        ResultWaterMark waterMark = new ResultWaterMark();
        waterMark.setWatermarkType(ResultWaterMark.WM_TYPE_TXT_ALL);
        waterMark.setWatermarkText("user-7");
        StarPlayerViewActivity player = openPlayer(uri, waterMark).get();
        waitFor(() -> service.isPlaying());
        play(1000);
        assertTrue(service.isPlaying());

        assertTrue(player.findViewById(R.id.player_watermark_wrapper).isShown());
        for (int i = 1; i < 10; i++) {
            int id = player.getResources().getIdentifier("water_txt" + i, "id", player.getPackageName());
            assertEquals("user-7", ((TextView) player.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void fileThatIsNoVideoShowsTheFileErrorAndExitsToTheCaller() throws Exception {
        StarPlayerViewActivity player = openPlayer(libraryVideo("junk.mp4", "not a video".getBytes())).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ViewGroup dialog = (ViewGroup) ((MaterialDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals(player.getString(R.string.file_problem_error), ((TextView) dialog.getChildAt(1)).getText().toString());

        ((ViewGroup) dialog.getChildAt(2)).getChildAt(0).performClick();
        play(500);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(player).getResultCode());
        assertEquals("c-junk.mp4", Shadows.shadowOf(player).getResultIntent().getStringExtra("contentId"));
    }

    @Test
    public void withoutAPassedApiKeyCheckThePlayerShowsTheFailureAndCloses() throws Exception {
        Uri uri = libraryVideo("lesson.mp4", TestDevice.mp4(60));
        PlaybackServiceUtils.isAuthentication = false; // as the app leaves it: the manifest's API key is unknown
        StarPlayerViewActivity player = openPlayer(uri).get();
        waitFor(() -> service.isPlaying());
        play(500);
        assertEquals(player.getString(R.string.auth_fail_message), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
