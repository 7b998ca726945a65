package kr.co.tellalio.starplayerplus.recentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.PlayerRun;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;

/**
 * The player's recent tab: the library videos the player took, newest first; a tap plays one again
 * in the same player.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentListTest {
    private PlayerRun run;
    private PlaybackService service;

    /** The app from its launcher to the main screen (it switches the recent list on), the host's PlaybackService bound. */
    @Before
    public void startApp() {
        run = new PlayerRun();
        service = run.service;
    }

    @After
    public void closeApp() {
        run.close();
    }

    @Test
    public void listsTheVideosPlayedLastNewestFirstAndATapPlaysOneAgain() throws Exception {
        Uri first = libraryVideo("first.mp4");
        Uri second = libraryVideo("second.mp4");
        // the main screen opens the first in the player; the player takes the second in place
        StarPlayerViewActivity player = run.open(media(first));
        awaitPlaying(first);
        // the list orders by a time stamp in whole seconds of the wall clock: the next play comes a second later
        String stamp = I.P.currentDate();
        while (stamp.equals(I.P.currentDate())) {
            Thread.sleep(50);
        }
        PlaybackLauncher.INSTANCE.playMediaContent(player, media(second), null);
        awaitPlaying(second);

        player.findViewById(R.id.tv_recent_list).performClick();
        // the tab's list lays its rows out frame by frame
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        RecyclerView list = player.findViewById(R.id.rv_recent_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("second.mp4", title(list, 0));
        assertEquals("first.mp4", title(list, 1));

        list.getChildAt(1).performClick();
        awaitPlaying(first);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_recent_list_title)).getText().toString();
    }

    private static MediaWrapper media(Uri uri) {
        return MediaDBControllerManager.getInstance().getMedia(uri.toString());
    }

    /** Lets the clock run (bounded) until the engine plays the video; the launcher's 500 ms guard passes on the way. */
    private void awaitPlaying(Uri video) {
        for (int i = 0; i < 50 && !(service.isPlaying() && video.equals(service.getCurrentMediaWrapper().getUri())); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(service.isPlaying() && video.equals(service.getCurrentMediaWrapper().getUri()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A video of the library as a download leaves it: a minute-long MP4 of its header only (ftyp, moov/mvhd with timescale 1000). */
    private static Uri libraryVideo(String name) throws Exception {
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), name);
        Files.write(video.toPath(), TestDevice.mp4(60));
        I.M.addMedia(new AddMediaModel(video.getPath(), name, "lessons", null, null, "http://localhost/" + name, name, null, null, null, null, null, null,
                null, null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
            @Override
            public void onFailAddMedia() {
            }

            @Override
            public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) {
            }
        });
        return Uri.fromFile(video);
    }
}
