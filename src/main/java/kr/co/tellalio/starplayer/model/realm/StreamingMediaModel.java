/*
 * Realm-stored record of one streaming item: its title, original and decoded urls, web page,
 * dates, begin and end values, optional position, content id, cc, subpage, optional picture and
 * user_param. StreamingMediaRealM creates it with the id primary key set to the converted url.
 * RecentMediaModel can link to it.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StreamingMediaModel extends RealmObject {
    /**
     * Realm keeps this key unique, so creating a second object with the same id fails.
     * StreamingMediaRealM therefore checks for an existing id before creating one.
     */
    @PrimaryKey
    private String id;
    private String title; //이름
    private String url;
    private String webPage;
    private String createDate;
    private String updateDate;
    private String decodeUrl;
    /**
     * begin and end are primitive ints and default to 0 when unset, while position is an Integer
     * and can stay null.
     */
    private int begin;
    private int end;
    private Integer position;
    private String contentId; // ContentId
    private String cc;
    private String subpage;
    /**
     * Raw image bytes. Only StreamingMediaRealM.updatePicture writes them, and only after the
     * record exists.
     */
    private byte[] picture;
    private String user_param;

    public StreamingMediaModel() {
        // webPage starts as an empty string rather than null, but setWebPage can still store null.
        webPage = "";
    }

    public int getBegin() {
        return begin;
    }

    public String getCc() {
        return cc;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDecodeUrl() {
        return decodeUrl;
    }

    public int getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public byte[] getPicture() {
        return picture;
    }

    public Integer getPosition() {
        return position;
    }

    public String getSubpage() {
        return subpage;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_param() {
        return user_param;
    }

    public String getWebPage() {
        return webPage;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDecodeUrl(String decodeUrl) {
        this.decodeUrl = decodeUrl;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setSubpage(String subpage) {
        this.subpage = subpage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_param(String user_param) {
        this.user_param = user_param;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }
}
