/*
 * Declares form-encoded POSTs for the player's event reports, each sent to a path or URL the
 * caller supplies. Every method shares the user, device, model, OS and app-version fields plus
 * date, online and event. Content methods add the content id and URL, and playback methods add
 * timing fields. Every argument is a String, so a value passed in the wrong position still
 * compiles and is sent under the wrong field name. Callers must follow each method's own order.
 */
package kr.co.tellalio.starplayer.model.network;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import okhttp3.ResponseBody;

public interface RestEventApi {
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> BeginApp(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("state") String state, @Field("license") String license, @Field("date") String date, @Field("online") String online, @Field("event") String event);

    /**
     * Adds content id and URL, play_type and state to the shared set and ends with user_param.
     * license, date, online and event sit between them.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> BeginContent(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("play_type") String play_type, @Field("state") String state, @Field("license") String license, @Field("date") String date, @Field("online") String online, @Field("event") String event, @Field("user_param") String user_param);

    /**
     * Carries the content id and URL but no play_type, state or user_param. event is the last
     * field.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> DeleteContent(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("license") String license, @Field("date") String date, @Field("online") String online,@Field("event") String event);

    /**
     * Same fields in the same order as DownloadContent; the two differ only in which Java method
     * the caller picks.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> DownloadBeginContent(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("license") String license, @Field("date") String date, @Field("online") String online,@Field("event") String event, @Field("user_param") String user_param);

    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> DownloadContent(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("license") String license, @Field("date") String date, @Field("online") String online,@Field("event") String event, @Field("user_param") String user_param);


    /**
     * The largest report: play_time, latest_playtime and sum_latest_playtime each come as a plain
     * and a "2" variant, followed by ratio, loopback, duration and position. begin_content_date
     * sits just before event here.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> EndContent(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("play_type") String play_type, @Field("play_time") String play_time, @Field("play_time2") String play_time2, @Field("latest_playtime") String latest_playtime, @Field("latest_playtime2") String latest_playtime2, @Field("sum_latest_playtime") String sum_latest_playtime, @Field("sum_latest_playtime2") String sum_latest_playtime2, @Field("latest_ratio_playtime") String latest_ratio_playtime, @Field("loopback_playtime") String loopback_playtime, @Field("content_duration") String content_duration, @Field("current_position") String current_position, @Field("license") String license, @Field("date") String date, @Field("online") String online, @Field("begin_content_date") String begin_content_date,@Field("event") String event, @Field("user_param") String user_param);

    /**
     * Like EndContent without the sum_latest_playtime pair, plus play_ratio. begin_content_date
     * moves to the last position after user_param, so an EndContent argument list cannot be reused
     * unchanged.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> PlayingContent(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("play_type") String play_type, @Field("play_time") String play_time, @Field("play_time2") String play_time2, @Field("latest_playtime") String latest_playtime, @Field("latest_playtime2") String latest_playtime2, @Field("latest_ratio_playtime") String latest_ratio_playtime, @Field("loopback_playtime") String loopback_playtime, @Field("content_duration") String content_duration, @Field("current_position") String current_position, @Field("license") String license, @Field("date") String date, @Field("online") String online, @Field("play_ratio") String play_ratio,@Field("event") String event, @Field("user_param") String user_param, @Field("begin_content_date") String begin_content_date);

    /**
     * Sends only the "2" variants of play time and latest play time, with no loopback,
     * latest-ratio or begin_content_date field.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> PlayingRatioStatus(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("content_id") String content_id, @Field("content_url") String content_url, @Field("play_type") String play_type, @Field("play_time2") String play_time2, @Field("latest_playtime2") String latest_playtime2, @Field("content_duration") String content_duration, @Field("current_position") String current_position, @Field("license") String license, @Field("date") String date, @Field("online") String online, @Field("play_ratio") String play_ratio,@Field("event") String event, @Field("user_param") String user_param);

    /**
     * Registers a device with play_type but no content fields. license comes last, after event,
     * unlike in the content reports.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> RegsterDeviceId(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("play_type") String play_type, @Field("date") String date, @Field("online") String online,@Field("event") String event, @Field("license") String license);

    /**
     * Same fields as RegsterDeviceId without play_type.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> UnRegsterDeviceId(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("device_model") String device_model, @Field("os_version") String os_version, @Field("app_version") String app_version, @Field("date") String date, @Field("online") String online,@Field("event") String event, @Field("license") String license);

}
