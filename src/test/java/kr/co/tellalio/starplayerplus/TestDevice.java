package kr.co.tellalio.starplayerplus;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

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
}
