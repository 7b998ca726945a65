/*
 * Tracks how a learner plays one piece of content and reports it to a learning-history server.
 * Player events (playing, time changed, seek, pause, stop, end reached) update a section tracker
 * and a PlayTimeManager. updateLearningHistory persists those totals as a row in the local media
 * database. sendLearningHistory later turns that row into request parameters and posts them.
 * Failed or offline posts are stored as missed events, and sendMissedAppEvent replays them. Every
 * outcome of a send finishes with callHistory, which notifies the playback service callbacks, so
 * callers can wait for that signal whether or not anything was posted.
 */
package kr.co.tellalio.starplayer.util.learning;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.player.common.AppHelper;
import app.player.common.util.StorageDirectories;
import app.player.common.util.StarPlayerUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingRatioStatus;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.model.realm.result.ResultMissedEvent;
import kr.co.tellalio.starplayer.player.listener.IPlayTimeManager;
import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;
import kr.co.tellalio.starplayer.player.playtime.PlayTimeManager;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceHelper;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningHistoryHelper {

    /**
     * Tracker string used by setTracker whenever the given track is null or empty.
     */
    private final String DEFAULT_TRACKER_TO_STRING = "0:1";

    /**
     * Start, in seconds, of the section currently being played; sendOldTime moves it to the new
     * position after a jump.
     */
    private int mBegin = 0;

    private PlaybackServiceHelper mPlaybackServiceHelper;
    private IPlayTimeManager mIPlayTimeManager;
    private PlayTimeManager playTimeManager = null;

    private String mUserId;
    private String mContentUrl = null;
    private String mContentId = "";
    private String mUrl;
    private String mPlayType = "";
    private String userParam;
    private Tracker mTracker = null;
    /**
     * Snapshot of mBegin and the current position in seconds, refreshed only while the status is
     * Playing; stop and end-reached close the section using these values.
     */
    private int mCacheBegin = 0;
    private int mCacheCurrentPos = 0;
    // 262: stopped, 260: playing, 265: end reached
    private int mMediaPlayerStatus = MediaPlayer.Event.Stopped;
    /**
     * Duration cached when playback starts, used by getRating when the manager's live duration
     * reads zero.
     */
    private int mDuration;
    private boolean isRepeat = false;

    public LearningHistoryHelper(IPlayTimeManager iPlayTimeManager, PlaybackServiceHelper playbackServiceHelper) {
        mIPlayTimeManager = iPlayTimeManager;
        mPlaybackServiceHelper = playbackServiceHelper;

        mUrl = StarPlayerOptions.getProperty("learning-history-url");
        mUserId = I.A.getUserId(AppHelper.getAppContext());
        mTracker = new Tracker();

        playTimeManager = new PlayTimeManager(this, iPlayTimeManager);
    }

    /**
     * Posts to the main looper, so callLearningHistory always runs on the main thread whatever
     * thread finished the send; with no helper or no callbacks, the posted task does nothing.
     */
    private void callHistory(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()->{
            if(mPlaybackServiceHelper != null && mPlaybackServiceHelper.getCallbacks().size() > 0) {
                for (PlaybackService.Callback callback : mPlaybackServiceHelper.getCallbacks()) {
                    callback.callLearningHistory();
                }
            }
        });
    }
    
    private void leaningHistorySuccess(JSONObject jsonObject) {
        // The text check is only a cheap filter; getString throws if "debug" appears only inside a
        // value, and the catch then skips the toast, but the callbacks still run.
        if (jsonObject.toString().contains("debug")) {
            try {
                String debugStr = jsonObject.getString("debug");
                if (debugStr.equals("true")) {
                    Toast.makeText(AppHelper.getAppContext(), jsonObject.toString(), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callHistory();
    }

    private String mapToUrlStr(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s", entry.getKey().toString(), entry.getValue().toString()));
        }
        return sb.toString();
    }

    /**
     * Posts the parameters, and both outcomes end in callHistory. On failure the map's toString
     * form is saved as a missed event, which stringToMap can later turn back into a map for a
     * retry.
     */
    private synchronized void sendEvent(final Map<String, String> pramHash, String url, final String license, final String content_id) {
        OkhttpClient okhttpClient = new OkhttpClient();
        okhttpClient.post(pramHash, url, new OkhttpClient.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    leaningHistorySuccess(new JSONObject(response));
                } catch (JSONException jsonException) {
                    // A body that is not JSON still counts as delivered; it is not stored for a
                    // retry.
                    callHistory();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                MediaDBControllerManager.getInstance().addMissedAppEvent(license, content_id, pramHash.toString());
                callHistory();

            }
        });
    }

    /**
     * Reverses Map.toString. For example, "{event=learninghistory, os=android}" has its braces
     * stripped and ", " turned into newlines, then is parsed as properties into
     * {event=learninghistory, os=android}. Returns null if loading fails.
     */
    private Map<String, String> stringToMap(String value) {
        Properties prop = new Properties();
        try {
            String formatingMissedEvent = value.substring(1, value.length() - 1).replace(", ", "\n");
            prop.load(new StringReader(formatingMissedEvent));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Map<String, String> map_ = new HashMap<>();
        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            map_.put((String) entry.getKey(), (String) entry.getValue());
        }
        return map_;
    }

    public void beginContentValue(BeginContent beginContent) {
        if (playTimeManager != null) {
            playTimeManager.beginContentValue(beginContent);
        }
    }

    /**
     * Resets the section positions, status and cached duration, but not the sections already
     * recorded in mTracker; settingContentUrl calls setTracker right after this to reset those as
     * well.
     */
    public void clearTrackerValue() {
        mBegin = 0;
        mCacheBegin = 0;
        mCacheCurrentPos = 0;
        mMediaPlayerStatus = MediaPlayer.Event.Stopped;
        mDuration = 0;
    }

    /**
     * Sends the end-of-content event unless event logging is off or the license uses the JSON
     * format. It then resets the play-time counters and stops timing, so end figures are sent only
     * once per counter cycle.
     */
    public void endContent(long playTimeCondition, long duration, ReceiveAPI receiveAPI) {

        if (!I.P.isEventLog()) {
            return;
        }

        if (I.E.resultLicense != null) {
            if (I.E.resultLicense.isJsonfFormat)
                return;
        }

        MediaPlayTime mediaPlayTime = playTimeManager.mediaPlayTime;
        EventNetworkModel eventNetworkModel = new EventNetworkModel(AppHelper.getAppContext(), receiveAPI);
        // Caps reported play time at the condition. For example, a 300 s playTime with a 200 s
        // condition is sent as 200; a condition of 0 or less turns the cap off.
        if (playTimeCondition > 0 && mediaPlayTime.playTime > playTimeCondition) {
            mediaPlayTime.playTime = playTimeCondition;
        }

        // Adds the latest millisecond total to the running sum, then derives whole seconds. For
        // example, a sum of 125400 ms reports 125.
        mediaPlayTime.sumLatestPlayTime2 += mediaPlayTime.latestPlaytime2;
        mediaPlayTime.sumLatestPlayTime = mediaPlayTime.sumLatestPlayTime2 / 1000;

        EndContent endContent = new EndContent(
                AppHelper.getAppContext(),
                I.A.getUserId(AppHelper.getAppContext()),
                getContentId(),
                getContentUrl(),
                getPlayType(),
                mediaPlayTime.playTime + "",
                mediaPlayTime.playTime2 + "",
                mediaPlayTime.latestPlaytime + "",
                mediaPlayTime.latestPlaytime2 + "",
                mediaPlayTime.sumLatestPlayTime + "",
                mediaPlayTime.sumLatestPlayTime2 + "",
                (int) mediaPlayTime.latestRatioPlaytime + "",
                mediaPlayTime.loopbackPlaytime + "",
                playTimeCondition + "",
                duration + "",
                I.A.getPrefBeginContentDate(AppHelper.getAppContext()) + "",
                "yes",
                getUserParam()
        );

        eventNetworkModel.networkStart(endContent);

        playTimeManager.mediaPlayTime.initValue(AppHelper.getAppContext(), getContentUrl(), getPlayType());
        stopMedia();
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public PlayTimeManager getPlayTimeManager() {
        return playTimeManager;
    }

    public String getPlayType() {
        return mPlayType;
    }

    /**
     * Returns a watched percentage, or -1 when there is no tracker string. It uses the manager's
     * live duration when both it and the tracked total are non-zero; otherwise it gives a value
     * only after end-reached, using the cached duration.
     */
    public int getRating() {
        int rating = -1;
        String trackerStr = getTracker();
        if (trackerStr != null) {
            Tracker tracker = new Tracker();
            tracker.set_track(trackerStr);
            int total_time = tracker.get_total_time(0, 0);
            int duration = mIPlayTimeManager.getDuration();
            if (total_time == 0 || duration == 0) {
                if (mMediaPlayerStatus == MediaPlayer.Event.EndReached) {
                    // A one-second margin counts nearly complete playback as finished. For
                    // example, 99 s of 100 s rates 100, while 90 s of 100 s rates 90.
                    if (total_time >= mDuration - 1) {
                        rating = 100;
                    } else {
                        rating = (total_time * 100) / mDuration;
                    }
                }
            } else {
                rating = (total_time * 100) / duration;
                if (total_time >= duration - 1) {
                    rating = 100;
                }
            }
        }
        return rating;
    }

    /**
     * Builds the track string from the recorded sections plus the still-open section from
     * mCacheBegin to mCacheCurrentPos.
     */
    public String getTracker() {
        return mTracker.get_track(mCacheBegin, mCacheCurrentPos);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUserId() {
        return mUserId;
    }


    public String getUserParam() {
        return userParam;
    }

    public void goMedia() {
        mMediaPlayerStatus = MediaPlayer.Event.Playing;
        if (playTimeManager != null) {
            playTimeManager.go();
        }
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * Closes the open section before sending, so the sent history includes the last stretch
     * played.
     */
    public void mediaEndReached() {

        mMediaPlayerStatus = MediaPlayer.Event.EndReached;

        mTracker.add_section(mCacheBegin, mCacheCurrentPos);

        if (playTimeManager != null) {
            playTimeManager.sendLearningHistory();
        }
    }

    /**
     * A tracker passed in by the caller wins; otherwise the one stored with the media in the
     * database is restored. If neither exists, the tracker keeps its current sections.
     */
    public void mediaOpening(String playUrl, String tracker) {
        if (tracker == null) {
            MediaWrapper media = MediaDBControllerManager.getInstance().getMedia(playUrl);
            if (media != null) {
                setTracker(media.getTracker());
            }
        } else {
            setTracker(tracker);
        }
    }

    /**
     * Reports the current playing values before stopping, because stopMedia halts the manager's
     * timing.
     */
    public void mediaPause() {
        if (playTimeManager != null) {
            playTimeManager.sendPlayingContentValue();
        }

        stopMedia();
    }

    public void mediaPlaying() {
        mDuration = mIPlayTimeManager.getDuration();
        mMediaPlayerStatus = MediaPlayer.Event.Playing;
    }

    public void mediaStoped() {

        mMediaPlayerStatus = MediaPlayer.Event.Stopped;
        mTracker.add_section(mCacheBegin, mCacheCurrentPos);

        stopMedia();
    }

    /**
     * Positions are tracked only while Playing, so time updates that arrive while paused or
     * stopped do not stretch the open section. The cast applies before the division, so 65400 ms
     * becomes 65 s.
     */
    public void mediaTimeChanged(long time) {
        if (mMediaPlayerStatus == MediaPlayer.Event.Playing) {
            mCacheBegin = mBegin;
            mCacheCurrentPos = (int) time / 1000;
        }
    }

    /**
     * Reports playing values only when the host is finishing, not on an ordinary pause.
     */
    public void onPause(boolean isFinishing) {
        if (isFinishing && playTimeManager != null) {
            playTimeManager.sendPlayingContentValue();
        }
    }

    /**
     * Sends the ratio event under the same logging and license-format checks as the other events.
     * rate must parse as a float, or parseFloat throws before anything is sent; the times are
     * converted from ms to s.
     */
    public void playingRatio(long currentPlayTime, long playRatioTime, String rate, ReceiveAPI receiveAPI) {

        if (!I.P.isEventLog()) {
            return;
        }

        if (I.E.resultLicense != null) {
            if (I.E.resultLicense.isJsonfFormat) {
                return;
            }
        }

        playTimeManager.setRate(Float.parseFloat(rate));

        EventNetworkModel eventNetworkModel = new EventNetworkModel(AppHelper.getAppContext(), receiveAPI);
        PlayingRatioStatus ratioStatus = new PlayingRatioStatus(
                AppHelper.getAppContext(),
                I.A.getUserId(AppHelper.getAppContext()),
                getContentId(),
                getContentUrl(),
                getPlayType(),
                playTimeManager.mediaPlayTime.playTime2 + "",
                playTimeManager.mediaPlayTime.latestPlaytime2 + "",
                (currentPlayTime / 1000) + "",
                (playRatioTime / 1000) + "",
                "yes",
                rate + "",
                getUserParam());
        eventNetworkModel.networkStart(ratioStatus);

    }

    public void removeCallback() {
        stopMedia();
    }

    public void saveMediaTimer() {
        if (playTimeManager != null) {
            playTimeManager.saveMediaTimer();
        }
    }

    /**
     * Flushes the stored history row for contentUrl. Callbacks get the model, even when it is
     * null, before any checks. Every path after that either posts the row, stores it as a missed
     * event, or deletes it, and then ends in callHistory.
     */
    public synchronized void sendLearningHistory(String contentUrl, Uri mediaUri) throws Exception {

        if (contentUrl.isEmpty()) {
            callHistory();
            return;
        }

        LearningHistoryModel model = MediaDBControllerManager.getInstance().getLearningHistory(getUserId(), contentUrl);

        if(mPlaybackServiceHelper != null && mPlaybackServiceHelper.getCallbacks().size() > 0) {
            for (PlaybackService.Callback callback : mPlaybackServiceHelper.getCallbacks()) {
                callback.sendLearningHistoryCallback(model);
            }
        }

        if(model == null){
            callHistory();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("event", "learninghistory");
        // User id and content URL are URL-encoded here; the other values are added as stored.
        params.put("user_id", URLEncoder.encode(model.userId, "UTF-8"));
        params.put("device_id", model.deviceId);
        params.put("content_url", URLEncoder.encode(model.contentUrl, "UTF-8"));
        if (model.contentId != null) {
            params.put("content_id", model.contentId);
        }
        params.put("actual_playback_duration", model.actualPlaybackDuration + "");
        params.put("playback_duration", model.playbackDuration + "");
        params.put("current_position", model.currentPosition + "");
        params.put("begin_date", model.beginDate);
        params.put("end_date", model.endDate);
        params.put("tracker", model.tracker);
        params.put("rating", model.rating + "");
        params.put("token", model.token);
        params.put("play_type", model.playType);
        params.put("device_model", Build.MODEL);
        params.put("os", "android");
        params.put("os_version", StorageDirectories.getAndroidVersion());
        params.put("app_version", StarPlayerUtil.appVersion());
        params.put("license", model.license);

        String urlStr = getUrl();

        // The default learning-history URL from the options is replaced only when a matching
        // license record supplies its own URL.
        if (model.license == null || model.license.isEmpty()) {
            ResultLicense resultLicense = MediaDBControllerManager.getInstance().getLicense(model.license);
            if(resultLicense != null) {
                urlStr = resultLicense.getUrlScms();
            }
        }

        // Saves the row's tracker and rating on the media item before the row can be deleted
        // below.
        if (mediaUri != null) {
            MediaDBControllerManager.getInstance().updateMediaTracker(mediaUri, model.tracker, model.rating);
        }

        // With tracker logging off, the row is dropped unsent, and callbacks are notified only for
        // one configured folder name.
        if (!I.P.isTrackerLog()) {
            MediaDBControllerManager.getInstance().deleteLearningHistory(model.userId, contentUrl);
            if(I.P.getFolderName().equals("tekville"))
                callHistory();
            return;
        }

        // actual 0초 이면 로그 생성하지 말도록
        if (model.actualPlaybackDuration == 0) {
            MediaDBControllerManager.getInstance().deleteLearningHistory(model.userId, contentUrl);
            callHistory();
            return;
        }

        // Rows under a license that is not JSON-format are dropped unsent; those licenses report
        // through the separate event calls instead.
        if (I.E.resultLicense != null) {
            if (!I.E.resultLicense.isJsonfFormat) {
                MediaDBControllerManager.getInstance().deleteLearningHistory(model.userId, contentUrl);
                callHistory();
                return;
            }
        }

        // The row is deleted and the counters are cleared before the post. A failed post lives on
        // only as a missed event, so the same history is not sent twice.
        MediaDBControllerManager.getInstance().deleteLearningHistory(getUserId(), contentUrl);
        playTimeManager.clearTime();

        if (I.P.isOnline(mPlaybackServiceHelper.mService)) {
            sendEvent(params, urlStr, model.license, model.contentId);
        } else {
            MediaDBControllerManager.getInstance().addMissedAppEvent(model.license, model.contentId, params.toString());
            callHistory();
        }
    }

    /**
     * Replays the missed events stored for the current license. Each event is removed before it is
     * resent; if the send fails, sendEvent stores it again, so there is still one copy. Every
     * replay goes to the default URL.
     */
    public void sendMissedAppEvent(Context context) {

        ArrayList<ResultMissedEvent> missedList = MediaDBControllerManager.getInstance().selectMissedAppEvent(I.A.getLicense(context));

        if (missedList == null)
            return;

        String urlStr = getUrl();

        for (ResultMissedEvent missed : missedList) {
            try {
                MediaDBControllerManager.getInstance().removeMissedEvent(missed.getLicense(), missed.getContent_id(), missed.getId());
                Map<String, String> params = stringToMap(missed.getParams());
                sendEvent(params, urlStr, missed.getLicense(), missed.getContent_id());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a jump in position: it closes the section from mBegin to the old time, then starts a
     * new one at the current time. For example, with mBegin 10 and a jump from 40 s to 100 s, it
     * adds section 10–40 and sets mBegin to 100.
     */
    public void sendOldTime(MediaPlayer.Event event, PlaybackService service) {
        long sendOldTime = event.getSendOldTime() / 1000;
        long realtime = service.getTime() / 1000;
        mTracker.add_section(mBegin, (int) sendOldTime);

        mBegin = (int) realtime;
    }

    /**
     * Sends the periodic playing event only while the manager is running, under the same logging
     * and license-format checks as endContent.
     */
    public void sendPlayingContent(MediaPlayTime mediaPlayTime, long currentPlayTime, long playRatioTime, ReceiveAPI receiveAPI) {

        if (!I.P.isEventLog()) {
            return;
        }

        if (I.E.resultLicense != null) {
            if (I.E.resultLicense.isJsonfFormat) {
                return;
            }
        }

        if (!playTimeManager.isRunning())
            return;

        EventNetworkModel eventNetworkModel = new EventNetworkModel(AppHelper.getAppContext(), receiveAPI);
        long currentPlayTime_ = currentPlayTime / 1000;
        long playRatioTime_ = playRatioTime / 1000;

        // Play time cannot exceed the current position. For example, 70 s played at position 50 s
        // is reported as 50; a position of 0 leaves it unchanged.
        if (currentPlayTime_ > 0) {
            if (mediaPlayTime.playTime > currentPlayTime_) {
                mediaPlayTime.playTime = currentPlayTime_;
            }
        }

        PlayingContent playingContent = new PlayingContent(
                AppHelper.getAppContext(),
                I.A.getUserId(AppHelper.getAppContext()),
                getContentId(),
                getContentUrl(),
                getPlayType(),
                mediaPlayTime.playTime + "",
                mediaPlayTime.playTime2 + "",
                mediaPlayTime.latestPlaytime + "",
                mediaPlayTime.latestPlaytime2 + "",
                (int) mediaPlayTime.latestRatioPlaytime + "",
                mediaPlayTime.loopbackPlaytime + "",
                currentPlayTime_ + "",
                playRatioTime_ + "",
                mediaPlayTime.playRatio + "",
                "yes",
                getUserParam(),
                I.A.getPrefBeginContentDate(AppHelper.getAppContext())
        );
        eventNetworkModel.networkStart(playingContent);

    }

    public void sendPlayingContentValue() {
        if (playTimeManager != null) {
            playTimeManager.sendPlayingContentValue();
        }
    }

    /**
     * Also passes the id on to the manager, which keeps its own copy.
     */
    public void setContentId(String contentId) {
        this.mContentId = contentId;

        if (playTimeManager != null) {
            playTimeManager.setContentId(contentId);
        }
    }

    public void setContentUrl(String contentUrl) {
        this.mContentUrl = contentUrl;
    }

    public void setPlayBackServiceHelper(PlaybackServiceHelper playbackServiceHelper) {
        this.mPlaybackServiceHelper = playbackServiceHelper;
    }

    public void setPlayType(String playType) {
        this.mPlayType = playType;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    /**
     * Replaces all recorded sections with the parsed string, or with the default when the string
     * is null or empty.
     */
    public void setTracker(String tracker) {
        if (!TextUtils.isEmpty(tracker)) {
            mTracker.set_track(tracker);
        } else
            mTracker.set_track(DEFAULT_TRACKER_TO_STRING);
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserParam(String userParam) {
        this.userParam = userParam;
    }

    /**
     * Switches to new content. A null or empty URL only clears the URL. Otherwise it resets
     * tracking and flushes the stored rows of other content. If a row for this URL exists, it
     * seeds the manager's counters from it, converting seconds to ms; if not, it starts the
     * counters from scratch.
     */
    public void settingContentUrl(String contentUrl, Uri uri) {
        if (contentUrl == null || contentUrl.isEmpty()) {
            setContentUrl(null);
            if (playTimeManager != null) {
                playTimeManager.setContentUrl(getContentUrl(), getPlayType());
            }
            return;
        }

        clearTrackerValue();
        setTracker(null);

        List<LearningHistoryModel> list = MediaDBControllerManager.getInstance().getAllLearningHistory(getUserId());
        LearningHistoryModel historyModel = null;

        for (LearningHistoryModel model : list) {
            if (model == null)
                continue;

            if (model.contentUrl.equals(contentUrl)) {
                historyModel = model;
            } else {
                try {
                    sendLearningHistory(model.contentUrl, null);
                } catch (Exception e) {
                }
            }
        }

        if (historyModel == null) {
            playTimeManager.init();
        } else {
            playTimeManager.mAccumulatedTime = historyModel.actualPlaybackDuration * 1000;
            playTimeManager.mWatchedTime = historyModel.playbackDuration * 1000;
        }

        setContentUrl(contentUrl);
        if (playTimeManager != null) {
            playTimeManager.setContentUrl(contentUrl, getPlayType());
        }
    }

    public void stopMedia() {
        mMediaPlayerStatus = MediaPlayer.Event.Stopped;
        if (playTimeManager != null) {
            playTimeManager.stop();
        }
    }

    /**
     * The first call for a URL stores a zeroed row. Later calls overwrite that row with the
     * current totals, tracker, rating and end date, and copy the tracker and rating onto the media
     * item.
     */
    public void updateLearningHistory(long currentPosition, Uri mediaUri) {
        if (getUserId().isEmpty() || getContentUrl().isEmpty()) {
            return;
        }

        LearningHistoryModel model = MediaDBControllerManager.getInstance().getLearningHistory(getUserId(), getContentUrl());

        if (model == null) {

            LearningHistoryModel historyModel = new LearningHistoryModel();

            historyModel.userId = getUserId();
            historyModel.deviceId = StarPlayerUtil.getDeviceHash();
            historyModel.contentUrl = getContentUrl();
            historyModel.contentId = getContentId();
            historyModel.beginDate = I.P.currentDate();
            historyModel.endDate = I.P.currentDate();
            historyModel.playbackDuration = 0;
            historyModel.actualPlaybackDuration = 0;
            historyModel.currentPosition = 0;
            historyModel.token = I.A.getToken(AppHelper.getAppContext());
            historyModel.tracker = "";
            historyModel.rating = 0;
            historyModel.playType = getPlayType();

            MediaDBControllerManager.getInstance().addLearningHistory(historyModel);

        } else {
            model.actualPlaybackDuration = playTimeManager.getWatchedTime();    //누적시간
            model.playbackDuration = playTimeManager.getPlaybackTime();  //재생시간
            // The position is stored in seconds, converted from ms.
            model.currentPosition = currentPosition / 1000;
            model.tracker = getTracker();
            model.rating = getRating();
            model.playType = getPlayType();
            model.endDate = I.P.currentDate();

            MediaDBControllerManager.getInstance().updateLearningHistory(model);

            if (mediaUri != null) {
                MediaDBControllerManager.getInstance().updateMediaTracker(mediaUri, model.tracker, model.rating);
            }

        }
    }

    /**
     * Builds the helper without a service helper; callbacks stay skipped until
     * setPlayBackServiceHelper supplies one.
     */
    public LearningHistoryHelper(IPlayTimeManager iPlayTimeManager) {
        mIPlayTimeManager = iPlayTimeManager;

        mUrl = StarPlayerOptions.getProperty("learning-history-url");
        mUserId = I.A.getUserId(AppHelper.getAppContext());
        mTracker = new Tracker();

        playTimeManager = new PlayTimeManager(this, iPlayTimeManager);
    }
}
