/*
 * Robolectric tests of caption display and parsing. Player tests write a minute-long MP4 header
 * with a caption file beside it, open it through PlayerRun as the library would, move media time
 * forward with playTo, and read the HTML last loaded into the caption WebView. The other tests
 * call the SubtitleManager singleton directly after TestDevice.prepare to check SRT hours, SMI
 * language classes and lookup by time and language index. The run and service fields are set only
 * by open, and the @After step closes that run, so each player test goes through open.
 */
package kr.co.tellalio.starplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.dialog.SubTitleDialog;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.PlayerRun;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;

/**
 * Captions beside a library video (the app's "<video>.smistar/.srtstar/.vttstar" files) shown by
 * the player at the time the engine plays, and the caption dialog's size, colour and sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {

    /**
     * The current test's run, or null when a test only uses SubtitleManager, which is why
     * closePlayer checks it.
     */
    private PlayerRun run;
    /**
     * The service of the same run, used to pause, seek and read the playing state and media time.
     */
    private PlaybackService service;

    @After
    public void closePlayer() {
        // Closing destroys the activities and service and resets the play list and key-check flag,
        // so the next test starts from a fresh launcher.
        if (run != null) run.close();
    }

    /** From the launcher, the main screen opens the video in the player as the library does (no licence). */
    private StarPlayerViewActivity open(File video) {
        // Each call builds a new run from launcher to main screen, and only the latest one is kept
        // in the field for closePlayer.
        run = new PlayerRun();
        service = run.service;
        StarPlayerViewActivity player = run.open(new MediaWrapper(Uri.fromFile(video)));
        // One second of looper time lets the player bind the service and open the media before any
        // playTo.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return player;
    }

    /**
     * The caption path is the video path plus captionExt, so "lec.mp4" with ".smistar" gives
     * "lec.mp4.smistar" in the same folder. The text is encoded in charset, so an EUC-KR file
     * holds bytes the reader must decode itself. The video file is returned, not the caption.
     */
    private static File video(String name, String captionExt, String caption, String charset) throws Exception {
        File video = PlayerRun.video(name);
        Files.write(new File(video.getPath() + captionExt).toPath(), caption.getBytes(Charset.forName(charset)));
        return video;
    }

    /** The HTML the caption view shows. */
    private static String shown(StarPlayerViewActivity player) {
        // Robolectric renders no HTML, so the data of the shadow's last loadDataWithBaseURL is the
        // caption exactly as the player built it.
        WebView view = player.findViewById(R.id.player_subtitle_text_view);
        return Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Two cues, 1–4 s and 4–7 s, the second starting the instant the first ends.
     */
    private static final String SRT = "1\n00:00:01,000 --> 00:00:04,000\nFirst line\n\n"
            + "2\n00:00:04,000 --> 00:00:07,000\nSecond line\n";

    @Test
    public void smiInEucKrShowsTheCueOfTheTime() throws Exception {
        // The file is written in EUC-KR, so the Korean lines match only if the reader picks that
        // charset.
        StarPlayerViewActivity player = open(video("lec.mp4", ".smistar", "<SAMI>\r\n<HEAD>\r\n<STYLE TYPE=\"text/css\">\r\n"
                + ".KRCC { Name:Korean; lang:ko-KR; }\r\n</STYLE>\r\n</HEAD>\r\n<BODY>\r\n"
                + "<SYNC Start=1000><P Class=KRCC>안녕하세요, 오늘은 한국어 자막을 함께 읽어 보겠습니다\r\n"
                + "<SYNC Start=4000><P Class=KRCC>두 번째 문장입니다, 천천히 따라 읽어 주세요\r\n"
                + "<SYNC Start=7000><P Class=KRCC>&nbsp;\r\n</BODY>\r\n</SAMI>\r\n", "EUC-KR"));

        // At 3000 ms the block started at 1000 is current and the one at 4000 is not yet.
        run.playTo(3000);
        assertTrue(shown(player).contains(">안녕하세요, 오늘은 한국어 자막을 함께 읽어 보겠습니다<"));
        run.playTo(6000);
        assertTrue(shown(player).contains(">두 번째 문장입니다, 천천히 따라 읽어 주세요<"));
        // the last block (closed by </BODY>) clears the caption
        run.playTo(8000);
        // Only the absence of the old text is checked, not what markup the cleared block leaves.
        assertFalse(shown(player).contains("두 번째"));
    }

    @Test
    public void webVttShowsTheCueOfTheTime() throws Exception {
        StarPlayerViewActivity player = open(video("talk.mp4", ".vttstar", "WEBVTT\n\n1\n00:00:01.000 --> 00:00:04.000\n"
                + "First cue\n\n2\n00:00:04.000 --> 00:00:07.000\nSecond cue\n", "UTF-8"));
        // Reaching 1 s opens the media, which starts the cue load.
        run.playTo(1000);
        // the cues are read on a background thread once the media opens
        for (int i = 0; i < 200 && SubtitleManager.getInstance().getSubtitleText(1500, 0) == null; i++) {
            // This is a real sleep, not looper time: at most 200 × 10 ms = 2 s for
            // getSubtitleText(1500, 0) to turn non-null. If it never does, the asserts below fail,
            // not this loop.
            Thread.sleep(10);
        }
        run.playTo(3000);
        assertTrue(shown(player).contains(">First cue<"));
        run.playTo(6000);
        assertTrue(shown(player).contains(">Second cue<"));
        run.playTo(8000);
        // After the last cue ends at 7 s the body is empty, so "></body>" means the closing tag
        // follows a tag directly.
        assertTrue(shown(player).contains("></body>"));
    }

    @Test
    public void dialogChangesSizeColourAndSync() throws Exception {
        StarPlayerViewActivity player = open(video("talk.mp4", ".srtstar", SRT, "UTF-8"));
        run.playTo(2000);
        assertTrue(shown(player).contains(">First line<"));

        // The button opens SubTitleDialog, and 100 ms of idle lets it show so getLatestDialog
        // returns it.
        player.findViewById(R.id.show_subtitle_popup).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SubTitleDialog dialog = (SubTitleDialog) ShadowDialog.getLatestDialog();
        // Setting the progress alone re-renders the caption, and a progress of 30 shows up as
        // font-size:30px.
        dialog.mSeekBarSubTitleSize.setProgress(30);
        assertTrue(shown(player).contains("font-size:30px"));

        dialog.findViewById(R.id.btn_sub_color).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The colour button opens an AlertDialog, and swatch returns the last clickable view in it
        // with a GradientDrawable background.
        View swatch = swatch(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
        // The colour is read before the click, and the mask drops alpha, so 0xFFFF0000 formats as
        // "color:#FF0000".
        int colour = ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
        swatch.performClick();
        assertTrue(shown(player).contains(String.format("color:#%06X", colour & 0xFFFFFF)));

        // two steps of +1 s: the captions come 2 s later
        dialog.findViewById(R.id.btn_subtitle_sync_plus).performClick();
        dialog.findViewById(R.id.btn_subtitle_sync_plus).performClick();
        // txt_sync shows the offset in whole seconds, and two clicks give "2".
        assertEquals("2", ((TextView) dialog.findViewById(R.id.txt_sync)).getText().toString());
        // With +2 s the first cue covers 3–6 s, so at 2.5 s the body is empty.
        run.playTo(2500);
        assertTrue(shown(player).contains("></body>"));
        // playTo only moves forward, here from 2.5 s to 7 s.
        run.playTo(7000);
        // the last cue is shown in its own time, 6 s to 9 s now
        assertTrue(shown(player).contains(">Second line<"));
    }

    @Test
    public void malformedSmiIsLoggedAndTheVideoPlays() throws Exception {
        // The second SYNC has the letter o where a digit belongs, so its start is not a number.
        StarPlayerViewActivity player = open(video("bad.mp4", ".smistar", "<SAMI><BODY>\n<SYNC Start=1000><P Class=ENCC>Hello\n"
                + "<SYNC Start=1o00><P Class=ENCC>Broken\n</BODY></SAMI>\n", "UTF-8"));
        run.playTo(3000);

        // The error is recorded under the SubtitleManager tag with the bad value in its message,
        // and ShadowLog keeps it for the check.
        assertTrue(ShadowLog.getLogsForTag("SubtitleManager").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("1o00")));
        // The bad block does not stop playback, and the block before it still shows at 3 s.
        assertTrue(service.isPlaying());
        assertTrue(shown(player).contains(">Hello<"));
    }

    @Test
    public void srtTimesCountHoursAndATimeWithADotEndsTheCues() throws Exception {
        // There is no player here: prepare grants storage permissions and sets primary storage so
        // the file can be written and read.
        TestDevice.prepare();
        SubtitleManager captions = SubtitleManager.getInstance();
        // loadSubtitleFile takes the caption path itself (video path plus ".srt") and is expected
        // to return true.
        assertTrue(captions.loadSubtitleFile(video("long.mp4", ".srt", "1\n01:00:01,500 --> 01:00:03,000\nOne hour in\n\n"
                + "2\n01:00:04,000 --> 01:00:05,000\nNext\n\n3\n01:00:06.000 --> 01:00:07,000\nDot\n", "UTF-8") + ".srt"));

        // 01:00:01,500 is 3 600 000 + 1 000 + 500 = 3 601 500 ms, the cue's first millisecond, and
        // the second argument is language index 0.
        assertEquals("One hour in", captions.getSubtitleText(3_601_500, 0).toString());
        // 3 603 500 lies between the first cue's end at 3 603 000 and the next start at 3 604 000,
        // so no cue is found.
        assertNull(captions.getSubtitleText(3_603_500, 0));
        // A cue is found at exactly its start time.
        assertEquals("Next", captions.getSubtitleText(3_604_000, 0).toString());
        // "01:00:06.000" is no SRT time: the parse stops there, the cues before it stay
        assertNull(captions.getSubtitleText(3_606_500, 0));
    }

    @Test
    public void smiLanguagesAreListedAndPickedByIndex() throws Exception {
        Application app = TestDevice.prepare();
        SubtitleManager captions = SubtitleManager.getInstance();
        // Each time has one block per class, KRCC first and ENCC second.
        captions.loadSubtitleFile(video("two.mp4", ".smi", "<SAMI><BODY>\n<SYNC Start=1000><P Class=KRCC>안녕하세요\n"
                + "<SYNC Start=1000><P Class=ENCC>Hello\n<SYNC Start=3000><P Class=KRCC>&nbsp;\n"
                + "<SYNC Start=3000><P Class=ENCC>&nbsp;\n</BODY></SAMI>\n", "UTF-8") + ".smi");

        // Here KRCC is index 0 and ENCC index 1, the same index getSubtitleText takes, and the
        // names come from the app's string resources.
        assertEquals(List.of(app.getString(R.string.subtitle_disp_lang_name_korean),
                app.getString(R.string.subtitle_disp_lang_name_english)), captions.getDisplayLanguages());
        assertEquals("안녕하세요", captions.getSubtitleText(2000, 0).toString());
        // the text keeps its case
        assertEquals("Hello", captions.getSubtitleText(2000, 1).toString());
        // 500 ms is before any SYNC, so there is no text at either index.
        assertNull(captions.getSubtitleText(500, 1));
    }

    @Test
    public void smiWithoutClassShowsItsTextAsEnglish() throws Exception {
        // No P carries a Class attribute.
        StarPlayerViewActivity player = open(video("plain.mp4", ".smistar", "<SAMI><BODY>\n<SYNC Start=1000><P>Hello there\n"
                + "<SYNC Start=3000><P>General Kenobi\n</BODY></SAMI>\n", "UTF-8"));

        run.playTo(2000);
        assertTrue(shown(player).contains(">Hello there<"));
        run.playTo(4000);
        assertTrue(shown(player).contains(">General Kenobi<"));
        // Without classes, the list holds only English.
        assertEquals(List.of(player.getString(R.string.subtitle_disp_lang_name_english)),
                SubtitleManager.getInstance().getDisplayLanguages());
    }

    @Test
    public void srtCueStartingAsTheLastEndsIsShownAtItsStart() throws Exception {
        // Four back-to-back cues, each ending where the next starts.
        StarPlayerViewActivity player = open(video("cues.mp4", ".srtstar", "1\n00:00:01,000 --> 00:00:02,000\nA\n\n"
                + "2\n00:00:02,000 --> 00:00:03,000\nB\n\n3\n00:00:03,000 --> 00:00:04,000\nC\n\n"
                + "4\n00:00:04,000 --> 00:00:05,000\nD\n", "UTF-8"));
        run.playTo(1500);
        assertTrue(shown(player).contains(">A<"));

        // paused and sought to 2 s exactly, the time A ends and B starts
        service.pause();
        service.seek(2000);
        // The looper runs the seek and caption refresh while paused, so the clock stays where it
        // was set.
        ShadowLooper.idleMainLooper();
        // Paused at exactly 2000, the check below tests the boundary: where A ends and B starts, B
        // is chosen.
        assertEquals(2000, service.getTime());
        assertTrue(shown(player).contains(">B<"));
    }

    /** The last colour swatch of the chooser. */
    private static View swatch(View view) {
        // A view counts as a swatch when it has click listeners and a GradientDrawable background.
        View found = view.hasOnClickListeners() && view.getBackground() instanceof GradientDrawable ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = swatch(((ViewGroup) view).getChildAt(i));
                // Later matches overwrite earlier ones, so the result is the last one in
                // depth-first order, children after their parent, or null if there is none.
                if (child != null) found = child;
            }
        }
        return found;
    }
}
