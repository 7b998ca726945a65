/*
 * Shared constants for the player: OK/ERROR result strings, subtitle size bounds and color, two
 * broadcast action strings, timer intervals in milliseconds, subtitle file extensions, a list of
 * lowercase name fragments, license request codes and an HDMI state file path with its connected
 * value.
 */
package app.player.common;

import app.player.common.util.PackageNames;

public class PlayerConstants {

    // ----------- Util Constants ---------------
    public final static String RESULT_OK = "OK";
    public final static String RESULT_ERROR = "ERROR";

    /**
     * The default of 20 lies between MIN_SUBTITLE_SIZE 5 and MAX_SUBTITLE_SIZE 45; nothing in this
     * class enforces the range.
     */
    public static final int DEFAULT_SUBTITLE_SIZE = 20;
    public static final int MAX_SUBTITLE_SIZE = 45;
    public static final int MIN_SUBTITLE_SIZE = 5;
    public static final int DEFAULT_SUBTITLE_COLOR = 0xFFFFFFFF;
    public static final String SUBTITLE_DIR_NAME = "subtitle";


    /**
     * Both action strings are built once, at class initialization, by passing a suffix to
     * PackageNames.buildPkgString.
     */
    public final static String POPUP_TO_EXPAND = PackageNames.buildPkgString("starplayer.broadcast.POPUP_TO_EXPAND");
    public final static String PLAY_FROM_SERVICE = PackageNames.buildPkgString("starplayer.broadcast.PLAY_FROM_SERVICE");

    public final static int STAR_PLAYER_DESTROY_TO_STREAM = 101;

    /**
     * These intervals are in milliseconds: 5 * 60 * 1000 = 300,000 and 1 * 60 * 1000 = 60,000.
     */
    public final static long PLAYER_ABNORMALCHECK_TIMER_UNIT = 5 * 60 * 1000;
    public final static long PLAYER_PLAYTIME_TIMER_UNIT = 1 * 60 * 1000;

    public final static String AXIS_MEDIA_INDEX_FILE = "index.json";

    public final static String FILE_EXT_SRT = "srt";
    public final static String FILE_EXT_SMI = "smi";

    /**
     * Every entry is written in lowercase, so any matching against it must lowercase the other
     * side first.
     */
    public final static String[] SCREEN_CAPTURE_APP_LIST = {"screencast", "recorder", "capture", "record", "screenrec",
            "레코더", "mobizen", "모비즌", "wizrec", "asr", "차단 전화 및 sms",
            "svr", "smr pro", "quickrec", "rec.", "화면녹화"};

    public static int REQUEST_LICENSE_SUCCESS = 0;
    public static int REQUEST_LICENSE_FAIL = 1;

    /**
     * 1000 * 60 = 60,000 ms, and TEN_MIUNTE is 600,000 ms.
     */
    public static final int MINUTE = 1000 * 60;
    public static final int TEN_MIUNTE = MINUTE * 10;


    // <editor-fold desc="[Constants : [ Player Config ]">
    public static final String HDMI_STATE_PATH = "/sys/class/switch/hdmi/state";
    /**
     * Connected value to compare against the content of HDMI_STATE_PATH.
     */
    public static final int HDMI_STATE_CONNECTED = 1;

    public static final int SECCONT = 1000;
    // </editor-fold>


    // <editor-fold desc="[Constants : [ Player Config ]">

    public static final String[] EXCLUSIVE_LIST_HDMI_DEVICE = new String[] {
            "Slate21 Pro"
    };
    // </editor-fold>

}
