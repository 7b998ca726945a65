/*
 * Checks that SplashActivity on a prepared device starts MainActivity after two seconds of main
 * looper time, and that MainActivity built from that same intent shows its bottom navigation.
 */
package kr.co.tellalio.starplayerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;

/** The program's start: the launcher activity, with the app's Application, leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreen() {
        TestDevice.prepare();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The launcher starts the next screen from the looper, so time must pass before
        // getNextStartedActivity returns it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher's own intent is reused, so MainActivity starts with whatever extras it
        // carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(main.findViewById(R.id.navi_bottom));
    }
}
