/*
 * Stores a saved playback position for a streaming url in Realm, along with a content id and a
 * license string. The fields are public and also have getters and setters. No primary key is
 * declared, so StreamingCPositionRealm finds records by matching url.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;

public class StreamingCPositionModel extends RealmObject {
    public String url;
    public String contentId;
    public long currentPosition;
    public String license;

    public String getContentId() {
        return contentId;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public String getLicense() {
        return license;
    }

    public String getUrl() {
        return url;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
