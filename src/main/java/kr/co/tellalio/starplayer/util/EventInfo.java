/*
 * Turns playback and device event objects into Retrofit calls against the event server. Each
 * get...ResponseBody method reads the base-event-url and event-url options and builds a
 * RestEventApi through getRestApi. It then passes the event's fields by position to the matching
 * interface method. The Call comes back unexecuted, so the caller must execute or enqueue it. The
 * enum's single INSTANCE holds the only shared state, the resultLicense field.
 */
package kr.co.tellalio.starplayer.util;

import retrofit2.Call;
import retrofit2.Retrofit;

import kr.co.tellalio.starplayer.model.network.RestEventApi;
import kr.co.tellalio.starplayer.model.network.data.event.BeginApp;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DeleteContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadBeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingRatioStatus;
import kr.co.tellalio.starplayer.model.network.data.event.RegisterDeviceId;
import kr.co.tellalio.starplayer.model.network.data.event.UnRegisterDeviceId;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public enum EventInfo {
    INSTANCE;
    /**
     * Shared by all callers through the singleton; it starts null, and no method in this enum
     * reads or writes it.
     */
    public ResultLicense resultLicense = null;
    /**
     * base-event-url configures Retrofit, and event-url goes in as the first argument of every
     * interface call. Arguments are matched by position, so their order must follow the parameter
     * order declared in RestEventApi. The app-start event sends no content fields.
     */
    public Call<ResponseBody> getBeginAppResponseBody(OkHttpClient okHttpClient,BeginApp beginApp){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");

        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);
        return restEventApi.BeginApp(url,beginApp.user_id,beginApp.device_id,
                beginApp.device_model,beginApp.os_version,beginApp.app_version
                ,beginApp.state,beginApp.license,beginApp.date,beginApp.online,beginApp.event);
    }
    /**
     * Follows the app-start pattern and adds content_id, content_url, play_type and user_param to
     * the device fields.
     */
    public Call<ResponseBody> getBeginContentResponseBody(OkHttpClient okHttpClient,BeginContent beginContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.BeginContent(url,beginContent.user_id,beginContent.device_id
                ,beginContent.device_model,beginContent.os_version
                ,beginContent.app_version,beginContent.content_id,beginContent.content_url,
                beginContent.play_type,beginContent.state,beginContent.license,beginContent.date,
                beginContent.online,beginContent.event,beginContent.user_param);
    }
    /**
     * Deletion events omit play_type and user_param, and end with license, date, online and event.
     */
    public Call<ResponseBody> getDeleteContentResponseBody(OkHttpClient okHttpClient,DeleteContent deleteContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.DeleteContent(url,deleteContent.user_id,deleteContent.device_id
                ,deleteContent.device_model,deleteContent.os_version
                ,deleteContent.app_version,deleteContent.content_id,deleteContent.content_url,
                deleteContent.license,deleteContent.date,deleteContent.online
                ,deleteContent.event);
    }
    /**
     * The download-begin event sends content fields and user_param last, with no play_type.
     */
    public Call<ResponseBody> getDownloadBeginContentResponseBody(OkHttpClient okHttpClient,DownloadBeginContent downloadBeginContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.DownloadBeginContent(url,downloadBeginContent.user_id,downloadBeginContent.device_id
                ,downloadBeginContent.device_model,downloadBeginContent.os_version
                ,downloadBeginContent.app_version,downloadBeginContent.content_id,downloadBeginContent.content_url,
                downloadBeginContent.license,downloadBeginContent.date,downloadBeginContent.online
                ,downloadBeginContent.event,downloadBeginContent.user_param);
    }
    /**
     * Same field order as getDownloadBeginContentResponseBody; only the interface method differs.
     */
    public Call<ResponseBody> getDownloadContentResponseBody(OkHttpClient okHttpClient,DownloadContent downloadContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.DownloadContent(url,downloadContent.user_id,downloadContent.device_id
                ,downloadContent.device_model,downloadContent.os_version
                ,downloadContent.app_version,downloadContent.content_id,downloadContent.content_url,
                downloadContent.license,downloadContent.date,downloadContent.online
                ,downloadContent.event,downloadContent.user_param);
    }
    /**
     * The end event sends every playback counter: play_time and play_time2, the latest, summed,
     * ratio and loopback times, duration and position. Here begin_content_date comes just before
     * event, unlike in the playing event.
     */
    public Call<ResponseBody> getEndContentResponseBody(OkHttpClient okHttpClient,EndContent endContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.EndContent(url,endContent.user_id,endContent.device_id
                ,endContent.device_model,endContent.os_version
                ,endContent.app_version,endContent.content_id,endContent.content_url,
                endContent.play_type,endContent.play_time,endContent.play_time2,
                endContent.latest_playtime,endContent.latest_playtime2,
                endContent.sum_latest_playtime,endContent.sum_latest_playtime2,
                endContent.latest_ratio_playtime,endContent.loopback_playtime,
                endContent.content_duration,endContent.current_position,endContent.license
                ,endContent.date,endContent.online,endContent.begin_content_date,endContent.event,endContent.user_param);
    }
    /**
     * The periodic playing event adds play_ratio and puts beginContentDate last, after user_param.
     * Swapping these positions would shift values into the wrong parameters.
     */
    public Call<ResponseBody> getPlayingContentResponseBody(OkHttpClient okHttpClient,PlayingContent playingContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.PlayingContent(url,playingContent.user_id,playingContent.device_id
                ,playingContent.device_model,playingContent.os_version
                ,playingContent.app_version,playingContent.content_id,playingContent.content_url,
                playingContent.play_type,playingContent.play_time,playingContent.play_time2,
                playingContent.latest_playtime,playingContent.latest_playtime2,
                playingContent.latest_ratio_playtime,
                playingContent.loopback_playtime,playingContent.content_duration,
                playingContent.current_position,playingContent.license
                ,playingContent.date,playingContent.online,
                playingContent.play_ratio,playingContent.event,playingContent.user_param,playingContent.beginContentDate);
    }
    /**
     * The ratio status event sends only the second-variant timers, play_time2 and
     * latest_playtime2, along with duration, position and play_ratio.
     */
    public Call<ResponseBody> getPlayingRatioStatusResponseBody(OkHttpClient okHttpClient,PlayingRatioStatus playingRatioStatus){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.PlayingRatioStatus(url,playingRatioStatus.user_id,playingRatioStatus.device_id
                ,playingRatioStatus.device_model,playingRatioStatus.os_version
                ,playingRatioStatus.app_version,playingRatioStatus.content_id,playingRatioStatus.content_url,
                playingRatioStatus.play_type,playingRatioStatus.play_time2,
                playingRatioStatus.latest_playtime2,playingRatioStatus.content_duration,
                playingRatioStatus.current_position,playingRatioStatus.license
                ,playingRatioStatus.date,playingRatioStatus.online,
                playingRatioStatus.play_ratio,playingRatioStatus.event,playingRatioStatus.user_param);
    }
    /**
     * Device registration sends play_type but no content fields, and puts license after event.
     */
    public Call<ResponseBody> getRegistDeviceResponseBody(OkHttpClient okHttpClient,RegisterDeviceId registerDeviceId){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.RegsterDeviceId(url,registerDeviceId.user_id,registerDeviceId.device_id
                ,registerDeviceId.device_model,registerDeviceId.os_version
                ,registerDeviceId.app_version,registerDeviceId.play_type
                ,registerDeviceId.date,registerDeviceId.online,
                registerDeviceId.event,registerDeviceId.license);
    }
    /**
     * A new Retrofit instance and service proxy are built on every call, and none is kept. With no
     * converter factory, responses stay raw ResponseBody. Retrofit's builder throws if baseUrl has
     * a path that does not end in '/'.
     */
    public RestEventApi getRestApi(OkHttpClient okHttpClient,String baseUrl){
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(okHttpClient)
                        .build();
        // retrofit.create returns a proxy that builds Calls from RestEventApi's annotations;
        // nothing is sent until a Call is executed.
        return retrofit.create(RestEventApi.class);
    }
    /**
     * Unregistration matches registration without play_type, again with license after event.
     */
    public Call<ResponseBody> getUnRegsterDeviceIdResponseBody(OkHttpClient okHttpClient,UnRegisterDeviceId unRegisterDeviceId){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String url = StarPlayerOptions.getProperty("event-url");
        RestEventApi restEventApi= getRestApi(okHttpClient,baseUrl);

        return restEventApi.UnRegsterDeviceId(url,unRegisterDeviceId.user_id,unRegisterDeviceId.device_id
                ,unRegisterDeviceId.device_model,unRegisterDeviceId.os_version
                ,unRegisterDeviceId.app_version
                ,unRegisterDeviceId.date,unRegisterDeviceId.online,
                unRegisterDeviceId.event,unRegisterDeviceId.license);
    }
}
