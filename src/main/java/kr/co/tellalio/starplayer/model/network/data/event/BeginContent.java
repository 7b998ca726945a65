package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.util.I;

/**
 * Event action
 * 1. Name : begin_content
 * 2. Description : playback started.
 * 3. Event data
 * * "event": string, fixed value, "begin_content"
 * * "user_id": string, user id
 * * "device_id": string, device id
 * * "license": string, license key
 * * "date": string, date, pattern yyyyMMddHHmmss
 * * "content_id": string, content identification
 * * "content_url": string, encoded content URL
 * * "play_type": string, play type
 * * "device_model": string, device model
 * * "os_version": string, OS version
 * * "app_version": string, StarPlayer version
 * * "state": string, application status
 * * "online": string, online
 * * "user_param": string extra parameters
 */
public class BeginContent extends BaseData {
    public String event = "begin_content";
    /**
     * Content identification
     */
    public String content_id;
    public String content_url;
    public String play_type;
    public String state;

    public String user_param;

    public String prevContentId;

    /**
     * content_url arrives as plain text. Only the encrypted form is kept, so the original URL
     * cannot be read back from this object.
     */
    public BeginContent(Context context, String user_id, String content_id, String prevContentId, String content_url,
                        String play_type, String state, String online, String user_param) {
        // Fills the shared fields, including license. The encryption below still reads the license
        // from preferences again, so it does not depend on this call's order.
        commonData(context);
        this.user_id = user_id;
        this.content_id = content_id;
        this.prevContentId = prevContentId;
        // The key is the license string. Any change to how the license is stored changes the
        // content_url the server receives.
        this.content_url = StringCrypto.getEncryptedString(content_url, I.A.getLicense(context));

        this.play_type = play_type;
        this.state = state;
        this.online = online;
        this.user_param = user_param;
    }

    @Override
    public String toString() {
        return "BeginContent{" +
                "event='" + event + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_url='" + content_url + '\'' +
                ", play_type='" + play_type + '\'' +
                ", state='" + state + '\'' +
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
