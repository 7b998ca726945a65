package app.player.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.player.common.AppHelper;
import app.util.path.StorageConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage roots of the device and the state of its network, read through the application context.
 */
public class StorageDirectories {

    public static final String EXTERNAL_PUBLIC_DIRECTORY = StorageConstants.ANDROID_EXTERNAL_PUBLIC_DIRECTORY;

    private StorageDirectories() {
    }

    /**
     * The primary external storage first, then every other mounted removable volume listed in
     * /proc/mounts (vfat, exfat, sdcardfs or fuse under /mnt or /storage), each once. A read failure
     * leaves the list with what was found so far.
     */
    public static List<String> getStorageDirectories() {
        List<String> list = new ArrayList<>();
        list.add(EXTERNAL_PUBLIC_DIRECTORY);

        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length < 3) {
                    continue;
                }
                String mountPoint = fields[1];
                String type = fields[2];
                boolean removableType = type.equals("vfat") || type.equals("exfat")
                        || type.equals("sdcardfs") || type.startsWith("fuse");
                boolean storagePlace = mountPoint.startsWith("/mnt") || mountPoint.startsWith("/storage");
                if (removableType && storagePlace && !mountPoint.contains("/asec")
                        && !mountPoint.contains("emulated") && !list.contains(mountPoint)) {
                    list.add(mountPoint);
                }
            }
        } catch (IOException ignored) {
        }
        return list;
    }

    /**
     * The Android release name, e.g. "13".
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasConnection() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasMobileConnection() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppHelper.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
