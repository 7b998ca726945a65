package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches the media store for new images and reports those whose path names a screenshot. Register
 * it on MediaStore.Images.Media.EXTERNAL_CONTENT_URI with notifyForDescendants true.
 */
public abstract class ScreenShotContentObserver extends ContentObserver {

    private final Context mContext;

    public ScreenShotContentObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    /**
     * path is the image file's full path and fileName its display name.
     */
    protected abstract void onScreenShot(String path, String fileName);

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri == null) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // Reading the store can fail without the storage permission; such changes are skipped.
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                if (path != null && path.toLowerCase().contains("screenshot")) {
                    onScreenShot(path, fileName);
                }
            }
        } catch (SecurityException ignored) {
        }
    }
}
