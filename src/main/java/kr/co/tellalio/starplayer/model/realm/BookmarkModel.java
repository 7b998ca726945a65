/*
 * Stores one Realm bookmark record for a media uri. Each record holds a playback time, a title, a
 * picture as raw bytes and an optional section bounded by start and end times, with plain getters
 * and setters over public fields.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;

public class BookmarkModel extends RealmObject {

    public String uri;
    public byte[] picture;
    public int time;
    public int section_st_time;
    public int section_end_time;
    public String title;

    public String getUri() {
        return uri;
    }

    public byte[] getPicture() {
        return picture;
    }

    public int getTime() {
        return time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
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

    public int getSection_st_time() {
        return section_st_time;
    }

    public int getSection_end_time() {
        return section_end_time;
    }

    /**
     * True only when both section bounds are positive, so a record with start 0 and end 5000
     * returns false, as does one added without section times.
     */
    public boolean isBookMark() {
        return (section_st_time > 0 && section_end_time > 0);
    }

    public void setSection_end_time(int section_end_time) {
        this.section_end_time = section_end_time;
    }

    public void setSection_st_time(int section_st_time) {
        this.section_st_time = section_st_time;
    }
}
