/*
 * Reads launch parameters from a URI's query string into public fields, one field per key
 * constant. offline_permit_days and pmpMode keep their defaults unless their keys are present, and
 * are parsed from text when they are. toString reports the main fields for logging.
 */
package app.player.download;

import android.net.Uri;

public class IntentData {
    public static final String KEY_LICENSE = "license";
    public static final String KEY_DATA = "data";
    public static final String KEY_URL = "url";
    public static final String KEY_REFERER = "referer";
    public static final String KEY_VERSION = "version";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_OFFLINE_CHECK = "offline_check";
    public static final String KEY_OFFLINE_CHECK_DAYS = "offline_permit_days";
    public static final String KEY_REFERER_RETURN = "android_referer_return";
    public static final String KEY_PMP = "pmp";

    /**
     * Stays true unless the pmp parameter is present. Boolean.parseBoolean gives true only for
     * "true" in any letter case, and false for anything else.
     */
    public boolean    pmpMode = true;

    /**
     * -1 when offline_permit_days is absent from the URI.
     */
    public int offline_permit_days = -1;

    public String license;
    public String data;
    public String url;
    public String referer;
    public String version;
    public String user_id;
    public String debug;
    /**
     * cc and token are not filled by this constructor.
     */
    public String cc;

    public String offlineCheck;

    public String android_referer_return;

    public String token;

    public IntentData(final Uri uri) {

        // getQueryParameter returns the decoded first value for a key, or null when the key is
        // missing. It throws UnsupportedOperationException for a non-hierarchical URI.
        license = uri.getQueryParameter(KEY_LICENSE);
        data = uri.getQueryParameter(KEY_DATA);
        url = uri.getQueryParameter(KEY_URL);
        referer = uri.getQueryParameter(KEY_REFERER);
        version = uri.getQueryParameter(KEY_VERSION);
        user_id = uri.getQueryParameter(KEY_USER_ID);
        debug = uri.getQueryParameter(KEY_DEBUG);
        offlineCheck = uri.getQueryParameter(KEY_OFFLINE_CHECK);
        android_referer_return = uri.getQueryParameter(KEY_REFERER_RETURN);

        String offln_chk_day = uri.getQueryParameter(KEY_OFFLINE_CHECK_DAYS);
        if(offln_chk_day != null)
            offline_permit_days = Integer.parseInt(offln_chk_day);

        String pmp_str = uri.getQueryParameter(KEY_PMP);
        if(pmp_str != null)
            pmpMode = Boolean.parseBoolean(pmp_str);
    }

    /**
     * Leaves out license, cc, token, pmpMode and offline_permit_days.
     */
    @Override
    public String toString() {
        return "IntentData{" +
                "data='" + data + '\'' +
                ", url='" + url + '\'' +
                ", referer='" + referer + '\'' +
                ", version='" + version + '\'' +
                ", user_id='" + user_id + '\'' +
                ", debug='" + debug + '\'' +
                ", offlineCheck='" + offlineCheck + '\'' +
                ", android_referer_return='" + android_referer_return + '\'' +
                '}';
    }
}
