/*
 * Connects the player screen to a bound PlaybackService: it opens playlist entries, restores
 * resume positions and seek ranges, forwards player and video-output events, and reports begin/end
 * content and SCMS log events. Nearly every playback call goes through mPlaybackServiceConnect,
 * which holds no service until onConnected(PlaybackService) stores one, attaches the SurfaceView
 * and registers this object as a callback. Shared state includes the play range in milliseconds
 * (mRangeBegin/mRangeEnd), a pending seek target (mForcedTime/mLastTime) that getTime reports
 * until the live time catches up, and pause snapshots that callEndContent falls back on. End
 * content is sent at most once per mediaOpening because isCallEndContent guards callEndContent.
 */
package kr.co.tellalio.starplayer.player.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;

import app.player.common.AppHelper;
import app.player.common.util.SdkVersion;
import app.player.common.util.UriUtils;
import app.player.common.util.StarPlayerUtil;
import app.player.common.util.PackageNames;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler;
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable;
import kr.co.tellalio.libaxis.IAxisVout;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.libaxis.media.MediaEvent;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.network.parser.Drm;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.result.ResultStreamingCPosition;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnPlaybackServiceListener;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.popup.PopupManager;
import kr.co.tellalio.starplayer.popup.PopupPlayerParameters;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceClient;
import kr.co.tellalio.starplayer.util.DateAppUtil;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.StarPlayerViewSettingValue;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * 미디어 플레이어 서비스 클래스
 */
public class MediaServiceManager extends MediaServiceManagerWrapper implements PlaybackService.Callback, IAxisVout.Callback, PlaybackServiceClient.Callback {

    /**
     * Used for dialogs and toasts, and cast to Activity in beginContentResult, so error results
     * need an Activity here.
     */
    private Context mContext;
    /**
     * Receives UI callbacks; several methods call it without a null check, so it must be non-null
     * once events start arriving.
     */
    private OnPlaybackServiceListener mOnPlaybackServiceListener;

    /**
     * Its measured size is the window size used by changeSurfaceLayout and getScreenWidth.
     */
    private View mRootView;
    /**
     * The view attached to the service's video output in attachSurfaceViewToVout and onAttach.
     */
    private SurfaceView mSurfaceView;

    /**
     * Every service call passes through this object; getService() returns null until onConnected
     * stores a service.
     */
    private PlaybackServiceConnect mPlaybackServiceConnect;

    /**
     * Both in seconds, set by endReached, resetSCMS and onBackPressed just before callEndContent
     * reads them.
     */
    private long contentDuration = 0, currentPosition = 0;

    /**
     * Filled by onNewLayout; a zero width or height makes changeSurfaceLayout skip resizing.
     */
    public int mVideoWidth, mVideoVisibleWidth;
    public int mVideoHeight, mVideoVisibleHeight;
    /**
     * Sample aspect ratio numerator and denominator; equal values (including 0/0) are treated as
     * square pixels.
     */
    public int mSarNum, mSarDen;
    /**
     * Reset to 0 per opening and after endReached; getScrollValue uses it as the span above
     * mRangeBegin, and endReached stores it as the end position.
     */
    public int mDuration;

    /**
     * Play range in milliseconds, converted from playlist seconds by setSeekRange; both 0 means no
     * range because isSetSeekRange needs end greater than begin.
     */
    public int mRangeBegin = 0, mRangeEnd = 0;

    public long mSavedDuration = 0;
    public int mSavedIndex = 0; // 이어서 재생 시 진행중이였던 PlayIndex
    public long mSavedTime = 0L; // 이어서 재생 시 진행중이였던 PlayTime

    /**
     * Passed to the service's mediaOpening on each Opening event; set from the intent in
     * setMediaIntent.
     */
    public String mTracker = null;
    /**
     * mCurrentRate is the target rate reapplied on Opening and by speedRateTimer; mSavedRate of -1
     * means none, and startPlayback applies a saved rate once and clears it.
     */
    public float mCurrentRate = 1.0f, mSavedRate = -1.f;
    /**
     * Set in mediaOpening; actionSendLearningHistory reads its origin URL.
     */
    private MediaWrapper mCurrentMediaWrapper;
    /**
     * URI of the item being opened, possibly rewritten to a local path; null makes getPlayingType
     * return NONE.
     */
    public Uri mUri;
    /**
     * Cleared in mediaOpening and set by callEndContent, so end content goes out once per opened
     * item.
     */
    private boolean isCallEndContent;

    // 일시정지 또는 화면껐다 켤 때 재생 포지션 임시 저장
    public long mSeekFrom = 0, mSavedTempTime = 0L;

    private long mForcedTime = -1;       // 포지션이 변경될때마다 지정한값으로 위치를 설정하기 위함.
    private long mLastTime = -1;         // 마지막으로 포지션을 설정한 값이 이 값이랑 틀려지면 강제 재생 포지션을 지운다.

    // 일시정지 시점의 값 저장
    private long mPauseDuration = -1, mPauseLength = -1, mPausePosition = -1;

    /**
     * Last significant player event; Stopped never overwrites EndReached, so callLearningHistory
     * can still tell that the item finished.
     */
    private int mMediaPlayerStatus = MediaPlayer.Event.Stopped;
    /**
     * Set by onBackPressed and consumed once by callLearningHistory, which then asks the view to
     * exit.
     */
    private boolean isExitPlayer = false;
    /**
     * Forwards onStart and onStop to the helper that manages the service binding.
     */
    private PlaybackServiceConnectHelper mHelper = null;

    public MediaServiceManager(Context context, View view, SurfaceView fragment, OnPlaybackServiceListener listener) {
        mContext = context;
        mRootView = view;
        mSurfaceView = fragment;
        mOnPlaybackServiceListener = listener;
        mPlaybackServiceConnect = new PlaybackServiceConnect();
        if (mHelper == null) {
            mHelper = new PlaybackServiceConnectHelper(context, this);
        }
    }

    /**
     * -1 means no snapshot; onResume clears it so an old pause is not reported as the end
     * position.
     */
    private void resetPauseValue() {
        mPauseDuration = -1;
        mPauseLength = -1;
        mPausePosition = -1;
    }

    /**
     * getTime may return a pending seek target while mPausePosition uses the live service time;
     * both are converted to seconds, but the length stays in milliseconds.
     */
    private void setPauseValue() {
        mPauseDuration = getTime() / 1000;
        mPauseLength = getLength();
        mPausePosition = getPlaybackServiceTime() / 1000;
    }

    /**
     * Length in seconds, captured on the first Playing event after a reset and reset to -1 on
     * EndReached.
     */
    private long mediaLength = -1;

    /**
     * Prepares the service's current item before playback: it resets per-item state, applies the
     * playlist range and user parameter, resolves the stored media record, sets the SCMS referer,
     * sends BeginContent when needed, picks a resume time and seeks, applies a pending rate,
     * updates the seekbar and title, and returns true for non-MAIN content.
     */
    public boolean mediaOpening(String text, EventNetworkModel eventNetworkModel, boolean isAutoPlaying, IStarPlayerMediaGuardListener scmsListener, StarPlayerTimerTaskManager mTimerManager, boolean isNewURL, IStarPlayerViewCallListener callback) {
        isCallEndContent = false;
        mDuration = 0;
        mRangeBegin = 0;
        mRangeEnd = 0;
        // Index comes from the service, so the playlist and the service's media list must be in
        // the same order; get throws on an out-of-range index.
        mSavedIndex = getCurrentMediaPosition();
        mForcedTime = -1;
        mLastTime = -1;

        MediaContent content = StarPlayerOptions.getInstance().getPlayList().get(mSavedIndex);
        // 재생 구간 설정 값 세팅
        setSeekRange(content.begin, content.end);

        // A copy, so indexing it does not touch the service's list.
        ArrayList<MediaWrapper> medias = new ArrayList<>(getMedias());
        MediaWrapper wrapper = medias.get(mSavedIndex);


        // Only MAIN content carries its user parameter; every other type sends an empty one.
        if (content.type == MediaContent.ContentType.MAIN) {
            getService().setUserParam(content.user_param);
        } else {
            getService().setUserParam("");
        }
        mUri = wrapper.getUri();
        mCurrentMediaWrapper = wrapper;

        MediaWrapper mediaitem = MediaDBControllerManager.getInstance().getMedia(mUri.toString());
        // A /sdcard file URI not found in the database is converted to its local form and looked
        // up again; mUri keeps the converted value.
        if (mediaitem == null && TextUtils.equals(mUri.getScheme(), "file") && mUri.getPath() != null && mUri.getPath().startsWith("/sdcard")) {// 로컬 경로로 변환하여 한번더 조회
            mUri = UriUtils.convertLocalUri(mUri);
            mediaitem = MediaDBControllerManager.getInstance().getMedia(mUri.toString());
        }


        //download Type이면 Referer 정보를 현재 재생중인 Url의 Referer 값으로
        //Streaming  Type이면 Referer 정보는 property에 있는 Referer로
        if (getPlayingType() != StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            SCMSLogManager.getInstance().setReferer(wrapper.getReferer() + " [Download]");
        } else {
            SCMSLogManager.getInstance().setReferer(StarPlayerOptions.getProperty("mediaguard.referer"));
        }

        // 기존 Url과 다른 컨텐츠를 재생 시 BeginContent 이벤트를 전달.
        String contentUrl = mPlaybackServiceConnect.getContentUrl();
        if (!eventPlayingType().isEmpty()) {
            String originUrl = wrapper.getOriginUrl();

            if (contentUrl == null || contentUrl.equalsIgnoreCase(originUrl)) {
                if (isNewURL) {
                    sendBeginContent(content, wrapper, eventNetworkModel);
                }
            } else if (contentUrl != null && contentUrl.isEmpty()) {
                mPlaybackServiceConnect.setContentId(content.contentId);
                sendBeginContent(content, wrapper, eventNetworkModel);

            } else {
                sendBeginContent(content, wrapper, eventNetworkModel);
            }


            mPlaybackServiceConnect.setPlayType(eventPlayingType());
        }

        // Resume time in milliseconds; stays 0 unless the continue preference is on.
        long savedTime = 0;
        // The database record replaces the service wrapper, so length and time below come from the
        // database when it exists.
        if (mediaitem != null) {
            wrapper = mediaitem;
        }


        boolean isContinue = StarPlayerPreferences.getPrefPlayContinue(AppHelper.getAppContext());
        boolean isUrl = (content.type != MediaContent.ContentType.MAIN);

        if (!isUrl) {
            mPlaybackServiceConnect.setContentUrl(wrapper.getOriginUrl());
            loadSubtitle(text);

            // Starts from the intent's mSavedTime, which a database time overrides; a stored time
            // at or past the stored length restarts from 0, e.g. time 600000 with length 600000
            // gives 0.
            if (isContinue) {
                savedTime = mSavedTime;
                if (mediaitem != null) {
                    savedTime = mediaitem.getTime();
                    long dbDuration = mediaitem.getLength();
                    // Java's File.length returns 0 when the path is not an existing file.
                    File file = new File(mUri.getPath());
                    long fileSize = file.length();
                    SCMSLogManager.getInstance().setFileSize(fileSize);
                    if (savedTime >= dbDuration) {
                        savedTime = 0;
                    }
                }
            }


        } else {
            mPlaybackServiceConnect.setContentUrl("");
        }
        mPlaybackServiceConnect.setContentId(content.contentId);

        final int mItemDuration = (int) wrapper.getLength();

        // Without a range, a wrapper built in loadPlayList supplies the playlist position in
        // milliseconds as a fallback.
        if (!isSetSeekRange() && isContinue) {
            if (savedTime <= 0 && wrapper.getTime() > 0) {
                savedTime = wrapper.getTime();
            }
        }
        // Seeks only when paused, at least 2 seconds before the end and not streaming; with length
        // 100000, a time of 97999 seeks and 98000 does not. Streaming resume is done in
        // seekableChanged.
        if (savedTime > 0 && !isPlaying() && savedTime < (mItemDuration - 2000) && getPlayingType() != StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            playSeek(savedTime);
        }

        // setPlayRate only shows the rate; a rate above normal is already active in the service.
        if (getRate() > 1.0f) {
            mCurrentRate = getRate();
            setPlayRate();
        }
        // The expand rate is used once: it is applied, then cleared by setting 0.
        if (StarPlayerOptions.getInstance().getExpandRate() > 0) {
            mCurrentRate = StarPlayerOptions.getInstance().getExpandRate();
            setPlaybackServiceRate(mCurrentRate);
            StarPlayerOptions.getInstance().setSavedExpandRate(0);
            setPlayRate();
        }

        // 재생구간 설정 값이 있는 경우 컨트롤바 프로그래스 범위 업데이트
        if (isSetSeekRange()) {
            long lastSeekPoint = (mSavedTime > mRangeBegin ? mSavedTime : mRangeBegin);
            if (lastSeekPoint > 0 && !isPlaying() && lastSeekPoint < (mItemDuration - 2000)) {
                playSeek(lastSeekPoint);
            }
            if (callback != null) {
                callback.setSeekbarRange(0, mRangeEnd - mRangeBegin);
                int value = (int) lastSeekPoint - mRangeBegin;
                if (value >= 0) {
                    callback.setSelectedPositionValue(value);
                }
            }
        } else if (savedTime > 0 && mItemDuration > 0) {
            if (callback != null) {
                callback.setSeekbarRange(0, mItemDuration);
                if (savedTime > 0 && !isPlaying() && savedTime < (mItemDuration - 2000)) {
                    callback.setSelectedPositionValue((int) savedTime);
                }
            }
        } else if (savedTime > 0) {
            if (getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            }
        }

        if (callback != null)
            callback.setMediaTitle(content.title);

        final boolean isGlobalSCMS = isUrl;
        return isGlobalSCMS;

    }

    /**
     * SCMS 등 MediaGuard 관련 로그 전송
     */
    public void mediaPlaying(final IStarPlayerMediaGuardListener mediaGuardListener, StarPlayerTimerTaskManager mTimerManager) {

        // Uses the index stored by mediaOpening, so that call must come first.
        ArrayList<MediaContent> playlists = StarPlayerOptions.getInstance().getPlayList();
        MediaContent playinfo = playlists.get(mSavedIndex);
        boolean isGlobalMedia = (playinfo.type != MediaContent.ContentType.MAIN);
        ArrayList<MediaWrapper> medias = new ArrayList<>(getMedias());
        // An empty media list ends here, before any indexing.
        if (medias.size() == 0) return;
        MediaWrapper wrapper = medias.get(mSavedIndex);
        // MAIN 컨텐츠가 아닐 경우 MediaGuard 로그 전송 안함
        if (!isGlobalMedia) {
            // On connect, the listener checks the user and reports through scmsCheckUserHandler;
            // non-local media take their file size from the player length, then the timer manager
            // and SCMS log the opening.
            SCMSLogManager.getInstance().LogConnected(wrapper.getOriginUrl(), new SCMSLogManager.SCMSLogConnectedCallback() {
                @Override
                public void Connected(String url, String user, String name) {

                    if (mediaGuardListener != null) {
                        mediaGuardListener.onCheckedUser(user, name, scmsCheckUserHandler);
                    }

                    // Local files already had their size set from the file in mediaOpening or
                    // seekableChanged.
                    if (StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL != getPlayingType()) {
                        SCMSLogManager.getInstance().setFileSize(getLength());
                    }

                    mTimerManager.logOpened(getService());
                    SCMSLogManager.getInstance().LogOpened(null);
                }

                @Override
                public void Error() {
                }
            });
        }

    }

    /**
     * A message with what == -1 stops the service; any other value is ignored. The no-argument
     * Handler uses the looper of the thread that builds this object.
     */
    private Handler scmsCheckUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                mPlaybackServiceConnect.serviceStop();
            }
        }
    };


    /**
     * Seconds to milliseconds, e.g. begin 30 and end 90 give 30000..90000; a negative begin or an
     * end below 1 leaves the current values unchanged.
     */
    private synchronized void setSeekRange(int start, int end) {
        if (start < 0 || end < 1) return;
        mRangeBegin = start * 1000;
        mRangeEnd = end * 1000;
    }

    /**
     * True only when the end lies beyond the begin, so the reset values 0/0 mean no range.
     */
    public boolean isSetSeekRange() {
        return mRangeBegin >= 0 && mRangeEnd > mRangeBegin;
    }

    /**
     * Parsed with java.net.URL: file gives LOCAL, any other scheme URL accepts gives STREAMING,
     * and a scheme URL rejects gives NONE.
     */
    public StarPlayerViewConst.Playing_type getPlayingType() {
        if (mUri == null) return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_NONE;
        URL url = null;
        try {
            url = new URL(mUri.toString());
            if (url.getProtocol().equalsIgnoreCase("file")) {
                return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL;
            } else {
                return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_NONE;
        }
    }

    /**
     * The empty string for NONE is what mediaOpening checks before sending BeginContent.
     */
    private String eventPlayingType() {
        if (getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL) {
            return "download";
        } else if (getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            return "streaming";
        }
        return "";
    }

    /**
     * Sent only when event logging is on; the user parameter falls back to the wrapper's, and the
     * event carries both the service's content id and the playlist entry's id.
     */
    private void sendBeginContent(MediaContent content, MediaWrapper wrapper, EventNetworkModel eventNetworkModel) {
        if (I.P.isEventLog()) {
            String userParam = content.user_param == null ? wrapper.getUser_param() : content.user_param;
            eventNetworkModel.networkStart(new BeginContent(mContext, I.A.getUserId(mContext), getService().getContentId(), content.contentId, getOriginUrl(), eventPlayingType(), "normal", "yes", userParam));
        }
    }


    /**
     * True when pos is positive and within the last 5 seconds, e.g. duration 600000: 595001 is
     * true and 595000 false; a position of 0 is always false.
     */
    private boolean isFinishLength(long pos, long duration) {
        if (pos > 0) {
            if (pos > duration - 5000) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the continue preference on, picks one resume point in order: the temporary time saved
     * on pause or reload, the streaming playlist position, the database time, the playlist
     * position, then the stored streaming position for the origin URL. Each is reset to 0 inside
     * the last 5 seconds.
     */
    public void seekableChanged() {
        boolean isContinue = StarPlayerPreferences.getPrefPlayContinue(AppHelper.getAppContext());
        if (isContinue) {
            MediaContent playinfo = StarPlayerOptions.getInstance().getPlayList().get(mSavedIndex);
            setSeekRange(playinfo.begin, playinfo.end);


            // Needs mUri to be set, as mediaOpening does.
            MediaWrapper mediaitem = MediaDBControllerManager.getInstance().getMedia(mUri.toString());
            long dbPosition = 0;

            // The temporary time is used once and cleared, so a later call falls through to the
            // stored positions.
            if (mSavedTempTime > 0) {
                dbPosition = mSavedTempTime;
                playSeek(dbPosition);
                mSavedTempTime = 0;
            } else if (getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING && playinfo.position > -1) {

                if (isFinishLength(playinfo.position * 1000, getLength())) {
                    playinfo.position = 0;
                }
                playSeek(playinfo.position * 1000);
                return;
            } else {
                if (mediaitem != null) {
                    dbPosition = mediaitem.getTime();
                    if (dbPosition > 0) {
                        long duration = dbPosition;
                        if (isFinishLength(duration, getLength())) {
                            dbPosition = 0;
                        }
                        playSeek(dbPosition);
                    }
                    // For non-file URIs File.length returns 0.
                    File file = new File(mUri.getPath());
                    long fileSize = file.length();
                    SCMSLogManager.getInstance().setFileSize(fileSize);
                } else {
                    long position = (playinfo.position * 1000);
                    if (position > 0) {
                        if (isFinishLength(position, getLength())) {
                            position = 0;
                        }
                        playSeek(position);
                        return;
                    } else {
                        // The stored streaming position is in seconds, hence the multiply by
                        // 1000L.
                        ResultStreamingCPosition result = MediaDBControllerManager.getInstance().selectCPosition(getOriginUrl());
                        if (result != null) {
                            long startTime = (result.currentPosition * 1000L);
                            if (isFinishLength(startTime, getLength())) {
                                startTime = 0;
                            }
                            playSeek(startTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * A popup window keeps playing, so end content is sent only when the full player really
     * closes.
     */
    public void onDestory(boolean isPopupWindow) {
        repeatEnd();
        if (!isPopupWindow) {
            callEndContent();
        }
    }

    /**
     * Returning from floating mode skips the helper start because the service is still in use.
     */
    public void onStart(boolean isPopupWindow) {
        repeatEnd();

        //플로팅 모드에서 다시 플레이어로 진입 시
        if (isPopupWindow) return;

        mHelper.onStart();
    }

    public void onStop() {
        mHelper.onStop();
    }

    /**
     * Registers again as callback in case the service was reached while paused.
     */
    public void onResume() {
        resetPauseValue();
        if (getService() != null) getService().addCallback(this);
    }


    /**
     * Captures time and rate for seekableChanged and startPlayback, and a pause snapshot for
     * callEndContent.
     */
    public void onPause(boolean isPopupWindow) {
        //재생정보 임시 전역 변수에 저장
        saveTempTime();

        setPauseValue();

        //플로팅 모드로 전환 시
        if (isPopupWindow) {
            repeatEnd();
            if (getService() != null) getService().onPause();
        }
    }


    /**
     * Reads the service's current wrapper, not mCurrentMediaWrapper; null when the service has
     * none.
     */
    public String getOriginUrl() {
        MediaWrapper wrapper = getCurrentMediaWrapper();
        if (wrapper != null) {
            return wrapper.getOriginUrl();
        }
        return null;
    }


    private MediaWrapper getCurrentMediaWrapper() {
        return mPlaybackServiceConnect.getCurrentMediaWrapper();
    }


    @Override
    public void load(List<MediaWrapper> medias, int currentPosition) {
        mPlaybackServiceConnect.load(medias, currentPosition);
    }

    /**
     * Builds one wrapper per playlist entry, preferring the database record, forces each to video,
     * loads them at mSavedIndex, then sets up bookmarks for the new current item and reloads the
     * timer playlist. Does nothing without a service or with an empty playlist.
     */
    public void loadPlayList(String itemTitle, BookmarkManager bookmarkManager, StarPlayerTimerTaskManager timerTaskManager, BookmarkManager.OnBookmarkListener onBookmarkListener) {
        if (getService() == null) {
            return;
        }

        ArrayList<MediaContent> playList = StarPlayerOptions.getInstance().getPlayList();
        if (playList != null && !playList.isEmpty()) {

            // The spk id is applied only when an intent was set through setMediaIntent.
            if (mediaIntent != null && Drm._spk_id != null) {
                getService().setSpkId(Drm._spk_id);
            }


            ArrayList<MediaWrapper> mlist = new ArrayList<>();

            for (MediaContent media : playList) {
                Uri uri = Uri.parse(media.url);

                MediaWrapper item = MediaDBControllerManager.getInstance().getMedia(uri.toString());
                if (item == null && TextUtils.equals(uri.getScheme(), "file") && uri.getPath() != null && uri.getPath().startsWith("/sdcard")) {// 로컬 경로로 변환하여 한번더 조회
                    uri = UriUtils.convertLocalUri(uri);
                    item = MediaDBControllerManager.getInstance().getMedia(uri.toString());
                }

                if (item != null) {
                    item.removeFlags(MediaWrapper.MEDIA_FORCE_AUDIO);
                    item.addFlags(MediaWrapper.MEDIA_VIDEO);
                    mlist.add(item);
                } else {
                    MediaWrapper wrapper = new MediaWrapper(uri, itemTitle);

                    // Playlist positions are seconds; wrapper times are milliseconds.
                    wrapper.setTime(media.position * 1000);
                    wrapper.setDisplayTitle(media.title);
                    wrapper.removeFlags(MediaWrapper.MEDIA_FORCE_AUDIO);
                    wrapper.addFlags(MediaWrapper.MEDIA_VIDEO);
                    mlist.add(wrapper);
                }
            }

            mPlaybackServiceConnect.loadList(mlist, mSavedIndex);
            bookmarkManager.init(getOriginUrl(), onBookmarkListener);
            timerTaskManager.loadPlayList();
        }
    }

    @Override
    public void loadSubtitle(String itemOriginUrl) {
        if (mPlaybackServiceConnect != null) {
            mPlaybackServiceConnect.loadSubtitle(itemOriginUrl);
        }
    }

    @Override
    public PlaybackService getService() {
        return mPlaybackServiceConnect.getService();
    }

    public void setPlaybackServiceRate(float rate) {
        mPlaybackServiceConnect.setRate(rate);
    }

    /**
     * Seeks directly without recording a forced target, unlike seekPosition, so getTime reports
     * the live time right away.
     */
    public void playSeek(long time) {
        mPlaybackServiceConnect.seek(time);
    }

    /**
     * The label uses the range-clamped value from getScrollValue while the listener receives the
     * unclamped delta and the current live time.
     */
    public String doTouchSeek(long delta) {
        long position = getPlaybackServiceTime();
        String timeStr = getScrollValue(delta);
        mOnPlaybackServiceListener.setSeekPositionWithTimer(position, delta);
        return timeStr;
    }

    /**
     * 빨리감기 되감기 타임스탬프 생성후 반환
     */
    public String getScrollValue(long delta) {
        // Adds the delta to the live time and clamps to [mRangeBegin, mRangeBegin + mDuration].
        // E.g. begin 0, mDuration 600000, position 590000, delta +20000: 610000 clamps to 600000,
        // delta 10000; with length 600000 it is pulled back to 599000, delta 9000. When mDuration
        // is 0 the upper bound equals mRangeBegin.
        final long ONE_SECOND = 1000;
        long position = getPlaybackServiceTime();
        long currentPosition = position + delta;
        if (currentPosition < mRangeBegin) {
            currentPosition = mRangeBegin;
            delta = -(position - mRangeBegin);
        } else if (currentPosition > mRangeBegin + mDuration) {
            currentPosition = mRangeBegin + mDuration;
            delta = mRangeBegin + mDuration - position;
        }
        // 미디어 길이를 넘어서는 경우 1초 앞으로 당김
        if ((currentPosition - mRangeBegin) >= getLength()) {
            currentPosition -= ONE_SECOND;
            delta -= ONE_SECOND;
        }
        // Only positive deltas get a leading +.
        String sign = "[" + ((delta > 0) ? "+" : "") + PackageNames.millisToString(delta) + "]";

        String timeStr = PackageNames.millisToString(currentPosition - mRangeBegin) + "\n";
        timeStr += sign;
        return timeStr;
    }

    /**
     * 재생 완료 시 처리
     *
     * @return false : 스트리밍 재생에서 종료 처리를 하지 않는 경우
     */
    public boolean endReached(IStarPlayerViewListener mStarPlayerViewListener, int mDuration) {
        // Clears the temporary resume time so seekableChanged cannot seek back into the finished
        // item.
        mLastTime = 0;
        mSavedTempTime = 0;
        // Stores the field mDuration through the same updateMedia call saveLastTime uses for
        // positions.
        if (mUri != null && MediaDBControllerManager.getInstance().mediaItemExists(mUri)) {
            // 재생 완료 시점에 저장
            MediaDBControllerManager.getInstance().updateMedia(mUri, 2, (long) this.mDuration);

        }
        // Seconds for callEndContent.
        contentDuration = this.mDuration / 1000;
        currentPosition = this.mDuration / 1000;
        // The parameter shadows the field: streaming returns false with no reset when the field is
        // at least the parameter plus the skip value, e.g. 600000 >= 590000 + 10000.
        if (this.mDuration >= mDuration + I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(AppHelper.getAppContext())) && getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            return false;
        }
        int medialPosition = getCurrentMediaPosition();

        // SCMS is reset when the service has no current index or when one particular folder name
        // is configured.
        if (medialPosition == -1 || I.P.getFolderName().equals("tekville")) {
            resetSCMS();
        }

        // Reaching the range end also counts as finishing for SCMS.
        if (isSetSeekRange()) {
            long position = getPlaybackServiceTime();
            if (mRangeEnd <= position) {
                resetSCMS();
            }
        }
        seekPosition(0);
        this.mDuration = 0;
        return true;
    }

    /**
     * EndContent 이벤트를 한 번만 전송하도록 처리
     */
    private void callEndContent() {
        // Uses the end values if set and otherwise the pause snapshot, e.g. contentDuration 0,
        // mPauseDuration 120, mPausePosition 118 sends endContent(120, 118). The flag is set even
        // when nothing is sent, so later calls do nothing until the next mediaOpening.
        if (!isCallEndContent) {
            if (contentDuration > 0 || mPauseDuration > 0) {
                if (getService() != null) {
                    long position = currentPosition <= 0 ? mPausePosition : currentPosition;
                    long duration = contentDuration <= 0 ? mPauseDuration : contentDuration;
                    getService().endContent(duration, position);
                }
            }

            isCallEndContent = true;
        }
    }

    /**
     * SCMS Log 초기화 (Length가 아직 있는 경우 EndContent 로그 전달)
     */
    public void resetSCMS() {
        // Sends end content only when the player still reports a length; the time comes from the
        // live service, not a pending seek target.
        I.P.mStarPlayerViewListener.showExitLog(true);
        SCMSLogManager.getInstance().LogDisconnected(null);
        if (getLength() > 0) {
            contentDuration = getLength() / 1000;
            currentPosition = getPlaybackServiceTime() / 1000;
            callEndContent();
        }
    }

    /**
     * Dereferences the service directly, so it is only valid after onConnected; an output already
     * attached is left as is.
     */
    public void attachSurfaceViewToVout() {
        IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
        if (!vout.areViewsAttached()) {
            vout.setVideoView(mSurfaceView);
            vout.attachViews();
        }

    }

    /**
     * After reattaching, the media list is reloaded so playback restarts on the new surface.
     */
    public void onAttach() {
        if (mPlaybackServiceConnect.getService() != null) {
            IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
            if (!vout.areViewsAttached()) {
                vout.setVideoView(mSurfaceView);
                vout.attachViews();
                reLoadPlayer();
            }
        }

    }

    public void onDetach() {
        if (mPlaybackServiceConnect.getService() != null) {
            IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
            if (vout.areViewsAttached()) vout.detachViews();
        }
    }

    public void play() {
        mPlaybackServiceConnect.play();
    }

    /**
     * Requires a connected service with a current wrapper.
     */
    public void audioMediaPlaying(IStarPlayerViewCallListener callback) {
        if (getService().getCurrentMediaWrapper().getType() == MediaWrapper.TYPE_AUDIO) {
            callback.showEqualizer();
        }
    }

    /**
     * Reverses onConnected: removes the learning callback, turns off the video track, unregisters
     * from the output, and detaches views only if this object attached them.
     */
    public void stopPlayback() {
        if (getService() != null) getService().learningHistoryRemoveCalback();
        if (mPlaybackServiceConnect.getService() != null) {
            mPlaybackServiceConnect.getService().setVideoTrackEnabled(false);
            IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
            vout.removeCallback(this);
            if (mSurfacesAttached) {
                vout.detachViews();
                mSurfacesAttached = false;
            }
        }
        SCMSLogManager.getInstance().LogDisconnected(null);
    }


    /**
     * Paired with the callback removal in stopPlayback.
     */
    public void onConnected() {
        if (getService() != null) {
            getService().learningHistoryAddCalback();
        }
    }

    /**
     * Time is captured before load replaces playback, so seekableChanged can restore it; the final
     * line dereferences the service directly, so one must be connected.
     */
    public void reLoadPlayer() {
        if (getService() != null) getService().updateLearingHistory();
        saveTempTime();
        saveLastTime(false);
        load(mPlaybackServiceConnect.getService().getMedias(), getCurrentMediaPosition());
    }


    public void pause(boolean sentMeadiaPauseEventNetwork) {
        mPlaybackServiceConnect.pause();
        if (sentMeadiaPauseEventNetwork && getService() != null) {
            getService().sendPlayingContentValue();
        }
    }

    /**
     * Steps back 2 seconds, e.g. time 300000 becomes 298000, and any time within 5 seconds of the
     * end becomes 0. Only positive values are written, so 0 and e.g. 1500 (giving -500) leave the
     * stored time unchanged; isEndReached returns before writing.
     */
    public void saveLastTime(boolean isEndReached) {
        if (getService() == null) {
            return;
        }
        long time = getTime();
        long length = getLength();
        if ((length - time) < (5 * 1000)) {
            time = 0;
        } else {
            time = time - (2 * 1000);// 2초의 버퍼를 삽입
        }

        if (isEndReached) return;

        //Seekable 한 미디어일 때 마지막 재생 위치 저장.
        if (isSeekable() && mUri != null && MediaDBControllerManager.getInstance().mediaItemExists(mUri)) {
            if (time > 0) {
                MediaDBControllerManager.getInstance().updateMedia(mUri, 2, time);
            }
        }
    }

    /**
     * mLastTime 0 together with mForcedTime -1 keeps getTime on the live time.
     */
    public void reStartPlayback(boolean isEndreached) {
        saveLastTime(isEndreached);
        // 다시 재생 시 마지막 시간 초기화 해줌
        mLastTime = 0;
    }

    @Override
    public void onHardwareAccelerationError(IAxisVout vout) {
        if (mOnPlaybackServiceListener != null) {
            mOnPlaybackServiceListener.onHardwareAccelerationError();
        }
    }

    /**
     * Zero-size layouts are ignored so the last valid dimensions stay in use.
     */
    @Override
    public void onNewLayout(IAxisVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        if (width * height == 0) return;
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;
        changeSurfaceLayout();
    }

    @Override
    public void updateProgress() {

    }

    @Override
    public void update() {

    }

    /**
     * The progress value is relative to the range start; the seek target is absolute and the info
     * text shows the relative time.
     */
    public void onPositionChanged(Integer mProgressValue) {

        if (isSeekable()) {
            seekPosition(mProgressValue + mRangeBegin);
            mOnPlaybackServiceListener.setOverlayProgress();
            mOnPlaybackServiceListener.showInfo(PackageNames.millisToString(mProgressValue), 1000, OnBasicsViewListener.ShowInfoImage.NONE);

        }
    }

    /**
     * Once the live time reaches mRangeEnd the item is ended and paused, and the time display is
     * not updated; e.g. range end 180000 and live time 180200 end playback.
     */
    public void mediaTimeChanged() {
        if (isSetSeekRange()) {
            long position = getPlaybackServiceTime();
            if (mRangeEnd <= position) {
                mOnPlaybackServiceListener.endReached();
                mOnPlaybackServiceListener.mediaPause(false);
                return;
            }
        }

        if (I.P.mStarPlayerViewListener != null)
            I.P.mStarPlayerViewListener.updateTime(getPlaybackServiceTime(), getLength());
        if (getService() != null) getService().mediaTimeChanged();
    }

    @Override
    public int getVolume() {
        return mPlaybackServiceConnect.getVolume();

    }

    @Override
    public int setVolume(int volume) {
        return mPlaybackServiceConnect.setVolume(volume);
    }

    public boolean hasSubTitle() {
        return mPlaybackServiceConnect.hasSubTitle();
    }

    @Override
    public int getCurrentMediaPosition() {
        return mPlaybackServiceConnect.getCurrentMediaPosition();
    }

    /**
     * The window size goes to the output before the sanity check, so the output gets it even
     * before the video size is known.
     */
    @Override
    public void changeSurfaceLayout() {

        int sw = mRootView.getMeasuredWidth();
        int sh = mRootView.getMeasuredHeight();

        if (mPlaybackServiceConnect.getService() != null) {
            mPlaybackServiceConnect.getService().getAxisVout().setWindowSize(sw, sh);
        }

        double dw = sw, dh = sh;

        // sanity check
        if (sw * sh == 0 || mVideoWidth * mVideoHeight == 0) {
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // E.g. visible 720x576 with SAR 16:15 gives vw 768 and ar 1.333.
        if (mSarDen == mSarNum) {
            /* No indication about the density ratio, assume 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // set display size
        switch (StarPlayerPreferences.getPrefAspectRatio(mRootView.getContext())) {
            // Best fit with a 1920x1080 screen (dar 1.778) and ar 1.333 keeps the height and sets
            // width 1440; an aspect setting not handled here leaves the full screen size.
            case 0: // best fit
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case 1: // fit horizontal
                dh = dw / ar;
                break;
            case 2: // fit vertical
                dw = dh * ar;
                break;
            // The forced ratios 16:9 and 4:3 replace the video ratio and then fit like best fit.
            case 4: // 16:9
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case 5: // 4:3
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            // Original size uses the SAR-adjusted width, not the raw pixel width.
            case 6: // original size
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // Receives the computed display size together with the raw and visible video sizes.
        mOnPlaybackServiceListener.changeSurfaceLayout(dw, dh, mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight);

    }

    @Override
    public void onSurfacesCreated(IAxisVout vout) {

    }

    /**
     * Set in onConnected and cleared by stopPlayback, so views are detached only by the object
     * that attached them.
     */
    private boolean mSurfacesAttached = false;

    @Override
    public void onSurfacesDestroyed(IAxisVout vout) {
        if (mOnPlaybackServiceListener != null) {
            mOnPlaybackServiceListener.onSurfacesDestroyed();
        }
    }

    @Override
    public void onDisconnected() {
        mOnPlaybackServiceListener.onDisconnected();
    }

    public int getMediaPlayerStatus() {
        return mMediaPlayerStatus;
    }

    /**
     * Only forwards the event; the internal handling is in onMediaPlayerEventManager.
     */
    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        mOnPlaybackServiceListener.onMediaPlayerEvent(event);
    }

    /**
     * Updates mMediaPlayerStatus and informs the service per event; the listed capability changes
     * and numeric types are ignored.
     */
    public void onMediaPlayerEventManager(MediaPlayer.Event event) {

        switch (event.type) {
            case MediaPlayer.Event.SeekableChanged:
            case MediaPlayer.Event.PausableChanged:
            case 274:
            case 276:
            case 277:
                break;
            // The target rate is reapplied before the service handles opening; mUri must be
            // non-null here.
            case MediaPlayer.Event.Opening:
                mMediaPlayerStatus = event.type;
                if (getService() != null) {
                    setPlaybackServiceRate(mCurrentRate);
                    getService().mediaOpening(mUri.toString(), mTracker);
                }
                break;
            case MediaPlayer.Event.Buffering:
                if (getService() != null) {
                    getService().mediaBuffering(event);
                }
                break;
            // End content is sent before the service's end handling, and mediaLength is reset so
            // the next Playing event recaptures it.
            case MediaPlayer.Event.EndReached:
                mMediaPlayerStatus = event.type;
                I.P.mStarPlayerViewListener.showExitLog(true);
                if (getService() != null) {
                    callEndContent();
                    getService().mediaEndReached();
                }
                mediaLength = -1;
                break;
            // The length is captured in seconds only once per item.
            case MediaPlayer.Event.Playing:
                if (mediaLength == -1) {
                    mediaLength = getLength() / 1000;
                }
                mMediaPlayerStatus = event.type;
                if (getService() != null) {
                    getService().mediaPlaying();
                }
                break;
            case MediaPlayer.Event.SendOldTime:
                if (getService() != null) getService().sendOldTime(event);
                break;
            case MediaPlayer.Event.Paused:
                mMediaPlayerStatus = event.type;
                if (getService() != null) getService().mediaPause();
                break;
            // A Stopped after EndReached keeps EndReached so callLearningHistory still sees the
            // finish.
            case MediaPlayer.Event.Stopped:
                if (mMediaPlayerStatus != MediaPlayer.Event.EndReached) mMediaPlayerStatus = event.type;
                if (getService() != null) getService().mediaStoped();
                break;
        }
    }

    public float getRate() {
        return mPlaybackServiceConnect.getRate();
    }

    /**
     * 비디오 재생 시 배속 적용 [mCurrentRate 값으로 재생배속 적용]
     */
    private void setSpeedRate() {

        // Clamps mCurrentRate to [0.5, max], where max is 2.0 unless the setting gives a positive
        // value; e.g. 2.05 with no setting becomes 2.0, 0.45 becomes 0.5.
        float rate = 2.0f;
        final float MIN_RATE = 0.5f;
        if (StarPlayerViewSettingValue.getInstance().getMaxSpeedRate() > 0) {
            rate = StarPlayerViewSettingValue.getInstance().getMaxSpeedRate();
        }

        if (mCurrentRate > rate) {
            mCurrentRate = rate;
        }

        if (mCurrentRate < MIN_RATE) {
            mCurrentRate = MIN_RATE;
        }
        mOnPlaybackServiceListener.speedRateTimer();
    }

    /**
     * 재생 중일 때 배속 변경 (up, down, normal)
     */
    public void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType value) {
        // Rate changes are ignored while not playing.
        if (!isPlaying()) {
            return;
        }
        switch (value) {
            case UP:
                mCurrentRate += 0.1;
                setSpeedRate();
                break;
            case DOWN:
                mCurrentRate -= 0.1;
                setSpeedRate();
                break;
            case NORMAL:
                // Skips work when the service is already at normal speed.
                if (getRate() != 1.0f) {
                    mCurrentRate = 1.0f;
                    setSpeedRate();
                }
                break;
        }
    }

    /**
     * 이어보기 시 마지막 위치 임시 전역변수 저장
     */
    private void saveTempTime() {
        // getTime may return a pending seek target, so that target is what gets saved.
        Object object = new Object();
        synchronized (object) {
            mSavedTempTime = getTime();
            mSavedRate = getRate();
        }
    }

    /**
     * Marks the exit for callLearningHistory; with no player length but a pause snapshot,
     * contentDuration becomes 0 and callEndContent falls back to the snapshot.
     */
    public void onBackPressed() {
        isExitPlayer = true;
        I.P.mStarPlayerViewListener.showExitLog(true);
        SCMSLogManager.getInstance().LogDisconnected(null);
        if (getLength() > 0 || mPauseLength > 0) {
            contentDuration = getLength() / 1000;
            currentPosition = getPlaybackServiceTime() / 1000;
            callEndContent();
        }
    }

    /**
     * Error code "0" continues; "11" continues and shows a notice; "2" removes the local record
     * and finishes the Activity; any other code shows the message and finishes after one second.
     * errorCode must be non-null.
     */
    public void beginContentResult(BeginContent beginContent, ResultData containerResult) {
        if (containerResult.errorCode.equalsIgnoreCase("0")) {
            beginContentValue(beginContent);

        } else if (containerResult.errorCode.equalsIgnoreCase("11")) {
            // 재생은 계속하고 안내 팝업 표시
            beginContentValue(beginContent);
            // Posted on the current thread's looper, so this must run on a thread that has one.
            new Handler(Looper.myLooper()).post(() -> {
                new MaterialDialog.Builder(mContext).title(mContext.getString(R.string.msg_title_notice)).content(containerResult.message).positiveText(mContext.getString(R.string.axsup_btn_confirm)).onPositive((dialog, which) -> {
                    dialog.dismiss();
                }).show().setCanceledOnTouchOutside(false);
            });


        } else if (containerResult.errorCode.equalsIgnoreCase("2")) {
            // 로컬 DB에서 미디어 삭제 후 종료
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(mContext, containerResult.message, Toast.LENGTH_SHORT).show();
                String absolutePath = MediaDBController.getInstance().mRelativePath;
                // The database key is the current URI relative to the database base path.
                String relativePath = I.P.convertToRelativeUrl(absolutePath, getService().getCurrentMediaWrapper().getUri().toString());
                MediaDBControllerManager.getInstance().removeMedia(absolutePath, relativePath);
                ((Activity)mContext).setResult(Activity.RESULT_OK);
                ((Activity)mContext).finish();
            });

        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(mContext, containerResult.message, Toast.LENGTH_SHORT).show();
                // Created inside the main-looper post, so the delayed finish also runs on the main
                // thread.
                new Handler().postDelayed(() -> {
                    ((Activity)mContext).setResult(Activity.RESULT_OK);
                    ((Activity)mContext).finish();
                }, 1000);
            });
        }
    }

    @Override
    public void playingContentError(ResultData result) {
        mOnPlaybackServiceListener.playingContentError(result);
    }


    public void beginContentValue(BeginContent beginContent) {
        // Records today's date on the media record, then lets the service handle the result.
        MediaDBControllerManager.getInstance().updateMedia(mUri, 4, DateAppUtil.INSTANCE.getDayTodayToString());

        if (getService() != null) {
            getService().beginContentValue(beginContent);
        }
    }

    @Override
    public void sendLearningHistoryCallback(LearningHistoryModel model) {
        mOnPlaybackServiceListener.sendLearningHistory(model);
    }

    /**
     * After the service finishes the learning history, it moves on at the end of an item or exits
     * when back was pressed; the progress dialog is dismissed on the main thread only while the
     * Activity is not finishing.
     */
    @Override
    public void callLearningHistory() {
        if (mMediaPlayerStatus == MediaPlayer.Event.EndReached) {
            getService().stopToEndReachedHasNext();
        }
        // Posting with 0 delay moves the dismissal onto the main looper.
        AxHandler handler = new AxHandler(Looper.getMainLooper());
        handler.postDelayedSafe(MediaServiceManager.class, new AxRunnable() {
            @Override
            public void Run() {
                if (progressDialog != null) {
                    if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            }
        }, 0);


        // EndReached wins over a pending exit request.
        if (mMediaPlayerStatus == MediaPlayer.Event.EndReached) {
            if (I.P.mStarPlayerViewListener != null)
                I.P.mStarPlayerViewListener.endReached();
        } else {
            if (I.P.mStarPlayerViewListener != null && isExitPlayer) {
                I.P.mStarPlayerViewListener.onClickedExit();
                isExitPlayer = false;
            }
        }
    }

    @Override
    public List<MediaWrapper> getMedias() {
        return mPlaybackServiceConnect.getMedias();
    }

    /**
     * Order matters: the service must be stored before any later call, the callback is registered
     * before the surface is attached, and a surface attached elsewhere stops playback before this
     * view takes over. A null service throws at once.
     */
    @Override
    public void onConnected(PlaybackService service) {
        mPlaybackServiceConnect.setService(service);

        if (mPlaybackServiceConnect.getService() == null)
            throw new NullPointerException("onConnect : service == null !!");

        if (mediaIntent != null && Drm._spk_id != null) {
            mPlaybackServiceConnect.getService().setSpkId(Drm._spk_id);
        }
        mPlaybackServiceConnect.getService().addCallback(this);
        // When not playing, the listener is asked to send its delayed message.
        if (!mPlaybackServiceConnect.getService().isPlaying()) {
            mOnPlaybackServiceListener.sendEmptyMessageDelayed();
        }
        IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
        if (vout.areViewsAttached()) {
            if (mSurfaceView != vout.getAttachedSurfaceView()) {
                mPlaybackServiceConnect.getService().stopPlayback();
            }
        }
        attachSurfaceViewToVout();
        vout.addCallback(this);
        mSurfacesAttached = true;
        mPlaybackServiceConnect.getService().setVideoTrackEnabled(true);
        mOnPlaybackServiceListener.onConnected();

    }

    public void repeatStart() {
        if (getService() != null) {
            getService().repeatStart();
        }
    }

    public void repeatEnd() {
        if (getService() != null) {
            getService().repeatEnd();
        }
    }

    /**
     * The live time is recorded as mLastTime so getTime can tell the seek direction, e.g. at
     * 300000 seeking to 100000 is backward.
     */
    @Override
    public void seekPosition(long newPosition) {
        mForcedTime = newPosition;
        mLastTime = getPlaybackServiceTime();
        mPlaybackServiceConnect.setServiceSeek(newPosition);
    }

    /**
     * Without a service it returns the pending target, which is -1 when none is set.
     */
    @Override
    public long getTime() {
        if (getService() == null) {
            return mForcedTime;
        } else {
            long time = getPlaybackServiceTime();
            if (mForcedTime != -1 && mLastTime != -1) {
                // On a backward seek, e.g. from 300000 to 100000, the target is dropped once the
                // live time is from 100000 up to below 300000. A forward seek is cleared only once
                // the live time exceeds its target.
                if (mLastTime > mForcedTime) {
                    if (time >= mForcedTime && time < mLastTime) {
                        mForcedTime = -1;
                        mLastTime = -1;
                    }
                } else if (time > mForcedTime) {
                    mForcedTime = -1;
                    mLastTime = -1;
                }
            }

            // E.g. a forward seek from 100000 to 300000 keeps reporting 300000 until the live time
            // is above 300000.
            if (mForcedTime != -1) {
                return mForcedTime;
            } else {
                return time;
            }
        }
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getScreenWidth() {
        return mRootView.getMeasuredWidth();
    }

    /**
     * Only one event type is handled; it tells the listener that sub items exist.
     */
    @Override
    public void onMediaEvent(MediaEvent event) {
        switch (event.type) {
            case 6:
                mOnPlaybackServiceListener.setHasSubItems(true);
                break;
        }
    }

    /**
     * 북마크 빨리감기 되감기
     */
    public void bookmarkSeek(long seekPos) {
        // When paused, playback is toggled on first and then the seek is recorded.
        if (getService() == null) return;

        if (isPlaying()) {
            seekPosition(seekPos);
            mOnPlaybackServiceListener.showInfo(PackageNames.millisToString(seekPos), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
        } else {
            mOnPlaybackServiceListener.doPlayPause();
            seekPosition(seekPos);
            mOnPlaybackServiceListener.showInfo(PackageNames.millisToString(seekPos), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
        }
    }

    /**
     * 북마크 등록
     */
    public void addBookmark(BookmarkManager bookmarkManager, RangeSeekBar<Integer> bookmarkSeekBar) {
        // Requires a connected service; time and length come from the service directly.
        bookmarkManager.addBookmark(bookmarkSeekBar, getService().getTime(), getService().getCurrentMediaWrapper(), getService().getLength(), getService().getSpkId());
    }

    /**
     * Besides being stored, it is only checked for null before applying the spk id.
     */
    private MediaIntent mediaIntent;

    /**
     * mediaIntent 변수에 저장
     * spkId 설정할 때 사용
     */
    public void setMediaIntent(MediaIntent mediaIntent) {
        // Sets the global auto-play flag; a pending expand position different from the intent's
        // index replaces it once and is then cleared.
        this.mTracker = mediaIntent.tracker; //통계로그 전송 이벤트 tracker
        this.mSavedIndex = mediaIntent.mSavedIndex;
        I.P.isAutoPlaying = true;

        if (StarPlayerOptions.getInstance().getExpandPosition() != -1 &&
                StarPlayerOptions.getInstance().getExpandPosition() != this.mSavedIndex) {
            this.mSavedIndex = StarPlayerOptions.getInstance().getExpandPosition();
            StarPlayerOptions.getInstance().setSavedExpandPosition(-1);
        }
        this.mSavedTime = mediaIntent.mSavedTime; //이어보기 시 사용 시간
        this.mediaIntent = mediaIntent;
    }

    /**
     * 팝업 플레이어를 생성하고 표시한다.
     */
    public void switchToPopup(IStarPlayerMediaGuardListener mediaGuardListener, ResultWaterMark mResultWaterMark) {

        // The range goes to the popup in milliseconds; the popup manager is created once and
        // reused, so later calls do not pass new parameters.
        PopupPlayerParameters params = new PopupPlayerParameters();

        params.setRangeStart(mRangeBegin);
        params.setRangeEnd(mRangeEnd);

        if (I.P.mPopupManager == null) {
            I.P.mPopupManager = new PopupManager(getService(), params, mediaGuardListener);
        }

        /*워터마크 정보가 있을시 진행*/
        if (mResultWaterMark != null) {
            I.P.mPopupManager.setWaterMark(mResultWaterMark);
        }
        I.P.mPopupManager.showPopup();
    }

    public boolean isPausable() {
        return mPlaybackServiceConnect.isPausable();
    }

    @Override
    public boolean isPlaying() {
        return mPlaybackServiceConnect.isPlaying();
    }

    /**
     * The saved rate is applied once and then cleared.
     */
    public void startPlayback() {
        this.changeSurfaceLayout();
        if (mSavedRate > 0) {
            setPlaybackServiceRate(mSavedRate);
            mSavedRate = -1;
        }
    }

    public long getLength() {
        return mPlaybackServiceConnect.getLength();
    }

    @Override
    public void setEqualizer(MediaPlayer.Equalizer equalizer) {
        mPlaybackServiceConnect.setEqualizer(equalizer);
    }

    public boolean isSeekable() {
        return mPlaybackServiceConnect.isSeekable();
    }

    public long getPlaybackServiceTime() {
        return mPlaybackServiceConnect.getTime();
    }

    /**
     * The position is read before the rate change and sought again afterwards when the length is
     * known and the media is seekable.
     */
    public void setRate(float rate) {
        long time = getTime();
        setPlaybackServiceRate(rate);
        if (getLength() > 0 && isSeekable()) {
            seekPosition(time);
        }
    }

    /**
     * Works only when the service rate differs from the target, then shows the new rate and
     * reports it to the service.
     */
    public void speedRateTimer() {
        if (getRate() != mCurrentRate) {
            setRate(mCurrentRate);
            setPlayRate();

            if (getService() != null) {
                getService().playingRatio(getService().getLength(), getService().getTime(), I.P.getRateString(mCurrentRate));
            }
        }
    }

    /**
     * 현재 배속을 화면에 표시
     */
    private void setPlayRate() {
        // Shows the service's actual rate, which may differ from mCurrentRate.
        String rateStr = "x";
        mOnPlaybackServiceListener.showInfo(rateStr + I.P.getRateString(getRate()), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
    }

    public void actionSendLearningHistory() throws Exception {
        if (mCurrentMediaWrapper != null && mCurrentMediaWrapper.getOriginUrl() != null) {
            if (getService() != null)
                getService().sendLearningHistory(mCurrentMediaWrapper.getOriginUrl());
        }
    }

    /**
     * A new index starts at normal speed and without the intent's resume time.
     */
    public void actionPlayIndex(int index) {
        mCurrentRate = 1;
        setSpeedRate();
        mSavedTime = 0;
        if (getService() != null) {
            getService().actionPlayIndex(index);
            getService().setRate(1);
        }
    }


    @Override
    public void sendMouseEvent(int action, int x, int y, int eventType) {
        if (getService() == null) return;
        mPlaybackServiceConnect.getAxisVout().sendMouseEvent(action, x, y, eventType);
    }

    @Override
    public void serviceStop() {
        if (mPlaybackServiceConnect != null) {
            mPlaybackServiceConnect.serviceStop();
        }
    }

    /**
     * Dismissed and cleared in callLearningHistory.
     */
    public AlertDialog progressDialog = null;

    /**
     * Refuses while repeat is on; with overlay permission it returns the service's switch result,
     * otherwise it asks the view to request the permission on Marshmallow or later and returns
     * false.
     */
    public boolean actionSwitchPopup() {

        if (getService() != null && getService().isRepeat()) {
            Toast.makeText(mContext, mContext.getString(R.string.repeat_validate_01), Toast.LENGTH_LONG).show();
        } else {
            if (StarPlayerUtil.canDrawOverlays(AppHelper.getAppContext())) {
                if (getService() == null) return false;
                return getService().switchToVideo();
            } else {
                if (SdkVersion.isMarshMallowOrLater() && !StarPlayerUtil.canDrawOverlays(mContext)) {
                    if (I.P.mStarPlayerViewListener != null) {
                        I.P.mStarPlayerViewListener.onRequestPermission_DrawOverlays();
                    }
                }
            }
        }
        return false;
    }

}
