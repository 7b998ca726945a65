/*
 * Reports playback of live content to the event server: a begin event, periodic playing events
 * driven by a PlayTimeManager timer, and an end event that also resets the stored play time. Each
 * send is skipped when the event log option is off and builds a fresh EventNetworkModel whose
 * replies go to mReceivedAPI. setMediaContent must be called for each content so the id, URL and
 * user parameter in every event are current; until then id and URL are empty strings and the user
 * parameter is null. Play-time counters come from the timer's MediaPlayTime, which the end event
 * also updates.
 */
package kr.co.tellalio.starplayer.util.learning;

import android.content.Context;

import app.player.common.AppHelper;

import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.player.listener.ILivePlayTimeManager;
import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;
import kr.co.tellalio.starplayer.player.playtime.PlayTimeManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;

public class LiveEventManager implements ILivePlayTimeManager, ReceiveAPI {

    private static final String TAG = "LiveEventManager";
    /**
     * Passed to PlayTimeManager.liveGo as the sending interval.
     */
    private final int DEFAULT_PLAYING_CONTENT_SEND_INTERVAL = 180;

    private PlayTimeManager   playTimeManager               = null;

    private String mContentUrl = "";
    private String mContentId = "";
    private String mUserParam;

    /**
     * Live events always report the streaming play type.
     */
    private final String mPlayType="streaming";
    /**
     * Defaults to this object, whose reply callbacks do nothing; setReceivedAPI can send replies
     * elsewhere.
     */
    private ReceiveAPI mReceivedAPI;
    private String mUserId;

    public LiveEventManager (){

        mUserId = I.A.getUserId(AppHelper.getAppContext());
        // The timer manager is given this object as its listener.
        playTimeManager = new PlayTimeManager(this);
        mReceivedAPI = this;
    }

    // 실시간 이벤트 타이머 시작
    public void eventTimerStart() {
        if (playTimeManager != null) {
            // 타이머가 이미 동작 중이면 새로 타이머를 설정 x
            if (playTimeManager.isRunning()) return;
            playTimeManager.liveGo(DEFAULT_PLAYING_CONTENT_SEND_INTERVAL);
        }
    }


    // 실시간 이벤트 타이머 종료
    public void eventTimerStop() {
        if (playTimeManager != null) {
            playTimeManager.stop();
        }
    }


    @Override
    public <T> void failRestAPI(T optionData, String stringData) {
    }



    @Override
    public void sendBeginContent() {

        // No event is sent while the event log option is off.
        if ( I.P.isEventLog() == false ) {
            return;
        }

        Context context = AppHelper.getAppContext();

        EventNetworkModel eventNetworkModel = new EventNetworkModel(context, mReceivedAPI);


        // Begin events carry no organization id and fixed values for the play type and success
        // flag.
        BeginContent beginContent = new BeginContent(context,
                I.A.getUserId(context), // user_id
                mContentId,      // content_id
                null,            // organizationId
                mContentUrl,       //content_url
                mPlayType,              // streaming or download
                "normal",                      // play_type
                "yes", // user_use_success_flag
                mUserParam);                // user_param

        eventNetworkModel.networkStart(beginContent);
    }



    @Override
    public void sendEndContent(MediaPlayTime mediaPlayTime) {
        // 이벤트 로그가 꺼져 있으면 전송하지 않음.
        if ( I.P.isEventLog() == false ) {
            return;
        }

        // Without an argument the timer's own counters are used. The last play time is added to
        // the running sum, and the seconds sum is derived from it: a sum of 4000 plus 2500 gives
        // 6500 and 6. Each call adds once more, so the passed object is changed.
        if ( mediaPlayTime == null ) mediaPlayTime = playTimeManager.mediaPlayTime;

        mediaPlayTime.sumLatestPlayTime2 += mediaPlayTime.latestPlaytime2;
        mediaPlayTime.sumLatestPlayTime = mediaPlayTime.sumLatestPlayTime2 / 1000;

        Context context = AppHelper.getAppContext();

        EventNetworkModel eventNetworkModel = new EventNetworkModel(context, mReceivedAPI);

        EndContent endContent = new EndContent(context,
                I.A.getUserId(context),     // user_id
                mContentId,    // content_id
                mContentUrl,      //content_url
                mPlayType,            // streaming, download
                ""+mediaPlayTime.playTime, // play_time_local
                ""+mediaPlayTime.playTime2, // playTime2
                ""+mediaPlayTime.latestPlaytime, // latest_play_time
                ""+mediaPlayTime.latestPlaytime2, // playBackTime
                ""+mediaPlayTime.sumLatestPlayTime, // sumLatestPlayTime
                ""+mediaPlayTime.sumLatestPlayTime2, // sumLatestPlayTime2
                ""+(int)mediaPlayTime.latestRatioPlaytime, // Ratio Time
                ""+mediaPlayTime.loopbackPlaytime, // Loop Back
                "0", // prev_current_position
                "0", // playback_duration
                ""+I.A.getPrefBeginContentDate(context),  // 콘텐츠 최초 시작 시간
                "yes", // user_use_success_flag
                mUserParam
        );

        eventNetworkModel.networkStart(endContent);

        // The stored play time for this URL and play type is reset to 0, then the timer stops so
        // no further playing events go out.
        I.A.setContentPlaytime(AppHelper.getAppContext(), mContentUrl, mPlayType, 0L);

        if ( playTimeManager != null ) playTimeManager.stop();
    }

    @Override
    public <T> void successRestAPI(T optionData, T resultData) {
    }


    public void sendPlayingContent() {
        // Asks the timer manager to send its current values; does nothing without a manager.
        if ( playTimeManager != null ) playTimeManager.sendPlayingContentValue();
    }


    /**
     * Stores the begin date in app preferences and hands the event to the timer manager; both are
     * skipped when there is no manager.
     */
    public void setBeginContentDate(BeginContent beginContent) {

        if ( playTimeManager != null ) {

            AppPreferenceUtil.INSTANCE.putPrefBeginContentDate(AppHelper.getAppContext(), beginContent.date);

            playTimeManager.beginContentValue(beginContent);
        }
    }

    /**
     * 콘텐츠가 변경되면 다시 설정해야 한다.
     */
    public void setMediaContent(MediaContent mediaContent ) {

        // A null content leaves the previous id, URL and user parameter in place; otherwise the
        // timer's play-time values are reinitialised for the new URL and streaming type.
        if ( mediaContent != null ) {

            mContentId = mediaContent.contentId;
            mContentUrl = mediaContent.url;
            mUserParam = mediaContent.user_param;

            playTimeManager.setContentId(mContentId);
            playTimeManager.setContentUrl(mContentUrl, mPlayType);
            playTimeManager.mediaPlayTime.initValue(AppHelper.getAppContext(), mContentUrl, mPlayType);
        }
    }


    public void setReceivedAPI(ReceiveAPI receivedAPI) {
        // Null is ignored so replies always have a receiver.
        if (receivedAPI == null) return;
        this.mReceivedAPI = receivedAPI;
    }

    /*
        @function - EventNetworkModel을 이용하여 데이터를 보낸다.
    */
    @Override
    public void sendPlayingContent(MediaPlayTime mediaPlayTime) {

        if ( I.P.isEventLog() == false ) {
            return;
        }

        // Periodic events go out only while the timer runs, so after eventTimerStop or
        // sendEndContent they stop even if this is called.
        if (playTimeManager.isRunning() == false ) {
            return;
        }


        if ( mediaPlayTime == null ) mediaPlayTime = playTimeManager.mediaPlayTime;

        Context context = AppHelper.getAppContext();

        EventNetworkModel eventNetworkModel = new EventNetworkModel(context, mReceivedAPI);

        // Unlike the end event, no sum fields are sent or changed, and content play time and
        // current position are fixed at 0.
        PlayingContent playingContent = new PlayingContent(context,
                I.A.getUserId(context), // user_id
                mContentId,    // content_id
                mContentUrl,      //content_url
                mPlayType,            // streaming, download
                ""+mediaPlayTime.playTime, // play_time_local
                ""+mediaPlayTime.playTime2, // playTime2
                ""+mediaPlayTime.latestPlaytime, // latest_play_time
                ""+mediaPlayTime.latestPlaytime2, // playBackTime
                ""+(int)mediaPlayTime.latestRatioPlaytime, // Ratio Time
                ""+mediaPlayTime.loopbackPlaytime, // Loop Back
                "0", // content Play Time
                "0", // current pos
                ""+mediaPlayTime.playRatio,
                "yes", // user_use_success_flag
                mUserParam,
                I.A.getPrefBeginContentDate(context) // 컨텐츠 최초 시작 시간
        );

        eventNetworkModel.networkStart(playingContent);

    }


}
