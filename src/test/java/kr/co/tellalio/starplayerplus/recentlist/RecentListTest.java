package kr.co.tellalio.starplayerplus.recentlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;

/**
 * The recent tab. In the app it sits in StarPlayerViewActivity, which the API key check closes once
 * its video plays (see PlayerTest), so the fragment is hosted alone here, and the videos are
 * recorded as played the way the player records the item it takes (addRecentMediaRealm).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentListTest {
    private AppCompatActivity host;
    private RecyclerView list;

    /** The app from its launcher to the main screen (it switches the recent list on). */
    @Before
    public void startApp() {
        TestDevice.prepare();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void listsTheVideosPlayedLastNewestFirstAndATapPlaysOneAgain() throws Exception {
        Uri first = played("first.mp4");
        played("second.mp4");
        openRecentTab();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("second.mp4", title(0));
        assertEquals("first.mp4", title(1));

        list.getChildAt(1).performClick();
        Intent player = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<MediaContent> playlist = player.getParcelableArrayListExtra("playlist");
        assertEquals(first.toString(), playlist.get(0).url);
        // The launcher lets the next player start only after its 500 ms guard.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private void openRecentTab() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecentListFragment recent = new RecentListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recent).commitNow();
        ShadowLooper.idleMainLooper();
        list = recent.requireView().findViewById(R.id.rv_recent_list);
    }

    private String title(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_recent_list_title)).getText().toString();
    }

    /**
     * A video of the library that the player has taken. The recent list orders by a time stamp in
     * whole seconds of the wall clock, so each play waits for the next second.
     */
    private static Uri played(String name) throws Exception {
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        I.M.addMedia(new AddMediaModel(video.getPath(), name, "lessons", null, null, null, name, null, null, null, null, null, null,
                null, null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
            @Override
            public void onFailAddMedia() {
            }

            @Override
            public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) {
            }
        });
        String stamp = I.P.currentDate();
        while (stamp.equals(I.P.currentDate())) {
            Thread.sleep(50);
        }
        Uri uri = Uri.fromFile(video);
        MediaDBControllerManager.getInstance().addRecentMediaRealm(new MediaContent(0, 0, 0, uri.toString(),
                MediaContent.ContentType.MAIN, name, name, null, null, null, (String) null, null, null));
        return uri;
    }
}
