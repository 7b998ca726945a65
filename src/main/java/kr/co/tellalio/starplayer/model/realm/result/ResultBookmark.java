/*
 * Copies the six values of a BookmarkModel into a plain object when it is built, and after that no
 * longer follows the model. uri, time, title and picture can be changed through setters, while the
 * section start and end times stay as copied.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import kr.co.tellalio.starplayer.model.realm.BookmarkModel;

public class ResultBookmark {

    private String uri;
    private int time;
    private String title;
    private byte[] picture;
    private int section_st_time;
    private int section_end_time;


    public ResultBookmark(BookmarkModel model) {
        this.uri = model.getUri();
        this.time = model.getTime();
        this.title = model.getTitle();
        this.picture = model.getPicture();
        this.section_st_time = model.getSection_st_time();
        this.section_end_time = model.getSection_end_time();
    }

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    public int getSection_end_time() {
        return section_end_time;
    }

    public int getSection_st_time() {
        return section_st_time;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * True only when both section times are positive: start 1000 and end 5000 gives true, while
     * start 0 and end 5000 gives false.
     */
    public boolean isSectionBookMark() {
        if (section_st_time > 0 && section_end_time > 0) {
            return true;
        } else {
            return false;
        }
    }
}
