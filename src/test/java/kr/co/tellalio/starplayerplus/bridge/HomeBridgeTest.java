package kr.co.tellalio.starplayerplus.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebResourceRequest;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.player.download.DownloadModel;
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.StreamingModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.player.StreamingManager;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.util.jsbridge.WVJBWebView;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import server.StandInServer;

/**
 * The player's two tabs beside the video. The course tab shows a page of the stand-in server in
 * HomeFragment; a WebView runs no script here, so the test does the page's part (course.html's
 * script): the bridge URLs it navigates to and the queue it holds. The recent tab lists the library
 * videos the player played last.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBridgeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<PlaybackService> service;
    private MainActivity main;
    private StarPlayerViewActivity player;
    private HomeFragment home;
    private WVJBWebView web;

    @After
    public void close() {
        // The launcher lets the next player start only after its 500 ms guard.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        service.destroy();
        if (server != null) server.stop();
        PlaybackServiceUtils.isAuthentication = false;
    }

    /** The app from its launcher to the main screen; the host binds players to PlaybackService. */
    private void startApp() {
        Application app = TestDevice.prepare();
        ShadowChoreographer.setPaused(true);
        service = TestDevice.playbackServiceBehindKeyCheck();
        ActivityController<SplashActivity> splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main = open(MainActivity.class, Shadows.shadowOf(splash.get()).getNextStartedActivity()).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The player on the intent the app builds for a streamed lesson with a course page
     * (StreamingManager, as a page's play request makes it; the app's own links carry no course
     * page), playing 1 s; its course tab shows the page.
     */
    private void openCourseTab() throws Exception {
        startApp();
        // As on a device, a link no installed app takes fails with ActivityNotFoundException.
        Shadows.shadowOf(main.getApplication()).checkActivities(true);
        try (InputStream page = getClass().getResourceAsStream("course.html")) {
            Files.copy(page, new File(folder.getRoot(), "course.html").toPath());
        }
        Files.write(new File(folder.getRoot(), "lesson1.mp4").toPath(), TestDevice.mp4(60));
        server = StandInServer.start(URI.create(StarPlayerOptions.getProperty("home-url")).getPort(), folder.getRoot());
        JSONObject lesson = new JSONObject().put("url", server.url("/content/lesson1.mp4")).put("title", "Lesson 1")
                .put("content_id", "c1").put("subpage", StarPlayerOptions.getProperty("home-url"));
        player = open(StarPlayerViewActivity.class,
                StreamingManager.getInstance().getIntent(new StreamingModel(lesson), main, StarPlayerViewActivity.class, null)).get();
        playOn(() -> service.get().getTime() >= 1000);
        home = (HomeFragment) player.getSupportFragmentManager().findFragmentByTag("webview_fragment");
        web = home.requireView().findViewById(R.id.home_webview);
    }

    @Test
    public void coursePageCallsTheAppGetsItsAnswersAndEvents() throws Exception {
        openCourseTab();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertEquals(StarPlayerOptions.getProperty("home-url") + "?token=", url);
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        get.disconnect();

        // The page asks for the bridge, then queues its two calls (the second is no function the app has).
        assertTrue(navigate("wvjbscheme://__BRIDGE_LOADED__"));
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        fromPage(message(new JSONObject().put("func", "getDeviceId")).put("callbackId", "js_1"),
                message(new JSONObject().put("func", "openCoupon")).put("callbackId", "js_2"));
        // Only the first is answered: the MD5 of the device's ANDROID_ID (set by TestDevice).
        JSONObject answer = toPage();
        assertEquals("js_1", answer.getString("responseId"));
        assertEquals("6d7e9146fdc6416658b5e148489e7172", new JSONObject(answer.getString("responseData")).getString("deviceId"));

        // A download's progress goes to the page's "downloadEvent" handler, its url encrypted. The
        // app sends it only to a HomeFragment of the main screen, which shows none (see the report):
        // here it is called as MainActivity calls it.
        DownloadModel download = new DownloadModel(new JSONObject().put("url", server.url("/content/lesson2.mp4"))
                .put("category", Base64.encodeToString("math".getBytes(), Base64.NO_WRAP)), "user1", "");
        download.setSizeDownload(100L);
        download.setSizeTotal(400L);
        home.sendDownloadEvent(download, 3, download.sizeDownload, download.sizeTotal);
        JSONObject event = toPage();
        assertEquals("downloadEvent", event.getString("handlerName"));
        JSONObject data = new JSONObject(event.getString("data"));
        assertEquals(server.url("/content/lesson2.mp4"), StringCrypto.getDecryptedString(data.getString("url"), "YOUR_CIPHER_URL_KEY"));
        assertEquals(100L, data.getLong("sofarBytes"));

        // The lesson plays on beside the page.
        long time = service.get().getTime();
        playOn(() -> service.get().getTime() >= time + 1000);
        assertFalse(player.isFinishing());
        assertTrue(service.get().isPlaying());
    }

    @Test
    public void pageLogsInHandsALessonToThePlayerIsRefusedDownloadsThereAndItsLogoutClosesIt() throws Exception {
        openCourseTab();
        navigate("wvjbscheme://__BRIDGE_LOADED__");
        // The token's middle part is base64url JSON naming the user; the title is base64 of URL-encoded text.
        String user = Base64.encodeToString("{\"user_name\":\"Kim\",\"user_id\":\"kim01\"}".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String title = Base64.encodeToString("Lesson%202".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        JSONArray list = new JSONArray().put(new JSONObject().put("url", server.url("/content/lesson2.mp4"))
                .put("category", Base64.encodeToString("math".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        fromPage(message(new JSONObject().put("func", "login").put("token", "h." + user + ".s")),
                message(new JSONObject().put("func", "callPlayer").put("title", title)
                        .put("url", server.url("/content/lesson2.mp4")).put("content_id", "c2")
                        .put("subpage", StarPlayerOptions.getProperty("home-url"))));
        assertEquals("kim01", I.A.getUserId(player));
        // The player restarts on the lesson from the page (which names the course page too): the
        // engine plays its file from the start and its title shows.
        Uri lesson2 = Uri.parse(server.url("/content/lesson2.mp4"));
        TextView shown = player.findViewById(R.id.title);
        playOn(() -> lesson2.equals(service.get().getCurrentUri()) && "Lesson 2".contentEquals(shown.getText()));
        assertTrue(service.get().isPlaying() && service.get().getTime() < 1000);

        fromPage(message(new JSONObject().put("func", "multiDownload").put("list", list)), message(new JSONObject().put("func", "logout")));
        assertTrue(ShadowToast.showedToast(player.getString(R.string.not_possible_download_from_the_player_screen)));
        assertEquals(player.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertEquals("", I.A.getToken(player));
        assertTrue(player.isFinishing());
    }

    @Test
    public void lessonsWithoutACategoryAreRefusedOnThePlayerScreenLikeAnyOther() throws Exception {
        openCourseTab();
        navigate("wvjbscheme://__BRIDGE_LOADED__");
        // One lesson names no category, the other the root ("/", in Base64).
        JSONArray list = new JSONArray().put(new JSONObject().put("url", server.url("/content/lesson2.mp4")))
                .put(new JSONObject().put("url", server.url("/content/lesson3.mp4"))
                        .put("category", Base64.encodeToString("/".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        fromPage(message(new JSONObject().put("func", "multiDownload").put("list", list)));
        assertEquals(player.getString(R.string.not_possible_download_from_the_player_screen), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
    }

    @Test
    public void appLinkWithoutDataIsLeftToTheWebView() throws Exception {
        openCourseTab();
        // A payment page's link naming only the app to open, with no data for it.
        assertFalse(navigate("intent:#Intent;package=com.example.pay;end"));
        long time = service.get().getTime();
        playOn(() -> service.get().getTime() >= time + 1000);
        assertFalse(player.isFinishing());
    }

    @Test
    public void recentTabListsTheTwoVideosPlayedLastNewestFirstAndATapPlaysOneAgain() throws Exception {
        startApp();
        Uri first = library("first.mp4");
        Uri second = library("second.mp4");
        // The first plays and the user leaves the player with back (which ends its play list, so
        // the next player takes its own); the stamps go in whole seconds.
        play(first);
        nextSecond();
        player.onBackPressed();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        player.onBackPressed();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());
        opened.get(opened.size() - 1).pause().stop().destroy();
        play(second);

        player.findViewById(R.id.tv_recent_list).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = player.getSupportFragmentManager().findFragmentByTag("recent_fragment")
                .requireView().findViewById(R.id.rv_recent_list);
        playOn(() -> list.getChildCount() == 2);
        assertEquals("second.mp4", title(list, 0));
        assertEquals("first.mp4", title(list, 1));

        // The launcher takes the next player only after its 500 ms guard.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        nextSecond();
        list.getChildAt(1).performClick();
        playOn(() -> first.equals(service.get().getCurrentUri()) && service.get().getTime() >= 1000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("first.mp4", title(list, 0));
        assertFalse(player.isFinishing());
    }

    /** A video of the library (as the library adds one). */
    private static Uri library(String name) throws Exception {
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), name);
        Files.write(video.toPath(), TestDevice.mp4(60));
        I.M.addMedia(new AddMediaModel(video.getPath(), name, "/", null, null, "http://localhost/" + name, "c-" + name,
                null, null, null, null, null, null, null, null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
            public void onFailAddMedia() { }
            public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) { }
        });
        return Uri.fromFile(video);
    }

    /** The main screen opens the library video in the player as a tap in the library does; it plays 1 s. */
    private void play(Uri video) {
        PlaybackLauncher.INSTANCE.playMediaContent(main, MediaDBControllerManager.getInstance().getMedia(video.toString()), null);
        player = open(StarPlayerViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).get();
        playOn(() -> video.equals(service.get().getCurrentUri()) && service.get().getTime() >= 1000);
    }

    /** The recent list orders by a time stamp in whole seconds of the wall clock. */
    private static void nextSecond() throws InterruptedException {
        String stamp = I.P.currentDate();
        while (stamp.equals(I.P.currentDate())) {
            Thread.sleep(50);
        }
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_recent_list_title)).getText().toString();
    }

    /** Lets the main looper run in 10 ms steps until done holds (the player loads partly on other threads). */
    private static void playOn(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The page navigating (as its bridge frame does); true when the app keeps the web view from loading it. */
    private boolean navigate(String url) {
        return Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static JSONObject message(JSONObject data) throws Exception {
        return new JSONObject().put("handlerName", "StarPlayer").put("data", data);
    }

    /** The page's script queues messages and signals; the app fetches the queue (the script's result). */
    private void fromPage(JSONObject... messages) {
        assertTrue(navigate("wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        ShadowWebView page = Shadows.shadowOf(web);
        assertEquals("WebViewJavascriptBridge._fetchQueue();", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(new JSONArray(java.util.Arrays.asList(messages)).toString());
        // The app handles the calls on the main looper, behind the next frame.
        ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
    }

    /** The last message the app handed to the page's bridge. */
    private JSONObject toPage() throws Exception {
        String script = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromApp(";
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(");")));
    }
}
