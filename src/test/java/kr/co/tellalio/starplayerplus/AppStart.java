/*
 * Runs the app from its launcher as a walkthrough rather than a checked test. It prepares the
 * device, starts a local server on the auth-url port, launches SplashActivity with a MAIN intent
 * or a VIEW intent for start.uri, then builds each activity the previous one started. For every
 * screen it prints the activity, its fragments, the visible texts and the latest toast, and draws
 * the window into a PNG. The walk ends when no activity was started or after ten screens.
 */
package kr.co.tellalio.starplayerplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import server.StandInServer;

/**
 * The program's start in its host here: `mvn -B test -Dtest=AppStart [-Dstart.uri=<link>]`.
 * Launches the launcher activity as Android would (with the link as the VIEW intent's data),
 * lets the main looper run, follows each activity the app starts, and prints each screen
 * (activity, fragments, texts shown) and saves it as target/screens/N-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        TestDevice.prepare();
        // the servers the app talks to, on this machine (stubs/server)
        File content = new File(System.getProperty("start.screens", "target/screens"), "../content");
        content.mkdirs();
        // The port comes from the auth-url property, so the app's requests reach this server.
        StandInServer server = StandInServer.start(URI.create(StarPlayerOptions.getProperty("auth-url")).getPort(), content);
        // An empty start.uri means no link, and the launcher starts as from the home screen.
        String uri = System.getProperty("start.uri", "");
        Intent intent = uri.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        // At most ten screens, so a chain that keeps starting activities still ends.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            // Three seconds of looper time per screen lets delayed starts and loading run before
            // the capture.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Only the activity this one started is followed, loaded by its component class name
            // through the test's class loader, so the intent must name a component.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName(), true, getClass().getClassLoader())
                            .asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void show(Activity activity, File png) throws IOException {
        // Screens that already called finish are marked.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment " + fragment.getClass().getName());
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // This is the latest toast of the whole run, so the same toast can be printed again for
        // later screens.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A view not laid out has zero width or height, and then no PNG is written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
        }
    }

    private static void printTexts(View view) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
