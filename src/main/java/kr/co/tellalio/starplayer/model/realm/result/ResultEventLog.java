/*
 * Holds a snapshot of one EventLogModel taken in the constructor: its index, event id, log data,
 * URL, error and time. Later changes made through the setters stay in this object and are not
 * written back to the model.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import kr.co.tellalio.starplayer.model.realm.EventLogModel;

public class ResultEventLog {

    private int eventLogIndex;
    private String eventId;
    private String eventLogData;
    private String url;
    private String error;
    private String time;

    public ResultEventLog(EventLogModel model) {
        // The model's getIndex value is stored as eventLogIndex; time stays a String as the model
        // returns it.
        this.eventLogIndex = model.getIndex();
        this.eventId = model.getEventId();
        this.eventLogData = model.getEventLogData();
        this.url = model.getUrl();
        this.error = model.getError();
        this.time = model.getTime();
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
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

    public int getEventLogIndex() {
        return eventLogIndex;
    }

    public void setEventLogIndex(int eventLogIndex) {
        this.eventLogIndex = eventLogIndex;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
