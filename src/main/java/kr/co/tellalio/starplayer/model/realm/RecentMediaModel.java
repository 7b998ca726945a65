/*
 * Holds one recently played item as a Realm-stored object. It keeps the id key, a link to either a
 * local MediaModel or a StreamingMediaModel, create and update date strings, the last play
 * position and total play time as strings, and the userId that ties each entry to one user.
 * RecentMediaRealM creates, queries and edits these objects, filtering by id and userId and
 * ordering by updateDate.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;

public class RecentMediaModel extends RealmObject {

    private String id;
    private MediaModel mediaModel;
    private StreamingMediaModel streamingMediaModel;
    private String createDate;
    /**
     * RecentMediaRealM sorts on this string in descending order, so when several entries share an
     * id and user, the one updated most recently is picked.
     */
    private String updateDate;
    private String user_param;
    private String lastPlayPosition;
    private String totalPlayTime;
    private String userId;

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getLastPlayPosition() {
        return lastPlayPosition;
    }

    public MediaModel getMediaModel() {
        return mediaModel;
    }

    public StreamingMediaModel getStreamingMediaModel() {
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

    public void setMediaModel(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    public void setStreamingMediaModel(StreamingMediaModel streamingMediaModel) {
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

    @Override
    public String toString() {
        // userId is not part of this text.
        return "RecentMediaModel{" + "id='" + id + '\'' + ", mediaModel=" + mediaModel + ", streamingMediaModel=" + streamingMediaModel + ", createDate='" + createDate + '\'' + ", updateDate='" + updateDate + '\'' + ", user_param='" + user_param + '\'' + ", lastPlayPosition='" + lastPlayPosition + '\'' + ", totalPlayTime='" + totalPlayTime + '\'' + '}';
    }
}
