package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

import app.player.common.AppHelper;
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.util.I;

/**
 * Event action
 * 1. Name - end_content
 * 2. Description - The end of content.
 * 3. Event data
 * - "event": string, fixed value, "end_content"
 * - "user_id": string, user id
 * - "device_id": string, device id
 * - "license": string, license key
 * - "date": string, date, pattern yyyyMMddHHmmss
 * - "content_id": string, content identification
 * - "content_url": string, encoded content URL
 * - "play_type": string, play type
 * - "begin_content_date": string, BeginContent event data date (Mapping)
 * - "play_time": string, playback time of the content
 * - "play_time2": string, playback time of the content
 * - "latest_playtime": string, latest playing time of the content
 * - "latest_playtime2": string, latest playing time of the content
 * - "device_model": string, device model
 * - "os_version": string, OS version
 * - "app_version": string, StarPlayer version
 * - "online": string, online
 * - "user_param": string, extra parameters
 * - "sum_latest_playtime" / "sum_latest_playtime2": string, summed latest playing time
 * - "latest_ratio_playtime": string, ratio of the latest playing time
 * - "loopback_playtime": string, loopback playing time
 * - "content_duration": string, total time of the content
 * - "current_position": string, playback position of the content
 */
public class EndContent extends BaseData {
    public String event = "end_content";

    /**
     * content identification
     */
    public String content_id;
    public String content_url;
    public String play_type;

    /**
     * Content Play Time
     */
    public String play_time;

    /**
     * Content Play Time
     */
    public String play_time2;
    /**
     * Last Content Play Time
     */
    public String latest_playtime;
    /**
     * Last Content Play Time
     */
    public String latest_playtime2;

    public String sum_latest_playtime;
    public String sum_latest_playtime2;
    public String latest_ratio_playtime;
    public String loopback_playtime;
    public String content_duration;
    public String current_position;
    public String begin_content_date;
    public String user_param;

    /**
     * All timing values arrive as strings and are stored unchanged. Only play_time is parsed, in
     * the preference write below.
     */
    public EndContent(Context context, String user_id, String content_id, String content_url,
                      String play_type, String play_time, String play_time2, String latest_playtime,
                      String latest_playtime2, String sum_latest_playtime, String sum_latest_playtime2,
                      String latest_ratio_playtime, String loopback_playtime, String content_duration,
                      String current_position, String begin_content_date, String online, String user_param) {
        // Must run first. The encryption below reads the license field that this call fills.
        commonData(context);
        this.user_id = user_id;
        this.content_id = content_id;
        // The encrypted value goes into the field. The content_url parameter keeps the plain URL
        // for the preference write below.
        this.content_url = StringCrypto.getEncryptedString(content_url, license);
        this.play_type = play_type;
        this.play_time = play_time;
        this.play_time2 = play_time2;
        this.latest_playtime = latest_playtime;
        this.latest_playtime2 = latest_playtime2;
        this.sum_latest_playtime = sum_latest_playtime;
        this.sum_latest_playtime2 = sum_latest_playtime2;
        this.latest_ratio_playtime = latest_ratio_playtime;
        this.loopback_playtime = loopback_playtime;
        this.content_duration = content_duration;
        this.current_position = current_position;
        this.begin_content_date = begin_content_date;
        this.online = online;
        this.user_param = user_param;
        // Building this event also persists the play time, a side effect of construction. The key
        // uses the plain content_url parameter, which shadows the encrypted field, together with
        // play_type. Long.parseLong throws NumberFormatException when play_time is null, empty or
        // not a whole decimal number, so construction then fails before the object is returned.
        I.A.setContentPlaytime(AppHelper.getAppContext(),
                content_url, play_type, Long.parseLong(this.play_time));
    }

    @Override
    public String toString() {
        return "EndContent{" +
                "event='" + event + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_url='" + content_url + '\'' +
                ", play_type='" + play_type + '\'' +
                ", play_time='" + play_time + '\'' +
                ", play_time2='" + play_time2 + '\'' +
                ", latest_playtime='" + latest_playtime + '\'' +
                ", latest_playtime2='" + latest_playtime2 + '\'' +
                ", sum_latest_playtime='" + sum_latest_playtime + '\'' +
                ", sum_latest_playtime2='" + sum_latest_playtime2 + '\'' +
                ", latest_ratio_playtime='" + latest_ratio_playtime + '\'' +
                ", loopback_playtime='" + loopback_playtime + '\'' +
                ", content_duration='" + content_duration + '\'' +
                ", current_position='" + current_position + '\'' +
                ", begin_content_date='" + begin_content_date + '\'' +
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
