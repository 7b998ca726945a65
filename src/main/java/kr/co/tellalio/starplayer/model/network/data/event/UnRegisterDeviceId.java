package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

/**
 * Event action
 *
 * 1. Name : unregister_device_id
 * 2. Description : unregister device
 * 3. Event data
 *  - "event": string, fixed value, "unregister_device_id"
 *  - "user_id": string, user id
 *  - "device_id": string, device id
 *  - "license": string, license key
 *  - "date": string, date, pattern yyyyMMddHHmmss
 *  - "device_model": string, device model
 *  - "os_version": string, OS version
 *  - "app_version": string, StarPlayer version
 */
public class UnRegisterDeviceId extends BaseData {
    /**
     * No toString override, so logging prints only the class name and hash. online is never set
     * and stays null.
     */
    public String event = "unregister_device_id";

    public UnRegisterDeviceId(Context context, String user_id) {
        // user_id can be set after commonData because commonData does not write it.
        commonData(context);
        this.user_id = user_id;
    }
}
