/*
 * Holds the details of a streaming media item read from a StreamingMediaModel: urls, captions,
 * title, position, begin and end values, dates, picture bytes and user parameters. The constructor
 * reads each value from the model once, and after that the plain getters and setters work only on
 * these fields. toString lists every field, expanding the picture array byte by byte with
 * Arrays.toString.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import java.util.Arrays;

import kr.co.tellalio.starplayer.model.realm.StreamingMediaModel;

public class ResultStreamingMedia {
    private String webPage;
    private String id;
    private String url;
    private String decodeUrl;
    private String cc;
    private String title;
    /**
     * This is a boxed Integer, so it can be null when the model has no position. Unboxing it at a
     * call site would throw.
     */
    private Integer position;
    private String contentId;
    private String subpage;
    private int begin;
    private int end;
    private String createDate;
    private String updateDate;
    private byte[] picture;
    private String user_param;

    /**
     * The model must be non-null. Every field ends up holding the model's value, including
     * webPage, which is assigned twice.
     */
    public ResultStreamingMedia(StreamingMediaModel streamingMediaModel) {
        // This empty string does not survive construction, because webPage is assigned again from
        // the model further down.
        this.webPage = "";
        this.id = streamingMediaModel.getId();
        this.url = streamingMediaModel.getUrl();
        this.decodeUrl = streamingMediaModel.getDecodeUrl();
        this.cc = streamingMediaModel.getCc();
        this.title = streamingMediaModel.getTitle();
        this.position = streamingMediaModel.getPosition();
        this.contentId = streamingMediaModel.getContentId();
        this.subpage = streamingMediaModel.getSubpage();
        this.begin = streamingMediaModel.getBegin();
        this.end = streamingMediaModel.getEnd();
        // From here webPage holds exactly what the model returns, null included, not the earlier
        // "".
        this.webPage = streamingMediaModel.getWebPage();
        this.createDate = streamingMediaModel.getCreateDate();
        this.updateDate = streamingMediaModel.getUpdateDate();
        // The array reference is kept as the model's getter returns it. getPicture and setPicture
        // pass the same array in and out without copying.
        this.picture = streamingMediaModel.getPicture();
        this.user_param = streamingMediaModel.getUser_param();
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

    /**
     * Returns the boxed value, which may be null.
     */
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

    /**
     * Arrays.toString prints each byte of the picture, or "null" if there is none. A large image
     * therefore makes this string very long.
     */
    @Override
    public String toString() {
        return "ResultStreamingMedia{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", decodeUrl='" + decodeUrl + '\'' +
                ", cc='" + cc + '\'' +
                ", title='" + title + '\'' +
                ", position=" + position +
                ", contentId='" + contentId + '\'' +
                ", subpage='" + subpage + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                ", webPage='" + webPage + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", picture=" + Arrays.toString(picture) +
                ", user_param='" + user_param + '\'' +
                '}';
    }
}
