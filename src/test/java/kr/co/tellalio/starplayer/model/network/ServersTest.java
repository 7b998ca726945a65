package kr.co.tellalio.starplayer.model.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.player.download.LicenseData;
import kr.co.tellalio.starplayer.model.network.data.event.BeginApp;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayerplus.TestDevice;
import server.StandInServer;

/**
 * The servers the app talks to, here the stand-in on this machine that the settings
 * point at. The app's own event calls reach it and its answers come back parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Application app;
    /**
     * Written by the receiver callbacks and read by the test thread in waitForAnswer, so the list
     * must tolerate access from both.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    /**
     * Success and failure both land in the same list: success stores the parsed result and failure
     * stores the error string, which would make a test's ResultData cast throw.
     */
    private final ReceiveAPI receiver = new ReceiveAPI() {
        @Override
        public <T> void successRestAPI(T query, T result) {
            answers.add(result);
        }

        @Override
        public <T> void failRestAPI(T query, String result) {
            answers.add(result);
        }
    };

    @Before
    public void startServer() throws IOException {
        app = TestDevice.prepare();
        // The server listens on the port of the auth-url property, so requests built from the
        // app's settings reach it; its files go in the rule's temporary folder, removed after each
        // test.
        server = StandInServer.start(URI.create(StarPlayerOptions.getProperty("auth-url")).getPort(), folder.getRoot());
        // the event address a licence carries (AppUtils.insertProperties sets these from it)
        StarPlayerOptions.getInstance().setProperties("event-url", server.url("/event"));
        StarPlayerOptions.getInstance().setProperties("base-event-url", server.url("/"));
        // This licence is what the first test expects back in the request's license field.
        I.A.setLicense(app, "LIC-6");
    }

    @After
    public void stopServer() {
        server.stop();
        // Undoes the JSON-format licence result the second test installs, so it cannot leak into
        // the next test.
        I.E.resultLicense = null;
        StarPlayerOptions.getInstance().setProperties("event-url", null);
        StarPlayerOptions.getInstance().setProperties("base-event-url", null);
    }

    @Test
    public void beginAppReachesServerAndAnswerIsParsedIntoResultData() {
        new EventNetworkModel(app, receiver).networkStart(new BeginApp(app, "u1"));
        waitForAnswer();

        Map<String, String> fields = server.received().get(0).fields;
        assertEquals("begin_app", fields.get("event"));
        assertEquals("u1", fields.get("user_id"));
        assertEquals("LIC-6", fields.get("license"));
        assertEquals("0", ((ResultData) answers.get(0)).errorCode);
    }

    @Test
    public void jsonLicenceAsksForJsonAndReadsServersError() {
        LicenseData licence = new LicenseData("LIC-6");
        licence.isJsonfFormat = true;
        // With this cached licence result the request asks for the json format; the null user id
        // below makes the server answer with error "1".
        I.E.resultLicense = new ResultLicense(licence, null);

        new EventNetworkModel(app, receiver).networkStart(new BeginApp(app, null));
        waitForAnswer();

        assertEquals("json", server.received().get(0).format);
        ResultData answer = (ResultData) answers.get(0);
        assertEquals("1", answer.errorCode);
        assertEquals("missing user_id", answer.message);
    }

    /** The answer arrives on the event sender's thread: let the main looper run meanwhile, ten seconds at most. */
    private void waitForAnswer() {
        long end = System.currentTimeMillis() + 10_000;
        // Stops as soon as any answer arrives; on timeout nothing fails here, so a missing answer
        // shows up as an index error at answers.get(0).
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }
}
