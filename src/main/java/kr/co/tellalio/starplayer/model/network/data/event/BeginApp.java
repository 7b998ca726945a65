package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

/**
 * Event action
 * 1. Name : begin_app
 * 2. Description : application started
 * 3. Event data
 * * "event": string , fixed value, "begin_app"
 * * "user_id": string, user id
 * * "device_id": string, device id
 * * "license": string, license key
 * * "date": string, date, pattern yyyyMMddHHmmss
 * * "device_model": string, device model
 * * "os_version": string, OS version
 * * "app_version": string, StarPlayer version
 * * "state": string, application status, ("normal")
 * * "online": string, online, ("yes")
 */
public class BeginApp extends BaseData {
    /**
     * Field initializers run before the constructor body, so event is already set when the
     * constructor body starts.
     */
    public String event = "begin_app";
    public String state;

    /**
     * user_id can be set before commonData because commonData never writes it. state and online
     * are fixed to the documented values.
     */
    public BeginApp(Context context, String user_id) {
        this.user_id = user_id;
        commonData(context);
        state = "normal";
        online = "yes";
    }

    @Override
    public String toString() {
        return "BeginApp{" +
                "event='" + event + '\'' +
                ", state='" + state + '\'' +
                ", license='" + license + '\'' +
                ", date='" + date + '\'' +
                ", online='" + online + '\'' +
                ", user_id='" + user_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_model='" + device_model + '\'' +
                ", os_version='" + os_version + '\'' +
                ", app_version='" + app_version + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
