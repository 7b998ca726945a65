/*
 * Stores and reads TrackerModel records for a learning history and converts between them and
 * LearningHistoryModel. addLearningHistory inserts a new record whose key is one above the current
 * maximum trackerIndex. updateLearningHistory and deleteLearningHistory find the first record
 * matching a userId and contentUrl and then overwrite or remove it. The readers turn matches into
 * LearningHistoryModel objects or a list of content URLs. The caller supplies the Realm, and each
 * write method opens and closes its own transaction; all three write methods and two of the three
 * readers are synchronized on this instance.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;

public class TrackerRealM {

    /**
     * Returns the largest stored trackerIndex, or 0 when max yields null for an empty table, so
     * keys start at 1; with indexes 1, 2 and 5 stored, the next record gets 6.
     */
    private Number trackerLogIndex(Realm realm) {
        Number max = realm.where(TrackerModel.class).max("trackerIndex");
        if (max == null) {
            max = 0;
        }
        return max;
    }

    public synchronized void addLearningHistory(Realm realm, LearningHistoryModel learning) {
        if (learning == null) {
            return;
        }
        // The transaction opens before the maximum is read, so computing the key and inserting the
        // record happen in the same write.
        realm.beginTransaction();
        try {
            Number currentIdNum = trackerLogIndex(realm);
            TrackerModel trackerModel = realm.createObject(TrackerModel.class, currentIdNum.intValue() + 1);
            trackerModel.setUserId(learning.userId);
            trackerModel.setDeviceId(learning.deviceId);
            trackerModel.setContentUrl(learning.contentUrl);
            trackerModel.setContentId(learning.contentId);
            // A new record always starts with zero durations and rating and with endDate equal to
            // beginDate; real values arrive only through updateLearningHistory.
            trackerModel.setActualPlaybackDuration(0);
            trackerModel.setPlaybackDuration(0);
            trackerModel.setBeginDate(learning.beginDate);
            trackerModel.setEndDate(learning.beginDate);
            trackerModel.setToken(learning.token);
            trackerModel.setRating(0);
            trackerModel.setTracker(learning.tracker);
            trackerModel.setPlayType(learning.playType);
            if (I.E.resultLicense != null) {
                trackerModel.setLicense(I.E.resultLicense.getLicense());
            }
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            e.printStackTrace();
        }
    }

    public synchronized void deleteLearningHistory(Realm realm, String userId, String contentUrl) {
        if (userId == null || contentUrl == null) {
            return;
        }
        // If the Realm is already in a transaction, the method does nothing instead of joining the
        // caller's transaction.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            // Only the first record matching both userId and contentUrl is removed; any further
            // duplicates stay.
            TrackerModel trackerModel = realm.where(TrackerModel.class)
                    .equalTo(TrackerModel.USER_ID, userId)
                    .equalTo(TrackerModel.CONTENT_URL, contentUrl)
                    .findFirst();
            if (trackerModel != null) {
                trackerModel.deleteFromRealm();
            }
            realm.commitTransaction();
        }
    }

    /**
     * Returns a raw List of LearningHistoryModel, one for each record whose userId matches
     * exactly, and an empty list when none match.
     */
    public synchronized List getAllLearningHistory(Realm realm, String userId) {
        RealmResults<TrackerModel> models = realm.where(TrackerModel.class)
                .equalTo(TrackerModel.USER_ID, userId)
                .findAll();
        if (models == null) {
            return null;
        }
        List<LearningHistoryModel> results = new ArrayList<>();
        for (TrackerModel model : models) {
            results.add(new LearningHistoryModel(model));
        }
        return results;
    }

    /**
     * Returns the first record matching both userId and contentUrl as a LearningHistoryModel, or
     * null when none matches.
     */
    public synchronized LearningHistoryModel getLearningHistory(Realm realm, String userId, String contentUrl) {

        TrackerModel trackerModel = realm.where(TrackerModel.class)
                .equalTo(TrackerModel.USER_ID, userId)
                .equalTo(TrackerModel.CONTENT_URL, contentUrl)
                .findFirst();
        if (trackerModel == null) {
            return null;
        }
        return new LearningHistoryModel(trackerModel);
    }

    public List<String> getLearningUrl(Realm realm, String userId) {
        // Uses like rather than equalTo, so Realm wildcard characters in userId can match several
        // users. Results are sorted ascending by the beginDate string, and one URL is added per
        // record, so the same URL can repeat. This method is not synchronized.
        RealmResults<TrackerModel> trackerModels = realm.where(TrackerModel.class).like(TrackerModel.USER_ID, userId).findAll().sort(TrackerModel.BEGIN_DATE);
        List<String> results = new ArrayList<>();
        for (TrackerModel model : trackerModels) {
            results.add(model.getContentUrl());
        }
        return results;
    }

    public synchronized void updateLearningHistory(final Realm realm, final LearningHistoryModel learning) {
        if (learning == null) {
            return;
        }
        if (learning.userId == null || learning.contentUrl == null) {
            return;
        }
        // Like deleteLearningHistory, does nothing while the Realm is already in a transaction;
        // otherwise executeTransaction runs the block below and commits it.
        if (!realm.isInTransaction()) {
            final TrackerModel trackerModel = realm.where(TrackerModel.class)
                    .equalTo(TrackerModel.USER_ID, learning.userId)
                    .equalTo(TrackerModel.CONTENT_URL, learning.contentUrl)
                    .findFirst();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Every field is copied from learning, including license, so the stored
                    // license is replaced by whatever learning carries.
                    trackerModel.setUserId(learning.userId);
                    trackerModel.setDeviceId(learning.deviceId);
                    trackerModel.setContentUrl(learning.contentUrl);
                    trackerModel.setContentId(learning.contentId);
                    trackerModel.setActualPlaybackDuration(learning.actualPlaybackDuration);
                    trackerModel.setPlaybackDuration(learning.playbackDuration);
                    trackerModel.setCurrentPosition(learning.currentPosition);
                    trackerModel.setBeginDate(learning.beginDate);
                    trackerModel.setEndDate(learning.endDate);
                    trackerModel.setToken(learning.token);
                    trackerModel.setRating(learning.rating);
                    trackerModel.setTracker(learning.tracker);
                    trackerModel.setPlayType(learning.playType);
                    trackerModel.setLicense(learning.license);
                }
            });
        }
    }
}
