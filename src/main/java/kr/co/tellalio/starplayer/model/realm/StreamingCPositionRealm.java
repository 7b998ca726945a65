/*
 * Adds, reads and updates saved streaming positions in Realm. Records are matched on the url
 * exactly as given, with no path conversion.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.Realm;

import kr.co.tellalio.starplayer.model.realm.result.ResultStreamingCPosition;

public class StreamingCPositionRealm {


    /**
     * Always creates a new record, even when one already exists for this url. Since select and
     * update take the first match, they may not see the record created by a later add.
     */
    public void addCPositionModel(Realm realm, String url, String ContentId, String license, long currentPosition) {
        realm.beginTransaction();
        StreamingCPositionModel streamingCPositionModel = realm.createObject(StreamingCPositionModel.class);
        streamingCPositionModel.setCurrentPosition(currentPosition);
        streamingCPositionModel.setLicense(license);
        streamingCPositionModel.setUrl(url);
        streamingCPositionModel.setContentId(ContentId);
        realm.commitTransaction();
    }

    public ResultStreamingCPosition selectCPositionModel(Realm realm, String url) {
        // Opens a transaction around a read-only query, so this throws if the Realm is already in
        // a transaction.
        realm.beginTransaction();
        ResultStreamingCPosition result = null;
        StreamingCPositionModel streamingCPositionModel = realm.where(StreamingCPositionModel.class).equalTo("url", url).findFirst();
        if (streamingCPositionModel != null) {
            result = new ResultStreamingCPosition(streamingCPositionModel);
        }
        realm.commitTransaction();
        return result;
    }

    public void updateCPositionModel(Realm realm, String url, long currentPosition) {
        realm.beginTransaction();
        StreamingCPositionModel streamingCPositionModel = realm.where(StreamingCPositionModel.class).equalTo("url", url).findFirst();
        // An unknown url changes nothing and reports no error.
        if (streamingCPositionModel != null) {
            streamingCPositionModel.setCurrentPosition(currentPosition);
        }
        realm.commitTransaction();
    }

}
