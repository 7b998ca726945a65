/*
 * Carries one log record as public fields: request method, format, user, player and session ids,
 * URLs, byte counts, module, description, type and device details. There is no constructor and no
 * checking, so callers fill each field directly.
 */
package kr.co.tellalio.starplayer.model;

public class ScmsLogModel {
    public String method;
    public String format;
    public String user_id;
    public String player_id;
    public String url;
    public String referer;
    public String session_id;
    /**
     * The primitive long counters start at 0 when left unset, while unset String fields stay null.
     */
    public long transferred_bytes;
    public long total_bytes;
    public String module;
    public String desc;
    public String type;
    public String os;
    public String os_version;
    public String device_model;
    public String device_id;
    public long file_size;
    public String urls;
    public String names;

    @Override
    public String toString() {
        // Every field is printed, with Strings in single quotes, so an unset String shows as
        // 'null' and an unset count shows as 0.
        return "ScmsLogModel{" +
                "method='" + method + '\'' +
                ", format='" + format + '\'' +
                ", user_id='" + user_id + '\'' +
                ", player_id='" + player_id + '\'' +
                ", url='" + url + '\'' +
                ", referer='" + referer + '\'' +
                ", session_id='" + session_id + '\'' +
                ", transferred_bytes=" + transferred_bytes +
                ", total_bytes=" + total_bytes +
                ", module='" + module + '\'' +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", device_model='" + device_model + '\'' +
                ", device_id='" + device_id + '\'' +
                ", file_size=" + file_size +
                ", urls='" + urls + '\'' +
                ", names='" + names + '\'' +
                '}';
    }
}
