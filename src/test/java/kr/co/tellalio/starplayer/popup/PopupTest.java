package kr.co.tellalio.starplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayerplus.PlayerRun;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity;

/**
 * The popup player: from a library video playing in the player, its popup switch (with the user's
 * leave to draw over other apps) shrinks it to a floating window that plays on; the window's close
 * ends playback, its double tap brings the full player back at the same place.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private Application app;
    private PlayerRun run;
    private PlaybackService service;

    @After
    public void close() {
        if (I.P.mPopupManager != null) I.P.mPopupManager.popupClose();
        if (!run.controller.get().isDestroyed()) run.controller.pause().stop().destroy();
        // The launcher lets the next player start only after its 500 ms guard (the main screen
        // stays for it: its library scan answers only while the screen is there).
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        run.close();
        // the switch's option goes too
        StarPlayerOptions.getInstance().setKeepPlaybackOnChangeView(false);
    }

    /** From the launcher, the main screen opens a minute-long library video in the player; it plays 3 s. */
    private StarPlayerViewActivity openPlaying() throws Exception {
        run = new PlayerRun();
        app = RuntimeEnvironment.getApplication();
        service = run.service;
        StarPlayerViewActivity player = run.open(new MediaWrapper(Uri.fromFile(PlayerRun.video("lesson.mp4"))));
        run.playTo(3000);
        assertTrue(service.isPlaying());
        return player;
    }

    /** The player's popup switch, then the player closing as the app closes it. */
    private void switchToPopup(StarPlayerViewActivity player) {
        player.findViewById(R.id.player_overlay_switch_popup).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());
        run.controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private PopupLayout popupWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return (PopupLayout) windows.getViews().stream().filter(view -> view instanceof PopupLayout).findFirst().orElse(null);
    }

    @Test
    public void popupWindowPlaysOnAndItsCloseStopsPlayback() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        switchToPopup(openPlaying());

        PopupLayout popup = popupWindow();
        assertTrue(popup != null && popup.isAttachedToWindow());
        long time = service.getTime();
        run.playTo(time + 2000);
        assertTrue(service.isPlaying());
        assertTrue(service.getTime() >= time + 2000);

        // the window's close button (its last child)
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());
        assertNull(I.P.mPopupManager);
        assertNull(popupWindow());
    }

    @Test
    public void doubleTapOnThePopupOpensTheFullPlayerAtTheSamePlace() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        switchToPopup(openPlaying());
        run.playTo(service.getTime() + 2000);
        long time = service.getTime();

        PopupLayout popup = popupWindow();
        tap(popup);
        tap(popup);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent back = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), back.getComponent().getClassName());
        run.controller = Robolectric.buildActivity(StarPlayerViewActivity.class, back).setup();
        // the player loads the media again, then seeks to the position (its loading is partly off
        // the main looper: bounded wait)
        idleUntil(() -> service.getTime() >= 1000);
        // the popup is gone and the player goes on from the same second (the position goes in seconds)
        assertNull(I.P.mPopupManager);
        assertNull(popupWindow());
        assertTrue(service.isPlaying());
        assertEquals(time / 1000 * 1000 + 250, service.getTime(), 250);
    }

    @Test
    public void withoutLeaveToDrawOverAppsTheSwitchAsksForItAndOpensThePopupOnceGiven() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        StarPlayerViewActivity player = openPlaying();
        player.findViewById(R.id.player_overlay_switch_popup).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(player.isFinishing());
        assertNull(popupWindow());

        // the app's dialog explains, its OK opens the system's overlay settings for the app
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(((ViewGroup) dialog.getView()).getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        // the settings screen covers the player; the user allows it there and comes back: the
        // player restarts and takes the screen's result before it resumes, as Android orders it
        run.controller.pause().stop();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());
        ShadowSettings.setCanDrawOverlays(true);
        run.controller.restart();
        Shadows.shadowOf(player).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        run.controller.resume();
        // the player reloads its playback (partly off the main looper: bounded wait), then switches
        idleUntil(player::isFinishing);
        assertTrue(player.isFinishing());
        run.controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(popupWindow() != null && service.isPlaying());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
