/*
 * Opens a local video in the player through PlayerRun and moves playback with run.playTo. The
 * player is then driven by clicks and synthetic touch events. Results are checked in the bookmark
 * list, the seek bar's A-B range, the index dialog, the service's play time or the engine's
 * equalizer preset. Work on other threads (the bookmark thread, the repeat timer) is awaited by
 * bounded loops that sleep and idle the main looper. closePlayer closes the run that open created,
 * so every test has to call open first.
 */
package kr.co.tellalio.starplayer.player.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.player.common.util.PackageNames;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.PlayerRun;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;

/**
 * In the player (a landscape phone): bookmarks added, listed, jumped to and swiped away; the
 * content's index; the A-B repeat on the seek bar; an equalizer preset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BookmarkTest {

    /**
     * Set by open and closed after each test; service is taken from it for time and engine checks.
     */
    private PlayerRun run;
    private PlaybackService service;

    @After
    public void closePlayer() {
        run.close();
    }

    /** From the launcher, the main screen opens the media in the player as the library does (no licence). */
    private StarPlayerViewActivity open(MediaWrapper media) {
        run = new PlayerRun();
        service = run.service;
        StarPlayerViewActivity player = run.open(media);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return player;
    }

    /** Lets the bookmark thread store or delete rows (bounded), then the list draw them, frame by frame. */
    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Waits up to 200 × 10 ms, about two seconds of real time, for the adapter count to reach
        // rows, advancing the looper 16 ms per turn. It returns without failing if the count never
        // gets there, which one test relies on.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // Thirty more 16 ms frames (480 ms of looper time) let the RecyclerView lay out its
        // children so getChildAt finds them.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static String rowTime(RecyclerView list, int row) {
        // row is a child index, so it matches the adapter position only while every row is on
        // screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.time)).getText().toString();
    }

    /** A finger put on the view at (x, y), moved by dy and lifted. */
    private static void drag(View view, float x, float y, float dy) {
        // All three events share down time t, with the move 100 ms and the lift 200 ms later; dy 0
        // gives a tap, a row's height gives a vertical swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void bookmarksAreAddedListedJumpedToAndSwipedAway() throws Exception {
        File video = PlayerRun.video("lec.mp4");
        StarPlayerViewActivity player = open(new MediaWrapper(Uri.fromFile(video)));
        RecyclerView list = player.findViewById(R.id.bookmark_recycler_view);
        run.playTo(3000);
        // The overlay button opens the bookmark panel; each add stores the current position, 3000
        // ms here, listed as "0:03".
        player.findViewById(R.id.player_overlay_bookmark).performClick();
        player.findViewById(R.id.bookmark_add).performClick();
        awaitRows(list, 1);
        run.playTo(8000);
        player.findViewById(R.id.bookmark_add).performClick();
        awaitRows(list, 2);
        assertEquals("0:03", rowTime(list, 0));
        assertEquals("0:08", rowTime(list, 1));

        View first = list.getChildAt(0);
        // A tap 10 px inside the first row's corner seeks to its time; the check allows 300 ms
        // either way.
        drag(list, first.getLeft() + 10, first.getTop() + 10, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(Math.abs(service.getTime() - 3000) < 300);

        View second = list.getChildAt(1);
        // Dragging the second row down by its own height removes it from both the list and the
        // stored bookmarks for this URI.
        drag(list, second.getLeft() + 10, second.getTop() + 10, second.getHeight());
        awaitRows(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("0:03", rowTime(list, 0));
        assertEquals(1, MediaDBControllerManager.getInstance().getBookmarks(Uri.fromFile(video).toString()).size());
    }

    @Test
    public void aSecondBookmarkAtTheSameTimeIsRefusedButAnABSectionThereIsKept() throws Exception {
        StarPlayerViewActivity player = open(new MediaWrapper(Uri.fromFile(PlayerRun.video("lec.mp4"))));
        RecyclerView list = player.findViewById(R.id.bookmark_recycler_view);
        run.playTo(3000);
        // The play button is clicked before the two adds, so both adds happen at the same playback
        // time, 3000 ms.
        player.findViewById(R.id.player_overlay_play).performClick();
        player.findViewById(R.id.player_overlay_bookmark).performClick();
        player.findViewById(R.id.bookmark_add).performClick();
        awaitRows(list, 1);
        player.findViewById(R.id.bookmark_add).performClick();
        // This wait is expected to time out after about two seconds: the count stays at 1, showing
        // the second add at that time was refused.
        awaitRows(list, 2);
        assertEquals(1, list.getAdapter().getItemCount());

        // with A-B repeat on, the bookmark is the section from A to B
        player.findViewById(R.id.player_repeat).performClick();
        RangeSeekBar<Integer> bar = player.findViewById(R.id.player_overlay_seekbar);
        player.findViewById(R.id.bookmark_add).performClick();
        awaitRows(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Expected label: A from the bar's selected minimum, then " ~ 1:00" for B still at the
        // bar's end; row order isn't fixed, so both rows are checked and the label is the failure
        // message.
        String section = PackageNames.millisToString(bar.getSelectedMinValue()) + " ~ 1:00";
        assertTrue(section, rowTime(list, 0).equals(section) || rowTime(list, 1).equals(section));
    }

    @Test
    public void indexOfADownloadedContentJumpsToTheSecondChapter() throws Exception {
        // Prepared here because the folder name and the library insert below run before open.
        TestDevice.prepare();
        // a download leaves it in its folder under the app's content root
        File video = PlayerRun.video(I.P.getFolderName() + "/course/lesson.mp4");
        // a download stores the content's index (seconds and titles) with the media
        String index = "[{\"time\":10,\"title\":\"Intro\"},{\"time\":40,\"title\":\"Chapter two\"}]";
        // The index string holds times in seconds, so the second chapter at 40 is shown as "00:40"
        // and seeks to 40 000 ms.
        I.M.addMedia(new AddMediaModel(video.getPath(), "Lesson", "/course", null, null, "http://localhost/lesson.mp4",
                "c1", null, null, null, null, null, null, null, null, null, index, null, null),
                new MediaRealM.OnMediaAddDBResult() {
                    public void onFailAddMedia() {
                    }
                    public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) {
                    }
                });
        // The media is read back from the library so the player gets the record that carries the
        // stored index.
        StarPlayerViewActivity player = open(MediaDBControllerManager.getInstance().getMedia(Uri.fromFile(video).toString()));
        run.playTo(3000);

        View button = player.findViewById(R.id.player_overlay_index);
        assertTrue(button.isShown());
        button.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The index list is in the latest dialog; child 1 is the second chapter, "Chapter two".
        RecyclerView chapters = ShadowDialog.getLatestDialog().findViewById(R.id.list_index);
        TextView second = chapters.getChildAt(1).findViewById(R.id.txt_title);
        assertEquals("Chapter two", second.getText().toString());
        assertEquals("00:40", ((TextView) chapters.getChildAt(1).findViewById(R.id.txt_time)).getText().toString());
        second.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Math.abs(service.getTime() - 40_000) < 300);
    }

    @Test
    public void abRepeatLoopsBetweenAAndB() throws Exception {
        StarPlayerViewActivity player = open(new MediaWrapper(Uri.fromFile(PlayerRun.video("lec.mp4"))));
        run.playTo(3000);
        player.findViewById(R.id.player_repeat).performClick();
        RangeSeekBar<Integer> bar = player.findViewById(R.id.player_overlay_seekbar);
        // Turning repeat on switches the bar to a range; A starts near the current 3000 ms,
        // checked below as 2500 to 3500.
        assertEquals(RangeSeekBar.ShowType.RANGE, bar.getShowType());
        int a = bar.getSelectedMinValue();

        // B is dragged from the end of the bar back to 0:06
        long t = SystemClock.uptimeMillis();
        // The touch starts at the bar's right edge and moves left one pixel per event until the
        // max value is at most 6000 ms or x reaches 0.
        float x = bar.getWidth() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        while (x > 0 && bar.getSelectedMaxValue() > 6000) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, --x, bar.getHeight() / 2f, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        int b = bar.getSelectedMaxValue();
        // B must end in (5000, 6000] ms, so the dragged thumb stopped just at or below 0:06.
        assertTrue(a >= 2500 && a <= 3500 && b > 5000 && b <= 6000);

        // past B the repeat timer (its own thread) sends playback back to A
        run.playTo(b + 300);
        // After playing 300 ms past B, waits up to about two seconds for the timer to move
        // playback below B, then expects it within 300 ms after A.
        for (int i = 0; i < 200 && service.getTime() >= b; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(service.getTime() >= a && service.getTime() < a + 300);
    }

    @Test
    public void equalizerPresetIsAppliedToTheEngine() throws Exception {
        StarPlayerViewActivity player = open(new MediaWrapper(Uri.fromFile(PlayerRun.video("lec.mp4"))));
        run.playTo(2000);
        player.findViewById(R.id.player_overlay_etc).performClick();
        ViewGroup equalizer = player.findViewById(R.id.equalizer_layout);
        // Child 0 is clicked first; only children from index 1 on are matched against the
        // voice-emphasis label.
        equalizer.getChildAt(0).performClick();
        String voice = player.getString(R.string.option_eq_voice_emphasize);
        for (int i = 1; i < equalizer.getChildCount(); i++) {
            if (((TextView) equalizer.getChildAt(i)).getText().toString().equals(voice)) {
                equalizer.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();

        // The engine is read from the service helper's private field; after the voice option the
        // test expects preset 18.
        MediaPlayer engine = ReflectionHelpers.getField(service.mServiceHelper, "mMediaPlayer");
        assertEquals(18, engine.getEqualizer().getPreset());
    }
}
