/*
 * Keeps a per-user list of recently played items in Realm. Every public method except
 * updateRecentMedia checks I.P.isRecentDB first; when it is false the method does nothing, or
 * returns null or an empty list. Urls pass through I.P.convertToRelativeUrl with
 * MediaDBController's mRelativePath before they are matched against id. Lookups also match the
 * current user's id and take the newest entry by updateDate. addRecentMediaRealm chooses between
 * inserting and updating, and the update methods then store play position and total time on that
 * entry. Each method is synchronized on this instance, and each write runs in a transaction it
 * opens itself on the caller's Realm.
 */
package kr.co.tellalio.starplayer.model.realm;

import app.player.common.AppHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.model.realm.result.ResultRecentMedia;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class RecentMediaRealM {

    /**
     * Creates a new entry without checking for an existing one, so callers must look one up first,
     * as addRecentMediaRealm does. The create and update dates start equal. The Realm must not
     * already be in a transaction, because this method begins its own.
     */
    private synchronized void insertRecentMedia(Realm realm, String MyDate, MediaModel mediamodel, StreamingMediaModel streamingMediaModel) {

        MyDate = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, MyDate);
        realm.beginTransaction();
        RecentMediaModel recentMediaModel = realm.createObject(RecentMediaModel.class);

        recentMediaModel.setId(MyDate);
        recentMediaModel.setCreateDate(I.P.currentDate());
        recentMediaModel.setUpdateDate(I.P.currentDate());
        recentMediaModel.setMediaModel(mediamodel);
        recentMediaModel.setStreamingMediaModel(streamingMediaModel);

        recentMediaModel.setUserId(I.A.getUserId(AppHelper.getAppContext()));
        realm.commitTransaction();
    }

    /**
     * Returns the live Realm object, not a ResultRecentMedia, so callers can change it inside
     * their own transaction. Returns null when the flag is off or nothing matches.
     */
    private synchronized RecentMediaModel selectRecentMediaModel(Realm realm, String url) {

        if (!I.P.isRecentDB) {
            return null;
        }
        url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);

        return realm.where(RecentMediaModel.class).equalTo("id", url).equalTo("userId", I.A.getUserId(AppHelper.getAppContext())).sort("updateDate", Sort.DESCENDING).findFirst();
    }

    public synchronized void addRecentMediaRealm(Realm realm, MediaRealM MediamRealM, StreamingMediaRealM StreamRealM, MediaContent content) {

        if (!I.P.isRecentDB) {
            return;
        }
        RecentMediaModel recentMediaModel = null;
        MediaModel mediaModel2 = null;

        recentMediaModel = selectRecentMediaModel(realm, content.url);

        if (content.url.contains("file://")) {
            mediaModel2 = MediamRealM.selectMediaModel(realm, content.url);

            if (recentMediaModel != null) {
                updateRecentMedia(realm, content.url, null, mediaModel2);
            } else {
                insertRecentMedia(realm, content.url, mediaModel2, null);
            }
        }

    }

    /**
     * Runs the same query as selectRecentMediaModel but wraps the match in ResultRecentMedia.
     */
    public synchronized ResultRecentMedia selectRecentModel(Realm realm, String url) {

        if (!I.P.isRecentDB) {
            return null;
        }

        String myRelativeUrl = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);
        RecentMediaModel recentMediaModel = realm.where(RecentMediaModel.class).equalTo("id", myRelativeUrl).equalTo("userId", I.A.getUserId(AppHelper.getAppContext())).sort("updateDate", Sort.DESCENDING).findFirst();

        ResultRecentMedia result = null;
        if (recentMediaModel != null) {
            result = new ResultRecentMedia(recentMediaModel);
        }

        return result;
    }

    /**
     * <pre>
     * 1. 전체 recent 조회: 최근 10개만 남기고 삭제, 파일이 존재하는 항목만 반환
     * </pre>
     */

    public synchronized List<ResultRecentMedia> selectAllRecentModel(Realm realm) {

        if (!I.P.isRecentDB) {
            return new ArrayList<>();
        }

        List<ResultRecentMedia> list = new ArrayList<ResultRecentMedia>();
        // Sorted newest first, so indexes 0 to 9 hold the current user's ten most recently updated
        // entries.
        RealmResults<RecentMediaModel> medias = realm.where(RecentMediaModel.class).equalTo("userId", I.A.getUserId(AppHelper.getAppContext())).sort("updateDate", Sort.DESCENDING).findAll();

        realm.beginTransaction();

        // Trims the list to ten by deleting index 10 again and again. The loop ends only because
        // medias gets shorter after each delete. With 13 entries, three passes remove what were
        // indexes 10, 11 and 12.
        if (medias.size() > 10) {
            while (medias.size() != 10) {
                medias.get(10).deleteFromRealm();
            }
        }

        // A kept entry is returned only when it links a MediaModel whose id
        // MediaDBControllerManager still resolves to a file that exists on disk. Entries skipped
        // here stay stored.
        for (RecentMediaModel item : medias) {
            if (item.getMediaModel() == null) {
                continue;
            }
            MediaWrapper wrapper = MediaDBControllerManager.getInstance().getMedia(item.getMediaModel().getId());
            if (wrapper == null) {
                continue;
            }
            File file = new File(wrapper.getAbsolutePath());
            if (file.exists()) {
                list.add(new ResultRecentMedia(item));
            }
        }
        // The commit comes after the loop so that the deletes above are saved. The reads in
        // between also run inside the transaction.
        realm.commitTransaction();
        return list;
    }

    /**
     * <pre>
     * 1. 최근 조회 목록에서 아이템 삭제 처리
     * </pre>
     */
    public synchronized void deleteRecentMedia(Realm realm, String url) {

        if (!I.P.isRecentDB) {
            return;
        }


        // Removes only the newest entry for this url and user, so older entries with the same id
        // remain. The transaction is still opened and committed when nothing matches.
        RecentMediaModel recentMediamodel = selectRecentMediaModel(realm, url);
        realm.beginTransaction();
        if (recentMediamodel != null) {
            recentMediamodel.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * <pre>
     * 1. 전체 recent 조회 목록 삭제 처리
     * </pre>
     */
    public synchronized void deleteAllRecentMedia(Realm realm) {

        if (!I.P.isRecentDB) {
            return;
        }

        // There is no userId filter here, so this clears the entries of every user, not just the
        // current one.
        RealmResults<RecentMediaModel> recentMediaModel = realm.where(RecentMediaModel.class).findAll();
        realm.beginTransaction();
        if (recentMediaModel != null && recentMediaModel.size() > 0) {
            recentMediaModel.deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * <pre>
     * 1. media 업데이트 되면서, 함께 업데이트 되는 업데이트 날짜
     * </pre>
     */
    public synchronized void updateRecentMedia(Realm realm, String url, StreamingMediaModel streamingMediaModel, MediaModel mediaModel) {
        // Runs whatever the value of I.P.isRecentDB. A null streamingMediaModel or mediaModel
        // leaves the existing link as it is, so passing null never removes a link. Only updateDate
        // is always changed when an entry is found.
        url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);
        RecentMediaModel recentMediamodel = realm.where(RecentMediaModel.class).equalTo("id", url).equalTo("userId", I.A.getUserId(AppHelper.getAppContext())).sort("updateDate", Sort.DESCENDING).findFirst();
        realm.beginTransaction();
        if (recentMediamodel != null) {
            recentMediamodel.setUpdateDate(I.P.currentDate());
            if (streamingMediaModel != null) {
                recentMediamodel.setStreamingMediaModel(streamingMediaModel);
            }
            if (mediaModel != null) {
                recentMediamodel.setMediaModel(mediaModel);
            }
        }
        realm.commitTransaction();
    }

    /**
     * <pre>
     * 1. 마지막 재생 위치
     * </pre>
     */
    public synchronized void updateLastPlayPosition(Realm realm, String url, String myTime) {
        if (!I.P.isRecentDB) {
            return;
        }
        // Nothing is written when the url has no entry, so a position is kept only for items
        // already added through addRecentMediaRealm.
        RecentMediaModel recentMediamodel = selectRecentMediaModel(realm, url);
        if (recentMediamodel != null) {
            realm.beginTransaction();
            recentMediamodel.setLastPlayPosition(myTime);
            realm.commitTransaction();
        }
    }

    /**
     * <pre>
     * 1. media 플레이 총시간
     * </pre>
     */
    public synchronized void updateTotalPlayTime(Realm realm, String url, String totalTime) {
        if (!I.P.isRecentDB) {
            return;
        }
        // As with the play position, the time string is stored only on an existing entry. It is
        // stored as given, without parsing or checks.
        RecentMediaModel recentMediamodel = selectRecentMediaModel(realm, url);

        if (recentMediamodel != null) {
            realm.beginTransaction();
            recentMediamodel.setTotalPlayTime(totalTime);
            realm.commitTransaction();
        }
    }

    private void doNothing() {
    }
}
