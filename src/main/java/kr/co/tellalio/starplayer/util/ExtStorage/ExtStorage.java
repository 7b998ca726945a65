/*
 * Builds the list of storage volumes the player can offer. Before KitKat it takes mount points
 * from StorageDirectories and drops system paths, the primary external storage and volumes under 1
 * GB. It labels each remaining mount as external memory. From KitKat on it asks the system for one
 * app-specific directory per volume. The directory that lies under primary external storage
 * becomes an internal-memory entry at the head of the list, pointing at the storage root. The
 * other directories are labelled external memory. Two helpers parse /proc/mounts and vold.fstab
 * into mount-point lists.
 */
package kr.co.tellalio.starplayer.util.ExtStorage;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import app.player.common.Logger;
import app.player.common.util.StorageDirectories;
import app.util.path.StorageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import kr.co.tellalio.starplayer.R;

public class ExtStorage {

    private static final String TAG = "ExtStorage";
    private static final boolean ENABLE_LOG = true;

    /**
     * Keeps only volumes whose total capacity is at least SIZE_GB, which is 1,073,741,824 bytes.
     * Smaller pre-KitKat mounts are dropped from the card list.
     */
    private static boolean checkMicroSDCard(String path) {

        Logger.debug(ENABLE_LOG, TAG, "checkMicroSDCard");

        StatFs stat = new StatFs(path);

        // Both factors are widened to long before multiplying. 4096-byte blocks times 8,000,000
        // blocks is 32,768,000,000, which would overflow int.
        long bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();

        return (bytesTotal >= StorageInfo.SIZE_GB);
    }

    /**
     * The caller gets null rather than an empty list when no volume qualifies, so it must check
     * for null.
     */
    public static List<StorageInfo> getMicroSDCardDirectory(Context context) {

        Logger.debug(ENABLE_LOG, TAG, "getMicroSDCardDirectory");

        List<StorageInfo> storageInfoList = new ArrayList<StorageInfo>();

        // Pre-KitKat entries keep the mount point itself as their path. Mounts that are null or
        // empty are skipped before any entry is built.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final List<String> mounts = StorageDirectories.getStorageDirectories();

            for (String mount : mounts) {
                if(!TextUtils.isEmpty(mount)) {
                    storageInfoList.add(new StorageInfo(mount));
                }
            }

            // Entries are removed in place. After each removal the index steps back so the element
            // that shifted into slot i is still checked. With [a,b,c], removing a at i=0 sets i to
            // -1, and the loop increment brings it back to 0, which is now b.
            for(int i=0; i<storageInfoList.size(); ++i)
            {

                StorageInfo storageInfo = storageInfoList.get(i);

                String mount = storageInfo.getPath();

                if(!ExtStorage.isAvailableFileSystem(mount))
                {
                    Logger.debug(ENABLE_LOG, TAG, "Mounts[" + i + "]: removed");

                    storageInfoList.remove(i);

                    --i;

                }
                else if(!ExtStorage.checkMicroSDCard(mount))
                {
                    Logger.debug(ENABLE_LOG, TAG, "Mounts[" + i + "]: removed");

                    storageInfoList.remove(i);

                    --i;

                }
                else
                {
                    storageInfo.setPathAlt(String.format(Locale.getDefault(), context.getString(R.string.ext_memory)));

                    Logger.debug(ENABLE_LOG, TAG, "Mounts[" + i + "]: " + mount + ", " + storageInfo.getStorageDesc());
                }
            }
        }
        else {

            storageInfoList = new ArrayList<>();

            // The result has one entry per storage volume. An entry can be null when that volume
            // is not available, hence the null check.
            File[] sdcardPaths = context.getExternalFilesDirs(null);

            for (int i = 0; i < sdcardPaths.length; i++) {

                if (sdcardPaths[i] != null) {

                    String sdcardPath = sdcardPaths[i].getAbsolutePath();

                    Logger.debug(ENABLE_LOG, TAG, "sdcardPaths: " + sdcardPath);

                    StorageInfo storageInfo = new StorageInfo(sdcardPath);

                    // A path containing the primary external storage path counts as internal. Its
                    // path is swapped for the storage root, and it is inserted at index 0 so
                    // internal memory always precedes cards. With the root at /storage/emulated/0,
                    // /storage/emulated/0/Android/data/x/files becomes internal.
                    if (!isAvailableExtSDCard(storageInfo.getPath())) {
                        storageInfo.setPathAlt(String.format(Locale.getDefault(), context.getString(R.string.internal_memory)));
                        storageInfo.setPath(StorageConstants.getExternalStorage().getAbsolutePath());
                        storageInfoList.add(0, storageInfo);
                    } else {
                        storageInfo.setPathAlt(String.format(Locale.getDefault(), context.getString(R.string.ext_memory)));

                        storageInfoList.add(storageInfo);
                    }
                }

            }
        }

        if(storageInfoList.size() > 0) {
            return storageInfoList;
        }

        return null;
    }

    /**
     * Returns false only when the path contains the primary storage path. Null or empty input
     * returns true and is treated as external.
     */
    private static boolean isAvailableExtSDCard(String path){
        Logger.debug(ENABLE_LOG, TAG, "isAvailableExtSDCard");
        if(path != null && path.length() > 0)
        {
            if(path.contains(StorageConstants.getExternalStorage().getAbsolutePath()))
            {
                return false;
            }
            else
                return true;
        }
        return true;
    }


    private static boolean isAvailableFileSystem(String mount)
    {
        Logger.debug(ENABLE_LOG, TAG, "isAvailableFileSystem");

        // Matches by substring anywhere in the mount, so any path containing "/data" or "/dev" at
        // any position is rejected, not just paths starting with it.
        String excludes[] = new String[] { "/dev", "/mnt/asec", "/mnt/obb",
                "/system", "/data", "/cache", "/efs", "/firmware" };

        for (String exclude : excludes) {
            if (mount.contains(exclude)) {
                return false;
            }
        }

        // The primary storage is excluded by exact equality here. Storage adds it back separately
        // as internal memory.
        if(StorageConstants.getExternalStorage().getAbsolutePath().equals(mount))
        {
            return false;
        }

        return true;
    }

    /**
     * Uses only lines whose device starts with /dev/block/vold/ and takes the second
     * whitespace-separated field as the mount point. On any exception it logs and returns whatever
     * was gathered so far.
     */
    private static List<StorageInfo> readMountsFile() {
        Logger.debug(ENABLE_LOG, TAG, "readMountsFile");

        final List<StorageInfo> storageInfoArrayList = new ArrayList<StorageInfo>();

        try {
            Scanner mountsScanner = new Scanner(new File("/proc/mounts"));

            while (mountsScanner.hasNext()) {
                String line = mountsScanner.nextLine();

                if (line.startsWith("/dev/block/vold/")) {
                    String[] lineElements = line.split("[ \t]+");
                    String mountPoint = lineElements[1];
                    storageInfoArrayList.add(new StorageInfo(mountPoint));
                }
            }

        } catch (Exception e) {

            Logger.logException(ENABLE_LOG, TAG, e);

        }

        return storageInfoArrayList;
    }

    private static List<String> readVoldFile() {

        Logger.debug(ENABLE_LOG, TAG, "readVoldFile");

        final List<String> volds = new ArrayList<String>();

        try {
            Scanner voldScanner = new Scanner(new File("/system/etc/vold.fstab"));

            while (voldScanner.hasNext()) {
                String line = voldScanner.nextLine();

                if (line.startsWith("dev_mount")) {
                    String[] lineElements = line.split("[ \t]+");
                    // In vold.fstab "dev_mount" lines the mount point is the third field. Any
                    // suffix from the first colon on is cut, so "/mnt/sdcard:auto" yields
                    // "/mnt/sdcard".
                    String mountPoint = lineElements[2];

                    if (mountPoint.contains(":")) {
                        mountPoint = mountPoint.substring(0, mountPoint.indexOf(":"));
                    }
                    volds.add(mountPoint);
                }
            }

        } catch (Exception e) {

            Logger.logException(ENABLE_LOG, TAG, e);

        }

        return volds;
    }
}
