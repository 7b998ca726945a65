package app.util.path;

import android.os.Environment;

import java.io.File;

/**
 * The primary external storage root, as a File and as a path.
 */
public class StorageConstants {

    public static final String ANDROID_EXTERNAL_PUBLIC_DIRECTORY = getExternalStorage().getPath();

    private StorageConstants() {
    }

    public static File getExternalStorage() {
        return Environment.getExternalStorageDirectory();
    }
}
