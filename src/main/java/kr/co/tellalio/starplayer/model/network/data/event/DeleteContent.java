/*
 * Builds the delete_content event payload. The constructor fills the shared device fields,
 * encrypts the content URL with the license key, and stores extra values (url, category,
 * categoryMD5, path, likeName, mediaWrapper) next to the event fields. toString gives a text dump
 * of most of the fields.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class DeleteContent extends BaseData {
//"event": string, fixed value,"delete_content"
//- "content_id": string,content identification
//- "content_url": string, encoded content URL
//- "online": string, online
//- "user_param": string,extra parameters

    public String event = "delete_content";
    public String content_id;
    public String content_url;
    public String user_param;

    /**
     * These extra values are carried with the event beyond its listed event fields, and the
     * constructor stores them as given.
     */
    public String url;
    public String category;
    public String categoryMD5;
    public String path;
    public String likeName;
    public MediaWrapper mediaWrapper;

    public DeleteContent(Context context, String user_id, String content_id, String content_url,
                         String online, String category, String categoryMD5, String url,
                         String path, String likeName, MediaWrapper mediaWrapper) {
        // This call must run before the URL is encrypted, because it sets license, which is the
        // key used below. If it ran later, a null license would be passed to getEncryptedString.
        commonData(context);
        this.user_id = user_id;
        this.content_id = content_id;
        this.content_url = StringCrypto.getEncryptedString(content_url, license);
        this.online = online;

        this.category = category;
        this.categoryMD5 = categoryMD5;
        this.url = url;
        this.path = path;
        this.likeName = likeName;
        this.mediaWrapper = mediaWrapper;
    }

    @Override
    public String toString() {
        // The text leaves out path, likeName and mediaWrapper, so those never show in this output.
        return "DeleteContent{" +
                "event='" + event + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_url='" + content_url + '\'' +
                ", online='" + online + '\'' +
                ", user_param='" + user_param + '\'' +
                ", url='" + url + '\'' +
                ", category='" + category + '\'' +
                ", categoryMD5='" + categoryMD5 + '\'' +
                ", user_id='" + user_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_model='" + device_model + '\'' +
                ", os_version='" + os_version + '\'' +
                ", app_version='" + app_version + '\'' +
                ", license='" + license + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
