/*
 * Holds media details read from a MediaModel in plain fields that stay valid apart from the source
 * object. The constructor reads every value from the model once, and after that only the getters
 * and setters here touch the fields. Nearly every accessor passes its field through unchanged. The
 * one exception is getExpiryDate, which decrypts the stored expiry text with the current device ID
 * on each call. setExpiryDate stores its argument without encrypting it, so a caller must pass
 * text that is already encrypted.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import app.player.common.util.StarPlayerUtil;

import java.util.Date;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.model.realm.MediaModel;

/**
 * The type has no equals, hashCode or toString of its own. Two instances holding the same values
 * are therefore not equal, and printing one (for example inside ResultRecentMedia.toString) gives
 * the default Object form.
 */
public class ResultMedia {
    private String id;
    private long time;
    private long length;
    private int type;
    private byte[] picture;
    private String title;
    private String artist;
    private String genre;
    private String album;
    private String albumArtist;
    private int width;
    private int height;
    private String artworkUrl;
    private int audioTrack;
    private int spuTrack;
    private int trackNumber;
    private int descNumber;
    private long lastModified;
    private int externalStorageContent;

    private String contentId;
    private String contentKey;
    private String category;
    private String serialKey;
    private String localCreatedDate;
    private int localLicensePeriod;
    /**
     * Only getExpiryDate reads this field. It is decrypted there with the device ID, never
     * returned as stored, and set to "" the first time it is read while null.
     */
    private String expiryDate; // 암호화된 값
    private int watermark; // 웨이터마크유무
    private String originUrl;
    private String userId;
    private String desc;
    private String teacher;
    private String qnaUrl;
    private long latestAccessedTime;

    private String tracker;
    private int rating;
    /**
     * This field and limitTerm are object types, so unlike the int and long fields they can be
     * null. They take whatever the model returns.
     */
    private Date limitDate;
    /**
     * This is a boxed Long, so a null copied from the model stays null. Unboxing it to long at a
     * call site would then throw.
     */
    private Long limitTerm;

    private String user_param;
    private int sortPosition;
    private String spkId;
    private String prThumbUrl;

    /**
     * The model must be non-null, because the first line calls a method on it. Each field is read
     * exactly once here, so later changes to the model are not reflected in this object.
     */
    public ResultMedia(MediaModel mediaModel) {
        this.id = mediaModel.getId();
        this.time = mediaModel.getTime();
        this.length = mediaModel.getLength();
        this.type = mediaModel.getType();
        // The array reference is stored as the model's getter returns it. Whether it is a separate
        // copy depends on MediaModel, not on this constructor.
        this.picture = mediaModel.getPicture();
        this.title = mediaModel.getTitle();
        this.artist = mediaModel.getArtist();
        this.genre = mediaModel.getGenre();
        this.album = mediaModel.getAlbum();
        this.albumArtist = mediaModel.getAlbumArtist();
        this.width = mediaModel.getWidth();
        this.height = mediaModel.getHeight();
        this.artworkUrl = mediaModel.getArtworkUrl();
        this.audioTrack = mediaModel.getAudioTrack();
        this.spuTrack = mediaModel.getSpuTrack();
        this.trackNumber = mediaModel.getTrackNumber();
        this.descNumber = mediaModel.getDescNumber();
        this.lastModified = mediaModel.getLastModified();
        this.externalStorageContent = mediaModel.getExternalStorageContent();
        this.contentId = mediaModel.getContentId();
        this.contentKey = mediaModel.getContentKey();
        this.category = mediaModel.getCategory();
        this.serialKey = mediaModel.getSerialKey();
        this.localCreatedDate = mediaModel.getLocalCreatedDate();
        this.localLicensePeriod = mediaModel.getLocalLicensePeriod();
        // This copies the raw stored string, not a decrypted one. Decryption happens later, inside
        // getExpiryDate.
        this.expiryDate = mediaModel.getExpiryDate();
        this.watermark = mediaModel.getWatermark();
        this.originUrl = mediaModel.getOriginUrl();
        this.userId = mediaModel.getUserId();
        this.desc = mediaModel.getDesc();
        this.teacher = mediaModel.getTeacher();
        this.qnaUrl = mediaModel.getQnaUrl();
        this.latestAccessedTime = mediaModel.getLatestAccessedTime();
        this.tracker = mediaModel.getTracker();
        this.rating = mediaModel.getRating();
        this.limitDate = mediaModel.getLimitDate();
        this.limitTerm = mediaModel.getLimitTerm();
        this.user_param = mediaModel.getUser_param();
        this.sortPosition = mediaModel.getSortPosition();
        this.spkId = mediaModel.getSpkId();
        this.prThumbUrl = mediaModel.getPrThumbUrl();
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public String getCategory() {
        return category;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentKey() {
        return contentKey;
    }

    public String getDesc() {
        return desc;
    }

    public int getDescNumber() {
        return descNumber;
    }

    /**
     * Every call decrypts again rather than caching the plain result. A null field is turned into
     * "" and "" is returned, so callers never receive null from this method.
     */
    public String getExpiryDate() {
        // 기기 ID로 복호화하여 반환
        if (this.expiryDate != null) {
            // The key is whatever StarPlayerUtil.getDeviceID() reports at call time. The plain
            // text therefore depends on the device this runs on, not only on the stored string.
            return StringCrypto.getDecryptedString(expiryDate, StarPlayerUtil.getDeviceID());
        } else {
            // Writing "" back makes the field non-null. Any later call therefore goes to the
            // decrypt branch with an empty string instead of returning here.
            this.expiryDate = "";
            return "";
        }
    }

    public int getExternalStorageContent() {
        return externalStorageContent;
    }

    public String getGenre() {
        return genre;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getLatestAccessedTime() {
        return latestAccessedTime;
    }

    public long getLength() {
        return length;
    }

    /**
     * Returns the held Date object itself, so a caller that changes it also changes this instance.
     */
    public Date getLimitDate() {
        return limitDate;
    }

    /**
     * Can return null when the source model had no term, so callers should check before unboxing.
     */
    public Long getLimitTerm() {
        return limitTerm;
    }

    public String getLocalCreatedDate() {
        return localCreatedDate;
    }

    public int getLocalLicensePeriod() {
        return localLicensePeriod;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * Returns the same array the object holds, so changes to its bytes by a caller are visible
     * through this object.
     */
    public byte[] getPicture() {
        return picture;
    }

    public String getPrThumbUrl() {
        return prThumbUrl;
    }

    public String getQnaUrl() {
        return qnaUrl;
    }

    public int getRating() {
        return rating;
    }

    public String getSerialKey() {
        return serialKey;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public String getSpkId() {
        return spkId;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public String getTeacher() {
        return teacher;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getTracker() {
        return tracker;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_param() {
        return user_param;
    }

    public int getWatermark() {
        return watermark;
    }

    public int getWidth() {
        return width;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setAudioTrack(int audioTrack) {
        this.audioTrack = audioTrack;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescNumber(int descNumber) {
        this.descNumber = descNumber;
    }

    /**
     * Stores the value as given, with no encryption. getExpiryDate will run it through the
     * device-ID decryption, so plain text passed here will not come back unchanged.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setExternalStorageContent(int externalStorageContent) {
        this.externalStorageContent = externalStorageContent;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setLatestAccessedTime(long latestAccessedTime) {
        this.latestAccessedTime = latestAccessedTime;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Keeps the caller's Date reference. Later changes to that Date by the caller show up in
     * getLimitDate.
     */
    public void setLimitDate(Date limitDate) {
        this.limitDate = limitDate;
    }

    /**
     * Accepts null, which getLimitTerm then returns as is.
     */
    public void setLimitTerm(Long limitTerm) {
        this.limitTerm = limitTerm;
    }

    public void setLocalCreatedDate(String localCreatedDate) {
        this.localCreatedDate = localCreatedDate;
    }

    public void setLocalLicensePeriod(int localLicensePeriod) {
        this.localLicensePeriod = localLicensePeriod;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /**
     * Keeps the caller's array reference, not a copy.
     */
    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    public void setPrThumbUrl(String prThumbUrl) {
        this.prThumbUrl = prThumbUrl;
    }

    public void setQnaUrl(String qnaUrl) {
        this.qnaUrl = qnaUrl;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSerialKey(String serialKey) {
        this.serialKey = serialKey;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public void setSpkId(String spkId) {
        this.spkId = spkId;
    }

    public void setSpuTrack(int spuTrack) {
        this.spuTrack = spuTrack;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_param(String user_param) {
        this.user_param = user_param;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
