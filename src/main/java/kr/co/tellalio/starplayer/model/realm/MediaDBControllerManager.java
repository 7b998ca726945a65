/*
 * Funnels every database operation through a single path. A public wrapper packs its arguments, in
 * a fixed order, into a call to start together with an operation constant. start opens the
 * MediaDBController configuration when it is missing, and getObjectData opens a Realm from that
 * configuration. getObject then switches on the constant to one per-table helper and casts each
 * positional argument, and the Realm is closed in a finally block. The manager is a lazily created
 * singleton whose helper objects are built once and reused on every call, and any failure along
 * the path reaches the caller as null.
 */
package kr.co.tellalio.starplayer.model.realm;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.collection.ArrayMap;

import io.realm.RealmConfiguration;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;
import kr.co.tellalio.starplayer.model.realm.result.ResultEventLog;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.model.realm.result.ResultMissedEvent;
import kr.co.tellalio.starplayer.model.realm.result.ResultRecentMedia;
import kr.co.tellalio.starplayer.model.realm.result.ResultStreamingCPosition;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * 요구사항에 따른 약속된 형태로 작업을 변환한다.
 */

public class MediaDBControllerManager {

    /**
     * Shared manager returned by getInstance; it stays null until the first getInstance call
     * creates it.
     */
    public static MediaDBControllerManager instance;
    private BookmarkRealM bookmarkRealM;
    private MediaRealM mediaRealM;
    private MediaDBEventLogController mediaDBEventLogController;
    private TrackerRealM trackerRealM;
    /**
     * Never dispatched to on its own: it is only handed, together with mediaRealM, to
     * recentMediaRealM in the ADD_RECENT_MEDIA case so both run against the same open Realm.
     */
    private StreamingMediaRealM streamingMediaRealM;
    private RecentMediaRealM recentMediaRealM;
    private LicenseRealM licenseRealM;
    private StreamingCPositionRealm cPositionRealm;
    private MissedAppEventRealm mMissedAppEvent;

    /**
     * Builds each helper exactly once; no Realm is opened here, because every operation receives a
     * fresh Realm from getObjectData and the helpers take it as a parameter.
     */
    public MediaDBControllerManager() {
        this.bookmarkRealM = new BookmarkRealM();
        this.mediaRealM = new MediaRealM();
        this.mediaDBEventLogController = new MediaDBEventLogController();

        this.trackerRealM = new TrackerRealM();
        this.streamingMediaRealM = new StreamingMediaRealM();
        this.recentMediaRealM = new RecentMediaRealM();
        this.licenseRealM = new LicenseRealM();
        this.cPositionRealm = new StreamingCPositionRealm();
        this.mMissedAppEvent = new MissedAppEventRealm();
    }


    /**
     * Static synchronized, so the check and the assignment run under the class lock and concurrent
     * first callers all get the same manager.
     */
    public static synchronized MediaDBControllerManager getInstance() {
        if (instance == null) {
            instance = new MediaDBControllerManager();
        }
        return instance;
    }

    /**
     * Casts the positional arguments to the exact types each helper needs, so the order set by the
     * public wrappers must match the index order here. A wrong count or type throws
     * ArrayIndexOutOfBoundsException or ClassCastException, which getObjectData rethrows and start
     * turns into null. Cases that return a helper's result pass it through unchanged, and cases
     * that break fall to the placeholder at the end.
     */
    private synchronized Object getObject(MediaDBControllerType type, Realm realm, Object... objects) {

        switch (type) {

            case BOOKMARK_LIST:
                return bookmarkRealM.getBookmarks(realm, (String) objects[0]);
            case BOOKMARK_WITH_TIME:
                // The (int) cast on an Object unboxes an Integer, so an int autoboxed by the
                // wrapper works, but a Long or a String in that slot throws ClassCastException.
                return bookmarkRealM.getBookmarkWithTime(realm, (String) objects[0], (int) objects[1]);
            case BOOKMARK_WITH_SECTION:
                // Argument order is uuid, then the section start, end and repeat count, matching
                // getBookmarkRepeatTime.
                return bookmarkRealM.getBookmarkWithRepeatTime(realm, (String) objects[0], (int) objects[1],
                        (int) objects[2], (int) objects[3]);
            case BOOKMARK_SEARCH:
                return bookmarkRealM.getBookmark(realm, (String) objects[0], (int) objects[1]);
            case BOOKMARK_ADD:
                return bookmarkRealM.addBookmark(realm, (String) objects[0], (int) objects[1], (String) objects[2],
                        (byte[]) objects[3]);
            case SECTION_BOOKMARK_ADD:
                // Same as BOOKMARK_ADD plus two trailing ints for the section start and end, so
                // this constant expects exactly six arguments.
                return bookmarkRealM.addBookmark(realm, (String) objects[0], (int) objects[1], (String) objects[2],
                        (byte[]) objects[3], (int) objects[4], (int) objects[5]);
            case BOOKMARK_UPDATE:
                // The variant is chosen by argument count, not by a separate constant.
                // updateBookmark sends 3 arguments (uuid, startTime, thumbnail) when
                // repeatStartTime is -1 and 5 otherwise, and in the 5-argument form the thumbnail
                // sits at index 3, after repeatStartTime.
                if (objects.length == 3) {
                    return bookmarkRealM.updateBookmarkWidthTime(realm, (String) objects[0], (int) objects[1],
                            (byte[]) objects[2]);
                } else {
                    return bookmarkRealM.updateBookmarkWidthRepeatTime(realm, (String) objects[0], (int) objects[1],
                            (int) objects[2], (byte[]) objects[3], (int) objects[4]);
                }
            case BOOKMARK_DELETE:
                // Delete cases return nothing of their own; the caller receives the placeholder
                // object from the end of the method.
                bookmarkRealM.deleteBookmark(realm, (String) objects[0], (int) objects[1]);
                break;
            case SECTION_DELETE:
                bookmarkRealM.deleteBookmark(realm, (String) objects[0], (int) objects[1],
                        (int) objects[2], (int) objects[3]);
                break;

            case SEND_EVENT_LOG:
                // The helper's own result is not returned from this case; it breaks, so
                // getEventLogs callers only get the placeholder object.
                mediaDBEventLogController.getEventLogs(realm, (Context) objects[0], (ReceiveAPI) objects[1]);
                break;
            case ADD_EVENT_LOG:
                return mediaDBEventLogController.addEventLog(realm, (String) objects[0], (String) objects[1],
                        (String) objects[2], (String) objects[3], (String) objects[4]);
            case DELETE_EVENT_LOG:
                mediaDBEventLogController.deleteEventLog(realm, (int) objects[0]);
                break;

            case MEDIA_ITEM_EXISTS:
                // The three existence checks are told apart by their constant, not their arity:
                // one Uri, two Strings, or three Strings.
                return mediaRealM.mediaItemExists(realm, (Uri) objects[0]);
            case MEDIA_ITEM_EXISTS_CATEGORY:
                return mediaRealM.mediaItemExists(realm, (String) objects[0], (String) objects[1]);
            case MEDIA_ITEM_EXISTS_CONTENTID_CATEGORY:
                return mediaRealM.mediaItemExists(realm, (String) objects[0], (String) objects[1], (String) objects[2]);
            case MEDIA_LIST:
                return mediaRealM.getMedias(realm);
            case MEDIA_LIST_CATEGORY:
                return mediaRealM.getMedias(realm, (String) objects[0]);
            case MEDIA_LIST_CATEGORY_MD5:
                return mediaRealM.getMediasWithCategoryMD5(realm, (String) objects[0]);
            case MEDIA_VIDEO_TIMES:
                return mediaRealM.getVideoTimes(realm);
            case MEDIA_SELECT:
                return mediaRealM.getMedia(realm, (String) objects[0]);
            case MEDIA_ORIGIN_SELECT:
                return mediaRealM.getOriginUrlMedias(realm, (String) objects[0], (String) objects[1]);
            case UPDATE_MEDIA_POSITION:
                // Argument order is evKey, Uri, then an int position, matching
                // updateMediaSortPosition.
                mediaRealM.updateMediaSortPosition(realm, (String) objects[0], (Uri) objects[1], (int) objects[2]);
                break;

            case REMOVE_CP_FOLDER:
                return mediaRealM.removeCPFolder(realm, (String) objects[0]);

            case MEDIA_ADD:
                // The outcome of the add is delivered through the OnMediaAddDBResult callback
                // handed to the helper; this case itself returns only the placeholder.
                mediaRealM.addMedia(realm, (MediaWrapper) objects[0], (MediaRealM.OnMediaAddDBResult) objects[1]);
                break;
            case MEDIA_UPDATE_LICENSE:
                mediaRealM.updateMediaLicense(realm, (Uri) objects[0], (String) objects[1]);
                break;
            case MEDIA_UPDATE_TIMES:
                // (long) on an Object requires a boxed Long. updateMediaTime's primitive long
                // parameter autoboxes to Long, so it matches; an Integer here would throw
                // ClassCastException.
                mediaRealM.updateMediaTime(realm, (Uri) objects[0], (long) objects[1]);
                break;
            case MEDIA_UPDATE_DATE:
                mediaRealM.updateMediaBeginDate(realm, (Uri) objects[0], (String) objects[1]);
                break;
            case MEDIA_UPDATE_LENGTH:
                mediaRealM.updateMediaLength(realm, (Uri) objects[0], (long) objects[1]);
                break;
            case MEDIA_UPDATE_TRACKER:
                mediaRealM.updateMediaTracker(realm, (Uri) objects[0], (String) objects[1], (int) objects[2]);
                break;
            case MEDIA_REMOVE_LIST:
                // Unchecked cast of the list; the element type is not checked at this point, only
                // when the helper reads the elements.
                mediaRealM.removeMedias(realm, (List<MediaWrapper>) objects[0], (MediaRealM.OnMediaDelete) objects[1]);
                break;
            case MEDIA_REMOVE_CATEGORY:
                mediaRealM.removeCategories(realm, (List<MediaWrapper>) objects[0], (MediaRealM.OnMediaDelete) objects[1]);
                break;

            case MEDIA_IS_CATEGORY:
                return mediaRealM.isCategoryFile(realm, (String) objects[0]);
            case MEDIA_UPDATE_THUMBNAIL:
                mediaRealM.addMediaThumbnail(realm, (Uri) objects[0], (byte[]) objects[1]);
                break;
            case MEDIA_UPDATE_LIMIT_DATE:
                mediaRealM.updateMediaLimitDate(realm, (Uri) objects[0], (Date) objects[1]);
                break;
            case MEDIA_REMOVE:
                mediaRealM.removeMedia(realm, (String) objects[0], (String) objects[1]);
                break;
            case MEDIA_SELECT_FILE:
                mediaRealM.getFile(realm, (String) objects[0], (String) objects[1]);
                break;
            case MEDIA_SET_PICTURE:
                mediaRealM.setPicture(realm, (MediaWrapper) objects[0], (Bitmap) objects[1]);
                break;
            case MEDIA_GET_PICTURE:
                return mediaRealM.getPicture(realm, (Uri) objects[0]);


            case TRACKER_URLS:

                // Tracker lookups take a user id first; TRACKER_SELECT also takes a content id as
                // its second argument.
                return trackerRealM.getLearningUrl(realm, (String) objects[0]);
            case TRACKER_SELECT:
                return trackerRealM.getLearningHistory(realm, (String) objects[0], (String) objects[1]);
            case TRACKER_ALL_SELECT:
                return trackerRealM.getAllLearningHistory(realm, (String) objects[0]);
            case TRACKER_ADD:
                trackerRealM.addLearningHistory(realm, (LearningHistoryModel) objects[0]);
                break;
            case TRACKER_UPDATE:
                trackerRealM.updateLearningHistory(realm, (LearningHistoryModel) objects[0]);
                break;
            case TRACKER_DELETE:
                trackerRealM.deleteLearningHistory(realm, (String) objects[0], (String) objects[1]);
                break;

            // MEDIA RECENT
            case ADD_RECENT_MEDIA:
                // The recent-media helper gets the media and streaming helpers and the same Realm,
                // so the work it does with them happens inside this one open Realm.
                recentMediaRealM.addRecentMediaRealm(realm, mediaRealM, streamingMediaRealM, (MediaContent) objects[0]);
                break;
            case SELECT_RECENT_MEDIA:
                return recentMediaRealM.selectRecentModel(realm, (String) objects[0]);
            case SELECT_All_RECENT_MEDIA:
                return recentMediaRealM.selectAllRecentModel(realm);
            case DELETE_ALL_RECENT_MEDIA:
                recentMediaRealM.deleteAllRecentMedia(realm);
                break;
            case DELETE_RECENT_MEDIA:
                recentMediaRealM.deleteRecentMedia(realm, (String) objects[0]);
                break;
            // License
            case ADD_LICENSE:
                // Returns the helper's result directly, so the wrapper sees a ResultLicense, or
                // null if the helper returns null.
                return licenseRealM.addLicense(realm, (ResultLicense) objects[0]);
            case DELETE_LICENSE:
                licenseRealM.deleteLicense(realm, (String) objects[0], (String) objects[1]);
                break;
            case SELECT_LICENSE:
                return licenseRealM.getLicense(realm, (String) objects[0], (String) objects[1]);
            case SELECT_LICENSE_TO_USERID:
                return licenseRealM.getLicenseToUserId(realm, (String) objects[0], (String) objects[1]);
            case SELECT_LICENSE_CP:
                return licenseRealM.getLicense(realm, (String) objects[0]);
            case DELETE_ALL_LICENSE:
                licenseRealM.deleteAllLicense(realm);
                break;
            case SELECT_ALL_LICENSE:
                return licenseRealM.getAllLicense(realm);
            case UPDATE_TOTAL_PLAYT_TIME:
                recentMediaRealM.updateTotalPlayTime(realm, (String) objects[0], (String) objects[1]);
                break;
            case UPDATE_LICENSE_TIME:
                licenseRealM.updateLicenseTime(realm, (String) objects[0], (String) objects[1]);
                break;
            case UPDATE_LAST_PLAY_POSITION:
                recentMediaRealM.updateLastPlayPosition(realm, (String) objects[0], (String) objects[1]);
                break;
            case UPDATE_LICENSE_CP_IMG:
                // Arguments are contentId, cpId, then the image bytes, in the order
                // updateLicenseCpPic packs them.
                licenseRealM.updateLicensePic(realm, (String) objects[0], (String) objects[1], (byte[]) objects[2]);
                break;
            case UPDATE_LICENSE_JSON_FORMAT:
                // (boolean) unboxes a Boolean; updateLicenseJsonFormat's primitive parameter
                // autoboxes to one.
                licenseRealM.updateLicenseJsonFormat(realm, (String) objects[0], (boolean) objects[1]);
                break;

            //////////////////////////////////////////////////////////////////////////////////////////////
            case SELECT_CPOSITION:
                return cPositionRealm.selectCPositionModel(realm, (String) objects[0]);
            case ADD_CPOSITION:
                cPositionRealm.addCPositionModel(realm, (String) objects[0], (String) objects[1], (String) objects[2],
                        (Long) objects[3]);
                break;
            case UPDATE_CPOSITION:
                // Primitive unboxing cast; updateCPosition autoboxes its long to Long, which
                // matches.
                cPositionRealm.updateCPositionModel(realm, (String) objects[0], (long) objects[1]);
                break;

            case ADD_MISSED_EVENT:
                mMissedAppEvent.addMissedEventRealm(realm, (String) objects[0],
                        (String) objects[1], (String) objects[2]);
                break;
            case SELECT_MISSED_EVENT:
                return mMissedAppEvent.getMissedEvent(realm, (String) objects[0]);
            case REMOVE_MISSED_EVENT:
                mMissedAppEvent.removeMissedAppEvent(realm, (String) objects[0],
                        (String) objects[1], (int) objects[2]);
                break;
        }
        // Every constant has a case above, so this is reached only by the cases that break. Those
        // callers get a fresh plain Object, which is neither null nor Boolean.TRUE.
        return new Object();
    }

    private Object getObjectData(MediaDBControllerType type, Object... objects) throws Exception {

        // Reads the shared configuration once to decide whether a Realm can be opened at all.
        RealmConfiguration config = MediaDBController.getInstance().mConfig;

        if (config == null) {
            // Returns null without opening a Realm; start reaches this when open() completed but
            // still left the configuration null.
            return null;
        }

        Realm realm = null;
        try {

            // Opens a new Realm instance for this single operation; it is closed in the finally
            // block below.
            realm = Realm.getInstance(MediaDBController.getInstance().mConfig);

            // The helper's result is computed and held for return before the finally block closes
            // the Realm.
            return getObject(type, realm, objects);

        } catch (Exception e) {
            // Prints and rethrows so start can log the failure again and map it to null; the
            // finally block still closes the Realm first.
            e.printStackTrace();
            throw e;

        } finally {
            // realm stays null when Realm.getInstance itself throws, so the null check keeps the
            // cleanup from failing in that case.
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Unchecked cast of start's result; a failed operation yields null here rather than an empty
     * list.
     */
    public List<ResultBookmark> getBookmarks(String uuid) {
        return (List<ResultBookmark>) start(MediaDBControllerType.BOOKMARK_LIST, uuid);
    }

    public ResultBookmark getBookmarkWithTime(String uuid, int startTime) {
        return (ResultBookmark) start(MediaDBControllerType.BOOKMARK_WITH_TIME, uuid, startTime);
    }

    /**
     * Arguments are forwarded in the order uuid, start, end, repeat count, which is the order
     * getObject reads for BOOKMARK_WITH_SECTION.
     */
    public ResultBookmark getBookmarkRepeatTime(String uuid, int repeatStartTime, int repeatEndTime, int repeatCount) {
        return (ResultBookmark) start(MediaDBControllerType.BOOKMARK_WITH_SECTION, uuid, repeatStartTime, repeatEndTime, repeatCount);
    }

    // Bookmark Search와 동일
    public synchronized ResultBookmark getBookmark(String uuid, int startTime) {
        return (ResultBookmark) start(MediaDBControllerType.BOOKMARK_SEARCH, uuid, startTime);
    }

    public synchronized ResultBookmark addBookmark(String uuid, int startTime, String name, byte[] thumnail) {
        return (ResultBookmark) start(MediaDBControllerType.BOOKMARK_ADD, uuid, startTime, name, thumnail);
    }

    public synchronized ResultBookmark addSectionBookmark(String uuid, int startTime, String name, byte[] thumnail, int repeatStartTime, int repeatEndTime) {
        return (ResultBookmark) start(MediaDBControllerType.SECTION_BOOKMARK_ADD, uuid, startTime, name, thumnail, repeatStartTime, repeatEndTime);
    }

    public synchronized ResultBookmark updateBookmark(String uuid, int startTime, int repeatStartTime, byte[] thumnail, int repeatCount) {
        // -1 marks a bookmark without a section. For example, updateBookmark(u, 1200, -1, t, 3)
        // sends only (u, 1200, t) and drops the repeat count, while updateBookmark(u, 1200, 500,
        // t, 3) sends all five values.
        if (repeatStartTime == -1) {
            return (ResultBookmark) start(MediaDBControllerType.BOOKMARK_UPDATE, uuid, startTime, thumnail);
        } else {
            return (ResultBookmark) start(MediaDBControllerType.BOOKMARK_UPDATE, uuid, startTime, repeatStartTime, thumnail, repeatCount);
        }
    }

    public synchronized void deleteBookmark(String uuid, int startTime) {
        start(MediaDBControllerType.BOOKMARK_DELETE, uuid, startTime);
    }

    public synchronized void deleteSectionBookmark(String uuid, int startTime, int repeatStartTime, int repeatEndTime) {
        start(MediaDBControllerType.SECTION_DELETE, uuid, startTime, repeatStartTime, repeatEndTime);
    }

    public synchronized ResultEventLog addEventLog(String userid, String serialNo, String logType, String playTime, String date) {
        return (ResultEventLog) start(MediaDBControllerType.ADD_EVENT_LOG, userid, serialNo, logType, playTime, date);
    }

    public synchronized void deleteEventLog(int index) {
        start(MediaDBControllerType.DELETE_EVENT_LOG, index);
    }

    public synchronized void getEventLogs(Context mContext, ReceiveAPI mReceiveAPI) {
        start(MediaDBControllerType.SEND_EVENT_LOG, mContext, mReceiveAPI);
    }

    public synchronized boolean mediaItemExists(Uri uri) {
        // Boolean.TRUE.equals maps both a null failure result and a non-Boolean result to false,
        // so only an explicit true from the helper counts.
        return Boolean.TRUE.equals(start(MediaDBControllerType.MEDIA_ITEM_EXISTS, uri));
    }

    public synchronized boolean mediaItemExists(String contentId, String category) {
        return Boolean.TRUE.equals(start(MediaDBControllerType.MEDIA_ITEM_EXISTS_CATEGORY, contentId, category));
    }

    public synchronized boolean mediaItemExists(String contentId, String category, String media){
        return Boolean.TRUE.equals(start(MediaDBControllerType.MEDIA_ITEM_EXISTS_CONTENTID_CATEGORY, contentId, category, media));
    }

    public synchronized ArrayMap<String, MediaWrapper> getMedias() {
        // Returns null if the configuration cannot be opened or the query throws; callers must
        // handle null as well as an empty map.
        return (ArrayMap<String, MediaWrapper>) start(MediaDBControllerType.MEDIA_LIST);
    }

    public synchronized ArrayMap<String, MediaWrapper> getMediasCategory(String category) {
        return (ArrayMap<String, MediaWrapper>) start(MediaDBControllerType.MEDIA_LIST_CATEGORY, category);
    }

    public synchronized MediaWrapper getMediasWithCategoryMD5(String category) {
        // Despite the plural name, the constant's case returns a single MediaWrapper, or null on
        // failure.
        return (MediaWrapper) start(MediaDBControllerType.MEDIA_LIST_CATEGORY_MD5, category);
    }

    public synchronized ArrayMap<String, Long> getVideoTimes() {
        return (ArrayMap<String, Long>) start(MediaDBControllerType.MEDIA_VIDEO_TIMES);
    }

    public synchronized MediaWrapper getMedia(String evKey) {
        return (MediaWrapper) start(MediaDBControllerType.MEDIA_SELECT, evKey);
    }

    public synchronized MediaWrapper getOriginMedia(String evKey, String category) {
        return (MediaWrapper) start(MediaDBControllerType.MEDIA_ORIGIN_SELECT, evKey, category);
    }

    public synchronized void updateMediaSortPosition(String evKey, Uri uri, int position) {
        start(MediaDBControllerType.UPDATE_MEDIA_POSITION, evKey, uri, position);
    }

    public synchronized boolean removeCP(String category) {
        // Only an explicit true from the helper reports success; a failure (null) reads as false.
        return Boolean.TRUE.equals(start(MediaDBControllerType.REMOVE_CP_FOLDER, category));
    }

    // Media 정보를 업데이트한다. (2: 재생 시간, 3: 길이, 4: 시작 날짜, 5: 만료 날짜)
    public synchronized void updateMedia(Uri uri, int type, Object value) {

        // A null uri is dropped here, before any type dispatch or database access.
        if (uri == null) {
            return ;
        }

        // The value is cast to the type each code expects, outside start's try block.
        // updateMedia(uri, 2, 5000L) works, but updateMedia(uri, 2, 5000) throws
        // ClassCastException to the caller because an Integer cannot become a long. Codes other
        // than 2 to 5 and null values are ignored.
        switch (type) {
            case 2:
                if (value != null) {
                     updateMediaTime(uri, (long) value);
                }
                break;
            case 3:
                if (value != null) {
                     updateMediaLength(uri, (long) value);
                }
                break;
            case 4:
                if (value != null) {
                     updateMediaBeginContentDate(uri, (String) value);
                }
                break;
            case 5:
                if (value != null) {
                     updateMediaLimitDate(uri, (Date) value);
                }
                break;
            default:
                break;
        }
    }

    public synchronized void addMedia(MediaWrapper media, MediaRealM.OnMediaAddDBResult onMediaAddDBResult){
        // Returns nothing; the result reaches the caller only through onMediaAddDBResult.
        start(MediaDBControllerType.MEDIA_ADD, media, onMediaAddDBResult);
    }

    public synchronized void updateMediaLicense(Uri uri, String json) {
        start(MediaDBControllerType.MEDIA_UPDATE_LICENSE, uri, json);
    }

    /**
     * Private, so within this class it is reached only through updateMedia with type code 2.
     */
    private synchronized void updateMediaTime(Uri key, long time) {
        start(MediaDBControllerType.MEDIA_UPDATE_TIMES, key, time);
    }

    /**
     * Reached only through updateMedia with type code 4; the date is passed on as the String it
     * was given.
     */
    private synchronized void updateMediaBeginContentDate(Uri key, String date) {
        start(MediaDBControllerType.MEDIA_UPDATE_DATE, key, date);
    }

    /**
     * Reached only through updateMedia with type code 3.
     */
    private synchronized void updateMediaLength(Uri key, long length) {
        start(MediaDBControllerType.MEDIA_UPDATE_LENGTH, key, length);
    }

    public synchronized void updateMediaTracker(Uri key, String cpId, int tracker) {
        // The tracker value is an int autoboxed to Integer, matching the (int) cast in the
        // MEDIA_UPDATE_TRACKER case.
        start(MediaDBControllerType.MEDIA_UPDATE_TRACKER, key, cpId, tracker);
    }

    public synchronized void removeMedias(List<MediaWrapper> list, MediaRealM.OnMediaDelete onMediaDelete){
        // Deletion outcome is reported through onMediaDelete, not a return value.
        start(MediaDBControllerType.MEDIA_REMOVE_LIST, list, onMediaDelete);
    }

    public synchronized void removeCategories(List<MediaWrapper> list, MediaRealM.OnMediaDelete onMediaDelete){
        start(MediaDBControllerType.MEDIA_REMOVE_CATEGORY, list, onMediaDelete);
    }

    public synchronized boolean isCategoryFile(String category) {
        // The inverse test of mediaItemExists: only an explicit false gives false, so a failure
        // (null) reports true.
        return !Boolean.FALSE.equals(start(MediaDBControllerType.MEDIA_IS_CATEGORY, category));
    }

    public synchronized void updateMediaThumbnail(Uri uri, byte[] bytes) {
        start(MediaDBControllerType.MEDIA_UPDATE_THUMBNAIL, uri, bytes);
    }

    private synchronized void updateMediaLimitDate(Uri uri, Date date) {
        // Reached only through updateMedia with type code 5.
        start(MediaDBControllerType.MEDIA_UPDATE_LIMIT_DATE, uri, date);
    }

    public synchronized void removeMedia(String evKey, String category){
        start(MediaDBControllerType.MEDIA_REMOVE, evKey, category);
    }

    public synchronized void getFile(String evKey, String category){
        start(MediaDBControllerType.MEDIA_SELECT_FILE, evKey, category);
    }

    public synchronized void setPicture(MediaWrapper media, Bitmap bitmap){
        start(MediaDBControllerType.MEDIA_SET_PICTURE, media, bitmap);
    }

    public synchronized Bitmap getPicture(Uri uri){
        // Returns null if the operation fails or the helper returns null.
        return (Bitmap) start(MediaDBControllerType.MEDIA_GET_PICTURE, uri);
    }

    public synchronized List<String> getLearningUrl(String userId) {
        return (List<String>) start(MediaDBControllerType.TRACKER_URLS, userId);
    }

    public synchronized LearningHistoryModel getLearningHistory(String userId, String contentId) {
        return (LearningHistoryModel) start(MediaDBControllerType.TRACKER_SELECT, userId, contentId);
    }

    public synchronized List getAllLearningHistory(String userId) {
        // Raw List because the element type is not fixed in this signature; callers cast the
        // elements themselves.
        return (List) start(MediaDBControllerType.TRACKER_ALL_SELECT, userId);
    }

    public synchronized void addLearningHistory(LearningHistoryModel model) {
        start(MediaDBControllerType.TRACKER_ADD, model);
    }

    public synchronized void updateLearningHistory(LearningHistoryModel model) {
        start(MediaDBControllerType.TRACKER_UPDATE, model);
    }

    public synchronized void deleteLearningHistory(String contentId, String userId) {
        // contentId is sent first and userId second, and the TRACKER_DELETE case forwards them to
        // the helper in that same order.
        start(MediaDBControllerType.TRACKER_DELETE, contentId, userId);
    }

    public synchronized void addRecentMediaRealm(MediaContent content) {
        // Runs the recent-media add inside one Realm that the media and streaming helpers also
        // use, as arranged in getObject.
        start(MediaDBControllerType.ADD_RECENT_MEDIA, content);
    }

    public synchronized ResultRecentMedia selectRecentMedia(String contentId) {
        return (ResultRecentMedia) start(MediaDBControllerType.SELECT_RECENT_MEDIA, contentId);
    }

    public synchronized List<ResultRecentMedia> selectAllRecentMedia() {
        return (List<ResultRecentMedia>) start(MediaDBControllerType.SELECT_All_RECENT_MEDIA);
    }

    public synchronized void deleteAllRecentMedia() {
        start(MediaDBControllerType.DELETE_ALL_RECENT_MEDIA);
    }

    public synchronized void deleteRecentMedia(String contentId) {
        start(MediaDBControllerType.DELETE_RECENT_MEDIA, contentId);
    }

    public synchronized void updateTotalPlayTime(String contentId, String totalPlayTime) {
        // Play time travels as a String, as do the other recent-media values.
        start(MediaDBControllerType.UPDATE_TOTAL_PLAYT_TIME, contentId, totalPlayTime);
    }

    public synchronized void updateLastPlayPosition(String contentId, String lastPlayPosition) {
        start(MediaDBControllerType.UPDATE_LAST_PLAY_POSITION, contentId, lastPlayPosition);
    }

    public synchronized ResultLicense addLicense(ResultLicense resultLicense) {
        // Returns the helper's result for the stored license, or null if the operation fails.
        return (ResultLicense) start(MediaDBControllerType.ADD_LICENSE, resultLicense);
    }

    public synchronized void deleteLicense(String contentId, String userId) {
        start(MediaDBControllerType.DELETE_LICENSE, contentId, userId);
    }

    public synchronized ResultLicense getLicense(String contentId, String userId) {
        return (ResultLicense) start(MediaDBControllerType.SELECT_LICENSE, contentId, userId);
    }

    public synchronized ResultLicense getLicenseToUserId(String contentId, String userId) {
        return (ResultLicense) start(MediaDBControllerType.SELECT_LICENSE_TO_USERID, contentId, userId);
    }

    public synchronized ResultLicense getLicense(String contentId) {
        // One-argument overload keyed only by contentId; it uses a different constant from the
        // two-argument lookup.
        return (ResultLicense) start(MediaDBControllerType.SELECT_LICENSE_CP, contentId);
    }

    public synchronized void deleteAllLicense() {
        start(MediaDBControllerType.DELETE_ALL_LICENSE);
    }

    public synchronized List<ResultLicense> getAllLicense() {
        // null on failure, not an empty list.
        return (List<ResultLicense>) start(MediaDBControllerType.SELECT_ALL_LICENSE);
    }

    public synchronized void updateLicenseTime(String contentId, String playTime) {
        start(MediaDBControllerType.UPDATE_LICENSE_TIME, contentId, playTime);
    }

    public synchronized void updateLicenseCpPic(String contentId, String cpId, byte[] data) {
        start(MediaDBControllerType.UPDATE_LICENSE_CP_IMG, contentId, cpId, data);
    }

    public synchronized void updateLicenseJsonFormat(String contentId, boolean isJson) {
        start(MediaDBControllerType.UPDATE_LICENSE_JSON_FORMAT, contentId, isJson);
    }

    public synchronized ResultStreamingCPosition selectCPosition(String contentId) {
        return (ResultStreamingCPosition) start(MediaDBControllerType.SELECT_CPOSITION, contentId);
    }

    public synchronized void addCPosition(String contentId, String playTime, String cpId, long cPosition) {
        // cPosition is boxed to Long, which the (Long) cast in ADD_CPOSITION expects at index 3.
        start(MediaDBControllerType.ADD_CPOSITION, contentId, playTime, cpId, cPosition);
    }

    public synchronized void updateCPosition(String contentId, long cPosition) {
        start(MediaDBControllerType.UPDATE_CPOSITION, contentId, cPosition);
    }

    public synchronized void addMissedAppEvent(String userId, String eventType, String contentId) {
        start(MediaDBControllerType.ADD_MISSED_EVENT, userId, eventType, contentId);
    }

    public synchronized ArrayList<ResultMissedEvent> selectMissedAppEvent(String eventType) {
        // Unchecked cast; a failed query yields null rather than an empty list.
        return (ArrayList<ResultMissedEvent>) start(MediaDBControllerType.SELECT_MISSED_EVENT, eventType);
    }

    public synchronized void removeMissedEvent(String containerId, String eventType, int eventTime) {
        // eventTime is boxed to Integer to match the (int) cast in REMOVE_MISSED_EVENT.
        start(MediaDBControllerType.REMOVE_MISSED_EVENT, containerId, eventType, eventTime);
    }

    // DB 설정이 없으면 먼저 연 뒤 요청한 작업을 실행한다. 실패하면 null을 반환한다.
    public synchronized Object start(MediaDBControllerType type, Object... objects) {

        // When no configuration exists yet, the database is opened first. If that open throws, the
        // operation is skipped and null is returned without a Realm ever being requested.
        if (MediaDBController.getInstance().mConfig == null) {
            try {
                MediaDBController.getInstance().open();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                // Runs after a successful open; if open left the configuration null, getObjectData
                // returns null here too.
                return getObjectData(type, objects);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            try {
                // Same call as after the open branch; exceptions from getObjectData, including
                // cast errors in getObject, are all turned into null.
                return getObjectData(type,objects);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Names each operation that getObject dispatches, and each constant has exactly one case
     * there. A new constant without a case would fall through to the placeholder Object instead of
     * failing.
     */
    public enum MediaDBControllerType {
        BOOKMARK_LIST,
        BOOKMARK_WITH_TIME,
        BOOKMARK_WITH_SECTION,
        BOOKMARK_SEARCH,
        BOOKMARK_ADD,
        BOOKMARK_UPDATE,
        SECTION_BOOKMARK_ADD,
        BOOKMARK_DELETE,
        SECTION_DELETE,

        /**
         * The event log operations go to mediaDBEventLogController.
         */
        SEND_EVENT_LOG,
        ADD_EVENT_LOG,
        DELETE_EVENT_LOG,


        /**
         * Media constants all dispatch to mediaRealM; the argument layout for each is set by its
         * case in getObject.
         */
        MEDIA_ITEM_EXISTS,
        MEDIA_ITEM_EXISTS_CATEGORY,
        MEDIA_ITEM_EXISTS_CONTENTID_CATEGORY,
        MEDIA_LIST,
        MEDIA_LIST_CATEGORY,
        MEDIA_LIST_CATEGORY_MD5,
        MEDIA_VIDEO_TIMES,
        MEDIA_SELECT,
        MEDIA_ORIGIN_SELECT,
        MEDIA_ADD,
        MEDIA_UPDATE_LICENSE,
        UPDATE_MEDIA_POSITION,
        MEDIA_UPDATE_TIMES,
        MEDIA_UPDATE_DATE,
        MEDIA_UPDATE_LENGTH,
        MEDIA_UPDATE_TRACKER,
        MEDIA_REMOVE_LIST,
        MEDIA_REMOVE_CATEGORY,
        MEDIA_IS_CATEGORY,
        MEDIA_UPDATE_THUMBNAIL,
        MEDIA_UPDATE_LIMIT_DATE,
        MEDIA_REMOVE,
        MEDIA_SELECT_FILE,
        MEDIA_SET_PICTURE,
        MEDIA_GET_PICTURE,
        REMOVE_CP_FOLDER,

        TRACKER_URLS,
        TRACKER_SELECT,
        TRACKER_ALL_SELECT,
        TRACKER_ADD,
        TRACKER_UPDATE,
        TRACKER_DELETE,

        /**
         * Recent-media constants, plus the play-time and last-position updates, which also go to
         * recentMediaRealM.
         */
        ADD_RECENT_MEDIA,
        SELECT_RECENT_MEDIA,
        SELECT_All_RECENT_MEDIA,
        DELETE_ALL_RECENT_MEDIA,
        DELETE_RECENT_MEDIA,
        UPDATE_TOTAL_PLAYT_TIME,
        UPDATE_LAST_PLAY_POSITION,

        /**
         * License constants go to licenseRealM.
         */
        SELECT_LICENSE,
        SELECT_LICENSE_TO_USERID,
        SELECT_LICENSE_CP,
        SELECT_ALL_LICENSE,
        ADD_LICENSE,
        DELETE_LICENSE,
        DELETE_ALL_LICENSE,
        UPDATE_LICENSE_TIME,
        UPDATE_LICENSE_CP_IMG,
        UPDATE_LICENSE_JSON_FORMAT,
        /**
         * The C-position constants go to cPositionRealm, and the missed-event constants that
         * follow go to mMissedAppEvent.
         */
        SELECT_CPOSITION,
        ADD_CPOSITION,
        UPDATE_CPOSITION,
        ADD_MISSED_EVENT,
        REMOVE_MISSED_EVENT,
        SELECT_MISSED_EVENT
    }

}
