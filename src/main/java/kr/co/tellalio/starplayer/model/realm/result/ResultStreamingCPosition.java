/*
 * Holds a streaming item's url, content id, license and current playback position, read from a
 * StreamingCPositionModel. The fields are public, so code can read or assign them directly as well
 * as through the accessors.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import kr.co.tellalio.starplayer.model.realm.StreamingCPositionModel;

public class ResultStreamingCPosition {
    public String url;
    public String contentId;
    public String license;
    public long currentPosition;

    /**
     * The model must be non-null. The position is copied as a long once here and does not follow
     * later changes to the model.
     */
    public ResultStreamingCPosition (StreamingCPositionModel model) {
        this.url = model.getUrl();
        this.contentId = model.getContentId();
        this.license = model.getLicense();
        this.currentPosition = model.getCurrentPosition();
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
