/*
 * Runs the media library of the main screen under Robolectric with a prepared device and a local
 * server, driving taps, menu items and back presses, and reading rows from the list's adapter.
 * Setup passes through the splash screen to get the intent it starts and stores an enabled
 * licence. It then lays out the files under the content root, records the lesson files in the
 * media database, opens MainActivity and waits for the two top-level rows. Scans and server calls
 * finish on other threads, so steps wait through waitFor, which idles the main looper in 100 ms
 * slices for up to ten seconds. The tests share the controller, list and licence fields set here,
 * and teardown destroys the screen and stops the server.
 */
package kr.co.tellalio.starplayerplus.media.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.player.download.LicenseData;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.download.list.adapter.DownloadListAdapter;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import server.StandInServer;

/**
 * The media library lists the videos on the device in their folders, opens, sorts and
 * deletes them. The videos are lessons a download left: a licence stored for "Academy"/"kim" and
 * its folder "Academy!@!kim" (a.mp4, b.mp4, sub/c.mp4) under the app's content root, with a plain
 * intro.mp4 beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    /**
     * Document root of the server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;
    /**
     * The licensed folder that lesson() fills and the assertions read back.
     */
    private File lessons;
    /**
     * Kept so a test can change the licence and store it again.
     */
    private LicenseData licence;

    @Before
    public void startApp() throws IOException {
        Application app = TestDevice.prepare();
        // Port 0 lets the system choose a free port; server.url builds URLs with whatever port was
        // chosen.
        server = StandInServer.start(0, folder.getRoot());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time let the splash screen start its next activity, whose intent
        // then opens MainActivity as the app would.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();

        licence = new LicenseData();
        licence.companyName = "Academy";
        licence.license = "LIC-7";
        licence.licenseEnable = true;
        licence.urlAppEvent = server.url("/event");
        licence.urlServiceIcon = server.url("/content/icon.png");
        // The second argument is the owner stored with the licence, matched by the folder name
        // below.
        MediaDBControllerManager.getInstance().addLicense(new ResultLicense(licence, "kim"));
        File root = new File(Environment.getExternalStorageDirectory(), I.P.getFolderName());
        // The folder name joins company and owner with "!@!"; the action bar shows the same pair
        // joined by " / ".
        lessons = new File(root, "Academy!@!kim");
        // mkdirs creates the folder and its sub folder in one call; the assertion fails if they
        // already exist.
        assertTrue(new File(lessons, "sub").mkdirs());
        // intro.mp4 is never passed to addMedia, so it has no content ID.
        assertTrue(new File(root, "intro.mp4").createNewFile());
        // a.mp4 is the newer lesson.
        lesson("b.mp4", 1_000_000_000_000L);
        lesson("a.mp4", 2_000_000_000_000L);
        // Modification times put b.mp4 oldest, then sub/c.mp4, then a.mp4, so sorting by date
        // gives b before a while sorting by name gives a before b.
        lesson("sub/c.mp4", 1_500_000_000_000L);

        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        // Both titles() and row() read this list.
        list = main.findViewById(R.id.autoFitRecyclerView);
        // Two rows at the top: the licensed folder and intro.
        waitFor(() -> titles().size() == 2);
    }

    @After
    public void closeApp() {
        // Leaves the player's debounce time to pass, then stops the screen's background work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        // Stopped after the screen is destroyed.
        server.stop();
    }

    @Test
    public void listsTheVideosInTheirFolders() {
        // The folder row comes before intro, and the plain top-level video is titled without its
        // extension.
        assertEquals(List.of("Academy!@!kim", "intro"), titles());

        openLessons();
        assertEquals("Academy / kim", main.getSupportActionBar().getTitle());
        // In the folder, row 0 is the sub folder; tapping it lists c.mp4 alone.
        row(0).findViewById(R.id.layout_item).performClick();
        waitFor(() -> titles().equals(List.of("c.mp4")));
        assertEquals(List.of("c.mp4"), titles());

        // Back leaves the sub folder and returns to the three rows of the lesson folder.
        main.onBackPressed();
        waitFor(() -> titles().size() == 3);
        assertEquals(List.of("sub", "a.mp4", "b.mp4"), titles());
    }

    @Test
    public void sortMenuOrdersByDateThenByName() {
        openLessons();
        menu(R.id.menu_date_sort);
        // By date, b.mp4 (older) comes before a.mp4, and the sub folder stays first.
        waitFor(() -> titles().equals(List.of("sub", "b.mp4", "a.mp4")));
        assertEquals(List.of("sub", "b.mp4", "a.mp4"), titles());

        menu(R.id.menu_name_sort);
        // Sorting by name restores a.mp4 before b.mp4, with the folder still first.
        waitFor(() -> titles().equals(List.of("sub", "a.mp4", "b.mp4")));
        assertEquals(List.of("sub", "a.mp4", "b.mp4"), titles());
    }

    @Test
    public void tappingAVideoOpensItInThePlayer() {
        openLessons();
        // Row 1 is a.mp4 in the default name order.
        row(1).findViewById(R.id.container_file).performClick();
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);

        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<MediaContent> playlist = player.getParcelableArrayListExtra("playlist");
        // A single tap without continuous play gives a playlist of just that video.
        assertEquals(1, playlist.size());
        assertEquals("file://" + new File(lessons, "a.mp4").getPath(), playlist.get(0).url);
    }

    @Test
    public void videoOfADisabledLicenceDoesNotPlay() {
        // As the licence server's refusal leaves it.
        licence.licenseEnable = false;
        // Storing the licence again with licenseEnable false means the check finds it disabled.
        MediaDBControllerManager.getInstance().addLicense(new ResultLicense(licence, "kim"));
        openLessons();
        row(1).findViewById(R.id.container_file).performClick();
        // A fixed two-second idle stands in for waitFor, since success here means nothing starts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The toast fills in the company name of the licence.
        assertEquals(String.format(main.getString(R.string.warn_expire_cp_license), "Academy"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editModeShowsCheckBoxesUntilDone() {
        openLessons();
        menu(R.id.menu_edit);
        // In edit mode each row shows its checkbox, and the bottom setting bar appears.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.checkbox_select).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_layout).getVisibility());

        menu(R.id.menu_edit_complete);
        assertEquals(View.GONE, row(1).findViewById(R.id.checkbox_select).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_layout).getVisibility());
        // Lets the options menu update before menu_list is checked as shown again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.menu_list).isVisible());
    }

    @Test
    public void deletingACheckedVideoRemovesTheFileAndItsEntry() {
        openLessons();
        menu(R.id.menu_edit);
        // Lets the rows redraw with their checkboxes before one is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Row 2 is b.mp4 in name order.
        row(2).findViewById(R.id.checkbox_select).performClick();
        main.findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Confirms the delete dialog through its OK button.
        click(ShadowDialog.getLatestDialog(), R.string.btn_ok);
        waitFor(() -> titles().equals(List.of("sub", "a.mp4")));

        assertEquals(List.of("sub", "a.mp4"), titles());
        assertFalse(new File(lessons, "b.mp4").exists());
        assertTrue(new File(lessons, "a.mp4").exists());
        ArrayMap<String, MediaWrapper> recorded = MediaDBControllerManager.getInstance().getMedias();
        assertFalse(recorded.containsKey("file://" + new File(lessons, "b.mp4").getPath()));
        assertTrue(recorded.containsKey("file://" + new File(lessons, "a.mp4").getPath()));
        // The last request is the delete event, carrying the content ID lesson() gave b.mp4: "id-"
        // plus its file name.
        StandInServer.Received event = server.received().get(server.received().size() - 1);
        assertEquals("delete_content", event.fields.get("event"));
        assertEquals("id-b.mp4", event.fields.get("content_id"));
    }

    @Test
    public void deletingWithoutNetworkKeepsTheVideo() {
        openLessons();
        menu(R.id.menu_edit);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(2).findViewById(R.id.checkbox_select).performClick();
        // With no active network the device looks offline to the app.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.string.btn_ok);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The dialog explains that deleting needs a connection; the file and its row stay.
        assertTrue(TestDevice.texts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.msg_has_not_connect_delete)));
        assertTrue(new File(lessons, "b.mp4").exists());
        assertEquals(List.of("sub", "a.mp4", "b.mp4"), titles());
    }

    @Test
    public void listMenuSwitchesBetweenCardsAndRows() {
        openLessons();
        // The list item switches between layouts: the first pick gives cards in a grid, the second
        // gives rows.
        menu(R.id.menu_list);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(DownloadListAdapter.ViewType.FILE_GRID.ordinal(), list.getAdapter().getItemViewType(1));

        menu(R.id.menu_list);
        ShadowLooper.idleMainLooper();
        // GridLayoutManager extends LinearLayoutManager, so the grid case is ruled out before the
        // linear one is checked.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(DownloadListAdapter.ViewType.FILE_LIST.ordinal(), list.getAdapter().getItemViewType(1));
    }

    /**
     * With continuous play on, a tap on a video that a rescan has just taken out of the folder,
     * before the rows are redrawn, plays that video alone.
     */
    @Test
    public void continuousPlayOfAVideoTheRescanDroppedPlaysItAlone() throws InterruptedException {
        continuousPlay();
        openLessons();
        // The view is taken before the file goes, so the tap lands on the row drawn for b.mp4.
        View b = row(2).findViewById(R.id.container_file);
        // b.mp4 is removed outside the app; back in the app the library rescans, and the user taps
        // b.mp4 as the result comes in.
        assertTrue(new File(lessons, "b.mp4").delete());
        // Pausing and resuming brings the app back, which starts the rescan.
        controller.pause().resume();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits up to ten seconds for each thread named "MediaLibrary", so the scan has
            // finished and posted its result.
            if (thread.getName().equals("MediaLibrary")) thread.join(10_000);
        }
        // Posting the click puts it on the main queue behind anything the finished scan has
        // already posted, and it runs once waitFor idles.
        new Handler(Looper.getMainLooper()).post(b::performClick);
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);

        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        ArrayList<MediaContent> playlist = player.getParcelableArrayListExtra("playlist");
        // The dropped video plays alone instead of starting a list of the folder.
        assertEquals(1, playlist.size());
        assertEquals("file://" + new File(lessons, "b.mp4").getPath(), playlist.get(0).url);
    }

    /**
     * With continuous play on, the plain video beside the lessons, which has no content ID, plays
     * from the tap.
     */
    @Test
    public void continuousPlayOfAPlainVideoPlaysIt() {
        continuousPlay();
        openLessons();
        // Back from the lesson folder to the top level, where row 1 is intro.
        main.onBackPressed();
        waitFor(() -> titles().equals(List.of("Academy!@!kim", "intro")));
        row(1).findViewById(R.id.container_file).performClick();
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);

        ArrayList<MediaContent> playlist = Shadows.shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("playlist");
        assertEquals(1, playlist.size());
        // Matched by its ending, since the playlist holds intro's full file URL.
        assertTrue(playlist.get(0).url.endsWith("/intro.mp4"));
    }

    /** Turns continuous play on in the settings tab, then comes back to the library. */
    private void continuousPlay() {
        // The settings tab is opened and left to settle before the switch is found.
        main.findViewById(R.id.navigation_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((Switch) main.findViewById(R.id.setting_continuous_play)).setChecked(true);
        // Returning to the download tab shows the library again with the setting in force.
        main.findViewById(R.id.navigation_download).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the licensed folder: the licence is checked with the event server, then the folder opens. */
    private void openLessons() {
        // layout_item_cp is the tap target of the licensed folder row; the folder opens only after
        // the check with the server, hence the wait.
        row(0).findViewById(R.id.layout_item_cp).performClick();
        waitFor(() -> titles().size() == 3);
        assertEquals(List.of("sub", "a.mp4", "b.mp4"), titles());
    }

    /** A file as a finished download leaves it: on disk and recorded in the media library. */
    private void lesson(String name, long modified) throws IOException {
        File file = new File(lessons, name);
        // createNewFile returns false for an existing file, so the assertion stops a file from
        // being laid out twice.
        assertTrue(file.createNewFile());
        // The date sort reads these times.
        assertTrue(file.setLastModified(modified));
        // Records the file with its folder "/" plus the folder name, a download URL on this server
        // and the content ID "id-" plus its name; the delete test later finds that ID in the
        // event.
        I.M.addMedia(new AddMediaModel(file.getPath(), file.getName(), "/" + lessons.getName(), null, null,
                server.url("/content/" + name), "id-" + file.getName(), null, null, null, null, null, null, null,
                null, null, null, null, null), new MediaRealM.OnMediaAddDBResult() {
                    @Override
                    public void onSuccssAddMedia(MediaModel media, MediaWrapper wrapper) {
                    }

                    @Override
                    public void onFailAddMedia() {
                    }
                });
    }

    /** Picks an item of the action bar's menu as it is shown. */
    private void menu(int id) {
        // Lets the menu catch up with the screen's last change; the assertion then fails the test
        // if the item is hidden instead of picking it anyway.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MenuItem item = Shadows.shadowOf(main).getOptionsMenu().findItem(id);
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data, not its views, so rows off screen count too.
        for (MediaWrapper media : ((DownloadListAdapter) list.getAdapter()).getDatas()) {
            titles.add(media.getTitle());
        }
        return titles;
    }

    /** Scrolls the row into view, as a user would before tapping it. */
    private View row(int position) {
        list.scrollToPosition(position);
        // Waits until the row is bound; if it never is within ten seconds, the next line fails
        // with a null holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(Dialog dialog, int text) {
        ArrayList<View> buttons = new ArrayList<>();
        // Finds views whose text matches the string resource in the dialog's window.
        dialog.getWindow().getDecorView().findViewsWithText(buttons, dialog.getContext().getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with none, get(0) throws.
        buttons.get(0).performClick();
    }

    /** Lets the main looper run until done holds or ten seconds pass (scans and the server work on their own threads). */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock on by 100 ms, so delayed posts come due as
            // well.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
