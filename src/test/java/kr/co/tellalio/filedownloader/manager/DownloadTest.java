/*
 * Drives the download feature end to end under Robolectric. A MockWebServer serves the files and
 * the event endpoint, and a StandInServer serves a link's actions and lesson files from a
 * temporary folder. Each test first prepares the device (network, storage, service binding), then
 * reaches MainActivity through SplashActivity or the licence-checked link. It then works through
 * the UI, the bound DownloadService or the bridge, and checks files, notifications, repository
 * records and library entries. Downloads run on background threads, so waitFor keeps the main
 * looper running until a condition holds. tearDown removes everything that was queued or found in
 * the library and resets the shared singletons and options.
 */
package kr.co.tellalio.filedownloader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.player.download.DownloadModel;
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.filedownloader.FileDownloadList;
import kr.co.tellalio.filedownloader.manager.services.DownloadService;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.bridge.JsBridgeHandler;
import kr.co.tellalio.starplayerplus.controller.ExtCallPresenter;
import kr.co.tellalio.starplayerplus.controller.LinkBehindLicenceCheck;
import kr.co.tellalio.starplayerplus.download.list.adapter.DownloadListAdapter;
import kr.co.tellalio.starplayerplus.realm.model.DownloadRepository;
import kr.co.tellalio.starplayerplus.realm.model.WaterMarkRepository;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.util.jsbridge.WVJBWebView;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import server.StandInServer;

/**
 * Downloads from the course page's hand-over (MainActivity.addDownload, as its bridge calls it),
 * or from a link's download action behind the licence check, through DownloadService and the
 * downloader to the media library. Files and the event server that allows each download are
 * served from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Holds the lesson folders that StandInServer serves in the link tests; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Serves the downloaded files and the event endpoint through the dispatcher from startMain. In
     * the watermark test it has no dispatcher and answers with the single enqueued action.
     */
    private final MockWebServer server = new MockWebServer();
    /** The licence's servers for a link's download action (actions, events, lesson files). */
    private StandInServer linkServer;
    /** Request paths with the Range header each GET carried ("" for none). */
    private final Map<String, String> ranges = new ConcurrentHashMap<>();
    /**
     * Every model built by content. In tearDown, those that reached the library are added to
     * stored and removed.
     */
    private final List<DownloadModel> queued = new ArrayList<>();
    /** Library entries a test found by their file (URI), besides those of queued. */
    private final List<String> stored = new ArrayList<>();
    /**
     * Assigned inside device(), so it is set whenever a test has prepared the device, which
     * tearDown relies on.
     */
    private ServiceController<DownloadService> service;
    private ActivityController<SplashActivity> splash;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /** Leaves the process as a new app start would find it, less the files and records it keeps. */
    @After
    public void tearDown() throws Exception {
        // The user leaves: the main screen pauses what still runs and lets the service go; the
        // downloader's threads end and their last callbacks run here, not in the next test.
        splash.pause().stop().destroy();
        // The main screen is destroyed before waiting, so the downloader's remaining work can
        // finish or stop while the activity no longer takes updates.
        mainScreen.pause().stop().destroy();
        // Waits until the downloader's task list is empty, so no download thread writes into the
        // next test's files.
        waitFor(FileDownloadList.getImpl()::isEmpty);
        // Lets the callbacks posted by those finishing threads run now, before the service they
        // may reach is destroyed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        service.destroy();
        server.shutdown();
        // Only the link tests start this server.
        if (linkServer != null) {
            linkServer.stop();
        }
        PlaybackServiceUtils.isAuthentication = false;
        // What it queued or found in the library goes as the app deletes: a finished video locally
        // (record, file, recent entry), the queue's records as the panel's delete-all does.
        String root = MediaDBController.getInstance().mRelativePath;
        // A finished queued download is located through its category and URL, and its file URI is
        // added to stored.
        for (DownloadModel model : queued) {
            // A download that never finished has no library entry and is skipped.
            if (inLibrary(model)) {
                stored.add(libraryItem(model).get(0).getUri().toString());
            }
        }
        for (String uri : stored) {
            // The media map is keyed by the decoded URI, so the stored string is decoded before
            // the lookup. Entries the test already deleted are skipped.
            if (MediaDBControllerManager.getInstance().getMedias().containsKey(Uri.decode(uri))) {
                MediaDBControllerManager.getInstance().removeMedia(root, I.P.convertToRelativeUrl(root, uri));
            }
        }
        // Clears the download records of every model, finished or not.
        DownloadRepository.INSTANCE.deleteAllDownloadModel(main);
        // Held in memory for one app start: the task list and the event server the page named.
        TasksManager.getInstance().releaseTask();
        I.E.resultLicense = null;
        // These option keys are the ones the course page or the link can set, reset here so the
        // next test starts without them.
        for (String key : new String[] {"license", "scms-url", "event-url", "base-event-url", "learning-history-url"}) {
            StarPlayerOptions.getInstance().setProperties(key, null);
        }
    }

    @Test
    public void twoContentsDownloadWithProgressPauseAndResume() throws Exception {
        // 300 000-byte files give the throttled one.mp4 about ten seconds of transfer, which
        // leaves time to observe progress and pause.
        startMain(300_000);
        DownloadModel one = content("c1", "Lesson one", "/one.mp4", "course");
        DownloadModel two = content("c2", "Lesson two", "/two.mp4", "course");
        // Both models are handed over in one call, as the course page would hand over a course.
        main.addDownload(Arrays.asList(one, two));

        TextView percent = main.findViewById(R.id.tv_download_precent);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Waits for a moment mid-transfer, with neither 0% nor 100% shown and a notification
        // already posted.
        waitFor(() -> percent.getText().length() > 0 && !percent.getText().toString().matches("0%|100%")
                && notifications.getActiveNotifications().length > 0);
        assertEquals("Lesson one", ((TextView) main.findViewById(R.id.tv_download_name)).getText().toString());
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Lesson one", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getInt(Notification.EXTRA_PROGRESS) > 0);

        TextView button = main.findViewById(R.id.btn_download_pause);
        assertEquals(main.getString(R.string.string_pause), button.getText().toString());
        button.performClick();
        // The button's label changes to the download label once the task has stopped.
        waitFor(() -> main.getString(R.string.axsup_btn_download).equals(button.getText().toString()));
        // A paused download keeps only its .temp file, and the final path does not exist yet.
        assertTrue(new File(pathOf(one) + ".temp").exists());
        assertFalse(new File(pathOf(one)).exists());

        button.performClick();
        // Resuming finishes the first file and then the second; both must reach the library.
        waitFor(() -> inLibrary(one) && inLibrary(two));
        // The map keeps the Range header of the last GET for a path, so a value beginning with
        // "bytes=" shows that one.mp4 resumed from an offset instead of starting over.
        assertTrue(ranges.get("/one.mp4").startsWith("bytes="));
        // The resumed file must add up to the full size, with no bytes duplicated or lost at the
        // resume point.
        assertEquals(300_000, new File(pathOf(one)).length());
        assertEquals(300_000, new File(pathOf(two)).length());
        // When the queue has finished, its notification and its download record are gone and the
        // list is empty.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertNull(DownloadRepository.INSTANCE.selectDownloadModel(main, one.getUrl(), ""));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.download_list)).getAdapter().getItemCount());
    }

    @Test
    public void missingFileIsReportedAndNotSaved() throws Exception {
        // The size hardly matters here, because this path gets a 404.
        startMain(1000);
        DownloadModel missing = content("c3", "Lesson three", "/missing.mp4", "course");
        main.addDownload(Arrays.asList(missing));

        // If the toast never appears, waitFor returns after 30 s and the next assertion reports
        // the failure.
        waitFor(() -> main.getString(R.string.try_again_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.try_again_message), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(pathOf(missing)).exists());
        assertFalse(inLibrary(missing));
    }

    @Test
    public void deletingPausedDownloadRemovesItsFileAndRecord() throws Exception {
        startMain(300_000);
        DownloadModel one = content("c1", "Lesson one", "/one.mp4", "single");
        main.addDownload(Arrays.asList(one));
        // Waits until bytes have reached the .temp file, so there is partial data for the delete
        // to remove.
        waitFor(() -> new File(pathOf(one) + ".temp").length() > 0);
        main.findViewById(R.id.btn_download_pause).performClick();
        waitFor(() -> !TasksManager.getInstance().isRunning());
        // The record must still exist after pausing, so the deletion below is what removes it.
        assertNotNull(DownloadRepository.INSTANCE.selectDownloadModel(main, one.getUrl(), ""));

        RecyclerView list = main.findViewById(R.id.download_list);
        // RecyclerView creates child views only during layout, so it is measured and laid out
        // before row 0 is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.download_list_item_btn_delete).performClick();
        // Lets the delete's posted work run before the file and record are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(new File(pathOf(one) + ".temp").exists());
        assertNull(DownloadRepository.INSTANCE.selectDownloadModel(main, one.getUrl(), ""));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingRunningDownloadAsksToStopItFirstAndKeepsItsFolder() throws Exception {
        startMain(300_000);
        DownloadModel one = content("c1", "Lesson one", "/one.mp4", "single");
        main.addDownload(Arrays.asList(one));
        File temp = new File(pathOf(one) + ".temp");
        waitFor(() -> temp.length() > 0);

        // the main screen's delete, as its DownloadServiceConnect hands it to the service
        service.get().onDelete(one);
        // A short idle is enough for the toast to be posted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.downloading_try_again_after_stopping), ShadowToast.getTextOfLatestToast());
        assertTrue(temp.exists());
        assertTrue(TasksManager.getInstance().isRunning());
    }

    @Test
    public void panelAndRowShowTheWholePercentOfTheBytesSoFar() throws Exception {
        startMain(300_000);
        DownloadModel one = content("c1", "Lesson one", "/one.mp4", "course");
        main.addDownload(Arrays.asList(one));

        // the slow file comes 30 000 bytes a second: 210 000 of 300 000 bytes is 70%
        TextView ing = main.findViewById(R.id.tv_download_ing);
        // With the body throttled to 30 000 bytes a second, this text appears after about seven
        // seconds of transfer.
        waitFor(() -> ing.getText().toString().equals("210.0KB/300.0KB"));
        assertEquals("210.0KB/300.0KB", ing.getText().toString());
        // 210 000 / 300 000 = 0.7, shown as the whole number 70%.
        assertEquals("70%", ((TextView) main.findViewById(R.id.tv_download_precent)).getText().toString());
        RecyclerView list = main.findViewById(R.id.download_list);
        // The row's text exists only once the list has been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("70%", ((TextView) list.getChildAt(0).findViewById(R.id.download_list_item_progress_percent_text))
                .getText().toString());
    }

    @Test
    public void offlineTermDecidesWhetherDownloadPlays() throws Exception {
        // Small files finish at once, so the test can go straight to playback.
        startMain(1000);
        DownloadModel one = content("c2", "Lesson two", "/two.mp4", "course");
        main.addDownload(Arrays.asList(one));
        waitFor(() -> inLibrary(one));
        // With no active network, playback must rely on the downloaded file and its offline term.
        Shadows.shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        PlaybackLauncher.INSTANCE.playMediaContent(main, libraryItem(one), null);
        // Takes the intent the launcher started, so the player can be built from it.
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), player.getComponent().getClassName());
        // the player takes it and its engine plays the 10 s video (the host binds the service)
        ServiceController<PlaybackService> playback = Robolectric.buildService(PlaybackService.class).create();
        // Binding to PlaybackService from the app returns this built service's binder, since
        // Robolectric does not start services by itself.
        Shadows.shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, PlaybackService.class),
                playback.get().onBind(new Intent(main, PlaybackService.class)));
        ShadowChoreographer.setPaused(true);
        ActivityController<StarPlayerViewActivity> playerScreen = Robolectric.buildActivity(StarPlayerViewActivity.class, player).setup();
        // Idles up to 30 × 100 ms, stopping as soon as the engine reports a position.
        for (int i = 0; i < 30 && playback.get().getTime() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The length matches the duration written by mp4: 10 000 at timescale 1000, which is 10 s.
        assertEquals(10_000, playback.get().getLength());
        assertTrue(playback.get().getTime() > 0);
        playerScreen.pause().stop().destroy();
        playback.destroy();

        // first played offline more than the term ago
        MediaDBControllerManager.getInstance().updateMedia(libraryItem(one).get(0).getUri(), 4, "20200101");
        // Lets the update take effect before playback is tried again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PlaybackLauncher.INSTANCE.playMediaContent(main, libraryItem(one), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Refused playback starts no activity, and the offline error is shown in a dialog instead.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(TestDevice.texts(ShadowDialog.getLatestDialog())
                .contains(main.getString(R.string.error_offline_play)));
    }

    @Test
    public void linkDownloadsAreListedPlayedAndDeletedInTheLicensedFolder() throws Exception {
        // The folder name becomes both the link's folder parameter and the library category below
        // the licence's folder.
        File lessons = folder.newFolder("optics-wk7");
        // The two files differ only in their track handler, which decides whether the library
        // lists each as video or audio.
        Files.write(new File(lessons, "01-lenses.mp4").toPath(), TestDevice.mp4(10, "vide", 640, 360));
        Files.write(new File(lessons, "02-mirrors.mp4").toPath(), TestDevice.mp4(10, "soun", 0, 0));
        startMainFromLink("optics-wk7");
        // Both lessons must be recorded under the category before the grid is browsed.
        waitFor(() -> recorded("/Academy!@!u1/optics-wk7").size() == 2);

        // the user enters the licence's folder, then the lessons' folder, from the main screen
        RecyclerView grid = main.findViewById(R.id.autoFitRecyclerView);
        // The first level shows only the licence's folder, entered through its folder area.
        waitFor(() -> titles(grid).equals(List.of("Academy!@!u1")));
        row(grid, 0).findViewById(R.id.layout_item_cp).performClick();
        waitFor(() -> titles(grid).equals(List.of("optics-wk7")));
        row(grid, 0).findViewById(R.id.layout_item).performClick();
        // Waits until both lesson files are listed in the grid.
        waitFor(() -> titles(grid).size() == 2);
        assertEquals(List.of("01-lenses", "02-mirrors"), titles(grid));
        List<MediaWrapper> listed = new ArrayList<>(((DownloadListAdapter) grid.getAdapter()).getDatas());
        assertEquals(MediaWrapper.TYPE_VIDEO, listed.get(0).getType());
        assertEquals(MediaWrapper.TYPE_AUDIO, listed.get(1).getType());
        for (MediaWrapper lesson : listed) {
            // Recorded so tearDown removes these files' library entries.
            stored.add(lesson.getUri().toString());
        }

        // a tap opens the video in the player, behind the API key check
        ServiceController<PlaybackService> playback = TestDevice.playbackServiceBehindKeyCheck();
        row(grid, 0).findViewById(R.id.container_file).performClick();
        // The tap goes through the key check before the player intent is started, so the test
        // waits for it.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        ShadowChoreographer.setPaused(true);
        ActivityController<StarPlayerViewActivity> playerScreen =
                Robolectric.buildActivity(StarPlayerViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> playback.get().isPlaying());
        // The service plays the file behind the tapped row, which is the video lesson.
        assertEquals(listed.get(0).getUri(), playback.get().getCurrentMediaWrapper().getUri());
        // the player's library scan ends before it closes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        playerScreen.pause().stop().destroy();
        playback.destroy();

        // the library's edit mode deletes the sound lesson: its file and its record go
        File mirrors = new File(listed.get(1).getUri().getPath());
        menu(R.id.menu_edit);
        row(grid, 1).findViewById(R.id.checkbox_select).performClick();
        main.findViewById(R.id.iv_delete).performClick();
        // The delete asks for confirmation in a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its text among the dialog's views.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, main.getString(R.string.btn_ok),
                View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        waitFor(() -> titles(grid).equals(List.of("01-lenses")));
        assertEquals(List.of("01-lenses"), titles(grid));
        assertFalse(mirrors.exists());
        // Only the video's entry remains in the category, so the delete removed the audio lesson's
        // record as well.
        assertEquals(List.of(listed.get(0).getUri()), recorded("/Academy!@!u1/optics-wk7"));
    }

    /**
     * A link's download action with a watermark whose image its server does not have (404): the
     * watermark's text is still kept for the lesson, without the image, and the lesson downloads.
     */
    @Test
    public void linkDownloadKeepsItsWatermarkTextWhenTheImageCannotBeLoaded() throws Exception {
        File lessons = folder.newFolder("optics-wk8");
        Files.write(new File(lessons, "01-prisms.mp4").toPath(), TestDevice.mp4(10, "vide", 640, 360));
        // Port 0 lets the server choose a free port. logo.png is not in the folder, so its address
        // answers 404.
        linkServer = StandInServer.start(0, folder.getRoot());
        // the licence's action (served here, as the stand-in's actions name no watermark): one
        // lesson, and a watermark whose image address answers 404
        JSONObject lesson = new JSONObject().put("id", "wk8-01").put("title", "01-prisms").put("category", "optics-wk8")
                .put("url", linkServer.url("/content/optics-wk8/01-prisms.mp4"));
        // The action names one lesson with its id, folder and URL, the user, and the watermark
        // text and image.
        JSONObject action = new JSONObject().put("axis-app", new JSONObject().put("action-type", "download")
                .put("user-id", "u1").put("security", "false").put("content", new JSONArray().put(lesson))
                .put("watermark-text", "u1 @ Academy").put("watermark-image", linkServer.url("/content/optics-wk8/logo.png")));
        // The action body is encrypted with the licence key, as the app's decryption requires.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(StringCrypto.getEncryptedString(action.toString(), "LIC-21")));
        // Started after the enqueue, so the single response is waiting when the link's action is
        // requested.
        server.start();
        openLink(server.url("/action").toString());

        // Waits for both the watermark record and the lesson's library entry.
        waitFor(() -> WaterMarkRepository.INSTANCE.selectWaterMarkModel(main, "LIC-21", "u1", "wk8-01", "download") != null
                && recorded("/Academy!@!u1/optics-wk8").size() == 1);
        ResultWaterMark watermark = WaterMarkRepository.INSTANCE.selectWaterMarkModel(main, "LIC-21", "u1", "wk8-01", "download");
        assertNotNull(watermark);
        assertEquals("u1 @ Academy", watermark.getWatermarkText());
        assertNull(watermark.getWatermarkImageDownloadResource());
        assertEquals(1, recorded("/Academy!@!u1/optics-wk8").size());
        // Added to stored so tearDown removes this lesson's entry.
        stored.add(recorded("/Academy!@!u1/optics-wk8").get(0).toString());
    }

    /**
     * Wraps the library entry in a one-item list, the form playMediaContent takes. If the model is
     * not in the library, the list holds null, so callers check inLibrary first.
     */
    private static ArrayList<MediaWrapper> libraryItem(DownloadModel model) {
        return new ArrayList<>(Arrays.asList(
                MediaDBControllerManager.getInstance().getOriginMedia("/" + model.getCategory(), model.getUrl())));
    }

    /** The files the library records in a category. */
    private static List<Uri> recorded(String category) {
        // Scans every library entry and matches the category exactly. The order follows the media
        // map, so callers compare order only for single-entry lists.
        List<Uri> files = new ArrayList<>();
        for (MediaWrapper media : MediaDBControllerManager.getInstance().getMedias().values()) {
            if (category.equals(media.getCategory())) {
                files.add(media.getUri());
            }
        }
        return files;
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // The adapter's data, in its order, which is the order the grid shows.
        for (MediaWrapper media : ((DownloadListAdapter) grid.getAdapter()).getDatas()) {
            titles.add(media.getTitle());
        }
        return titles;
    }

    /** Scrolls the row into view, as a user would before tapping it. */
    private static View row(RecyclerView grid, int position) throws InterruptedException {
        // The view holder exists only after the looper runs the layout that follows scrolling, so
        // the test waits for it.
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the action bar's menu as it is shown. */
    private void menu(int id) {
        // Lets the activity build its options menu before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MenuItem item = Shadows.shadowOf(main).getOptionsMenu().findItem(id);
        assertTrue(item.isVisible());
        // Calls the handler directly, as a tap on the item would.
        main.onOptionsItemSelected(item);
        // Lets the mode change and any list reload run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private DownloadModel content(String contentId, String title, String path, String category) throws Exception {
        // Fields are built the way the page hands them over: the title with spaces as %20, and the
        // title and category in Base64.
        JSONObject item = new JSONObject()
                .put("content_id", contentId)
                .put("url", server.url(path).toString())
                .put("title", Base64.encodeToString(title.replace(" ", "%20").getBytes(), Base64.NO_WRAP))
                .put("category", Base64.encodeToString(category.getBytes(), Base64.NO_WRAP));
        DownloadModel model = new DownloadModel(item, "user1", "");
        // Recorded so tearDown can remove whatever this model produced.
        queued.add(model);
        return model;
    }

    private static String pathOf(DownloadModel model) {
        // The downloader's path comes from the URL plus the content id, within the category
        // folder; the .temp file sits beside it.
        return TasksManager.getInstance().createPath(model.getUrl() + model.getContent_id(), model.getCategory());
    }

    private static boolean inLibrary(DownloadModel model) {
        // Looks up the library entry by "/" + category and the download URL, the same key
        // libraryItem uses.
        return MediaDBControllerManager.getInstance().getOriginMedia("/" + model.getCategory(), model.getUrl()) != null;
    }

    /**
     * The device (Wi-Fi, free storage, the service binding), the servers on this machine (files of
     * fileSize bytes, the first one slowly; 404 for "/missing"; the event server allowing every
     * download), then the app from its launcher to the main screen.
     */
    private void startMain(int fileSize) throws Exception {
        // Every file path serves this same body, so each file has exactly fileSize bytes.
        byte[] video = mp4(fileSize);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Answers the download check with a body the app reads as allowed.
                if (path.equals("/event")) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"error\":\"0\"}");
                }
                if (path.startsWith("/missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Recorded before the response is chosen, so a test can see whether a GET resumed.
                String range = request.getHeader("Range");
                ranges.put(path, range == null ? "" : range);
                if (range == null) {
                    MockResponse response = new MockResponse().setBody(new Buffer().write(video));
                    // Only one.mp4 is throttled, to 30 000 bytes a second; 300 000 bytes take
                    // about ten seconds, while two.mp4 arrives at once.
                    return path.equals("/one.mp4") ? response.throttleBody(30_000, 1, TimeUnit.SECONDS) : response;
                }
                // Expects an open range such as "bytes=120000-". The prefix and the trailing '-'
                // are cut off, giving 120000.
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                // For from = 120000 and fileSize = 300000, the response carries Content-Range
                // "bytes 120000-299999/300000" and the last 180 000 bytes.
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + (fileSize - 1) + "/" + fileSize)
                        .setBody(new Buffer().write(video, from, fileSize - from));
            }
        });
        server.start();
        device();

        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Gives the splash screen time to finish and start the next activity, whose intent is read
        // on the next line.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        // The main screen is built from the splash's own intent, so any extras it passes reach
        // MainActivity.
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainScreen.get();
        // the event server the course page names through its bridge before it hands downloads over
        coursePageSets("base-event-url", server.url("/").toString());
        coursePageSets("event-url", server.url("/event").toString());
    }

    /** Wi-Fi, free storage and the download service the host binds. */
    private void device() {
        Application app = TestDevice.prepare();
        // A connected Wi-Fi network, as a download started on a mobile network would depend on the
        // mobile-network setting.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Reports free blocks for "/" so the free-space check lets downloads start.
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        // Binding the download service returns this built service's binder. The assignment inside
        // the call keeps the controller for the tests and tearDown.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), (service = Robolectric.buildService(DownloadService.class).create()).get().onBind(null));
    }

    /**
     * A link to the download action of a folder on the licence's server, taken behind the licence
     * check (LinkBehindLicenceCheck); its action then goes to the main screen as SplashActivity hands it over.
     */
    private void startMainFromLink(String lessons) throws Exception {
        linkServer = StandInServer.start(0, folder.getRoot());
        // The link names the licence, the download action type, the folder and the user.
        openLink(linkServer.url("/action?license=LIC-21&type=download&folder=" + lessons + "&user=u1"));
    }

    /** The same for a link to the action at the given address, with linkServer as the licence's servers. */
    private void openLink(String action) throws Exception {
        device();
        // The action address is encrypted with the licence key, as the link carries it.
        Uri link = LinkBehindLicenceCheck.link("LIC-21", StringCrypto.getEncryptedString(action, "LIC-21"), null);
        // The splash is only created; the licence check and hand-over below replace its own flow.
        splash = Robolectric.buildActivity(SplashActivity.class, LinkBehindLicenceCheck.view(link)).create();
        ExtCallPresenter presenter = LinkBehindLicenceCheck.start(splash.get(), link, linkServer);
        // The action info appears once the licence check and the action request have finished.
        waitFor(() -> presenter.getLiveActionInfo().getValue() != null);

        mainScreen = Robolectric.buildActivity(MainActivity.class,
                LinkBehindLicenceCheck.handOff(link, presenter.getLiveActionInfo().getValue())).setup();
        main = mainScreen.get();
    }

    private void coursePageSets(String key, String url) throws Exception {
        // Sets one option key to a URL through the same bridge handler the course page calls.
        JSONObject call = new JSONObject().put("func", "change_properties").put("key", key).put("url", url);
        // Any answer is ignored; only the option change matters here.
        new JsBridgeHandler(main, call, new WVJBWebView.ResponseCallback() {
            @Override
            public void callback(String data) {
            }

            @Override
            public void sendCallBack(JSONObject data) {
            }
        }).Run();
    }

    /** A small MP4 of the given size: ftyp, moov/mvhd (timescale 1000, 10 s), and an mdat filling the rest. */
    private static byte[] mp4(int size) {
        // Buffer contents are written in order after allocation; every skipped region stays zero,
        // as allocate fills it.
        ByteBuffer mp4 = ByteBuffer.allocate(size).putInt(20).put("ftypisom".getBytes()).putInt(0x200)
                .put("isom".getBytes()).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(10_000).putInt(0x10000).putShort((short) 0x100);
        mp4.position(mp4.position() + 10);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            mp4.putInt(m);
        }
        mp4.position(mp4.position() + 24);
        // The ftyp and moov boxes end at offset 136, so the mdat box takes the remaining size -
        // 136 bytes. With 1000 bytes, for example, it spans 864 bytes.
        mp4.putInt(1).putInt(size - 136).put("mdat".getBytes());
        return mp4.array();
    }

    /** Lets the main looper run while the downloader's threads work, for at most 30 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Measured in wall-clock time, because the download threads run in real time.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 50 ms so posted UI work runs, then sleeps 10 ms
            // so the background threads can progress. It returns without failing on timeout, and
            // the caller's assertions then report the failure.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
