package kr.co.tellalio.starplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.player.download.LicenseData;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import server.StandInServer;

/**
 * What the app reports to the event server (the stand-in on this machine, at the
 * address the licence gives) about the lesson a.mp4 a download left in the folder of the licence
 * "LIC-17" of Academy/kim, played from the media library in the player, behind the API key check.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private int port;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private LicenseData licence;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private RecyclerView list;
    /** The player the last tap on the lesson opened, and the playback service bound to it. */
    private StarPlayerViewActivity player;
    private PlaybackService service;
    /** Another lesson of the course, b.mp4, played in an earlier session. */
    private String otherLesson;

    @Before
    public void startApp() throws IOException {
        TestDevice.prepare();
        ShadowChoreographer.setPaused(true);
        server = StandInServer.start(0, folder.getRoot());
        port = URI.create(server.url("/")).getPort();
        otherLesson = server.url("/content/b.mp4");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        opened.add(splash);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();

        licence = new LicenseData();
        licence.companyName = "Academy";
        licence.license = "LIC-17";
        licence.licenseEnable = true;
        licence.urlAppEvent = server.url("/event");
        licence.urlServiceIcon = server.url("/content/icon.png");
        MediaDBControllerManager.getInstance().addLicense(new ResultLicense(licence, "kim"));
        File lessons = new File(new File(Environment.getExternalStorageDirectory(), I.P.getFolderName()), "Academy!@!kim");
        assertTrue(lessons.mkdirs());
        File lesson = mp4(new File(lessons, "a.mp4"), 8);
        I.M.addMedia(new AddMediaModel(lesson.getPath(), "a.mp4", "/" + lessons.getName(), null, null,
                server.url("/content/a.mp4"), "id-a.mp4", null, null, null, null, null, null, null,
                null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
                    public void onSuccssAddMedia(MediaModel media, MediaWrapper wrapper) { }
                    public void onFailAddMedia() { }
                });

        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        opened.add(mainScreen);
        main = mainScreen.get();
        list = main.findViewById(R.id.autoFitRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @After
    public void closeApp() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        server.stop();
        // What opening the licensed folder and the player set, back to the settings file's values.
        I.E.resultLicense = null;
        for (String key : List.of("license", "scms-url", "event-url", "base-event-url", "learning-history-url")) {
            StarPlayerOptions.getInstance().setProperties(key, null);
        }
        StarPlayerOptions.getInstance().setPlayList(null);
        PlaybackServiceUtils.isAuthentication = false;
    }

    @Test
    public void lessonPausedThenPlayedToItsEndSendsBeginPlayingAndEndContentWithThePlayTimeCounted() {
        openLessons();
        long[] pausedAt = new long[1];
        play(() -> {
            // The play time is counted once a second of real time, on its own timer thread.
            realTime(2000);
            View playPause = player.findViewById(R.id.player_overlay_play);
            playPause.performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pausedAt[0] = service.getTime() / 1000;
            playPause.performClick();
            waitFor(() -> events().contains("end_content"));
        });

        assertEquals(List.of("begin_app", "register_device_id", "begin_content", "playing_content", "end_content"), events());
        assertEquals(List.of("id-a.mp4", "download", "LIC-17", "kim", "yes"),
                fields(received("begin_content").get(0), "content_id", "play_type", "license", "user_id", "online"));
        // The pause reports the play time so far, the rate played at and where the lesson was paused.
        Map<String, String> playing = received("playing_content").get(0);
        int seconds = Integer.parseInt(playing.get("play_time"));
        assertTrue(seconds >= 1 && Long.parseLong(playing.get("play_time2")) >= seconds * 1000L);
        assertEquals(List.of(String.valueOf(seconds), "1.0", "8", String.valueOf(pausedAt[0])),
                fields(playing, "latest_playtime", "play_ratio", "content_duration", "current_position"));
        // The end reports the whole play time, and sums the time reported at the pause with what came after.
        Map<String, String> end = received("end_content").get(0);
        assertTrue(Integer.parseInt(end.get("play_time")) >= seconds);
        assertEquals(Long.parseLong(playing.get("latest_playtime2")) + Long.parseLong(end.get("latest_playtime2")),
                Long.parseLong(end.get("sum_latest_playtime2")));
        assertEquals(List.of("8", "8"), fields(end, "content_duration", "current_position"));
    }

    @Test
    public void eventsMissedWhileTheServerIsDownAreResentWhenItIsBack() throws IOException {
        openLessons();
        server.stop();
        play();
        play();
        server = StandInServer.start(port, folder.getRoot());
        // Opening the player again sends what was stored, marked as sent offline, and the new event.
        play();
        waitFor(() -> received("begin_content").size() == 3);
        assertEquals(List.of("no", "no", "yes"), online());

        // The server took them (error 0), so they are not sent again.
        play();
        waitFor(() -> received("begin_content").size() == 4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("no", "no", "yes", "yes"), online());
    }

    /** Whether each BeginContent the server received was sent online or stored and resent, sorted. */
    private List<String> online() {
        return received("begin_content").stream().map(begin -> begin.get("online")).sorted().collect(Collectors.toList());
    }

    @Test
    public void learningHistoryOfALessonWatchedInTwoSectionsIsReported() {
        watchedInTwoSections();
        // Opening another lesson reports the stored history of the earlier one.
        play();
        waitFor(() -> events().contains("learninghistory"));

        assertLearningHistory(received("learninghistory").get(0));
        assertNull(MediaDBControllerManager.getInstance().getLearningHistory("kim", otherLesson));
    }

    @Test
    public void learningHistoryMissedWhileTheServerIsDownIsResentWithAllItsFields() throws IOException {
        watchedInTwoSections();
        server.stop();
        play();
        server = StandInServer.start(port, folder.getRoot());
        play();
        waitFor(() -> events().contains("learninghistory"));

        assertLearningHistory(received("learninghistory").get(0));
    }

    /**
     * With the licence as the server gives it to apps that read its answers in JSON, the licensed
     * folder opened, and the learning history an earlier session of the app left for another
     * lesson, b.mp4 of 120 s, stored as LearningHistoryHelper stores it: watched from 0 to 30 s
     * and from 60 to 90 s.
     */
    private void watchedInTwoSections() {
        licence.isJsonfFormat = true;
        MediaDBControllerManager.getInstance().addLicense(new ResultLicense(licence, "kim"));
        openLessons();
        LearningHistoryModel history = new LearningHistoryModel();
        history.userId = "kim";
        history.deviceId = app.player.common.util.StarPlayerUtil.getDeviceHash();
        history.contentUrl = otherLesson;
        history.contentId = "id-b.mp4";
        history.beginDate = I.P.currentDate();
        history.playType = "download";
        MediaDBControllerManager.getInstance().addLearningHistory(history);
        history = MediaDBControllerManager.getInstance().getLearningHistory("kim", otherLesson);
        history.actualPlaybackDuration = 60;
        history.playbackDuration = 60;
        history.currentPosition = 90;
        history.tracker = "0:30,60:90";
        history.rating = 50;
        history.endDate = I.P.currentDate();
        MediaDBControllerManager.getInstance().updateLearningHistory(history);
    }

    private void assertLearningHistory(Map<String, String> history) {
        assertEquals(List.of("0:30,60:90", otherLesson, "id-b.mp4", "60", "90", "50", "LIC-17"), fields(history, "tracker",
                "content_url", "content_id", "actual_playback_duration", "current_position", "rating", "license"));
    }

    /** Taps the licensed folder: the licence is checked with the event server, then the lesson shows. */
    private void openLessons() {
        row().findViewById(R.id.layout_item_cp).performClick();
        waitFor(() -> events().contains("register_device_id") && list.findViewHolderForAdapterPosition(0) != null
                && row().findViewById(R.id.container_file) != null);
    }

    /**
     * Taps the lesson: the player opens over the main screen, bound to the playback service the
     * host makes, and plays while whilePlaying runs; then the user's back key, pressed twice as the
     * player asks, closes it and the host hands its result back to the main screen.
     */
    private void play(Runnable whilePlaying) {
        row().findViewById(R.id.container_file).performClick();
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        ServiceController<PlaybackService> controller = TestDevice.playbackServiceBehindKeyCheck();
        service = controller.get();
        mainScreen.pause();
        ActivityController<StarPlayerViewActivity> controls = Robolectric.buildActivity(StarPlayerViewActivity.class, intent).setup();
        opened.add(controls);
        player = controls.get();
        mainScreen.stop();
        waitFor(service::isPlaying);
        whilePlaying.run();
        player.onBackPressed();
        player.onBackPressed();
        waitFor(player::isFinishing);
        controls.pause();
        Shadows.shadowOf(main).receiveResult(intent, Shadows.shadowOf(player).getResultCode(),
                Shadows.shadowOf(player).getResultIntent());
        mainScreen.restart().resume();
        controls.stop().destroy();
        controller.destroy();
        // The user's next tap comes a while later.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void play() {
        play(() -> ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS));
    }

    /** Lets the main looper's clock go on with real time, for ms milliseconds of it. */
    private static void realTime(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(10_000_000);
        }
    }

    private View row() {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The names of the events the server has received, in the order they came. */
    private List<String> events() {
        return server.received().stream().map(received -> received.fields.get("event")).collect(Collectors.toList());
    }

    /** The fields of each event of this name the server has received, in the order they came. */
    private List<Map<String, String>> received(String event) {
        return server.received().stream().map(received -> received.fields)
                .filter(fields -> event.equals(fields.get("event"))).collect(Collectors.toList());
    }

    /** The values of these fields of an event, in this order. */
    private static List<String> fields(Map<String, String> event, String... names) {
        return Stream.of(names).map(event::get).collect(Collectors.toList());
    }

    private static File mp4(File file, int seconds) throws IOException {
        Files.write(file.toPath(), TestDevice.mp4(seconds));
        return file;
    }

    /** Lets the main looper run until done holds, for at most ten seconds (events go out on their own threads). */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
