/*
 * Stores, reads and deletes MediaModel rows in a Realm database, each keyed by an id that
 * I.P.convertToRelativeUrl builds from MediaDBController's mRelativePath and the media URI.
 * Callers pass in an open Realm, and most public methods are synchronized on this instance. The
 * writing methods open their own write transaction, so they expect the Realm not to be in one
 * already. Deleting single items or categories is split: rows are matched here and handed to the
 * shared realEventNetwork, whose sendDeleteNetwork then reports the result through OnMediaDelete.
 */
package kr.co.tellalio.starplayer.model.realm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.collection.ArrayMap;

import app.player.common.AppHelper;
import app.player.common.util.FileUtils;
import app.player.common.util.StarPlayerUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.util.DateAppUtil;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class MediaRealM {
    /**
     * Shared by all removal methods; the per-item send-event calls and the final sendDeleteNetwork
     * call must go to this same instance.
     */
    private MediaRealEventNetwork realEventNetwork = new MediaRealEventNetwork();

    /**
     * Matches rows whose category or categoryMD5 starts with "/" + newCategory, ignoring case.
     * Example: newCategory "lec/1" gives pattern "/lec/1*". With no rows, the folder under id is
     * pruned through getFile and success is reported at once with type "category". Otherwise the
     * rows go to realEventNetwork. Any exception is printed and swallowed, so the callback may
     * never fire.
     */
    private void removeCategorySendEvent(final Realm realm, final MediaWrapper mediaWrapper,
                                         final String newCategory, final String id, final OnMediaDelete onMediaDelete) {
        try {
            RealmResults<MediaModel> models = realm.where(MediaModel.class)

                    .like("category", "/" + newCategory + "*", Case.INSENSITIVE)
                    .or()
                    .like("categoryMD5", "/" + newCategory + "*", Case.INSENSITIVE)
                    .findAll();
            if (models == null || models.isEmpty()) {
                /* 이 파일 삭제는 단말에만 적용됨. CP 상관없는 단순 파일 삭제 */
                getFile(realm, id, mediaWrapper.getCategoryMD5());
                List<MediaWrapper> mediaWrapperList = new ArrayList<>();
                mediaWrapperList.add(mediaWrapper);
                onMediaDelete.onSuccessMediaDelete("category", mediaWrapperList);
            } else {
                realEventNetwork.removeCategorySendEvent(models, id, newCategory, mediaWrapper);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any existing row for the URI: the old row is deleted and a new one is created under
     * the relative id in one transaction. Access time and rating start at 0, and the begin date is
     * today. On a primary-key clash the existing row is returned through onSuccssAddMedia instead
     * of failing. The finally block commits in every case, including after onFailAddMedia.
     */
    public synchronized void addMedia(Realm realm, MediaWrapper mediaWrapper, OnMediaAddDBResult onMediaAddDBResult) {
        final String url =
                I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, mediaWrapper.getUri().toString());
        realm.beginTransaction();
        MediaModel killItem = selectMediaModel(realm, mediaWrapper.getUri().toString());

        if (killItem != null) {
            killItem.deleteFromRealm();
        }
        try {
            final MediaModel model = realm.createObject(MediaModel.class, url);
            model.setTime(mediaWrapper.getTime());
            model.setLength(mediaWrapper.getLength());
            model.setType(mediaWrapper.getType());
            model.setTitle(mediaWrapper.getTitle());
            model.setArtist(mediaWrapper.getArtist());
            model.setGenre(mediaWrapper.getGenre());
            model.setAlbum(mediaWrapper.getAlbum());
            model.setAlbumArtist(mediaWrapper.getAlbumArtist());
            model.setWidth(mediaWrapper.getWidth());
            model.setHeight(mediaWrapper.getHeight());
            model.setArtworkUrl(mediaWrapper.getArtworkURL());
            model.setAudioTrack(mediaWrapper.getAudioTrack());
            model.setSpuTrack(mediaWrapper.getSpuTrack());
            model.setTrackNumber(mediaWrapper.getTrackNumber());
            model.setDescNumber(mediaWrapper.getDiscNumber());
            model.setLastModified(mediaWrapper.getLastModified());
            model.setExternalStorageContent(mediaWrapper.getExternalStorageContent());
            model.setContentId(mediaWrapper.getContentID());
            model.setContentKey(mediaWrapper.getContentKey());
            model.setCategory(mediaWrapper.getCategory());
            model.setCategoryMD5(mediaWrapper.getCategoryMD5());
            model.setSerialKey(mediaWrapper.getSerialKey());
            model.setLocalCreatedDate(mediaWrapper.getLocalCreatedDate());
            model.setLocalLicensePeriod(mediaWrapper.getLocalLicensePeriod());
            model.setExpiryDate(mediaWrapper.getExpiryDate());
            model.setWatermark(mediaWrapper.getWatermark());
            model.setOriginUrl(mediaWrapper.getOriginUrl());
            model.setUserId(mediaWrapper.getUserID());
            model.setDesc(mediaWrapper.getDesc());
            model.setTeacher(mediaWrapper.getTeacher());
            model.setQnaUrl(mediaWrapper.getQnaUrl());
            model.setLatestAccessedTime(0);
            model.setRating(0);
            model.setTracker(mediaWrapper.getTracker());
            model.setLimitDate(mediaWrapper.getLimitDate());
            model.setLimitTerm(mediaWrapper.getLimitTerm());
            model.setUser_param(mediaWrapper.getUser_param());
            model.setSpkId(mediaWrapper.getSpkId());
            model.setReferer(mediaWrapper.getReferer());
            model.setBeginContentDate(DateAppUtil.INSTANCE.getDayTodayToString());
            model.setMirrorEnabled(mediaWrapper.getMirrorEnabled());
            model.setIndexPlayBack(mediaWrapper.getIndexPlayBack());
            model.setPrThumbUrl(mediaWrapper.getPrThumbUrl());
            onMediaAddDBResult.onSuccssAddMedia(model, mediaWrapper);
        } catch (RealmPrimaryKeyConstraintException e) {
            e.printStackTrace();
            onMediaAddDBResult.onSuccssAddMedia(selectMediaModel(realm, mediaWrapper.getUri().toString()), mediaWrapper);
        } catch (Exception e) {
            e.printStackTrace();
            onMediaAddDBResult.onFailAddMedia();
        } finally {
            realm.commitTransaction();
        }
    }


    /**
     * Writes the thumbnail only when the row exists and the Realm is not already in a transaction;
     * otherwise the bytes are dropped without notice.
     */
    public synchronized void addMediaThumbnail(Realm realm, Uri uri, byte[] thumbnail) {
        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        if (mediaModel != null && !(realm).isInTransaction()) {
            realm.beginTransaction();
            mediaModel.setPicture(thumbnail);
            realm.commitTransaction();
        }
    }

    /**
     * Walks up the id path and deletes folders until a level still has rows under it. Example: id
     * "/a/b" with no rows below it deletes the folder for "/a/b", moves to "/a", and deletes again
     * if that is empty too. At "" the path equals mRelativePath and the loop stops. A non-empty
     * idmd5 takes precedence over id when the folder to delete is chosen.
     */
    public void getFile(Realm realm, String id, String idmd5) {
        try {
            while (true) {
                RealmResults<MediaModel> models = realm.where(MediaModel.class)

                        .like("category", id + "*", Case.INSENSITIVE)
                        .or()
                        .like("categoryMD5", id + "*", Case.INSENSITIVE)
                        .findAll();


                if (models.size() > 0) {
                    break;
                }
                String delPath;
                // The comparison is true only when id is empty, so the mRelativePath root itself
                // is never deleted.
                if (!(MediaDBController.getInstance().mRelativePath + id).equalsIgnoreCase(MediaDBController.getInstance().mRelativePath)) {
                    if (idmd5 != null && !idmd5.isEmpty()) {
                        delPath =
                                MediaDBController.getInstance().mRelativePath + idmd5;
                        FileUtils.deleteDir(delPath);
                    } else {
                        delPath =
                                MediaDBController.getInstance().mRelativePath + id;
                        FileUtils.deleteDir(delPath);
                    }
                }
                if (id.lastIndexOf("/") < 0) break;
                id = id.substring(0, id.lastIndexOf("/"));
                if ((MediaDBController.getInstance().mRelativePath + id).equalsIgnoreCase(MediaDBController.getInstance().mRelativePath)) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has the converted id.
     */
    public synchronized MediaWrapper getMedia(Realm realm, String path) {
        String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, path);
        MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        if (mediaModel != null) {
            return I.P.MediaModelToMediaWrapper(MediaDBController.getInstance().mRelativePath, mediaModel);
        } else {
            return null;
        }
    }


    /**
     * Returns every row sorted by title, keyed by the decoded URI string; a later row with the
     * same decoded key replaces an earlier one.
     */
    public ArrayMap<String, MediaWrapper> getMedias(Realm realm) {
        ArrayMap<String, MediaWrapper> set = new ArrayMap<>();
        RealmResults<MediaModel> models = realm.where(MediaModel.class)
                .sort("title")
                .findAll();
        for (MediaModel model : models) {
            MediaWrapper mediaWrapper = I.P.MediaModelToMediaWrapper(MediaDBController.getInstance().mRelativePath, model);
            set.put(Uri.decode(mediaWrapper.getUri().toString()), mediaWrapper);
        }
        return set;
    }

    /**
     * like() without wildcards acts as an exact, case-sensitive match; only the first matching row
     * is returned.
     */
    public synchronized MediaWrapper getMediasWithCategoryMD5(Realm realm, String categoryMD5) {
        MediaModel mediaModel = realm.where(MediaModel.class)
                .like("categoryMD5", categoryMD5)
                .findFirst();
        if (mediaModel != null) {
            return I.P.MediaModelToMediaWrapper(MediaDBController.getInstance().mRelativePath, mediaModel);
        }
        return null;
    }

    public synchronized MediaWrapper getOriginUrlMedias(Realm realm,
                                                        String category, String originUrl) {
        MediaModel model = realm.where(MediaModel.class)
                .equalTo("category", category)
                .equalTo("originUrl", originUrl)
                .findFirst();
        if (model != null) {
            return I.P.MediaModelToMediaWrapper(MediaDBController.getInstance().mRelativePath, model);
        } else {
            return null;
        }

    }

    /**
     * The path is converted here because selectPicture expects an id that is already relative.
     * Blobs that are null, at most 1 byte, or 500000 bytes or more are not decoded; for example, a
     * 600000-byte picture returns null. An OutOfMemoryError while decoding also yields null.
     */
    public synchronized Bitmap getPicture(Realm realm, Uri uri) {
        MediaModel mediaModel = selectPicture(realm, I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString()));
        byte[] image = mediaModel != null ? mediaModel.getPicture() : null;
        Bitmap bmp = null;
        if (image == null || image.length <= 0x1 || image.length >= 500000)
            return bmp;
        try {
            bmp = BitmapFactory.decodeByteArray(image, 0x0, image.length);
        } catch (OutOfMemoryError e) {
        } catch (Throwable e) {
            throw e;
        }
        return bmp;
    }

    /**
     * Includes only rows whose type is 0. Each is keyed by the URL that
     * I.P.convertToAbsoluteUrlWithFileMime builds from its id, and the value is its stored time.
     */
    public synchronized ArrayMap<String, Long> getVideoTimes(Realm realm) {
        ArrayMap<String, Long> map = new ArrayMap<>();
        RealmResults<MediaModel> models = realm.where(MediaModel.class)
                .equalTo("type", 0)
                .findAll();
        for (MediaModel model : models) {
            map.put(I.P.convertToAbsoluteUrlWithFileMime(MediaDBController.getInstance().mRelativePath, model.getId()), model.getTime());
        }
        return map;
    }

    /**
     * Closes the Realm it was given in every case, so the caller must not use that instance
     * afterwards.
     */
    public synchronized boolean isCategoryFile(Realm realm, String category) {
        try {
            RealmResults<MediaModel> models = realm.where(MediaModel.class)

                    .like("category", "/" + category + "*", Case.INSENSITIVE)
                    .findAll();
            return models.size() > 0;
        } finally {
            realm.close();
        }
    }

    /**
     * Reports whether any row has the given originUrl; a failing query counts as absent.
     */
    public synchronized boolean mediaItemExists(Realm realm, String category, String originURL) {
        MediaModel mediaModel = null;
        try {
            mediaModel = realm.where(MediaModel.class)
                    .equalTo("originUrl", originURL)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaModel != null;
    }

    /**
     * The id is converted the same way addMedia converts it, so this checks the exact row addMedia
     * would replace.
     */
    public synchronized boolean mediaItemExists(Realm realm, Uri uri) {
        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        MediaModel mediaModel = null;
        try {
            mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaModel != null;
    }

    /**
     * Prefix match on category, ignoring case; returns false when nothing matched, otherwise the
     * result of the bulk delete.
     */
    public synchronized boolean removeCPFolder(Realm realm, String category) {
        final  String key = category + "*";
        RealmResults<MediaModel> dbs = realm.where(MediaModel.class)
                .like("category", key, Case.INSENSITIVE).findAll();


        if (dbs != null && dbs.size() > 0) {
            // Recent-media entries are removed while the rows are still valid. After
            // deleteAllFromRealm, reading getId from these objects is no longer possible.
            // Each delete opens its own write transaction, so this runs before ours begins.
            for (MediaModel db : dbs) {
                if (MediaDBControllerManager.getInstance().selectRecentMedia(db.getId()) != null)
                    MediaDBControllerManager.getInstance().deleteRecentMedia(db.getId());
            }
            realm.beginTransaction();
            boolean isDelete = dbs.deleteAllFromRealm();
            realm.commitTransaction();
            return isDelete;
        }
        return false;
    }

    /**
     * Each wrapper's relative id loses one leading "/" here because removeCategorySendEvent adds
     * it back into its pattern. sendDeleteNetwork runs once, after every wrapper has been
     * processed.
     */
    public synchronized void removeCategories(final Realm realm,
                                              final List<MediaWrapper> list,
                                              final OnMediaDelete onMediaDelete) {
        for (MediaWrapper mw : list) {

            final String id = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, mw.getAbsolutePath());
            String category = id;
            if (id.substring(0, 1).equals("/")) {
                category = id.replaceFirst("/", "");
            }

            // The id given to getFile is the absolute path with mRelativePath removed, not the
            // converted id.
            removeCategorySendEvent(realm, mw, category, mw.getAbsolutePath().replace(MediaDBController.getInstance().mRelativePath, ""), onMediaDelete);
        }
        realEventNetwork.sendDeleteNetwork(onMediaDelete);
    }

    public synchronized void removeMedia(Realm realm, String playDir, String id) {
        MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", id).findFirst();
        if (mediaModel != null) {
            I.A.removeContentPlaytime(AppHelper.getAppContext(), mediaModel.getOriginUrl(), "download");
            realm.beginTransaction();
            mediaModel.deleteFromRealm();
            FileUtils.deleteFile(playDir + id);
            realm.commitTransaction();

            if (MediaDBControllerManager.getInstance().selectRecentMedia("file://" + id) != null) {
                MediaDBControllerManager.getInstance().deleteRecentMedia("file://" + id);
            }
        }
    }

    /**
     * Only forwards to realEventNetwork when the row exists; the row itself is not deleted here.
     */
    public synchronized void  removeMediaSendEvent(final Realm realm,
                                                   final MediaWrapper mediaWrapper,
                                                   final Uri uri) {
        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        if (mediaModel != null) {
            realEventNetwork.removeMediaSendEvent(mediaWrapper, url,mediaModel);
        }
    }


    /**
     * Each URI is converted here and converted again inside removeMediaSendEvent. Results are
     * reported only by the single sendDeleteNetwork call after the loop.
     */
    public synchronized void removeMedias(Realm realm, final List<MediaWrapper> list,
                                          final OnMediaDelete onMediaDelete) {

        for (MediaWrapper mw : list) {
            removeMediaSendEvent(realm, mw, Uri.parse(I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, mw.getUri().toString())));
        }
        realEventNetwork.sendDeleteNetwork(onMediaDelete);
    }


    /**
     * Converts the path before lookup, unlike selectPicture, which takes the id as given.
     */
    public synchronized MediaModel selectMediaModel(Realm realm, String path) {
        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, path);
        return realm.where(MediaModel.class).equalTo("id", url).findFirst();
    }

    public MediaModel selectPicture(Realm realm, String path) {
        return realm.where(MediaModel.class).equalTo("id", path).findFirst();
    }


    /**
     * Does nothing when no row exists, and then leaves the wrapper's parsed flag untouched.
     * Otherwise the bitmap is stored as JPEG at quality 90.
     */
    public void setPicture(Realm realm, final MediaWrapper mw, final Bitmap bitmap) {
        final MediaModel mediaModel = selectPicture(realm,
                I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath,
                        mw.getUri().toString()));
        if (mediaModel == null) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                ByteArrayOutputStream bos;
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                final byte[] picture = bos.toByteArray();
                mediaModel.setPicture(picture);
            }
        });
        mw.setPictureParsed(true);
    }

    /**
     * The lookup runs inside the transaction on the Realm passed to execute, so a missing row is
     * simply skipped.
     */
    public synchronized void updateMediaBeginDate(Realm realm, final Uri uri, final String beginDate) {

        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
                if (mediaModel != null) {
                    mediaModel.setBeginContentDate(beginDate);
                }
            }
        });
    }

    /**
     * The row is looked up before the transaction, and a missing row returns early.
     */
    public synchronized void updateMediaLength(Realm realm, Uri uri, final long length) {

        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        final MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        if (mediaModel == null) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                mediaModel.setLength(length);
            }
        });
    }

    /**
     * Re-parses the media with the decrypted license key, which is decrypted using the device id,
     * to refresh the license-related fields. The native Media is released right after the wrapper
     * copies its values. externalStorageContent is reset to 0.
     */
    public synchronized void updateMediaLicense(Realm realm, Uri uri, String newLicenseKey) {
        if (uri == null) {
            return;
        }
        final Media media = new Media(StarPlayerInstance.get(), uri);
        media.addOption(":spk-key=" + StringCrypto.getDecryptedString(newLicenseKey, StarPlayerUtil.getDeviceID()));
        media.parse();
        final MediaWrapper mw = new MediaWrapper(media);
        media.release();
        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        final MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {

                mediaModel.setExternalStorageContent(0);
                mediaModel.setTime(mw.getTime());
                mediaModel.setLength(mw.getLength());
                mediaModel.setType(mw.getType());
                mediaModel.setWidth(mw.getWidth());
                mediaModel.setHeight(mw.getHeight());
                mediaModel.setContentId(mw.getContentID());
                mediaModel.setContentKey(mw.getContentKey());
                mediaModel.setCategory(mw.getCategory());
                mediaModel.setSerialKey(mw.getSerialKey());
                mediaModel.setLocalCreatedDate(mw.getLocalCreatedDate());
                mediaModel.setLocalLicensePeriod(mw.getLocalLicensePeriod());
                mediaModel.setExpiryDate(mw.getExpiryDate());
                mediaModel.setWatermark(mw.getWatermark());
            }
        });

    }

    /**
     * Same pattern as updateMediaBeginDate: lookup inside the transaction, and a missing row is a
     * no-op.
     */
    public synchronized void updateMediaLimitDate(Realm realm, Uri uri, final Date limitDate) {

        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
                if (mediaModel != null) {
                    mediaModel.setLimitDate(limitDate);
                }
            }
        });
    }


    /**
     * The row must match both category and id; failures are printed and ignored.
     */
    public synchronized void updateMediaSortPosition(Realm realm, String category, Uri uri, int sortPosition) {

        final String id = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        try {
            MediaModel mediaModel = realm.where(MediaModel.class)
                    .equalTo("category", category)
                    .equalTo("id", id)
                    .findFirst();

            if (mediaModel != null) {

                realm.beginTransaction();
                mediaModel.setSortPosition(sortPosition);

                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a background thread that extracts a thumbnail at the fraction time / length. Example:
     * time 30000 and length 120000 gives 0.25. At time 0 it uses 0.1, and when time equals length
     * it extracts nothing. The thread runs at the same time as the transaction that stores time
     * and the current access time.
     */
    public synchronized void updateMediaTime(Realm realm, Uri uri, long time) {

        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        if (mediaModel != null) {
            MediaWrapper mediaWrapper = I.P.MediaModelToMediaWrapper(MediaDBController.getInstance().mRelativePath, mediaModel);
            Thread thumbnailThread = new Thread(() -> {
                //DB Update Chang thumbnail
                float thumbnailFraction = (float) time / mediaWrapper.getLength();
                if (time == mediaWrapper.getLength()) {

                } else {
                    if (time == 0) {
                        thumbnailFraction = 0.1f;
                    }

                    byte[] thumbnail = I.P.extractThumbnail(mediaWrapper, thumbnailFraction);
                    if (thumbnail != null) {
                        MediaDBControllerManager.getInstance().updateMediaThumbnail(mediaWrapper.getUri(), thumbnail);
                    }
                }
            });
            thumbnailThread.start();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    mediaModel.setTime(time);
                    mediaModel.setLatestAccessedTime(Calendar.getInstance(Locale.KOREA).getTimeInMillis());
                }
            });
        }
    }

    /**
     * Tracker and rating are written together in one transaction, only when the row exists.
     */
    public synchronized void updateMediaTracker(Realm realm, Uri uri, String tracker, int rating) {

        final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, uri.toString());
        MediaModel mediaModel = realm.where(MediaModel.class).equalTo("id", url).findFirst();
        if (mediaModel != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    mediaModel.setTracker(tracker);
                    mediaModel.setRating(rating);
                }
            });
        }
    }


    /**
     * Receives the outcome of removeCategories and removeMedias; the type string is "category" for
     * a local-only category delete.
     */
    public interface OnMediaDelete {
        void onSuccessMediaDelete(String type, List<MediaWrapper> mWList);

        void onFaileMediaDelete();
    }

    /**
     * Success is also reported when a primary-key clash returns the row that already exists.
     */
    public interface OnMediaAddDBResult {
        void onFailAddMedia();

        void onSuccssAddMedia(MediaModel mediaModel, MediaWrapper mediaWrapper);
    }


    /**
     * Unlike the two-argument overload, all three fields must match on the same row.
     */
    public synchronized boolean mediaItemExists(Realm realm, String category, String originURL, String contentId) {
        MediaModel mediaModel = null;
        try {
            mediaModel = realm.where(MediaModel.class)
                    .equalTo("category", category)
                    .equalTo("originUrl", originURL)
                    .equalTo("contentId", contentId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaModel != null;
    }

    /**
     * Exact match on category or categoryMD5, ordered by sortPosition from highest to lowest,
     * keyed by decoded URI.
     */
    public synchronized ArrayMap<String, MediaWrapper> getMedias(Realm realm, String category) {
        ArrayMap<String, MediaWrapper> set = new ArrayMap<>();
        RealmResults<MediaModel> models = realm.where(MediaModel.class)
                .like("category", category)
                .or()
                .like("categoryMD5", category)
                .sort("sortPosition", Sort.DESCENDING)
                .findAll();
         if (models != null && models.size() > 0) {
            for (MediaModel model : models) {
                MediaWrapper mediaWrapper = I.P.MediaModelToMediaWrapper(MediaDBController.getInstance().mRelativePath, model);

                set.put(Uri.decode(mediaWrapper.getUri().toString()), mediaWrapper);
            }
        }
        return set;
    }

}
