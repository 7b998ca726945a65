package kr.co.tellalio.starplayer.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;

/**
 * What the app stores, through its own database classes (the in-memory Realm under them):
 * a played video's record and recent entry, the recent list's trim and a company folder's removal.
 * Bookmarks are stored and swiped away in BookmarkTest.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmTest {
    private final MediaDBControllerManager db = MediaDBControllerManager.getInstance();
    private final List<String> added = new ArrayList<>();
    private ActivityController<SplashActivity> splash;
    private ActivityController<MainActivity> main;

    /** The app from its launcher to the main screen (it opens the database and the recent list). */
    @Before
    public void startApp() {
        TestDevice.prepare();
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash.get()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The records it made go as the app deletes a video locally; the screens close. */
    @After
    public void closeApp() {
        String root = MediaDBController.getInstance().mRelativePath;
        for (String uri : added) {
            db.removeMedia(root, I.P.convertToRelativeUrl(root, uri));
        }
        splash.pause().stop().destroy();
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playedVideoIsReadBackAndDeletedWithItsRecentEntry() throws Exception {
        String uri = add("lesson.mp4", "/course", "Lesson");
        // the same file again replaces its record under the same key
        add("lesson.mp4", "/course", "Lesson, new edition");
        play(uri);

        assertEquals("Lesson, new edition", db.getMedia(uri).getTitle());
        assertEquals("Lesson, new edition", db.selectRecentMedia(uri).getMediaModel().getTitle());
        assertEquals(1, db.selectAllRecentMedia().size());

        String root = MediaDBController.getInstance().mRelativePath;
        db.removeMedia(root, I.P.convertToRelativeUrl(root, uri));
        assertNull(db.getMedia(uri));
        assertFalse(new File(Uri.parse(uri).getPath()).exists());
        assertNull(db.selectRecentMedia(uri));
        assertTrue(db.selectAllRecentMedia().isEmpty());
    }

    @Test
    public void recentListIsTrimmedToTen() throws Exception {
        for (int i = 0; i < 12; i++) {
            play(add("v" + i + ".mp4", "/course", "Video " + i));
        }
        assertEquals(10, db.selectAllRecentMedia().size());
        int kept = 0;
        for (String uri : added) {
            kept += db.selectRecentMedia(uri) == null ? 0 : 1;
        }
        assertEquals(10, kept);
    }

    @Test
    public void removingACompanyFolderTakesItsRecordsWhateverTheCase() throws Exception {
        String lesson = add("a.mp4", "/Acme!@!kim/lessons", "A");
        String top = add("b.mp4", "/ACME!@!kim", "B");
        String other = add("c.mp4", "/other!@!kim/acme!@!kim", "C");
        play(lesson);

        assertTrue(db.removeCP("/acme!@!kim"));
        assertNull(db.selectRecentMedia(lesson));
        assertNull(db.getMedia(lesson));
        assertNull(db.getMedia(top));
        assertEquals("C", db.getMedia(other).getTitle());
        assertFalse(db.removeCP("/acme!@!kim"));
    }

    /** A video file in the content root, recorded in the library as the scan records it. */
    private String add(String name, String category, String title) throws Exception {
        File video = new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), name);
        assertTrue(video.exists() || video.createNewFile());
        MediaWrapper media = new MediaWrapper(Uri.fromFile(video));
        media.setTitle(title);
        media.setCategory(category);
        db.addMedia(media, new MediaRealM.OnMediaAddDBResult() {
            @Override
            public void onFailAddMedia() {
            }

            @Override
            public void onSuccssAddMedia(MediaModel model, MediaWrapper wrapper) {
            }
        });
        added.add(media.getUri().toString());
        return media.getUri().toString();
    }

    /** What the player records of the item it takes. */
    private void play(String uri) {
        db.addRecentMediaRealm(new MediaContent(0, 0, 0, uri, MediaContent.ContentType.MAIN, null, null, null));
    }
}
