/*
 * Builds the playing_ratio_status event payload. The constructor first fills the shared device
 * fields through commonData. It then copies playback values given as strings (the second play-time
 * figures, duration, position and play ratio) and encrypts the content URL with the license key.
 * Unlike the playing_content event, it does not record the play time locally, so no number is
 * parsed here.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;

public class PlayingRatioStatus extends BaseData {
    public String event = "playing_ratio_status";

    public String content_id;
    public String content_url;
    public String play_type;
    public String play_time2;
    public String latest_playtime2;
    public String content_duration;
    public String current_position;
    public String play_ratio;
    public String user_param;

    /**
     * All playback values arrive as strings and are stored unparsed, so a malformed number passes
     * through here without error.
     */
    public PlayingRatioStatus(Context context, String user_id, String content_id, String content_url, String play_type,
                              String play_time2, String latest_playtime2, String content_duration, String current_position,
                              String online, String play_ratio, String user_param) {
        // Sets license before it is used as the key below. Moving this call after the encryption
        // would encrypt with a null license.
        commonData(context);

        this.user_id = user_id;
        this.content_id = content_id;
        this.content_url = StringCrypto.getEncryptedString(content_url, license);
        this.play_type = play_type;
        this.play_time2 = play_time2;
        this.latest_playtime2 = latest_playtime2;
        this.content_duration = content_duration;
        this.current_position = current_position;
        this.online = online;
        this.play_ratio = play_ratio;
        this.user_param = user_param;
    }

    @Override
    public String toString() {
        // Leaves out user_param and eventLogIndex.
        return "PlayingRatioStatus{" +
                "event='" + event + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_url='" + content_url + '\'' +
                ", play_type='" + play_type + '\'' +
                ", play_time2='" + play_time2 + '\'' +
                ", latest_playtime2='" + latest_playtime2 + '\'' +
                ", content_duration='" + content_duration + '\'' +
                ", current_position='" + current_position + '\'' +
                ", online='" + online + '\'' +
                ", play_ratio='" + play_ratio + '\'' +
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
