/*
 * Holds one playable item for an Android player, keyed by its URI, with metadata, playback
 * position, track choices, flags and a set of stored content and access fields, and passes it
 * between components as a Parcelable. It is built in one of four ways: from a bare Uri, optionally
 * with a key; from a libaxis Media, whose tracks and meta it reads; from a stored MediaModel; or
 * from a Parcel. The model and parcel paths share one long init that assigns every field and
 * decrypts three strings with the device ID. When no type is known, defineType resolves it from
 * the title's or the URI's extension. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package kr.co.tellalio.starplayer.util.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.player.common.util.StarPlayerUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.libaxis.util.Extensions;
import kr.co.tellalio.starplayer.model.realm.MediaModel;

public class MediaWrapper implements Parcelable {

    public static final String TAG = "MediaWrapper";

    /**
     * TYPE_ALL's value, -1, also serves as the "type not resolved yet" marker: init(Media) starts
     * from -1, and defineType acts only while mType is still -1.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_DIR = 3;
    public static final int TYPE_SUBTITLE = 4;
    public static final int TYPE_PLAYLIST = 5;

    /**
     * mExternalStorageContent starts at -1, matching NONE; this class only stores, parcels and
     * returns it.
     */
    public static final int TYPE_EXTERNAL_STORAGE_CONTENT_NONE = -1;
    public static final int TYPE_EXTERNAL_STORAGE_CONTENT_YES = 0;
    public static final int TYPE_EXTERNAL_STORAGE_CONTENT_NO = 1;

    /**
     * These are distinct single bits, so they can be OR-ed into mFlags; for example MEDIA_VIDEO |
     * MEDIA_PAUSED gives 0x0005.
     */
    public static final int MEDIA_VIDEO = 0x0001;
    public static final int MEDIA_NO_HWACCEL = 0x0002;
    public static final int MEDIA_PAUSED = 0x0004;
    public static final int MEDIA_FORCE_AUDIO = 0x0008;

    /**
     * The Uri constructors set this to the raw URI string, the long init replaces it with the
     * stored or parcelled value, and the Media constructor leaves it null.
     */
    private String mOriginUrl;
    /**
     * The Uri-plus-key constructor stores this as passed, while the long init stores the decrypted
     * form of its argument.
     */
    private String mContentKey;
    /**
     * Never negative: both setTime and the long init clamp values below zero to 0.
     */
    private long mTime = 0;
    private Uri mUri;
    private String mFilename;
    protected String mTitle;
    protected String mDisplayTitle;
    private String mArtist;
    private String mGenre;
    private String mAlbum;
    private String mAlbumArtist;
    private String mArtworkURL;
    private String mNowPlaying;
    /**
     * Both track indices start at -2 and change only through the long init or their setters.
     */
    private int mAudioTrack = -2;
    private int mSpuTrack = -2;
    private long mLength = 0;
    private int mType;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mTrackNumber;
    private int mDiscNumber;
    private int mRating;
    private int mWatermark;
    private int mLocalLicensePeriod;
    private int mExternalStorageContent = -1;
    private int mSortPosition;

    private String mDesc;
    private String mTracker;
    private Date limitDate;
    private Long limitTerm;
    private String mirrorEnabled;
    private String beginContentDate;
    private String indexPlayBack;
    private String prThumbUrl;

    private String mDate;
    private String mQnaUrl;
    private String mUserID;
    private long mLatestAccessedTime;

    private String mLocalCreatedDate;
    private String mExpiryDate;
    private String user_param;

    /**
     * Carried through parcels as a Parcelable, so a large bitmap adds to the parcel size.
     */
    private Bitmap mPicture;
    private boolean mIsPictureParsed;
    private int mFlags = 0;
    private long mLastModified = 0;
    /**
     * Comes from Media.getSlaves() or from the parcel; it is null after the MediaModel
     * constructor, which passes null.
     */
    private Media.Slave[] mSlaves = null;
    /**
     * Set true by the long init only when it receives a non-null content key, and false otherwise;
     * setCertified can override it later.
     */
    private boolean mCertified = false;
    /**
     * Defaults to false, but the no-argument constructor sets it to true.
     */
    private boolean isAdvertise = false;

    private String mContentID;
    private String mCategory;
    private String mCategoryMD5;
    private String mSerialKey;

    private String mTeacher;
    private String spkId;
    private String referer;

    public String getAbsolutePath() {
        if (getLocation() == null) {
            return "";
        }
        String[] split = getLocation().split("//");
        return split[split.length -1];
    }

    /**
     * Returns the percent-decoded URI text, so "%20" becomes a space; this decoded text is what
     * getAbsolutePath splits.
     */
    public String getLocation() {
        if (mUri != null) {
            return Uri.decode(mUri.toString());
        }
        return null;
    }

    /**
     * Looks for a file beside the media: path + ".smistar", ".srtstar", then ".vttstar", e.g.
     * "/sdcard/a.mp4.smistar". Returns "" when there is no URI path but null when no such file
     * exists, so callers must handle both.
     */
    public String getSubtitlePath() {

        if (getUri() == null || getUri().getPath() == null) {
            return "";
        }

        String subLocation = getUri().getPath() + ".smistar";
        if (!new File(subLocation).exists()) {
            subLocation = getUri().getPath() + ".srtstar";
            if (!new File(subLocation).exists()) {
                subLocation = getUri().getPath() + ".vttstar";
                if (!new File(subLocation).exists()) {
                    return null;
                }
            }
        }
        return subLocation;
    }

    /**
     * No init runs here, so mUri stays null and mType stays at the int default 0, which equals
     * TYPE_VIDEO rather than the -1 marker.
     */
    public MediaWrapper() {
        setAdvertise(true);
    }


    public void defineType() {
        if (mType != -1) {
            return;
        }

        String name = null;
        int index = mTitle != null ? mTitle.lastIndexOf(".") : -1;

        // A title that has any dot decides alone: "v1.2 intro" yields the key ".2 intro", and the
        // URI is not consulted.
        if (index != -1) {
            name = mTitle.substring(index).toLowerCase(Locale.ENGLISH);

        } else {
            // take the extension from the URI without its query string
            int index2 = mUri.toString().indexOf('?');
            String path = index2 == -1 ? mUri.toString() : mUri.toString().substring(0, index2);
            int index3 = path.lastIndexOf(".");
            if (index3 != -1) {
                name = path.substring(index3).toLowerCase(Locale.ENGLISH);
            }
        }

        if (!TextUtils.isEmpty(name)) {
            if (Extensions.VIDEO.contains(name)) {
                mType = TYPE_VIDEO;
            } else if (Extensions.AUDIO.contains(name)) {
                mType = TYPE_AUDIO;
            } else if (Extensions.SUBTITLES.contains(name)) {
                mType = TYPE_SUBTITLE;
            } else if (Extensions.PLAYLIST.contains(name)) {
                mType = TYPE_PLAYLIST;
            }
        }
    }


    /**
     * ORs the bits in; bits already set stay set.
     */
    public void addFlags(int flags) {
        mFlags |= flags;
    }

    /**
     * init(null) sets mType to -1 and then calls defineType; mTitle is still null here, so the
     * type comes from the URI's extension.
     */
    public MediaWrapper(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri was null");
        }
        mUri = uri;
        mOriginUrl = mUri.toString();
        init(null);
    }

    /**
     * The key is stored as given, without the decryption the long init applies, and mCertified
     * stays false because init(null) touches neither field.
     */
    public MediaWrapper(Uri uri, String contentKey) {
        if (uri == null) {
            throw new NullPointerException("uri was null");
        }
        mUri = uri;
        mOriginUrl = mUri.toString();
        mContentKey = contentKey;
        init(null);
    }

    /**
     * mOriginUrl is not set on this path; the title, type, size and length come from the Media
     * inside init.
     */
    public MediaWrapper(Media media) {
        if (media == null) {
            throw new NullPointerException("media was null");
        }
        mUri = media.getUri();
        init(media);
    }

    /**
     * Create a MediaWrapper from a MediaModel object.
     *
     */
    public MediaWrapper(MediaModel media, Uri uri, Bitmap picture) {
        // mType is copied as stored, and defineType is not called, so a stored -1 stays. The
        // content key, local created date and expiry date pass through StringCrypto decryption
        // inside init. Slaves are passed as null.
        mUri = uri;
        init(media.getTime(), media.getLength(), media.getType(), picture, media.getTitle(),
                media.getArtist(), media.getGenre(), media.getAlbum(), media.getAlbumArtist(),
                media.getWidth(), media.getHeight(), media.getArtworkUrl(), media.getAudioTrack(),
                media.getSpuTrack(), media.getTrackNumber(), media.getDescNumber(),
                media.getLastModified(), null, media.getExternalStorageContent(), media.getContentId(), media.getContentKey(),
                media.getCategory(), media.getCategoryMD5(), media.getSerialKey(), media.getLocalCreatedDate(),
                media.getLocalLicensePeriod(), media.getExpiryDate(), media.getWatermark(), media.getOriginUrl(),
                media.getUserId(), media.getDesc(), media.getTeacher(), media.getQnaUrl(),
                media.getLatestAccessedTime(), media.getTracker(), media.getRating(), media.getLimitDate(), media.getLimitTerm(), media.getUser_param(), media.getSortPosition(),
                media.getSpkId(), media.getReferer(), media.getBeginContentDate(), media.getMirrorEnabled(),
                media.getIndexPlayBack(), media.getPrThumbUrl());

    }

    /**
     * Create a MediaWrapper from a Parcel
     * @param in The parcel represent a mediaWrapper
     */
    public MediaWrapper(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in exactly the order
        // writeToParcel writes. A new field must go into the same position in both methods and in
        // the long init's parameter list, or every later value shifts.
        mUri = in.readParcelable(Uri.class.getClassLoader());
        init(in.readLong(), in.readLong(), in.readInt(),
                (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readLong(), in.createTypedArray(PSlave.CREATOR), in.readInt(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readString(), in.readInt(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readInt(), (Date)in.readSerializable(), in.readLong(), in.readString(), in.readInt(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());



    }

    /**
     * Resets the type to -1 and then resolves it from the Media's tracks, from its reported media
     * type, and finally from the file extension through defineType, stopping at the first source
     * that yields a type.
     */
    private void init(Media media) {
        mType = -1;

        if (media != null) {
            if (media.isParsed()) {
                mLength = media.getDuration();

                // Find the video track if any
                for (int index = 0; index < media.getTrackCount(); ++index) {
                    Media.Track track = media.getTrack(index);
                    if(track == null) continue;
                    if (track.type == 1) {
                        Media.VideoTrack videoTrack = (Media.VideoTrack) track;
                        mType = TYPE_VIDEO;
                        mWidth = videoTrack.width;
                        mHeight = videoTrack.height;
                    } else if (mType == -1 && track.type == 0) {
                        /* Do not override TYPE_VIDEO ! */
                        mType = TYPE_AUDIO;
                    }
                }
            }
            // This runs whether or not the Media was parsed; meta values that come back null leave
            // the existing fields unchanged.
            updateMeta(media);

            if (mType == -1) {
                // Only media types 2 and 5 are mapped here; any other code leaves -1 for
                // defineType.
                switch (media.getType()) {
                    case 2:
                        mType = TYPE_DIR;
                        break;
                    case 5:
                        mType = TYPE_PLAYLIST;
                        break;
                }
            }

            mSlaves = media.getSlaves();

            // mContentID is only replaced when index data exists; otherwise it keeps its current
            // value.
            if(media.getAxisMediaIndexData() != null) {
                mContentID = media.getAxisMediaIndexData().getId();
            }
        }

        //If type is not already defined
        defineType();
    }


    /**
     * Assigns every persisted field in one place for the MediaModel and Parcel constructors.
     * mFilename is reset to null so that getFileName recomputes it from mUri. mDisplayTitle,
     * mNowPlaying, mFlags and isAdvertise are not touched.
     */
    private void init(long time, long length, int type, Bitmap picture, String title,
                      String artist, String genre, String album, String albumArtist, int width,
                      int height, String artworkURL, int audio, int spu, int trackNumber, int discNumber,
                      long lastModified, Media.Slave[] slaves, int externalStorageContent, String contentID, String contentKey,
                      String category, String categoryMD5, String serialKey, String localCreatedDate, int localLicensePeriod,
                      String expiryDate, int watermark, String originUrl, String userID, String desc, String teacher,
                      String qnaUrl, long latestAccessedTime, String tracker, int rating,
                                      Date limitDate, Long limitTerm, String user_param, int sortPosition, String spkId, String referer,
                                      String beginContentDate, String mirrorEnabled, String indexPlayBack, String prThumbUrl) {
        mFilename = null;
        mTime = time;
        // For example, a stored time of -500 becomes 0.
        if (mTime < 0) mTime = 0;
        mAudioTrack = audio;
        mSpuTrack = spu;
        mLength = length;
        mType = type;
        mPicture = picture;
        mWidth = width;
        mHeight = height;
        mTitle = title;
        mArtist = artist;
        mGenre = genre;
        mAlbum = album;
        mAlbumArtist = albumArtist;
        mArtworkURL = artworkURL;
        mTrackNumber = trackNumber;
        mDiscNumber = discNumber;
        mLastModified = lastModified;
        mSlaves = slaves;
        mExternalStorageContent = externalStorageContent;
        mContentID = contentID;
        mCategory = category;
        mCategoryMD5 = categoryMD5;
        mSerialKey = serialKey;
        // This raw assignment, and the one for the expiry date below, is replaced a few lines
        // later by the decrypted value whenever the argument is non-null.
        mLocalCreatedDate = localCreatedDate;
        mLocalLicensePeriod = localLicensePeriod;
        mExpiryDate = expiryDate;
        mWatermark = watermark;
        mOriginUrl = originUrl;
        mUserID = userID;
        mDesc = desc;
        mTeacher = teacher;
        mQnaUrl = qnaUrl;
        mLatestAccessedTime = latestAccessedTime;
        mTracker = tracker;
        mRating = rating;
        this.limitDate = limitDate;
        this.limitTerm = limitTerm;
        this.user_param = user_param;
        mSortPosition = sortPosition;
        this.spkId = spkId;

        // The device ID is the key argument to StringCrypto, so the decrypted result depends on
        // the device the code runs on.
        if (localCreatedDate != null) {
            this.mLocalCreatedDate = StringCrypto.getDecryptedString(localCreatedDate, StarPlayerUtil.getDeviceID());
        } else {
            this.mLocalCreatedDate = localCreatedDate;
        }
        if (expiryDate != null) {
            this.mExpiryDate = StringCrypto.getDecryptedString(expiryDate, StarPlayerUtil.getDeviceID());
        } else {
            this.mExpiryDate = expiryDate;
        }
        // mCertified tracks whether a key was supplied: true with a non-null key, false with null.
        if (contentKey != null) {
            this.mContentKey = StringCrypto.getDecryptedString(contentKey, StarPlayerUtil.getDeviceID());
            this.mCertified = true;
        } else {
            this.mContentKey = contentKey;
            this.mCertified = false;
        }

        this.referer = referer;
        this.beginContentDate = beginContentDate;
        this.mirrorEnabled = mirrorEnabled;
        this.indexPlayBack = indexPlayBack;
        this.prThumbUrl = prThumbUrl;
    }

    /**
     * When index data exists, the title comes from it rather than from meta. Each getMetaId call
     * keeps the current field value when that meta entry is null, so a partial refresh does not
     * erase known values.
     */
    public void updateMeta(Media media) {
        if (media.isExistAxisMediaIndexData()) {
            mTitle = media.getAxisMediaIndexData().getTitle();
        } else {
            mTitle = getMetaId(media, mTitle, 0, true);
        }
        mArtist = getMetaId(media, mArtist, 1, true);
        mAlbum = getMetaId(media, mAlbum, 4, true);
        mGenre = getMetaId(media, mGenre, 2, true);
        mAlbumArtist = getMetaId(media, mAlbumArtist, 23, true);
        mArtworkURL = getMetaId(media, mArtworkURL, 15, false);
        mNowPlaying = getMetaId(media, mNowPlaying, 12, false);
        String trackNumber = getMetaId(media, null, 5, false);
        if (!TextUtils.isEmpty(trackNumber)) {
            // A value such as "3/12" throws NumberFormatException; the exception is swallowed and
            // the previous track number stays.
            try {
                mTrackNumber = Integer.parseInt(trackNumber);
            } catch (NumberFormatException nfe) {}
        }
        // The same local variable is reused to hold the disc-number meta.
        trackNumber = getMetaId(media, null, 24, false);
        if (!TextUtils.isEmpty(trackNumber)) {
            try {
                mDiscNumber = Integer.parseInt(trackNumber);
            } catch (NumberFormatException nfe) {}
        }
    }

    /**
     * The current title is frozen into mDisplayTitle first, so getTitle keeps returning it even if
     * the refresh below changes mTitle.
     */
    public void updateMeta(MediaPlayer mediaPlayer) {

        if (!TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mDisplayTitle)) {
            mDisplayTitle = mTitle;
        }

        Media media = mediaPlayer.getMedia();

        if (media == null) {
            return;
        }

        updateMeta(media);
        // The Media taken from the player is released once its meta is copied; the wrapper keeps
        // no reference to it.
        media.release();
    }

    /**
     * Returns the meta string at idx, trimmed when isTrim is set, or defaultValue when the meta is
     * null. For example, " Rock " becomes "Rock", and an empty but non-null string still replaces
     * the default.
     */
    private static String getMetaId(Media media, String defaultValue, int idx, boolean isTrim) {
        String id = media.getMeta(idx);

        if (id != null) {
            defaultValue = isTrim ? id.trim() : id;
        }

        return defaultValue;
    }

    /*
     * Getters / Setters
     */
    public String getContentID() {
        return mContentID;
    }

    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    /**
     * The result is decrypted text when the value came through the long init, and the raw argument
     * when it came from the Uri-plus-key constructor.
     */
    public String getContentKey() {
        return mContentKey;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCategoryMD5() {
        return mCategoryMD5;
    }

    public void setCategoryMD5(String categoryMD5) {
        mCategoryMD5 = categoryMD5;
    }

    public String getSerialKey() {
        return mSerialKey;
    }

    public String getLocalCreatedDate() {
        return mLocalCreatedDate;
    }

    public int getLocalLicensePeriod() {
        return mLocalLicensePeriod;
    }

    public String getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        mExpiryDate = expiryDate;
    }

    public int getWatermark() {
        return mWatermark;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getDate() {
        return mDate;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getTeacher() {
        return mTeacher;
    }

    public void setTeacher(String teacher) {
        mTeacher = teacher;
    }

    public String getQnaUrl() {
        return mQnaUrl;
    }

    public void setQnaUrl(String qnaUrl) {
        mQnaUrl = qnaUrl;
    }

    public long getLatestAccessedTime() {
        return mLatestAccessedTime;
    }

    public void setLatestAccessedTime(long latestAccessedTime) {
        mLatestAccessedTime = latestAccessedTime;
    }

    public String getTracker() {
        return mTracker;
    }

    public void setTracker(String tracker) {
        mTracker = tracker;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getTime() {
        return mTime;
    }

    /**
     * Applies the same clamp as the long init, so getTime is never negative.
     */
    public void setTime(long time) {
        mTime = time;
        if (mTime < 0) mTime = 0;
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }

    public void setAudioTrack(int audioTrack) {
        mAudioTrack = audioTrack;
    }

    public int getSpuTrack() {
        return mSpuTrack;
    }

    public void setSpuTrack(int spuTrack) {
        mSpuTrack = spuTrack;
    }

    /**
     * Checks in order: display title, title, then the file name with only its last extension cut.
     * For example, "clip.final.mp4" gives "clip.final", ".hidden" is kept whole because its dot is
     * at index 0, and with no URI it returns "".
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(mDisplayTitle))
            return mDisplayTitle;
        else if (!TextUtils.isEmpty(mTitle))
            return mTitle;

        String title = getFileName();
        if (title == null)
            return "";

        int dot = title.lastIndexOf('.');
        if (dot > 0) return title.substring(0,dot);
        else return title;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getNowPlaying() {
        return mNowPlaying;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getAlbumArtist() {
        return mAlbumArtist;
    }

    public String getArtworkURL() {
        return mArtworkURL;
    }

    public void setArtworkURL(String artworkURL) {
        mArtworkURL = artworkURL;
    }

    public int getTrackNumber() {
        return mTrackNumber;
    }

    public int getDiscNumber() {
        return mDiscNumber;
    }

    /**
     * Uppercases the first character and lowercases the rest in the default locale, so "ROCK" and
     * "rock" both give "Rock"; a single-character genre is returned unchanged.
     */
    public String getGenre() {
        if (mGenre == null) return null;
        if (mGenre.length() > 1)
            return Character.toUpperCase(mGenre.charAt(0)) + mGenre.substring(1).toLowerCase(Locale.getDefault());
        else return mGenre;
    }

    /**
     * Falls back to mArtist only when mAlbumArtist is null; an empty album artist is still
     * returned.
     */
    public String getReferenceArtist() {
        return mAlbumArtist == null ? mArtist : mAlbumArtist;
    }

    public long getLength() {
        return mLength;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    public void setPicture(Bitmap p) {
        mPicture = p;
    }

    public Boolean isArtistUnknown() {
        return mArtist == null;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setDisplayTitle(String title) {
        mDisplayTitle = title;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    /**
     * True if any bit of the argument is set, so for MEDIA_VIDEO | MEDIA_PAUSED it is true when
     * either flag is present.
     */
    public boolean hasFlag(int flag) {
        return (mFlags & flag) != 0;
    }

    /**
     * Clears only the given bits, for example removing MEDIA_PAUSED from 0x0005 leaves 0x0001.
     */
    public void removeFlags(int flags) {
        mFlags &= ~flags;
    }

    public boolean isPictureParsed() {
        return mIsPictureParsed;
    }

    public void setPictureParsed(boolean isPictureParsed) {
        this.mIsPictureParsed = isPictureParsed;
    }

    public String getFileName() {
        if (mUri != null && mFilename == null)
            mFilename = mUri.getLastPathSegment();
        return mFilename;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }

    public Long getLimitTerm() {
        return limitTerm;
    }

    public void setLimitTerm(Long limitTerm) {
        this.limitTerm = limitTerm;
    }

    public Date getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(Date limitDate) {
        this.limitDate = limitDate;
    }

    /**
     * Directories, subtitles, playlists and the unresolved -1 all return false.
     */
    public boolean isMediaFile() {
        return mType == TYPE_VIDEO || mType == TYPE_AUDIO;
    }

    public Media.Slave[] getSlaves() {
        return mSlaves;
    }

    public boolean getCertified() {
        return mCertified;
    }

    public void setCertified(boolean certified) {
        mCertified = certified;
    }

    public boolean isAdvertise() {
        return isAdvertise;
    }

    public void setAdvertise(boolean isAdvertise) {
        this.isAdvertise = isAdvertise;
    }

    public int getRating() {
        return mRating;
    }

    public void setRating(int rating) {
        mRating = rating;
    }

    public String getUser_param() {
        return user_param;
    }

    public void setUser_param(String user_param) {
        this.user_param = user_param;
    }

    public int getSortPosition() {
        return mSortPosition;
    }

    public void setSortPosition(int sortPosition) {
        mSortPosition = sortPosition;
    }

    public String getSpkId() {
        return spkId;
    }

    public void setSpkId(String spkId) {
        this.spkId = spkId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getMirrorEnabled() {
        return mirrorEnabled;
    }

    public void setMirrorEnabled(String mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public String getBeginContentDate() {
        return beginContentDate;
    }

    public void setBeginContentDate(String beginContentDate) {
        this.beginContentDate = beginContentDate;
    }

    public String getIndexPlayBack() {
        return indexPlayBack;
    }

    public void setIndexPlayBack(String indexPlayBack) {
        this.indexPlayBack = indexPlayBack;
    }

    /**
     * A null format falls back to "yyyyMMddHHmmss", which yields a 14-digit string. A new
     * formatter is built on each call, and a null limitDate returns null.
     */
    public String getLimitDateString(String format) {
        if (limitDate != null) {
            if (format == null) {
                format = "yyyyMMddHHmmss";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            return simpleDateFormat.format(limitDate);
        } else {
            return null;
        }
    }

    public int getExternalStorageContent() {
        return mExternalStorageContent;
    }

    /**
     * Parcelable form of a {@link Media.Slave}.
     */
    private static class PSlave extends Media.Slave implements Parcelable {
        public static final Creator<PSlave> CREATOR = new Creator<PSlave>() {
            @Override
            public PSlave createFromParcel(Parcel in) {
                return new PSlave(in);
            }

            @Override
            public PSlave[] newArray(int size) {
                return new PSlave[size];
            }
        };

        protected PSlave(Media.Slave slave) {
            super(slave.type, slave.priority, slave.uri);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(super.type);
            dest.writeInt(super.priority);
            dest.writeString(super.uri);
        }

        protected PSlave(Parcel in) {
            // The arguments are evaluated left to right, matching the order in writeToParcel:
            // type, priority, uri.
            super(in.readInt(), in.readInt(), in.readString());
        }
    }

    /**
     * Every write here is matched one-to-one and in order by the reads in MediaWrapper(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeLong(getTime());
        dest.writeLong(getLength());
        dest.writeInt(getType());
        dest.writeParcelable(getPicture(), flags);
        // getTitle() is written, not mTitle, so a display title or a name derived from the file
        // lands in the title slot; after unparcelling, mTitle holds it and mDisplayTitle is null.
        dest.writeString(getTitle());
        dest.writeString(getArtist());
        // The normalized form from getGenre is written, so "ROCK" comes back as "Rock".
        dest.writeString(getGenre());
        dest.writeString(getAlbum());
        dest.writeString(getAlbumArtist());
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeString(getArtworkURL());
        dest.writeInt(getAudioTrack());
        dest.writeInt(getSpuTrack());
        dest.writeInt(getTrackNumber());
        dest.writeInt(getDiscNumber());
        dest.writeLong(getLastModified());
        // the reading constructor expects the slaves here
        if (mSlaves != null) {
            PSlave[] parcelableSlaves = new PSlave[mSlaves.length];
            for (int i = 0; i < mSlaves.length; ++i) {
                parcelableSlaves[i] = new PSlave(mSlaves[i]);
            }
            // Android's writeTypedArray records a null array so that createTypedArray returns
            // null, which keeps a null mSlaves null on the reading side.
            dest.writeTypedArray(parcelableSlaves, flags);
        } else {
            dest.writeTypedArray(null, flags);
        }
        dest.writeInt(getExternalStorageContent());
        dest.writeString(getContentID());
        dest.writeString(getContentKey());
        dest.writeString(getCategory());
        dest.writeString(getCategoryMD5());
        dest.writeString(getSerialKey());
        dest.writeString(getLocalCreatedDate());
        dest.writeInt(getLocalLicensePeriod());
        dest.writeString(getExpiryDate());
        dest.writeInt(getWatermark());
        dest.writeString(getOriginUrl());
        dest.writeString(getUserID());
        dest.writeString(getDesc());
        dest.writeString(getTeacher());
        dest.writeString(getQnaUrl());
        dest.writeLong(getLatestAccessedTime());
        dest.writeString(getTracker());
        dest.writeInt(getRating());
        dest.writeSerializable(getLimitDate());
        // A null limitTerm is written as 0, so after unparcelling getLimitTerm returns 0 rather
        // than null.
        dest.writeLong(getLimitTerm() != null ? getLimitTerm() : 0L);
        dest.writeString(getUser_param());
        dest.writeInt(getSortPosition());
        dest.writeString(getSpkId());
        dest.writeString(getReferer());
        dest.writeString(getBeginContentDate());
        dest.writeString(getMirrorEnabled());
        dest.writeString(getIndexPlayBack());
        dest.writeString(getPrThumbUrl());
    }


    /**
     * Android finds this field by name to rebuild instances; it routes to the Parcel constructor.
     */
    public static final Creator<MediaWrapper> CREATOR = new Creator<MediaWrapper>() {
        @Override
        public MediaWrapper createFromParcel(Parcel in) {
            return new MediaWrapper(in);
        }

        @Override
        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality depends only on the URI; a null URI on either side always gives false.
     */
    @Override
    public boolean equals(Object o) {
        Uri otherUri = ((MediaWrapper) o).getUri();
        if (mUri == null || otherUri == null) {
            return false;
        }
        // The identity check only skips the full equals comparison for the same Uri instance.
        if (mUri == otherUri) {
            return true;
        }
        return mUri.equals(otherUri);
    }

    @Override
    public int hashCode() {
        // This uses the same URI as equals, so wrappers that are equal share a hash code.
        return mUri != null ? mUri.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MediaWrapper{" +
                "mTitle='" + mTitle + '\'' +
                ", mDisplayTitle='" + mDisplayTitle + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mGenre='" + mGenre + '\'' +
                ", mAlbum='" + mAlbum + '\'' +
                ", mTrackNumber=" + mTrackNumber +
                ", mDiscNumber=" + mDiscNumber +
                ", mAlbumArtist='" + mAlbumArtist + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mNowPlaying='" + mNowPlaying + '\'' +
                ", mArtworkURL='" + mArtworkURL + '\'' +
                ", mUri=" + mUri +
                ", mFilename='" + mFilename + '\'' +
                ", mTime=" + mTime +
                ", mAudioTrack=" + mAudioTrack +
                ", mSpuTrack=" + mSpuTrack +
                ", mLength=" + mLength +
                ", mType=" + mType +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mPicture=" + mPicture +
                ", mIsPictureParsed=" + mIsPictureParsed +
                ", mFlags=" + mFlags +
                ", mLastModified=" + mLastModified +
                ", mCertified=" + mCertified +
                ", mExternalStorageContent=" + mExternalStorageContent +
                ", mContentID='" + mContentID + '\'' +
                ", mContentKey='" + mContentKey + '\'' +
                ", mCategory='" + mCategory + '\'' +
                ", mCategoryMD5='" + mCategoryMD5 + '\'' +
                ", mSerialKey='" + mSerialKey + '\'' +
                ", mLocalCreatedDate='" + mLocalCreatedDate + '\'' +
                ", mLocalLicensePeriod=" + mLocalLicensePeriod +
                ", mExpiryDate='" + mExpiryDate + '\'' +
                ", mWatermark=" + mWatermark +
                ", mOriginUrl='" + mOriginUrl + '\'' +
                ", mUserID='" + mUserID + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mTeacher='" + mTeacher + '\'' +
                ", mQnaUrl='" + mQnaUrl + '\'' +
                ", mLatestAccessedTime=" + mLatestAccessedTime +
                ", mTracker='" + mTracker + '\'' +
                ", spk_id='" + spkId + '\'' +
                ", mRating=" + mRating +
                ", prThumbUrl=" + prThumbUrl +
                '}';
    }

    public String getPrThumbUrl() {
        return prThumbUrl;
    }

    public void setPrThumbUrl(String prThumbUrl) {
        this.prThumbUrl = prThumbUrl;
    }
}
