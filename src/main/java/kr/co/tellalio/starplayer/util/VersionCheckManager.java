/*
 * Compares a server version string against the installed app's versionName. It returns whether an
 * update is forced, only suggested, or not needed. Both strings must have at least three
 * dot-separated integer parts.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionCheckManager {

    public enum VERSION_CHECK_VALUE {
        CHECK_FORCE,
        CHECK_NOTICE,
        CHECK_EMPTY,
    }


    /**
     * A higher major or minor number on the server gives CHECK_FORCE. A higher third number alone
     * gives CHECK_NOTICE. Anything else gives CHECK_EMPTY. Parts are compared as numbers, so
     * server 2.2.10 against app 2.2.9 gives CHECK_NOTICE, and 2.3.0 against 2.2.9 gives
     * CHECK_FORCE. Parts after the third are ignored. Fewer than three parts, or a non-numeric
     * part, throws.
     */
    public static VERSION_CHECK_VALUE checkecVersion(Context ctx, String version) {

        String[] serverVersions = version.split("\\.").clone();
        int serverVersion1 = Integer.parseInt(serverVersions[0]); //첫째자리값
        int serverVersion2 = Integer.parseInt(serverVersions[1]); //둘째자리값
        int serverVersion3 = Integer.parseInt(serverVersions[2]); //셋째자리값
        String appVer = getAppVersion(ctx);
        String[] appVersions = appVer.split("\\.").clone();

        int appVersion1 = Integer.parseInt(appVersions[0]); //첫째자리값
        int appVersion2 = Integer.parseInt(appVersions[1]); //둘째자리값
        int appVersion3 = Integer.parseInt(appVersions[2]); //셋째자리값
        if (serverVersion1 > appVersion1) {
            return VERSION_CHECK_VALUE.CHECK_FORCE;
        } else if (serverVersion1 < appVersion1) {
            return VERSION_CHECK_VALUE.CHECK_EMPTY;
        } else if (serverVersion1 == appVersion1) {
            if (serverVersion2 > appVersion2) {
                return VERSION_CHECK_VALUE.CHECK_FORCE;
            } else if (serverVersion2 < appVersion2) {
                return VERSION_CHECK_VALUE.CHECK_EMPTY;
            } else if (serverVersion2 == appVersion2) {
                if (serverVersion3 > appVersion3) {
                    return VERSION_CHECK_VALUE.CHECK_NOTICE;
                } else {
                    return VERSION_CHECK_VALUE.CHECK_EMPTY;
                }
            }
        }
        return VERSION_CHECK_VALUE.CHECK_EMPTY;
    }


    /**
     * Returns an empty string when the package is not found. Passed to checkecVersion, that empty
     * string makes the parse step throw.
     */
    public static String getAppVersion(Context ctx) {

        String appVer = "";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVer = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return appVer;

    }
}
