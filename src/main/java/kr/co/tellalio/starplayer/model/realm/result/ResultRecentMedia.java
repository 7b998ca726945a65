/*
 * Holds a recent-playback entry read from a RecentMediaModel, together with its play position,
 * play time, dates and user. The model may carry a local media record, a streaming media record,
 * or neither. Each one present is wrapped in its own result type (ResultMedia or
 * ResultStreamingMedia), and each one absent stays null here. toString prints every field, nesting
 * the two wrapped objects' own string forms.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import kr.co.tellalio.starplayer.model.realm.RecentMediaModel;

public class ResultRecentMedia {
    private String id;
    private ResultMedia mediaModel;
    private ResultStreamingMedia streamingMediaModel;
    private String createDate;
    private String updateDate;
    private String user_param;
    private String lastPlayPosition;
    private String totalPlayTime;
    private String userId;

    /**
     * The model must be non-null. Both nested models are checked separately, so an entry with only
     * a streaming record gets a null mediaModel, and the reverse.
     */
    public ResultRecentMedia(RecentMediaModel recentMediaModel){
        this.id = recentMediaModel.getId();
        // Without this check, a missing local record would reach the ResultMedia constructor,
        // whose first call on its argument would throw.
        if(recentMediaModel.getMediaModel() != null){
            this.mediaModel = new ResultMedia(recentMediaModel.getMediaModel());
        }
        // This is the same guard for the streaming record, since the ResultStreamingMedia
        // constructor reads from its argument at once.
        if(recentMediaModel.getStreamingMediaModel() != null){
            this.streamingMediaModel = new ResultStreamingMedia(recentMediaModel.getStreamingMediaModel());
        }
        this.createDate = recentMediaModel.getCreateDate();
        this.updateDate = recentMediaModel.getUpdateDate();
        this.user_param = recentMediaModel.getUser_param();
        this.lastPlayPosition = recentMediaModel.getLastPlayPosition();
        this.totalPlayTime = recentMediaModel.getTotalPlayTime();
        this.userId = recentMediaModel.getUserId();
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getLastPlayPosition() {
        return lastPlayPosition;
    }

    /**
     * Returns null when the source entry had no local media record. Callers should check before
     * use.
     */
    public ResultMedia getMediaModel() {
        return mediaModel;
    }

    /**
     * Returns null when the source entry had no streaming record.
     */
    public ResultStreamingMedia getStreamingMediaModel() {
        return streamingMediaModel;
    }

    public String getTotalPlayTime() {
        return totalPlayTime;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_param() {
        return user_param;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastPlayPosition(String lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public void setMediaModel(ResultMedia mediaModel) {
        this.mediaModel = mediaModel;
    }

    public void setStreamingMediaModel(ResultStreamingMedia streamingMediaModel) {
        this.streamingMediaModel = streamingMediaModel;
    }

    public void setTotalPlayTime(String totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_param(String user_param) {
        this.user_param = user_param;
    }

    /**
     * Nested objects are joined with string concatenation, so a null one prints as "null" and no
     * exception is thrown. ResultMedia has no toString of its own and prints in the default Object
     * form. ResultStreamingMedia prints its full field list, including every byte of its picture.
     */
    @Override
    public String toString() {
        return "ResultRecentMedia{" +
                "id='" + id + '\'' +
                ", mediaModel=" + mediaModel +
                ", streamingMediaModel=" + streamingMediaModel +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", user_param='" + user_param + '\'' +
                ", lastPlayPosition='" + lastPlayPosition + '\'' +
                ", totalPlayTime='" + totalPlayTime + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
