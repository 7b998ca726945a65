package kr.co.tellalio.starplayerplus;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.AppPreferences;

/**
 * The host's part of a device: the permissions a user grants, the device id a phone has, its
 * primary storage and automatic clock.
 */
public final class TestDevice {
    private TestDevice() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A phone's primary storage holds the app's external files folder.
        File android = app.getExternalFilesDir(null);
        while (!android.getName().equals("Android")) {
            android = android.getParentFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(android.getParentFile().toPath());
        // The storage a fresh install starts on: the app's default is fixed when its class loads,
        // i.e. in the first test of the run, and each test has another storage folder.
        AppPreferences.getInstance().setPrefStoragePath(app, Environment.getExternalStorageDirectory().getPath());
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        return app;
    }

    /**
     * The playback service the host creates for the player's bind. The test begins behind the API
     * key check, which the manifest's unknown key fails; tests reset isAuthentication after.
     */
    public static ServiceController<PlaybackService> playbackServiceBehindKeyCheck() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PlaybackService> controller = Robolectric.buildService(PlaybackService.class).create();
        PlaybackServiceUtils.isAuthentication = true;
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                controller.get().onBind(new Intent(app, PlaybackService.class)));
        return controller;
    }

    /** An MP4 of its header only: ftyp, then moov holding an mvhd (timescale 1000) of the given length. */
    public static byte[] mp4(int seconds) {
        ByteBuffer mp4 = ByteBuffer.allocate(16 + 8 + 108).putInt(16).put("ftypisom".getBytes()).putInt(0x200);
        mp4.putInt(8 + 108).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        return mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array();
    }

    /** The same with one trak: its tkhd of the given picture size, its mdia/hdlr of the handler ("vide", "soun"). */
    public static byte[] mp4(int seconds, String handler, int width, int height) {
        byte[] header = mp4(seconds);
        ByteBuffer mp4 = ByteBuffer.allocate(header.length + 141).put(header).putInt(16, 8 + 108 + 141);
        mp4.putInt(141).put("trak".getBytes()).putInt(92).put("tkhd".getBytes()).position(mp4.position() + 76);
        mp4.putInt(width << 16).putInt(height << 16).putInt(41).put("mdia".getBytes()).putInt(33).put("hdlr".getBytes());
        return mp4.putInt(0).putInt(0).put(handler.getBytes()).array();
    }

    /** The texts a dialog shows, in order: title, message, buttons. */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
