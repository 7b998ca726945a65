package kr.co.tellalio.starplayerplus.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.playback.content.ContentItem;
import app.player.download.ActionInfo;
import kr.co.tellalio.starplayer.view.custom.StarPlayerLivView;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import server.StandInServer;

/**
 * The live player: an HLS stream handed to the app in a streaming action (what the launch screen
 * passes on once the licence is accepted) opens the live screen and plays on ExoPlayer; its
 * failures show the app's own messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    private static final int SEGMENTS = 8;
    /** Longer than the player's default skip (30 s). */
    private static final int LONG_SEGMENTS = 40;
    private static final int FRAMES_PER_SEGMENT = 8;
    /** 8 kHz AAC frames of 1024 samples: 1.024 s a segment. */
    private static final long SEGMENT_MS = FRAMES_PER_SEGMENT * 1024L * 1000 / 8000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private StandInServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The main screen the last openLive opened. */
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        context = TestDevice.prepare();
        // The display's frames come as the clock moves on, so the loading spinner's endless
        // animation can't keep an idling looper busy.
        ShadowChoreographer.setPaused(true);
        addAacDecoder();
        File live = folder.newFolder("live");
        for (int i = 0; i < LONG_SEGMENTS; i++) {
            Files.write(new File(live, "seg" + i + ".aac").toPath(), adtsSegment(i));
        }
        writePlaylist(new File(live, "index.m3u8"), SEGMENTS);
        writePlaylist(new File(live, "long.m3u8"), LONG_SEGMENTS);
        server = StandInServer.start(0, folder.getRoot());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void hlsStreamPlaysToItsEnd() {
        StarPlayerLivView view = openLive(server.url("/content/live/index.m3u8"));

        waitUntil(() -> view.isPlaying() && view.getCurrentPosition() > 1000);
        // The player library's API key is unknown here: the live screen plays, without its logging.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.auth_fail_message)));

        Player player = ((PlayerView) view.findViewById(R.id.player_view)).getPlayer();
        waitUntil(() -> player.getPlaybackState() == Player.STATE_ENDED);
        assertFalse(view.isPlaying());
        assertTrue(view.getCurrentPosition() >= (SEGMENTS - 1) * SEGMENT_MS);
    }

    @Test
    public void keysPauseAndSeekThePlayer() {
        StarPlayerLivView view = openLive(server.url("/content/live/long.m3u8"));
        StarPlayerViewLivActivity activity = (StarPlayerViewLivActivity) view.getContext();
        waitUntil(() -> view.isPlaying() && view.getCurrentPosition() > 500);

        press(activity, KeyEvent.KEYCODE_SPACE);
        assertFalse(view.isPlaying());
        settle(view);
        long paused = view.getCurrentPosition();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(paused, view.getCurrentPosition());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT); // the default skip: 30 s
        assertEquals(paused + 30_000, view.getCurrentPosition());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(paused, view.getCurrentPosition());

        press(activity, KeyEvent.KEYCODE_SPACE);
        waitUntil(() -> view.isPlaying() && view.getCurrentPosition() > paused + 500);
    }

    @Test
    public void streamAnswering404ShowsDisconnectedAndReconnects() throws IOException {
        StarPlayerLivView view = openLive(server.url("/content/live/later.m3u8"));

        Dialog dialog = waitForDialog();
        assertEquals("[404]" + context.getString(R.string.live_streaming_error_disconnect), TestDevice.texts(dialog).get(1));
        assertTrue(TestDevice.texts(dialog).contains(context.getString(R.string.live_streaming_end)));

        // The stream comes up; reconnecting plays it.
        Files.copy(new File(folder.getRoot(), "live/index.m3u8").toPath(), new File(folder.getRoot(), "live/later.m3u8").toPath());
        click(dialog, context.getString(R.string.live_streaming_reconnect));
        waitUntil(() -> view.isPlaying() && view.getCurrentPosition() > 500);
    }

    @Test
    public void otherFailuresShowTheirOwnMessages() throws IOException {
        // Any other response code: an invalid stream, which can only be ended.
        MockWebServer failing = new MockWebServer();
        failing.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        failing.start();
        StarPlayerLivView view = openLive(failing.url("/live/index.m3u8").toString());
        Dialog dialog = waitForDialog();
        assertEquals("[500]" + context.getString(R.string.live_streaming_error_invalid), TestDevice.texts(dialog).get(1));
        assertFalse(TestDevice.texts(dialog).contains(context.getString(R.string.live_streaming_reconnect)));
        click(dialog, context.getString(R.string.btn_ok));
        ShadowLooper.idleMainLooper();
        assertTrue(((StarPlayerViewLivActivity) view.getContext()).isFinishing());

        // Nothing answers at the address: the stream does not exist.
        failing.shutdown();
        openLive(failing.url("/live/index.m3u8").toString());
        assertEquals(context.getString(R.string.live_streaming_error_not_exist), TestDevice.texts(waitForDialog()).get(1));

        // The answer is no playlist: an unknown format.
        Files.write(new File(folder.getRoot(), "live/text.m3u8").toPath(), "not a playlist".getBytes(StandardCharsets.UTF_8));
        openLive(server.url("/content/live/text.m3u8"));
        assertEquals(context.getString(R.string.live_streaming_error_unknown_format), TestDevice.texts(waitForDialog()).get(1));
    }

    @Test
    public void mainScreenMadeAgainFromItsIntentDoesNotOpenTheLessonAgain() {
        openLive(server.url("/content/live/index.m3u8"));

        // A theme switch or a rotation makes the main screen again from the same intent.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        opened.add(again);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertFalse(main.getIntent().hasExtra("actionInfo"));
    }

    @Test
    public void lessonsWatchedSectionsGoToThePlayer() {
        StarPlayerLivView view = openLive(server.url("/content/live/index.m3u8"), "0:30,60:90");
        assertEquals("0:30,60:90", ((StarPlayerViewLivActivity) view.getContext()).getIntent().getStringExtra("tracker"));
    }

    private static void writePlaylist(File file, int segments) throws IOException {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < segments; i++) {
            playlist.append("#EXTINF:").append(SEGMENT_MS / 1000.0).append(",\nseg").append(i).append(".aac\n");
        }
        Files.write(file.toPath(), playlist.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private StarPlayerLivView openLive(String url) {
        return openLive(url, null);
    }

    /**
     * Opens the app's main screen with the streaming action, then the player screen it starts;
     * tracker is the lesson's watched sections, if any.
     */
    private StarPlayerLivView openLive(String url, String tracker) {
        ActionInfo action = new ActionInfo();
        action.setType("streaming");
        ContentItem item = new ContentItem();
        item.setId("live-1");
        item.setTitle("Live lesson");
        item.setUrl(url);
        item.setTracker(tracker);
        action.addContent(item);
        Intent intent = new Intent(context, MainActivity.class).putExtra("actionInfo", new Gson().toJson(action));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(main);
        this.main = main.get();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StarPlayerViewLivActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<StarPlayerViewLivActivity> live = Robolectric.buildActivity(StarPlayerViewLivActivity.class, next).setup();
        opened.add(0, live);
        return live.get().findViewById(R.id.starplayer_view);
    }

    private static void press(StarPlayerViewLivActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Waits until ExoPlayer's playback thread has handled all that was sent to it so far. */
    private static void settle(StarPlayerLivView view) {
        AtomicBoolean handled = new AtomicBoolean();
        ((ExoPlayer) ((PlayerView) view.findViewById(R.id.player_view)).getPlayer())
                .createMessage((type, payload) -> handled.set(true)).setLooper(Looper.getMainLooper()).send();
        waitUntil(handled::get);
    }

    private static Dialog waitForDialog() {
        Dialog previous = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> buttons = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
    }

    /**
     * Lets the main looper and the clock run (ExoPlayer's playback thread follows the clock) until
     * the condition holds, for at most 30 s of real time.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A packed-audio segment: the ID3 PRIV tag HLS asks for, with the 90 kHz time of its first
     * sample, then ADTS frames of AAC-LC, 8 kHz mono, 1024 samples each, whose payload has the
     * size of the decoded PCM.
     */
    private static byte[] adtsSegment(int index) {
        byte[] owner = "com.apple.streaming.transportStreamTimestamp".getBytes(StandardCharsets.US_ASCII);
        int privSize = owner.length + 1 + 8;
        ByteBuffer id3 = ByteBuffer.allocate(10 + 10 + privSize);
        id3.put("ID3".getBytes(StandardCharsets.US_ASCII)).put((byte) 4).put((byte) 0).put((byte) 0).putInt(10 + privSize);
        id3.put("PRIV".getBytes(StandardCharsets.US_ASCII)).putInt(privSize).putShort((short) 0);
        id3.put(owner).put((byte) 0).putLong(index * SEGMENT_MS * 90);

        int length = 7 + 2048;
        ByteBuffer segment = ByteBuffer.allocate(id3.capacity() + length * FRAMES_PER_SEGMENT).put(id3.array());
        for (int i = 0; i < FRAMES_PER_SEGMENT; i++) {
            segment.put((byte) 0xFF).put((byte) 0xF1).put((byte) ((1 << 6) | (11 << 2)))
                    .put((byte) ((1 << 6) | (length >> 11))).put((byte) (length >> 3))
                    .put((byte) (((length & 7) << 5) | 0x1F)).put((byte) 0xFC)
                    .put(new byte[length - 7]);
        }
        return segment.array();
    }

    /** The device's AAC decoder: Robolectric's codec, handing each access unit on as PCM. */
    private static void addAacDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).build())
                .build());
        ShadowMediaCodec.addDecoder("test.aac.decoder",
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }
}
