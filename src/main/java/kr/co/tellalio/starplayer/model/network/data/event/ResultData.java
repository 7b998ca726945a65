/*
 * Holds the result of an event request. Public fields carry the parser error code, the server
 * error code and the message. Private push and function-limit values are copied from a parsed
 * AppEventResponse by setData and read back through the getters. Until setData runs, the limit
 * fields keep their starting values.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import kr.co.tellalio.starplayer.model.network.parser.AppEventResponseParser;
import kr.co.tellalio.starplayer.model.network.parser.HttpResultParser;

/**
 * 메세지 data
 */
public class ResultData {
    public static final int RESPONSE_NO_ERROR = 0;

    public static final int RESPONSE_ERROR = 1;
    /**
     * RESPONSE_ERROR_EXTRA_1, RESPONSE_PUSH and RESPONSE_REFUNDS all equal 2, so a code of 2
     * matches all three in any comparison.
     */
    public static final int RESPONSE_ERROR_EXTRA_1 = 2;
    public static final int RESPONSE_ERROR_EXTRA_2 = 3;
    public static final int RESPONSE_PUSH = 2;
    public static final int RESPONSE_REFUNDS = 2;
    public static final int RESPONSE_NOT_ERROR_OPEN_MESSAGE = 11;

    public static final float LIMIT_FUNCTION_MAX_SPEEDRATE_NONE = 0f;
    public static final int LIMIT_FUNCTION_HIDDEN_SPEEDRATE_NONE = 0;

    /**
     * ALL equals STREAM | DOWNLOAD, since 1 | 2 = 3.
     */
    public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_NONE = 0;
    public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_STREAM = 1;        // streaming file
    public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_DOWNLOAD = 2;      // local file
    public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_ALL = 3;

    /**
     * Starts as ERR_NONE. Callers set errorCode, message and this field directly, not through
     * setData.
     */
    public HttpResultParser.HttpParserErrorCode httpParserErrorCode = HttpResultParser.HttpParserErrorCode.ERR_NONE;

    public String errorCode;
    public String message;

    /**
     * for push
     */
    private String contentId = null;            // 컨텐츠 ID
    private String contentUrl = null;           // 컨텐츠 URL
    private String pushId = null;               // 수신된 Push 메세지의 ID
    private String pushType = null;             // Push 메세지 타입
    private String pushUrl = null;              // Push로 전달하는 URL을 의미

    /**
     * 기능 제한 설정 값
     */
    private int forceBaseplayer = LIMIT_FUNCTION_FORCE_BASEPLAYER_NONE;
    private float maxSpeedRate = LIMIT_FUNCTION_MAX_SPEEDRATE_NONE;
    /**
     * Starts at -1, not at LIMIT_FUNCTION_HIDDEN_SPEEDRATE_NONE (0), so an object never passed to
     * setData reports -1.
     */
    private int hiddenSpeedRate = -1;

    public String getContentId() {
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getForceBaseplayer() {
        return forceBaseplayer;
    }

    public int getHiddenSpeedRate() {
        return hiddenSpeedRate;
    }

    public float getMaxSpeedRate() {
        return maxSpeedRate;
    }

    public String getPushId() {
        return pushId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * A null response returns early and keeps the earlier values. Otherwise all eight push and
     * limit fields are overwritten with the response's values.
     */
    public void setData(AppEventResponseParser.AppEventResponse appEventResponse) {
        if (appEventResponse == null) {
            return;
        }

        contentId = appEventResponse.getContentId();
        contentUrl = appEventResponse.getContentUrl();
        pushId = appEventResponse.getPushId();
        pushType = appEventResponse.getPushType();
        pushUrl = appEventResponse.getPushUrl();
        forceBaseplayer = appEventResponse.getForceBaseplayer();
        maxSpeedRate = appEventResponse.getMaxSpeedRate();
        hiddenSpeedRate = appEventResponse.getHiddenSpeedRate();
    }

    @Override
    public String toString() {
        return "ResultData{" +
                "httpParserErrorCode=" + httpParserErrorCode +
                ", errorCode='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", pushId='" + pushId + '\'' +
                ", pushType='" + pushType + '\'' +
                ", pushUrl='" + pushUrl + '\'' +
                ", forceBaseplayer=" + forceBaseplayer +
                ", maxSpeedRate=" + maxSpeedRate +
                ", hiddenSpeedRate=" + hiddenSpeedRate +
                '}';
    }
}
