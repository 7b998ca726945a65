/*
 * Builds the download_content event payload. It matches the download-begin event without a
 * download model: shared fields come from commonData, then the content URL is encrypted with the
 * license key.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;

public class DownloadContent extends BaseData {
    public String event = "download_content";
    /**
     * content identification
     */
    public String content_id;
    public String content_url;
    public String user_param;

    public DownloadContent(Context context, String user_id, String content_id, String content_url,
                           String online, String user_param) {
        // Has to come before the encryption step, since it fills license, the key passed to
        // getEncryptedString.
        commonData(context);

        this.user_id = user_id;
        this.content_id = content_id;
        // content_url keeps only the encrypted string, so the plain URL is not held on this
        // object.
        this.content_url = StringCrypto.getEncryptedString(content_url, license);
        this.online = online;
        this.user_param = user_param;
    }

    @Override
    public String toString() {
        return "DownloadContent{" +
                "event='" + event + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_url='" + content_url + '\'' +
                ", online='" + online + '\'' +
                ", user_param='" + user_param + '\'' +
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
