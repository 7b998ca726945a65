package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

import app.player.common.AppHelper;
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.util.I;

/**
 * Event action
 * 1. Name : playing_content
 * 2. Description : currently playing
 * 3. Event data
 * - "event": string, fixed value, "playing_content"
 * - "user_id": string, user id
 * - "device_id": string, device id
 * - "license": string, license key
 * - "date": string, date, pattern yyyyMMddHHmmss
 * - "content_id": string, content identification
 * - "content_url": string, encoded content URL
 * - "play_type": string, play type
 * - "device_model": string, device model
 * - "os_version": string, OS version
 * - "app_version": string, StarPlayer version
 * - "play_time": string, playing time of the content
 * - "play_time2": string, playing time of the content
 * - "latest_playtime": string, latest playing time of the content
 * - "latest_playtime2": string, latest playing time of the content
 * - "latest_ratio_playtime": string, ratio of the latest playing time
 * - "loopback_playtime": string, loopback playing time
 * - "content_duration": string, total time of the content
 * - "current_position": string, current playback position
 * - "online": string, online
 * - "play_ratio": string, play/pause status
 * - "user_param": string,extra parameters
 */
public class PlayingContent extends BaseData {
    /**
     * Periodic playback report. Like EndContent, its constructor persists play_time as a side
     * effect.
     */
    public String event = "playing_content";

    public String content_id;
    public String content_url;
    public String play_type;
    public String play_time;
    public String play_time2;
    public String latest_playtime;
    public String latest_playtime2;
    public String latest_ratio_playtime;
    public String loopback_playtime;
    public String content_duration;
    public String current_position;
    public String play_ratio;
    public String user_param;

    /**
     * Camel-case field, but toString labels it begin_content_date to match the EndContent key.
     */
    public String beginContentDate;

    public PlayingContent(Context context, String user_id, String content_id, String content_url, String play_type,
                          String play_time, String play_time2, String latest_playtime, String latest_playtime2,
                          String latest_ratio_playtime, String loopback_playtime, String content_duration,
                          String current_position, String play_ratio, String online, String user_param,
                          String beginContentDate) {
        // Must run first. The encryption below reads the license field that this call fills.
        commonData(context);

        this.user_id = user_id;
        this.content_id = content_id;
        // The field gets the encrypted URL. The parameter keeps the plain URL, which the
        // preference key below uses.
        this.content_url = StringCrypto.getEncryptedString(content_url, license);
        this.play_type = play_type;
        this.play_time = play_time;
        this.play_time2 = play_time2;
        this.latest_playtime = latest_playtime;
        this.latest_playtime2 = latest_playtime2;
        this.latest_ratio_playtime = latest_ratio_playtime;
        this.loopback_playtime = loopback_playtime;
        this.content_duration = content_duration;
        this.current_position = current_position;
        this.online = online;
        this.play_ratio = play_ratio;
        this.user_param = user_param;
        this.beginContentDate = beginContentDate;

        // The key is the plain URL plus play_type. A play_time that is null, empty or non-numeric
        // makes Long.parseLong throw, and then no object is built.
        I.A.setContentPlaytime(AppHelper.getAppContext(),
                content_url, play_type, Long.parseLong(this.play_time));
    }

    @Override
    public String toString() {
        return "PlayingContent{" +
                "event='" + event + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_url='" + content_url + '\'' +
                ", play_type='" + play_type + '\'' +
                ", play_time='" + play_time + '\'' +
                ", play_time2='" + play_time2 + '\'' +
                ", latest_playtime='" + latest_playtime + '\'' +
                ", latest_playtime2='" + latest_playtime2 + '\'' +
                ", latest_ratio_playtime='" + latest_ratio_playtime + '\'' +
                ", loopback_playtime='" + loopback_playtime + '\'' +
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
                ", begin_content_date='" + beginContentDate + '\'' +
                '}';
    }
}
