/*
 * Realm-persisted record for one media item, keyed by its string id, with plain getters and
 * setters for every column. Most accessors store and return the field unchanged. getReferer is the
 * exception: it substitutes a configured default from StarPlayerOptions when no referer is stored.
 * MediaRealEventNetwork reads id, category, categoryMD5, userId, contentId and originUrl from
 * these records to build its delete requests. toString renders only a subset of the columns as
 * text.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;

/**
 * Extending RealmObject makes Realm map each non-static field below to a column of the MediaModel
 * table, so adding, renaming or retyping a field changes the stored schema.
 */
public class MediaModel extends RealmObject {

    /**
     * spkId and beginContentDate are stored and exposed through accessors but are not part of the
     * toString output.
     */
    private String spkId;
    private String beginContentDate;

    /**
     * Realm keeps id unique across all MediaModel rows. MediaRealEventNetwork passes this value,
     * together with MediaDBController's mRelativePath, to I.P.convertToRelativeUrl to get the
     * relative URL for a delete request.
     */
    @PrimaryKey
    private String id;
    /**
     * Primitive columns such as time, length and type start at 0 on a new object, so a stored 0
     * cannot be told apart from a value that was never set.
     */
    private long time;
    private long length;
    private int type;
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
    /**
     * contentId is copied into every DeleteContent built for this record, together with userId,
     * originUrl and categoryMD5.
     */
    private String contentId;
    private String contentKey;
    /**
     * removeCategorySendEvent treats this as a '/'-separated hierarchy: a record matches category
     * c when this equals c or starts with c + "/". That check calls equals and startsWith on the
     * field directly, so it must not be null on records passed there.
     */
    private String category;
    /**
     * Compared against the same requested category string and with the same equals-or-prefix rule
     * as category, so a record can match through either column. It is also sent in each
     * DeleteContent.
     */
    private String categoryMD5;
    private String serialKey;
    private String localCreatedDate;
    private int localLicensePeriod;
    private String expiryDate;
    private int watermark;
    /**
     * Read only through getReferer, which replaces null with a default. toString leaves it out.
     */
    private String referer;
    private String originUrl;
    /**
     * Sent as the user identifier of each DeleteContent built from this record.
     */
    private String userId;
    private String desc;
    private String teacher;
    private String qnaUrl;
    private long latestAccessedTime;
    /**
     * Raw bytes stored as a binary column. This class does not include them in toString.
     */
    private byte[] picture;

    private String tracker;
    private int rating;
    private int sortPosition;

    private String user_param;

    private String indexPlayBack;
    private String mirrorEnabled;

    private String prThumbUrl;
    /**
     * limitDate and limitTerm are object types, so unlike the primitive columns they can hold null
     * for no value. Callers of getLimitTerm must check before unboxing.
     */
    private Date limitDate;
    private Long limitTerm;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads rows back.
     */
    public MediaModel() {
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(int audioTrack) {
        this.audioTrack = audioTrack;
    }

    public String getBeginContentDate() {
        return beginContentDate;
    }

    public void setBeginContentDate(String beginContentDate) {
        this.beginContentDate = beginContentDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryMD5() {
        return categoryMD5;
    }

    public void setCategoryMD5(String categoryMD5) {
        this.categoryMD5 = categoryMD5;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDescNumber() {
        return descNumber;
    }

    public void setDescNumber(int descNumber) {
        this.descNumber = descNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getExternalStorageContent() {
        return externalStorageContent;
    }

    public void setExternalStorageContent(int externalStorageContent) {
        this.externalStorageContent = externalStorageContent;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndexPlayBack() {
        return indexPlayBack;
    }

    public void setIndexPlayBack(String indexPlayBack) {
        this.indexPlayBack = indexPlayBack;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLatestAccessedTime() {
        return latestAccessedTime;
    }

    public void setLatestAccessedTime(long latestAccessedTime) {
        this.latestAccessedTime = latestAccessedTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public Date getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(Date limitDate) {
        this.limitDate = limitDate;
    }

    public Long getLimitTerm() {
        return limitTerm;
    }

    public void setLimitTerm(Long limitTerm) {
        this.limitTerm = limitTerm;
    }

    public String getLocalCreatedDate() {
        return localCreatedDate;
    }

    public void setLocalCreatedDate(String localCreatedDate) {
        this.localCreatedDate = localCreatedDate;
    }

    public int getLocalLicensePeriod() {
        return localLicensePeriod;
    }

    public void setLocalLicensePeriod(int localLicensePeriod) {
        this.localLicensePeriod = localLicensePeriod;
    }

    public String getMirrorEnabled() {
        return mirrorEnabled;
    }

    public void setMirrorEnabled(String mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    public String getPrThumbUrl() {
        return prThumbUrl;
    }

    public void setPrThumbUrl(String prThumbUrl) {
        this.prThumbUrl = prThumbUrl;
    }

    public String getQnaUrl() {
        return qnaUrl;
    }

    public void setQnaUrl(String qnaUrl) {
        this.qnaUrl = qnaUrl;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Only a null field triggers the fallback. The default is looked up again on every call and
     * never written back, so the stored column stays null until setReferer is called.
     */
    public String getReferer() {
        // Falls back to a default referer when none is stored.
        if (this.referer == null) {
            // The property value is returned as is, without a further null check on it.
            return StarPlayerOptions.getProperty("default-referer");
        }

        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getSerialKey() {
        return serialKey;
    }

    public void setSerialKey(String serialKey) {
        this.serialKey = serialKey;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public String getSpkId() {
        return spkId;
    }

    public void setSpkId(String spkId) {
        this.spkId = spkId;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public void setSpuTrack(int spuTrack) {
        this.spuTrack = spuTrack;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getTracker() {
        return tracker;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser_param() {
        return user_param;
    }

    public void setUser_param(String user_param) {
        this.user_param = user_param;
    }

    public int getWatermark() {
        return watermark;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Lists id and the media, track, content and usage columns. spkId, beginContentDate, referer,
     * picture, user_param, indexPlayBack, mirrorEnabled, prThumbUrl, limitDate and limitTerm are
     * omitted, so they never show up in this text.
     */
    @Override
    public String toString() {
        return "MediaModel{" +
                "id='" + id + '\'' +
                ", time=" + time +
                ", length=" + length +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", genre='" + genre + '\'' +
                ", album='" + album + '\'' +
                ", albumArtist='" + albumArtist + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", artworkUrl='" + artworkUrl + '\'' +
                ", audioTrack=" + audioTrack +
                ", spuTrack=" + spuTrack +
                ", trackNumber=" + trackNumber +
                ", descNumber=" + descNumber +
                ", lastModified=" + lastModified +
                ", externalStorageContent=" + externalStorageContent +
                ", contentId='" + contentId + '\'' +
                ", contentKey='" + contentKey + '\'' +
                ", category='" + category + '\'' +
                ", categoryMD5='" + categoryMD5 + '\'' +
                ", serialKey='" + serialKey + '\'' +
                ", localCreatedDate='" + localCreatedDate + '\'' +
                ", localLicensePeriod=" + localLicensePeriod +
                ", expiryDate='" + expiryDate + '\'' +
                ", watermark=" + watermark +
                ", originUrl='" + originUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", desc='" + desc + '\'' +
                ", teacher='" + teacher + '\'' +
                ", qnaUrl='" + qnaUrl + '\'' +
                ", latestAccessedTime=" + latestAccessedTime +
                ", tracker='" + tracker + '\'' +
                ", rating=" + rating +
                ", sortPosition=" + sortPosition +
                '}';
    }
}
