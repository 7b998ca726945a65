package app.player.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Conversions between files and the file:// URIs the player and the media database use.
 */
public class UriUtils {

    private UriUtils() {
    }

    public static Uri FileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A file URI under the "/sdcard" alias is rewritten to the real external storage path, so one
     * file always gets one URI. Other URIs are returned unchanged.
     */
    public static Uri convertLocalUri(Uri uri) {
        if (!TextUtils.equals(uri.getScheme(), "file") || uri.getPath() == null
                || !uri.getPath().startsWith("/sdcard")) {
            return uri;
        }
        return Uri.parse(uri.toString().replaceFirst("/sdcard", StorageDirectories.EXTERNAL_PUBLIC_DIRECTORY));
    }
}
