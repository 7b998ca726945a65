/*
 * Drives the app's external-link entry under Robolectric against a local HTTP server, checking
 * what the splash screen, the external-call presenter or the main screen does with each link. The
 * first two tests launch the splash screen as a browser would. They see either the licence request
 * reaching the server and the toast that follows, or the version prompt that comes before any
 * request. The other tests skip the licence request: LinkBehindLicenceCheck runs the presenter's
 * step after the check, and the ActionInfo it posts is handed to MainActivity as an extra. Setup
 * and teardown share the server and the global licence and option state, which teardown resets so
 * no test sees another's values.
 */
package kr.co.tellalio.starplayerplus.controller;

import static kr.co.tellalio.starplayerplus.controller.LinkBehindLicenceCheck.handOff;
import static kr.co.tellalio.starplayerplus.controller.LinkBehindLicenceCheck.link;
import static kr.co.tellalio.starplayerplus.controller.LinkBehindLicenceCheck.start;
import static kr.co.tellalio.starplayerplus.controller.LinkBehindLicenceCheck.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.player.download.ActionInfo;
import app.player.download.DownloadModel;
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.services.DownloadService;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.realm.model.DownloadRepository;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import server.StandInServer;

/**
 * A web link opens the app on a licensed content. From the start a link ends in the
 * licence server's refusal; what lies behind the licence check is started behind it: the
 * presenter's steps after the check, fed a licence result and the link's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtCallTest {
    /**
     * Root of the server's files; actionLink writes the lesson videos here, so the server can hand
     * them out under /content/.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started fresh for each test; received() lists the requests it got in order, including those
     * sent while a test's helpers ran.
     */
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        Application app = TestDevice.prepare();
        // the host binds the app's download service as Android would
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        // The server takes the port of the configured auth-url, so the licence request the app
        // sends to that URL lands on it.
        server = StandInServer.start(URI.create(StarPlayerOptions.getProperty("auth-url")).getPort(), folder.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the licence result that start() stores in the global I.E, so it cannot carry over
        // to the next test.
        I.E.resultLicense = null;
        // Each of these five option keys is set back to null so the next test starts without
        // values carried over from this one.
        for (String key : new String[] {"license", "scms-url", "event-url", "base-event-url", "learning-history-url"}) {
            StarPlayerOptions.getInstance().setProperties(key, null);
        }
    }

    @Test
    public void linkEndsInLicenceRefusal() {
        // A null version leaves the version parameter out of the link, so the splash screen goes
        // straight on to the licence check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view(link("LIC-1", "x", null))).setup().get();
        // The toast only appears once the server's answer has been handled on the main looper, so
        // the test idles until a toast exists or ten seconds pass.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The first request is the licence check, and it carries the link's licence as
        // license_code.
        assertEquals("/spauth.php", server.received().get(0).path);
        assertEquals("LIC-1", server.received().get(0).fields.get("license_code"));
        assertEquals(splash.getString(R.string.warn_title_expire_cp_license), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkAskingForNewerVersionShowsUpdatePrompt() {
        // The link asks for version "2.0.0", which takes the update path instead of the licence
        // check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view(link("LIC-1", "x", "2.0.0"))).setup().get();
        // A single idle is enough here, since the prompt does not wait on the network.
        ShadowLooper.idleMainLooper();

        assertTrue(TestDevice.texts(ShadowDialog.getLatestDialog()).contains(
                String.format(splash.getString(R.string.latest_version_update_page), "2.0.0")));
        // An empty request list shows that the prompt is shown before the licence request would be
        // sent.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void streamingLinkOpensPlayerOnFirstContent() throws Exception {
        Uri link = actionLink("LIC-2", "streaming");
        // The presenter runs against this server and posts the action this test then hands on.
        ActionInfo action = behindLicenceCheck(link);

        // setup() runs create, start and resume, so MainActivity acts on the handed-over action
        // before the assertions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, handOff(link, action)).setup().get();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the lesson's first video as its content_id extra.
        assertEquals("lesson_01.mp4", player.getStringExtra("content_id"));
        List<String> events = new ArrayList<>();
        // Collects the event field of every request since setup, including those sent while the
        // presenter ran.
        for (StandInServer.Received received : server.received()) {
            events.add(received.fields.get("event"));
        }
        // Exactly these two events in this order; no licence request appears because the check was
        // skipped.
        assertEquals(List.of("begin_app", "register_device_id"), events);
    }

    @Test
    public void downloadLinkQueuesBothContents() throws Exception {
        Uri link = actionLink("LIC-3", "download");
        ActionInfo action = behindLicenceCheck(link);

        // The controller is kept so the screen can be taken down at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, handOff(link, action)).setup();
        MainActivity main = controller.get();
        List<String> urls = new ArrayList<>();
        for (DownloadModel model : DownloadRepository.INSTANCE.selectAllDownloadModels(main)) {
            urls.add(model.getUrl());
        }
        // Both lesson files are queued in folder order, 01 before 02, with URLs on this server.
        assertEquals(List.of(server.url("/content/lesson/01.mp4"), server.url("/content/lesson/02.mp4")), urls);
        // The queue outlives the screen: emptied, so no later test finds these downloads.
        controller.pause().stop().destroy();
        DownloadRepository.INSTANCE.deleteAllDownloadModel(main);
        TasksManager.getInstance().releaseTask();
    }

    @Test
    public void undecryptableDataShowsContentInfoError() throws Exception {
        // The data is encrypted with a key other than the link's licence "LIC-4", so the presenter
        // cannot decrypt it.
        Uri link = link("LIC-4", StringCrypto.getEncryptedString(server.url("/action"), "another licence"), null);
        // Only created, never started or resumed; it serves as the presenter's context, and the
        // empty request list at the end shows it sends nothing itself.
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class, view(link)).create().get();
        start(host, link, server);
        ShadowLooper.idleMainLooper();

        assertTrue(TestDevice.texts(ShadowDialog.getLatestDialog()).contains(host.getString(R.string.msg_err_contents_info)));
        // Failing to decrypt stops the flow before any request is sent.
        assertTrue(server.received().isEmpty());
    }

    /** A lesson of two videos on the content server, and a link whose data is its action URL encrypted with the licence. */
    private Uri actionLink(String license, String type) throws IOException {
        // newFolder fails if the folder already exists, so each test may build the lesson only
        // once.
        File lesson = folder.newFolder("lesson");
        Files.write(new File(lesson, "01.mp4").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(lesson, "02.mp4").toPath(), new byte[] {4, 5, 6});
        // The action URL names the licence, the kind of action ("streaming" or "download"), the
        // folder "lesson" and a user.
        String actionUrl = server.url("/action?license=" + license + "&type=" + type + "&folder=lesson&user=u1");
        // Encrypted with the same licence string the link carries, so the presenter can decrypt
        // it.
        return link(license, StringCrypto.getEncryptedString(actionUrl, license), null);
    }

    /** Runs the presenter from the step after the licence check up to the action it hands on. */
    private ActionInfo behindLicenceCheck(Uri link) throws Exception {
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class, view(link)).create().get();
        ExtCallPresenter presenter = start(host, link, server);
        // The presenter posts the action only after the server answers on its own threads, so the
        // test waits for it.
        waitFor(() -> presenter.getLiveActionInfo().getValue() != null);
        // Null if ten seconds passed without a posting.
        return presenter.getLiveActionInfo().getValue();
    }

    /** Lets the main looper run until done holds or ten seconds pass (the server answers on its own threads). */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, ten seconds from now.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks now due on the main looper; the loop then checks the condition again.
            ShadowLooper.idleMainLooper();
        }
    }
}
