/*
 * Describes one storage volume: a path, an optional display label and size queries. Each size
 * query re-reads StatFs, so the values are never cached. realPath always mirrors path through the
 * constructors and setPath, and getPath returns it. getFormatedStrSize turns byte counts into
 * short strings such as "1.5GB" for the readable getters and getStorageDesc.
 */
package kr.co.tellalio.starplayer.util.ExtStorage;

import android.os.StatFs;

import app.player.common.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class StorageInfo {

    private static final String TAG = "StorageInfo";

    private static final boolean ENABLE_LOG = true;

    public final static int SIZE_KB = 1024;
    public final static int SIZE_MB = SIZE_KB * 1024;
    /**
     * Equals 1,073,741,824, which still fits in an int. Callers compare it against long byte
     * counts.
     */
    public final static int SIZE_GB = SIZE_MB * 1024;

    public static String SIZE_TYPE_FREE = "size_free";
    public static String SIZE_TYPE_TOTAL = "size_total";


    private String path = null;
    private String pathAlt = null;
    private String realPath = null;

    public StorageInfo() {

        Logger.debug(ENABLE_LOG, TAG, "StorageInfo");

    }

    public StorageInfo(String path) {
        Logger.debug(ENABLE_LOG, TAG, "StorageInfo(): " + path);

        this.path = path;
        realPath = this.path;
    }

    public StorageInfo(String path, String alt) {
        Logger.debug(ENABLE_LOG, TAG, "StorageInfo(,): " + path + ", alt: " + alt);

        this.path = path;
        realPath = this.path;
        this.pathAlt = alt;
    }

    /**
     * Picks the largest unit with a whole value of at least 1. GB and MB use BigDecimal with one
     * decimal rounded up, so 1,073,741,825 bytes gives "1.1GB". KB uses a float formatted in the
     * default locale, so its decimal separator can differ from the GB and MB strings. Values under
     * 1024 print as plain bytes.
     */
    public static String getFormatedStrSize(long size)
    {
        String strSize = null;

        long sizeGB = size/SIZE_GB;

        if(1 <= sizeGB)
        {
            BigDecimal sizeBD = new BigDecimal(size);
            BigDecimal sizeDivided = sizeBD.divide(new BigDecimal(SIZE_GB), 1, RoundingMode.UP);
            strSize = String.format("%sGB", sizeDivided.toString());
        }
        else
        {
            long sizeMB = size/SIZE_MB;

            if(1 <= sizeMB)
            {
                BigDecimal sizeBD = new BigDecimal(size);
                BigDecimal sizeDivided = sizeBD.divide(new BigDecimal(SIZE_MB), 1, RoundingMode.UP);
                strSize = String.format("%sMB", sizeDivided.toString());
            }
            else
            {
                long sizeKB = size/SIZE_KB;

                if(1 <= sizeKB)
                {
                    strSize = String.format(Locale.getDefault(), "%.1fKB", size/(float)SIZE_KB);
                }
                else
                {
                    strSize = String.format(Locale.getDefault(), "%dB", (int)size);
                }
            }
        }
        return strSize;
    }

    /**
     * Returns 0 when path is null or StatFs cannot be built. "Free" uses the blocks available to
     * the app. Any other type string gives the total block count.
     */
    private long getSize(String sizeType) {
        if(path == null)
            return 0;

        long size = 0;

        StatFs stats;

        try
        {
            stats = new StatFs(path);
        }
        catch(Exception e)
        {
            return 0;
        }

        int availableBlocks, blockCount, blockSize;


        if( sizeType.equalsIgnoreCase(SIZE_TYPE_FREE) )

            availableBlocks = stats.getAvailableBlocks();

        else

            availableBlocks = stats.getBlockCount();

        blockCount = availableBlocks;

        blockSize = stats.getBlockSize();

        // Widened before multiplying for the same overflow reason as the card-size check.
        size = (long)blockSize * (long)blockCount;

        return size;
    }

    public String getPath() {
        return realPath;
    }

    /**
     * Falls back to the path when the label is null or empty. getStorageDesc below falls back only
     * on null, so an empty label prints there as an empty tag.
     */
    public String getPathAlt()
    {
        if(pathAlt != null && pathAlt.length() > 0)
            return pathAlt;

        return path;
    }

    public long getSizeFree() {

        return getSize(SIZE_TYPE_FREE);

    }

    public String getSizeFreeReadable() {

        return getFormatedStrSize(getSize(SIZE_TYPE_FREE));

    }

    public long getSizeTotal() {

        return getSize(SIZE_TYPE_TOTAL);

    }

    public String getSizeTotalReadable() {

        return getFormatedStrSize(getSize(SIZE_TYPE_TOTAL));

    }

    public String getStorageDesc()
    {

        String tag = pathAlt;

        if(tag == null)
            tag = path;

        return String.format(Locale.getDefault(), "%s %s/%s Free", tag, getSizeFreeReadable(), getSizeTotalReadable());
    }

    public void setPath(String path) {
        this.path = path;
        realPath = this.path;
    }

    public void setPathAlt(String alt)
    {
        this.pathAlt = alt;
    }

}
