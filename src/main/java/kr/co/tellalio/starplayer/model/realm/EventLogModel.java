/*
 * Holds one event log record in Realm, keyed by an integer index. String fields hold the event id,
 * log payload, url, error text and time. toString prints every field except the index.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventLogModel extends RealmObject {

    /**
     * Realm keeps this value unique among stored EventLogModel records, and it is read and written
     * through getIndex and setIndex.
     */
    @PrimaryKey
    private int eventLogIndex;
    private String eventId;
    private String eventLogData;
    private String url;
    private String error;
    /**
     * Time is held as text, and this class enforces no format on it.
     */
    private String time;

    public int getIndex() {
        return eventLogIndex;
    }

    public void setIndex(int eventLogIndex) {
        this.eventLogIndex = eventLogIndex;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventLogData() {
        return eventLogData;
    }

    public void setEventLogData(String eventLogData) {
        this.eventLogData = eventLogData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "EventLogModel{" +
                "eventId='" + eventId + '\'' +
                ", eventLogData='" + eventLogData + '\'' +
                ", url='" + url + '\'' +
                ", error='" + error + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
