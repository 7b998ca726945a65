/*
 * Holds one learning-history record as plain public fields, plus string constants naming a key for
 * each value. A record is either built empty and filled field by field, or copied from a stored
 * TrackerModel by the second constructor.
 */
package kr.co.tellalio.starplayer.util.learning;

import kr.co.tellalio.starplayer.model.realm.TrackerModel;

public class LearningHistoryModel {

    /**
     * Key names only; several, such as os, app_version and event, have no matching field in this
     * class.
     */
    public static final String ID = "id";
    public static final String APP_LICENSE = "license";
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_MODEL = "device_model";
    public static final String OS_VERSION = "os_version";
    public static final String OS = "os";
    public static final String APP_VERSION = "app_version";
    public static final String CONTENT_URL = "content_url";
    public static final String CONTENT_ID = "content_id";
    public static final String EVENT        = "event";
    public static final String TRACKER = "tracker";
    public static final String RATING = "rating";
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";
    public static final String ACTUAL_PLAYBACK_DURATION = "actual_playback_duration";
    public static final String PLAYBACK_DURATION = "playback_duration";
    public static final String CURRENT_POSITION = "current_position";
    public static final String PLAY_TYPE = "play_type";


    /**
     * Token and license start empty rather than null, but the TrackerModel constructor overwrites
     * them with the tracker's values.
     */
    public String token = "";
    public String license = "";
    public String userId;
    public String deviceId;
    public String contentUrl;
    public String contentId;
    public long actualPlaybackDuration;
    public long playbackDuration;
    public long currentPosition;
    public String beginDate;
    public String endDate;
    public String tracker;
    public int rating;
    public String playType;  // streaming or download

    /**
     * Lists every field except license, so the license never appears in this text.
     */
    @Override
    public String toString() {
        return "LearningHistoryModel{" +
                "userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", contentId='" + contentId + '\'' +
                ", actualPlaybackDuration=" + actualPlaybackDuration +
                ", playbackDuration=" + playbackDuration +
                ", currentPosition=" + currentPosition +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", tracker='" + tracker + '\'' +
                ", rating=" + rating +
                ", token='" + token + '\'' +
                ", playType='" + playType + '\'' +
                '}';
    }

    /**
     * Copies each field one to one from a non-null tracker; the rating is narrowed to int by a
     * cast, so any fractional part is dropped (4.7 becomes 4).
     */
    public LearningHistoryModel(TrackerModel trackerModel) {
        this.userId = trackerModel.getUserId();
        this.deviceId = trackerModel.getDeviceId();
        this.contentUrl = trackerModel.getContentUrl();
        this.contentId = trackerModel.getContentId();
        this.actualPlaybackDuration = trackerModel.getActualPlaybackDuration();
        this.playbackDuration = trackerModel.getPlaybackDuration();
        this.currentPosition = trackerModel.getCurrentPosition();
        this.beginDate = trackerModel.getBeginDate();
        this.endDate = trackerModel.getEndDate();
        this.tracker = trackerModel.getTracker();
        this.rating = (int)trackerModel.getRating();
        this.token = trackerModel.getToken();
        this.playType = trackerModel.getPlayType();
        this.license = trackerModel.getLicense();
    }


    /**
     * Leaves every string except token and license null and every number 0.
     */
    public LearningHistoryModel() {
    }
}
