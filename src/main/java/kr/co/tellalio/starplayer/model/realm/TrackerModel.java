/*
 * Defines the Realm-stored record of one playback session, keyed by an int trackerIndex. It holds
 * user, device and content identity, durations and position as longs, and begin and end dates as
 * strings, plus token, rating, tracker, playType and license. Every public getter and setter calls
 * a matching realmGet$ or realmSet$ method instead of touching the field, and those methods read
 * or write the plain Java field. The constructor checks for RealmObjectProxy, so an instance may
 * be such a proxy, and all access takes the same realmGet$/realmSet$ path either way. TrackerRealM
 * creates, queries, updates and deletes these records.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class TrackerModel extends RealmObject {

    /**
     * Field-name strings for Realm queries. TrackerRealM passes USER_ID and CONTENT_URL to
     * equalTo, USER_ID to like and BEGIN_DATE to sort, so those values must spell a field of this
     * class exactly, including case.
     */
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";
    public static final String CONTENT_URL = "contentUrl";
    public static final String CONTENT_ID = "contentId";
    public static final String ID = "id";
    public static final String ACTUAL_PLAYBACK_DURATION = "actualPlaybackDuration";
    public static final String PLAYBACK_DURATION = "playbackDuration";
    public static final String CURRENT_POSITION = "currentPosition";
    public static final String BEGIN_DATE = "beginDate";
    public static final String END_DATE = "endDate";
    public static final String TYPE = "type";

    /**
     * Starts as the empty string set in the constructor, so a record created without a license
     * holds "" rather than null; addLearningHistory keeps that default when I.E.resultLicense is
     * null.
     */
    private String license;
    private String userId;
    private String deviceId;
    private String contentUrl;
    private String contentId;
    /**
     * Primary key. TrackerRealM passes it to createObject as the current maximum plus one, e.g. 6
     * when the largest stored index is 5.
     */
    @PrimaryKey
    private int trackerIndex;
    /**
     * New records from addLearningHistory start with both durations 0 and currentPosition at its
     * default 0; updateLearningHistory copies all three from the LearningHistoryModel.
     */
    private long actualPlaybackDuration;
    private long playbackDuration;
    private long currentPosition;
    /**
     * Dates are kept as strings, and getLearningUrl sorts on beginDate, so records come back in
     * string order; that matches date order only if the stored format sorts the same way.
     */
    private String beginDate;
    private String endDate;
    private String token;
    private long rating;
    private String tracker;
    private String playType;

    public TrackerModel() {
        // When the instance is a RealmObjectProxy, its object context is injected before the
        // realmSet$ call below, so the default license is written through the proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Gives a freshly made record a license of "" instead of null.
        realmSet$license("");
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
    }

    public String getContentUrl() {
        return realmGet$contentUrl();
    }

    public void setContentUrl(String contentUrl) {
        realmSet$contentUrl(contentUrl);
    }

    public String getContentId() {
        return realmGet$contentId();
    }

    public void setContentId(String contentId) {
        realmSet$contentId(contentId);
    }

    public long getActualPlaybackDuration() {
        return realmGet$actualPlaybackDuration();
    }

    public void setActualPlaybackDuration(long actualPlaybackDuration) {
        realmSet$actualPlaybackDuration(actualPlaybackDuration);
    }

    public long getPlaybackDuration() {
        return realmGet$playbackDuration();
    }

    public void setPlaybackDuration(long playbackDuration) {
        realmSet$playbackDuration(playbackDuration);
    }

    public long getCurrentPosition() {
        return realmGet$currentPosition();
    }

    public void setCurrentPosition(long currentPosition) {
        realmSet$currentPosition(currentPosition);
    }

    public String getBeginDate() {
        return realmGet$beginDate();
    }

    public void setBeginDate(String beginDate) {
        realmSet$beginDate(beginDate);
    }

    public String getEndDate() {
        return realmGet$endDate();
    }

    public void setEndDate(String endDate) {
        realmSet$endDate(endDate);
    }

    public String getTracker() {
        return realmGet$tracker();
    }

    public void setTracker(String tracker) {
        realmSet$tracker(tracker);
    }

    public String getPlayType() {
        return realmGet$playType();
    }

    public void setPlayType(String playType) {
        realmSet$playType(playType);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public long getRating() {
        return realmGet$rating();
    }

    public void setRating(long rating) {
        realmSet$rating(rating);
    }

    public String getLicense() {
        return realmGet$license();
    }

    public void setLicense(String license) {
        realmSet$license(license);
    }

    public int getTrackerIndex() {
        return realmGet$trackerIndex();
    }

    public void setTrackerIndex(int trackerIndex) {
        realmSet$trackerIndex(trackerIndex);
    }

    /**
     * Prints only the identity, duration, position and date fields; license, token, rating,
     * tracker, playType and trackerIndex are left out.
     */
    @Override
    public String toString() {
        return "TrackerModel{" +
                "userId='" + realmGet$userId() + '\'' +
                ", deviceId='" + realmGet$deviceId() + '\'' +
                ", contentUrl='" + realmGet$contentUrl() + '\'' +
                ", contentId='" + realmGet$contentId() + '\'' +
                ", actualPlaybackDuration=" + realmGet$actualPlaybackDuration() +
                ", playbackDuration=" + realmGet$playbackDuration() +
                ", currentPosition=" + realmGet$currentPosition() +
                ", beginDate='" + realmGet$beginDate() + '\'' +
                ", endDate='" + realmGet$endDate() + '\'' +
                '}';
    }

    /**
     * The realmGet$ and realmSet$ pairs below only read and assign the plain fields. The public
     * accessors above and toString call these rather than the fields, so overriding them changes
     * every getter, setter and the printed text.
     */
    public long realmGet$actualPlaybackDuration() {
        return actualPlaybackDuration;
    }

    public String realmGet$beginDate() {
        return beginDate;
    }

    public String realmGet$contentId() {
        return contentId;
    }

    public String realmGet$contentUrl() {
        return contentUrl;
    }

    public long realmGet$currentPosition() {
        return currentPosition;
    }

    public String realmGet$deviceId() {
        return deviceId;
    }

    public String realmGet$endDate() {
        return endDate;
    }

    public String realmGet$license() {
        return license;
    }

    public String realmGet$playType() {
        return playType;
    }

    public long realmGet$playbackDuration() {
        return playbackDuration;
    }

    public long realmGet$rating() {
        return rating;
    }

    public String realmGet$token() {
        return token;
    }

    public String realmGet$tracker() {
        return tracker;
    }

    public int realmGet$trackerIndex() {
        return trackerIndex;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$actualPlaybackDuration(long actualPlaybackDuration) {
        this.actualPlaybackDuration = actualPlaybackDuration;
    }

    public void realmSet$beginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void realmSet$contentId(String contentId) {
        this.contentId = contentId;
    }

    public void realmSet$contentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void realmSet$currentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void realmSet$endDate(String endDate) {
        this.endDate = endDate;
    }

    public void realmSet$license(String license) {
        this.license = license;
    }

    public void realmSet$playType(String playType) {
        this.playType = playType;
    }

    public void realmSet$playbackDuration(long playbackDuration) {
        this.playbackDuration = playbackDuration;
    }

    public void realmSet$rating(long rating) {
        this.rating = rating;
    }

    public void realmSet$token(String token) {
        this.token = token;
    }

    public void realmSet$tracker(String tracker) {
        this.tracker = tracker;
    }

    public void realmSet$trackerIndex(int trackerIndex) {
        this.trackerIndex = trackerIndex;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
