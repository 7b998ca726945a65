/*
 * Gathers the app's enum singletons under one-letter static fields, so callers can write I.E or
 * I.M instead of the full INSTANCE names; the private constructor blocks instantiation.
 */
package kr.co.tellalio.starplayer.util;

import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;

public class I {
    private I() {
    }

    public static final StarPlayerViewUtil P = StarPlayerViewUtil.INSTANCE;
    public static final StarPlayerLibraryUtil U = StarPlayerLibraryUtil.INSTANCE;
    public static final EventInfo E = EventInfo.INSTANCE;
    public static final AppPreferenceUtil A = AppPreferenceUtil.INSTANCE;
    public static final MediaLibraryUtil M = MediaLibraryUtil.INSTANCE;
}
