/*
 * Tracks learning progress for the playing media and reports it, sitting between the playback
 * service and a LearningHistoryHelper that does the timing and sending. Player events such as
 * opening, playing, buffering, pause, stop and end update the playing flag and are forwarded to
 * the helper, often with the service's current time or URI added. This object is handed to the
 * helper as its listener, and server replies arrive through successRestAPI. Many methods read
 * mService directly, so addCallback must have stored a service first. sendPlayingContent and
 * endContent save the local play time and position in the media database before delegating.
 */
package kr.co.tellalio.starplayer.util.learning;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingRatioStatus;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.result.ResultRecentMedia;
import kr.co.tellalio.starplayer.player.listener.IPlayTimeManager;
import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceHelper;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaContent;

public class LearningHistoryManager implements IPlayTimeManager, ReceiveAPI {
    private static final boolean ENABLE_LOG = true;

    private String        TAG                     = "LearningHistoryManager";
    private PlaybackService mService;

    private LearningHistoryHelper mLearningHistoryHelper;

    /**
     * True from mediaPlaying until the next pause, stop or end; mediaBuffering uses it to decide
     * whether the helper's timer may resume.
     */
    private boolean  mIsPlaying = false;

    /**
     * Cached in mediaPlaying and refilled by sendPlayingContent while it is still 0.
     */
    private long mMediaLength;  // 미디어 플레이 전체 시간

    private PlaybackServiceHelper playbackServiceHelper;  // Noti 용.


    public LearningHistoryManager(PlaybackServiceHelper playbackServiceHelper) {
        this.playbackServiceHelper = playbackServiceHelper;
        mLearningHistoryHelper = new LearningHistoryHelper(this, playbackServiceHelper);
    }


    /**
     * Without a service helper, successRestAPI notifies nobody until setPlayBackServiceHelper
     * supplies one.
     */
    public LearningHistoryManager() {
        mLearningHistoryHelper = new LearningHistoryHelper(this);
    }

    private void init(Uri uri) {
        updateLearningHistory();
    }

    private void deInit() {
    }


    /**
     * With no URL (null or empty) the given service always replaces the stored one, even if it is
     * null; with a URL set, a null service leaves the previous one in place.
     */
    public synchronized void addCallback(PlaybackService service) {

        if ( TextUtils.isEmpty(mLearningHistoryHelper.getUrl()) ) {

            mService = service;

            return;
        }

        if (service == null || mLearningHistoryHelper.getUrl().isEmpty()) {

            return;

        } else {

            mService = service;

        }

    }

    public synchronized void removeCallback() {

        // Unregisters only when a service is held and a non-empty URL is set; the null check comes
        // first so isEmpty is never called on null.
        if ( mService == null || mLearningHistoryHelper.getUrl() == null || mLearningHistoryHelper.getUrl().isEmpty() ) {
            return;
        }

        mLearningHistoryHelper.removeCallback();

        deInit();
    }




    public boolean isRepeat() {
        return mLearningHistoryHelper.isRepeat();
    }


    public void beginContentValue(BeginContent beginContent) {
        mLearningHistoryHelper.beginContentValue(beginContent);
    }



    /**
     * The latest play time and position are saved locally before the helper ends the content;
     * mService must be set, since its time is read directly.
     */
    public void endContent(long mediaLength, long rate) {

        updateRecentTimePosition(mLearningHistoryHelper.getPlayTimeManager().mediaPlayTime.latestPlaytime, mService.getTime());

        mLearningHistoryHelper.endContent(mediaLength, rate, this);
    }



    public  String getContentId() {
        return  mLearningHistoryHelper.getContentId();
    }

    public String getContentUrl() {
        return mLearningHistoryHelper.getContentUrl();
    }

    @Override
    public int getDuration() {
        // No service or a negative length gives 0; otherwise the length is divided by 1000 and
        // truncated, so 125,900 gives 125.
        if (mService == null || mService.getLength() < 0) return 0;

        return (int)(mService.getLength() / 1000);
    }

    @Override
    public float getRate() {
        if (mService != null)
            return mService.getRate();
        else
            return 0;
    }

    public void mediaBuffering(MediaPlayer.Event event) {
        // The helper's timer is always stopped first and restarted only when playback is on and
        // buffering has reached 100, so partial buffering events keep it paused.
        mLearningHistoryHelper.stopMedia();

        if (mIsPlaying && event.getBuffering() == 100.0f) {
            mLearningHistoryHelper.goMedia();
        }
    }

    public void mediaOpening(String url, String logType) {
        // Missed app events are sent first, then the helper is told the new URL and log type.
        if ( mLearningHistoryHelper != null ) {
            mLearningHistoryHelper.sendMissedAppEvent(mService);
            mLearningHistoryHelper.mediaOpening(url, logType);
        }
    }

    public void mediaPause() {
        mIsPlaying = false;
        mLearningHistoryHelper.mediaPause();

        /* 특정 폴더 설정에서는 일시정지 시 학습 기록을 바로 전송한다. */
        if ( I.P.getFolderName().equalsIgnoreCase("tekville")) {

            // A failed immediate send is printed and swallowed, so pausing still completes.
            try {

                sendLearningHistory(getContentUrl());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause(boolean hasStopNotiBar) {

        mLearningHistoryHelper.onPause(hasStopNotiBar);

        mLearningHistoryHelper.stopMedia();
    }

    public void playingRatio(long current, long total, String logType) {

        mLearningHistoryHelper.playingRatio(current, total, logType, this);

    }

    public void mediaPlaying() {
        mIsPlaying = true;
        mLearningHistoryHelper.mediaPlaying();

        mLearningHistoryHelper.goMedia();

        // Stores the service length for later playing-content sends.
        mMediaLength = mService.getLength();
    }


    /**
     * The end record is written before the helper's end handling;
     * updateLearningHistoryToEndReached skips the isPlaying check, so it is written even when the
     * service no longer reports playing.
     */
    public void mediaEndReached() {
        mIsPlaying = false;
        // 재생 종료 시에도 학습 기록을 갱신한다.
        updateLearningHistoryToEndReached();
        mLearningHistoryHelper.mediaEndReached();
    }

    public void mediaStoped() {
        mIsPlaying = false;
        mLearningHistoryHelper.mediaStoped();
    }

    public void mediaTimeChanged() {
        mLearningHistoryHelper.mediaTimeChanged(mService.getTime());
    }

    public void repeatEnd() {
        setRepeat(false);
    }


    public void repeatStart() {
        setRepeat(true);
    }

    public void saveMediaTimer() {
        mLearningHistoryHelper.saveMediaTimer();
    }


    @Override
    public void sendLearningHistory(String url) throws Exception {
        updateLearningHistory();

        mLearningHistoryHelper.sendLearningHistory(url, mService.getCurrentUri());
    }



    public void sendOldTime(MediaPlayer.Event event) {
        mLearningHistoryHelper.sendOldTime(event, mService);
    }


    public void sendPlayingContentValue() {
        mLearningHistoryHelper.sendPlayingContentValue();
    }


    @Override
    public void sendPlayingContent(MediaPlayTime mediaPlayTime) {
        // Requires mService; its current time becomes the saved last position.
        updateRecentTimePosition(mediaPlayTime.latestPlaytime, mService.getTime());

        /* 미디어 길이를 아직 얻지 못했으면 서비스에서 다시 가져온다. */
        if ( mMediaLength == 0 && mService.getLength() != 0 ) mMediaLength = mService.getLength();

        mLearningHistoryHelper.sendPlayingContent(mediaPlayTime, mMediaLength, mService.getTime(), this);

    }

    public void setContentId(String contentId) {
        mLearningHistoryHelper.setContentId(contentId);
    }

    // 현재 재생중인 콘텐츠의 URL 설정
    public void setContentUrl(String url) {
        Uri uri = null;
        if ( mService != null ) {
            uri = mService.getCurrentUri();
        }

        mLearningHistoryHelper.settingContentUrl(url, uri);
    }

    public void setPlayBackServiceHelper(PlaybackServiceHelper playbackServiceHelper) {
        this.playbackServiceHelper = playbackServiceHelper;
        mLearningHistoryHelper.setPlayBackServiceHelper(playbackServiceHelper);
    }


    public void setPlayType(String playType) {
        mLearningHistoryHelper.setPlayType(playType);
    }


    public void setRepeat(boolean repeat) {
        mLearningHistoryHelper.setRepeat(repeat);
    }

    public void setUserParam(String userParam) {
        mLearningHistoryHelper.setUserParam(userParam);
    }


    @Override
    public <T> void failRestAPI(T dataObject, String stringData) {}

    @Override
    public <T> void successRestAPI(T optionData, T resultData) {
        // Only PlayingContent replies are acted on: errorCode "1" is passed to every registered
        // callback as a playing-content error, and other replies and codes are ignored.
        if (optionData instanceof PlayingContent) {
            if (resultData instanceof ResultData) {
                ResultData resultData1 = (ResultData) resultData;

                if (resultData1.errorCode.equals("1")) {

                    // Nothing is notified without a helper or its callbacks.
                    if (playbackServiceHelper == null || playbackServiceHelper.getCallbacks() == null) return;

                    for (PlaybackService.Callback callback : playbackServiceHelper.getCallbacks()) {
                        callback.playingContentError((ResultData) resultData);
                    }
                }
            }
        } else if (optionData instanceof PlayingRatioStatus) {
            if (resultData instanceof ResultData) {
            }
        } else if (optionData instanceof EndContent) {
            if (resultData instanceof ResultData) {
            }
        }
    }


    @Override
    public void updateLearningHistory() {

        // A paused or stopped service leaves the history unchanged.
        if ( mService != null && mService.isPlaying() ) {
            mLearningHistoryHelper.updateLearningHistory(mService.getTime(), mService.getCurrentUri());
        }
    }


    public void updateLearningHistoryToEndReached() {
        if ( mService == null ) return;

        mLearningHistoryHelper.updateLearningHistory(mService.getTime(), mService.getCurrentUri());
    }


    /**
     * Saves progress for the playlist entry at the service's current position. The time is
     * truncated to whole seconds, so 90,700 gives 90. If a recent-media record exists, playTime is
     * added to its stored total and the seconds become its last position; otherwise a cPosition
     * entry is created with content id and license, or updated with the seconds.
     */
    private void updateRecentTimePosition(long playTime, long currentPlayTime ) {

        long sec = currentPlayTime / 1000;

        ArrayList<MediaContent> playList = StarPlayerOptions.getInstance().getPlayList();

        // A negative position or a missing playlist skips saving.
        if ( mService.getCurrentMediaPosition() >= 0 && playList != null ) {

            MediaContent mediaContent = playList.get(mService.getCurrentMediaPosition());

            ResultRecentMedia resultRecentMedia = MediaDBControllerManager.getInstance().selectRecentMedia(mediaContent.url);

            if (resultRecentMedia != null) {
                // 누적 플레이 타임 계산
                long totalPlayTime = 0;
                // An unparseable stored total counts as 0; a stored "300" plus playTime 60 saves
                // "360".
                try {
                    totalPlayTime = Long.parseLong(resultRecentMedia.getTotalPlayTime());
                } catch (Exception e) {
                }

                String updateTotalPlayTime = "" + (totalPlayTime + playTime);

                // 플레이 타임 업데이트
                MediaDBControllerManager.getInstance().updateTotalPlayTime(mediaContent.url, updateTotalPlayTime);

                // 마지막 플레이 위치 업데이트.
                MediaDBControllerManager.getInstance().updateLastPlayPosition(mediaContent.url, "" + sec);

            } else {

                if (MediaDBControllerManager.getInstance().selectCPosition(mediaContent.url) == null) {
                    // cPosition 생성.
                    MediaDBControllerManager.getInstance().addCPosition(
                            mediaContent.url, mediaContent.contentId, StarPlayerOptions.getInstance().getProperties("license"), sec);
                } else {
                    // cPosition 업데이트.
                    MediaDBControllerManager.getInstance().updateCPosition(mediaContent.url, sec);
                }
            }
        }
    }

}
