package kr.co.tellalio.starplayer.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Thumbnails of media items: the picture the item holds, else a memory cache keyed by the item's
 * location, else the media database (whose result is then cached).
 */
public class BitmapUtil {

    /**
     * An eighth of the heap, counted in bytes.
     */
    private static final LruCache<String, Bitmap> sCache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private BitmapUtil() {
    }

    /**
     * Never reads the database. Null when the item has no picture and none is cached.
     */
    public static Bitmap getPictureFromCache(MediaWrapper media) {
        Bitmap picture = media.getPicture();
        if (picture == null && media.getLocation() != null) {
            picture = sCache.get(media.getLocation());
        }
        return picture;
    }

    /**
     * Like getPictureFromCache, falling back to the picture stored in the media database.
     */
    public static Bitmap getPicture(MediaWrapper media) {
        Bitmap picture = getPictureFromCache(media);
        if (picture == null && media.getUri() != null) {
            picture = MediaDBControllerManager.getInstance().getPicture(media.getUri());
            if (picture != null) {
                sCache.put(media.getLocation(), picture);
            }
        }
        return picture;
    }
}
