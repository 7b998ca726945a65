/*
 * Sends the scan start and stop notices as local broadcasts through the app context, so only
 * receivers in this process get them; MediaLibrary sends start before its background scan and stop
 * when that scan ends, even if it fails.
 */
package kr.co.tellalio.starplayer.util.media;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.player.common.AppHelper;
import app.player.common.util.PackageNames;

/**
 * In-process broadcasts telling screens that a media library scan started or stopped.
 */
public class MediaUtils {

    public static final String ACTION_SCAN_START = PackageNames.buildPkgString("media.SCAN_START");
    public static final String ACTION_SCAN_STOP = PackageNames.buildPkgString("media.SCAN_STOP");

    private MediaUtils() {
    }

    public static void actionScanStart() {
        send(ACTION_SCAN_START);
    }

    public static void actionScanStop() {
        send(ACTION_SCAN_STOP);
    }

    private static void send(String action) {
        // The intent carries only the action and no extras.
        LocalBroadcastManager.getInstance(AppHelper.getAppContext()).sendBroadcast(new Intent(action));
    }
}
