/*
 * Keeps a queue of missed app events in Realm: events are added with increasing integer ids, read
 * back per license, and deleted one at a time by license, content id and id.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.model.realm.result.ResultMissedEvent;

public class MissedAppEventRealm {

    /**
     * The new object is created before max("id") is read, so its default id of 0 is counted.
     * Example: with no other rows, max is 0 and nextId is 1; with ids 1 to 3, nextId is 4.
     */
    public void addMissedEventRealm(Realm realm, String license, String contentId, String params) {
        realm.beginTransaction();
        final MissedAppEventModel missed = realm.createObject(MissedAppEventModel.class);

        final Number currentIdNum = realm.where(MissedAppEventModel.class).max("id");
        int nextId;
        if (currentIdNum == null) {
            nextId = 1;
        } else {
            nextId = currentIdNum.intValue() + 1;
        }
        missed.setId(nextId);
        missed.setLicense(license);
        missed.setContent_id(contentId);
        missed.setParams(params);
        realm.commitTransaction();
    }


    /**
     * Converts each matching row into a ResultMissedEvent while the Realm is open.
     */
    public ArrayList<ResultMissedEvent> getMissedEvent(Realm realm, String license) {
        RealmResults<MissedAppEventModel> missedAppEventModelList = realm.where(MissedAppEventModel.class)
                .equalTo("license", license)
                .findAll();
        ArrayList<ResultMissedEvent> list = new ArrayList<>();
        for (MissedAppEventModel missedAppEventModel : missedAppEventModelList) {
            list.add(new ResultMissedEvent(missedAppEventModel));
        }

        return list;
    }

    /**
     * Does nothing when the Realm is already in a transaction; otherwise it deletes the first row
     * matching all three keys.
     */
    public void removeMissedAppEvent(Realm realm, String license, String content_id, int id) {
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            final MissedAppEventModel missed = realm.where(MissedAppEventModel.class)
                    .equalTo("content_id", content_id)
                    .equalTo("license", license)
                    .equalTo("id", id)
                    .findFirst();
            if (missed != null) {
                missed.deleteFromRealm();
            }

            realm.commitTransaction();

        }
    }
}
