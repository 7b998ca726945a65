package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;
import android.text.format.DateFormat;

import kr.co.tellalio.starplayer.util.I;

/**
 * Event action
 * 1. Name : register_device_id
 * 2. Description : device registration
 * 3. Event data
 * - "event": string, fixed value, "register_device_id"
 * - "user_id": string, user id
 * - "device_id": string, device id
 * - "device_model": string, device model
 * - "os_version": string, OS version
 * - "app_version": string, StarPlayer version
 * - "play_type": string, play type
 * - "date": string, date, pattern yyyyMMddHHmmss
 * - "online": string, online, ("yes")
 * - "license": string, license key
 */
public class RegisterDeviceId extends BaseData {
    public String event = "register_device_id";
    public String play_type;

    /**
     * Stores user_id in preferences before anything else, so it is saved even if a later step
     * throws.
     */
    public RegisterDeviceId(Context context, String user_id, String play_type) {
        I.A.setUserId(context, user_id);

        // commonData does not read or set user_id, so the preference write above does not affect
        // the shared fields.
        commonData(context);
        this.user_id = user_id;
        this.play_type = play_type;
        // Recomputes date with the same pattern commonData just used. The later stamp wins, which
        // matters only if the second ticks over in between.
        date = DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis()).toString();
        // Fixed to "yes", matching the documented value.
        online = "yes";
    }

    @Override
    public String toString() {
        return "RegisterDeviceId{" +
                "event='" + event + '\'' +
                ", user_id='" + user_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_model='" + device_model + '\'' +
                ", os_version='" + os_version + '\'' +
                ", app_version='" + app_version + '\'' +
                ", play_type='" + play_type + '\'' +
                ", date='" + date + '\'' +
                ", online='" + online + '\'' +
                ", license='" + license + '\'' +
                '}';
    }
}
