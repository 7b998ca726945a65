/*
 * Holds the device, app and license fields that every event payload shares. Subclasses call
 * commonData first and then set user_id, online and their own fields.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import app.player.common.util.StarPlayerUtil;
import app.player.common.util.StorageDirectories;

import kr.co.tellalio.starplayer.util.I;

public class BaseData {
    public String device_id;
    public String device_model;
    public String os_version;
    public String app_version;
    public String license;

    //yyyyMMddHHmmss
    public String date;

    public String user_id;
    public String online;

    public int eventLogIndex;

    /**
     * Fills the shared fields from the device and the app, with date as the current local time in
     * the 14-digit yyyyMMddHHmmss form. It does not set user_id, online or eventLogIndex.
     */
    public void commonData(Context context) {
        device_id = StarPlayerUtil.getDeviceHash();
        device_model = Build.MODEL;
        os_version = "Android " + StorageDirectories.getAndroidVersion();
        app_version = I.A.getAppVersion(context);
        license = I.A.getLicense(context);
        date = DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis()).toString();
    }
}
