package kr.co.tellalio.starplayerplus;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The host's part of a device: the permissions a user grants and the device id a phone has. */
public final class TestDevice {
    private TestDevice() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return app;
    }
}
