/*
 * Names of XML elements and attributes that the response parsers look up, either by exact-match
 * getElementsByTagName or by comparing against the root element. Several values are shared between
 * constants: "axis-app" is both ELEMENT_ROOT_AXIS and ELEMENT_ROOT_APP_EVENT_RESPONSE, "id" both
 * content and session id, "url" both content and push url, "message" and "error" appear more than
 * once. Because descendant searches match any element of that name, a shared name can pick up
 * elements from another part of the document. Changing a value changes every constant's lookup
 * that relies on it.
 */
package kr.co.tellalio.starplayer.model.network.parser;

public class ConstXml {
    /**
     * Same value as ELEMENT_ROOT_APP_EVENT_RESPONSE, so both response kinds pass the same root
     * check.
     */
    public static final String ELEMENT_ROOT_AXIS = "axis-app";
    public static final String ELEMENT_ROOT_AUTH = "response";
    public static final String ELEMENT_ROOT_PLAYER_SESSION = "session";
    public static final String ELEMENT_ROOT_APP_EVENT_RESPONSE = "axis-app";

    public static final String ELEMENT_CPOSITION = "position";
    public static final String ELEMENT_CTITLE = "title";
    /**
     * Shares "id" with ELEMENT_PLAYER_SESSION_ID.
     */
    public static final String ELEMENT_CID = "id";
    /**
     * Shares "url" with ELEMENT_APP_EVENT_RESPONSE_PUSHURL; AppEventResponseParser reads this one
     * inside each content element.
     */
    public static final String ELEMENT_CURL = "url";
    public static final String ELEMENT_CTITLE_SD = "title-sd";
    public static final String ELEMENT_CURL_SD = "url-sd";
    public static final String ELEMENT_THUMB_URL = "thumb-url";
    public static final String ELEMENT_INDEX_PLAYBACK = "index";
    public static final String ELEMENT_INDEX_PLAYBACK_TIME = "index-time";
    public static final String ELEMENT_INDEX_PLAYBACK_TITLE = "index-title";
    public static final String ELEMENT_INDEXES_PLAYBACK = "indexes-playback";
    public static final String ELEMENT_RANGE_PLAYBACK = "range-playback";
    public static final String ELEMENT_CMIRRORING = "mirroring-enable";
    /**
     * The names mix hyphens and underscores. Each must match the server's spelling and case
     * exactly, since tag lookups are case-sensitive.
     */
    public static final String ELEMENT_UPDATED_DATE = "updated_date";
    public static final String ELEMENT_ACTION_TYPE = "action-type";

    public static final String ELEMENT_LOCK_PLAY_MODE = "lock-play-mode";
    public static final String ELEMENT_WM_TYPE = "watermark-align-type";
    public static final String ELEMENT_WM_HORZALIGN = "watermark-horzalign";
    public static final String ELEMENT_WM_VERTALIGN = "watermark-vertalign";
    public static final String ELEMENT_WM_TEXTCOLOR = "watermark-textcolor";
    public static final String ELEMENT_WM_TEXTSIZE = "watermark-textsize";
    public static final String ELEMENT_WM_IMAGE = "watermark-image";
    public static final String ELEMENT_WM_TEXT = "watermark-text";

    public static final String ELEMENT_TRACKER = "tracker";
    public static final String ELEMENT_CCATEGORY = "category";
    public static final String ATTR_THUMBNAIL = "thumbnail";
    public static final String ATTR_PATH = "path";

    public static final String ELEMENT_CCURL = "cc";
    public static final String ELEMENT_CFOLDERS = "folders";

    /**
     * AppEventResponseParser iterates every element with this name and reads ELEMENT_CID and
     * ELEMENT_CURL inside each one.
     */
    public static final String ELEMENT_CONTENT = "content";
    /**
     * Same values as ELEMENT_APP_EVENT_RESPONSE_ERROR and _MSG and as ELEMENT_PLAYER_SESSION_MSG.
     */
    public static final String ELEMENT_ERROR = "error";
    public static final String ELEMENT_MESSAGE = "message";
    public static final String ELEMENT_SPKID = "spk-id";
    public static final String ELEMENT_UID = "user-id";
    public static final String ELEMENT_COMPANY_NAME = "company_name";
    public static final String ELEMENT_OPTION = "option";
    public static final String ELEMENT_SECURITY = "security";
    public static final String ELEMENT_CLIMIT_TERM = "limit-term";
    public static final String ELEMENT_CLIMIT = "limit-date";

    public static final String ELEMENT_CUSER_PARAM = "user-param";
    public static final String ELEMENT_PLAYER_SESSION_ID = "id";
    public static final String ELEMENT_PLAYER_SESSION_STATUS = "status";
    public static final String ELEMENT_PLAYER_SESSION_MSG = "message";

    public static final String ELEMENT_CP_ENABLE = "enable";
    public static final String ELEMENT_CP_P_TYPE = "ptype";
    public static final String ELEMENT_CP_MP3_ENABLE = "mp3_enable";
    public static final String ELEMENT_CP_SERVER_TIME = "server_time";
    public static final String ELEMENT_SVC_NAME = "service_name";
    public static final String ELEMENT_SVC_DOMAIN = "service_domain";
    public static final String ELEMENT_MSG_TYPE = "message_type";
    public static final String ELEMENT_URL_SCMS = "scms_url";
    public static final String ELEMENT_URL_APP_EVENT = "app_event";
    public static final String ELEMENT_URL_ICON_SVC = "service_icon";
    public static final String ELEMENT_URL_IMG_LAUNCHER = "launcher_image";

    /**
     * Tags read by AppEventResponseParser.parseXml. Error must occur exactly once, while the other
     * four are optional.
     */
    public static final String ELEMENT_APP_EVENT_RESPONSE_ERROR                 = "error";
    public static final String ELEMENT_APP_EVENT_RESPONSE_MSG                   = "message";
    public static final String ELEMENT_APP_EVENT_RESPONSE_PUSHID                = "push_id";
    /**
     * A generic name, so any "type" element anywhere under the root counts toward the single match
     * the parser requires.
     */
    public static final String ELEMENT_APP_EVENT_RESPONSE_PUSHTYPE              = "type";
    public static final String ELEMENT_APP_EVENT_RESPONSE_PUSHURL               = "url";

    /**
     * Container whose three children below are read separately for each limit-function element
     * found.
     */
    public static final String ELEMENT_APP_EVENT_RESPONSE_LIMIT_FUNCTION        = "limit-function";
    public static final String ELEMENT_APP_EVENT_RESPONSE_FORCE_BASEPLAYER      = "force-baseplayer";
    public static final String ELEMENT_APP_EVENT_RESPONSE_MAX_SPEEDRATE         = "max-speedrate";
    public static final String ELEMENT_APP_EVENT_RESPONSE_HIDDEN_SPEEDLATE      = "hidden-speedrate";
}
