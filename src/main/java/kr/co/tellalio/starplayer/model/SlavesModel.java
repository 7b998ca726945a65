/*
 * A Realm-persisted record that ties a media MRL to a type, a priority and a URI, read and written
 * through plain getters and setters.
 */
package kr.co.tellalio.starplayer.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SlavesModel extends RealmObject {
    private int type;
    private int priority;
    private String uri;
    /**
     * As the primary key, each mediaMrl value can identify at most one stored row.
     */
    @PrimaryKey
    private String mediaMrl;


    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public SlavesModel() {
    }

    public String getMediaMrl() {
        return mediaMrl;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setMediaMrl(String mediaMrl) {
        this.mediaMrl = mediaMrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
