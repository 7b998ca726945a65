/*
 * Groups the details of a media item into public mutable fields, all set by one constructor: path,
 * title, category, subtitle and origin URLs, content id, time limits, expiry, referer and tracking
 * strings. toString gives a readable dump of part of those fields for logging.
 */
package kr.co.tellalio.starplayer.model;

import java.util.Date;

public class AddMediaModel {
    public String path;
    public String title;
    public String category;
    public String categoryMD5;
    public String subtitleUrl;
    public String originUrl;
    /**
     * spkKey is not a constructor parameter, so it stays null until something assigns it directly.
     */
    public String spkKey;
    public Date limitDate;
    /**
     * This is a boxed Long, so it may be null as well as a number.
     */
    public Long limitTerm;
    public String contentId;
    public String desc;
    public String teacher;
    public String qnaUrl;
    public String expiryDate;
    public String referer;
    public String user_param;
    public String tracker;
    public String indexPlayBacList;
    public String mirrorEnabled;
    public String prThumbUrl;
    /**
     * The parameters are positional and mostly Strings, and their order differs from the field
     * order (contentId through qnaUrl come before limitDate and limitTerm). Swapped arguments
     * therefore compile without error. mirror_enable and pr_thumb_url are stored in mirrorEnabled
     * and prThumbUrl.
     */
    public AddMediaModel(String path, String title, String category, String categoryMD5, String subtitleUrl, String originUrl,
                         String contentId, String desc, String teacher, String qnaUrl, Date limitDate, Long limitTerm, String user_param, String tracker, String expiryDate, String referer, String indexPlayBacList, String mirror_enable, String pr_thumb_url){

        this.path = path;
        this.title = title;
        this.category = category;
        this.categoryMD5 = categoryMD5;
        this.subtitleUrl = subtitleUrl;
        this.originUrl = originUrl;
        this.contentId = contentId;
        this.desc = desc;
        this.teacher = teacher;
        this.qnaUrl = qnaUrl;
        this.limitDate = limitDate;
        this.limitTerm = limitTerm;
        this.user_param = user_param;
        this.tracker = tracker;
        this.expiryDate = expiryDate;
        this.referer  = referer;
        this.indexPlayBacList = indexPlayBacList;
        this.mirrorEnabled = mirror_enable;
        this.prThumbUrl = pr_thumb_url;
    }

    @Override
    public String toString() {
        // user_param, tracker, referer, indexPlayBacList, mirrorEnabled and prThumbUrl are not
        // printed. A null String prints as 'null'.
        return "AddMediaModel{" +
                "path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", categoryMD5='" + categoryMD5 + '\'' +
                ", subtitleUrl='" + subtitleUrl + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", spkKey='" + spkKey + '\'' +
                ", contentId='" + contentId + '\'' +
                ", desc='" + desc + '\'' +
                ", teacher='" + teacher + '\'' +
                ", qnaUrl='" + qnaUrl + '\'' +
                ", limitDate=" + limitDate +
                ", limitTerm=" + limitTerm +
                ", expiryDate=" + expiryDate +
                '}';
    }
}
