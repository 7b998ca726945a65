/*
 * Runs the main screen under Robolectric, starting from the intent the splash screen sends on.
 * Each test builds MainActivity from that intent, often moves to the settings tab through
 * openSettings, and then checks which fragment is hidden, the action bar title, the options menu
 * or the requested orientation. Two tests build a second instance to show that a change outlives
 * the first one. The main looper is idled after each step so that posted work, such as tab
 * switches, menu updates and recreation, runs before the asserts.
 */
package kr.co.tellalio.starplayerplus.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rey.material.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.TestDevice;
import kr.co.tellalio.starplayerplus.media.grid.MediaGridFragment;
import kr.co.tellalio.starplayerplus.view.setting.SettingFragment;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;

/** The main screen's tabs, settings, action bar menu and orientation, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private Intent toMain;

    @Before
    public void startApp() {
        // The Application is kept so the orientation test can write to its content resolver.
        app = TestDevice.prepare();
        // The splash screen starts the main screen only after the clock moves on, so two seconds
        // are idled before its started intent is read. That intent is reused so every MainActivity
        // opens as it would from the app's launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        toMain = Shadows.shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void settingsTabKeepsAChangedSetting() {
        // The controller is kept so that this instance can be fully destroyed before the screen is
        // opened again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = openSettings(controller.get());
        assertEquals(main.getString(R.string.string_setting), main.getSupportActionBar().getTitle());
        assertFalse(fragment(main, "setting_fragment").isHidden());
        assertTrue(fragment(main, "media_fragment").isHidden());
        Switch fullScreen = main.findViewById(R.id.setting_full_screen);
        assertFalse(fullScreen.isChecked());
        fullScreen.setChecked(true);
        // The first instance is destroyed before the second is built, so a checked switch on the
        // reopened screen can only come from what was stored, not from views still alive.
        controller.pause().stop().destroy();

        MainActivity reopened = openSettings(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());
        assertTrue(((Switch) reopened.findViewById(R.id.setting_full_screen)).isChecked());
        // What the player launcher reads.
        assertTrue(AppPreferences.getInstance().getPrefInitFullScreen(reopened));
    }

    @Test
    public void backOnSettingsReturnsToTheLibrary() {
        MainActivity main = openSettings(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());
        // Back is pressed while the settings tab shows; the idle that follows lets any posted
        // fragment switch run before the checks.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // On the settings tab, back must return to the library tab rather than finish the
        // activity.
        assertFalse(main.isFinishing());
        assertEquals(R.id.navigation_download, ((BottomNavigationView) main.findViewById(R.id.navi_bottom)).getSelectedItemId());
        assertFalse(fragment(main, "media_fragment").isHidden());
        assertTrue(fragment(main, "setting_fragment").isHidden());
        assertEquals(main.getString(R.string.my_classroom_string), main.getSupportActionBar().getTitle());
    }

    @Test
    public void themeSwitchReopensTheScreenOnSettings() {
        MainActivity main = openSettings(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());
        String theme = I.A.getAppTheme(main);
        Switch white = main.findViewById(R.id.setting_theme);
        // The switch is flipped from whatever state it is in, so the test does not depend on which
        // theme is the default.
        white.setChecked(!white.isChecked());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Changing the theme recreates the screen and destroys this instance. Robolectric does not
        // build the new instance itself, so the test builds it.
        assertTrue(main.isDestroyed());
        // Android relaunches a recreated activity with the intent it last set.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(theme.equals(I.A.getAppTheme(recreated)));
        assertFalse(fragment(recreated, "setting_fragment").isHidden());
        assertEquals(recreated.getString(R.string.string_setting), recreated.getSupportActionBar().getTitle());
    }

    @Test
    public void actionBarMenuFollowsTheTab() throws IOException {
        // A video put in the content root shows when the user comes back to the screen; the list
        // then offers its list/card switch, and the root hides the "more" menu.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // createNewFile returns false if the file already exists, so this assert also fails on a
        // file left over from earlier. The file is empty; only its presence matters.
        assertTrue(new File(StarPlayerOptions.getInstance().getDefaultContentRootDirectory(), "intro.mp4").createNewFile());
        // Pausing and then resuming is the return to the screen that makes the list pick up the
        // new file.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Robolectric's shadow gives the menu the activity last created, and it is read again
        // after the tab changes.
        Menu menu = Shadows.shadowOf(main).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_list).isVisible());
        assertFalse(menu.findItem(R.id.action_more).isVisible());

        openSettings(main);
        menu = Shadows.shadowOf(main).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menu_list).isVisible());
        assertFalse(menu.findItem(R.id.action_more).isVisible());
    }

    @Test
    public void windowFocusLocksPortraitUnlessAutoRotateIsOn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // The requested orientation is checked after a focus event. Auto-rotate has not been set
        // at this point, so portrait is expected.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());

        // A value of 1 turns auto-rotate on. A second focus event follows, and the orientation is
        // expected to switch to the sensor.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, controller.get().getRequestedOrientation());
    }

    private static MainActivity openSettings(MainActivity main) {
        // Idling first lets the screen's startup work finish before the bottom navigation item is
        // clicked. The activity is returned so calls can be chained.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.navigation_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragment(main, "setting_fragment") instanceof SettingFragment);
        return main;
    }

    private static Fragment fragment(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A tag with no fragment gives null, and instanceof is false for null, so this assert also
        // fails when the tag is missing.
        assertTrue(fragment instanceof SettingFragment || fragment instanceof MediaGridFragment);
        return fragment;
    }
}
