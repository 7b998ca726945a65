package kr.co.tellalio.starplayer.player.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.player.common.AppHelper;

import app.player.common.util.SdkVersion;
import app.player.common.util.UriUtils;
import app.player.common.util.StarPlayerUtil;
import app.player.common.util.PackageNames;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.libaxis.IAxisVout;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.libaxis.media.MediaEvent;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.network.parser.Drm;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnPlaybackServiceListener;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.services.PlaybackServiceClient;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.StarPlayerViewSettingValue;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * <pre>
 * 미디어 서비스와 통신을 위한 클래스
 * 프로그레스 변경, 재생, 정지, 재생 재개, 플레이어 사이즈 변경, 미디어 로딩 등
 * 서비스와 통신할 컨트롤러를 정의한다.
 * </pre>
 *
 */

public class MediaServiceLivManager extends MediaServiceManagerWrapper implements PlaybackService.Callback, IAxisVout.Callback, PlaybackServiceClient.Callback {

    /**
     * 미디어 컨텐츠 URI
     */
    public Uri mUri;

    /**
     * 미디어 영상의 실제 Width
     */
    public int mVideoWidth;
    /**
     * 미디어 영상의 실제 Height
     */
    public int mVideoHeight;
    /**
     * 미디어 영상의 비율 (SAR Numerator)
     */
    public int mSarNum;
    /**
     * 미디어 영상의 비율 (SAR Denominator)
     */
    public int mSarDen;
    /**
     * 미디어 영상의 Visible Width
     */
    public int mVideoVisibleWidth;
    /**
     * 미디어 영상의 Visible Height
     */
    public int mVideoVisibleHeight;

    /**
     * 미디어 컨텐츠의 재생 시간
     * 단위는 초
     */
    private long contentDuration = 0;
    /**
     * 미디어 컨텐츠의 전체 재생 시간 중 현재의 위치
     * 단위는 초
     */
    private long currentPosition = 0;

    /**
     * 구간 반복 재생 시 반복 시작 지점
     */
    public int mRangeBegin = 0;
    /**
     * 구간 반복 재생 시 반복 종료 지점
     */
    public int mRangeEnd = 0;

    /**
     * 미디어 재생 시작 시 설정한 전체 재생 시간
     */
    public long mSavedDuration = 0;

    /**
     * 플레이 리스트 상 현재 컨텐츠의 인덱스
     */
    public int mSavedIndex = 0;

    /**
     * 미디어에 설정된 시작 위치
     */
    public long mSavedTime = 0;
    /**
     * 미디어 재생 Intent 의 tracker 정보
     */
    public String mTracker = null;
    /**
     * 미디어 재생 시의 재생되는 배속 정보
     */
    public float mCurrentRate = (float) 1.0;
    /**
     * 이동 시작 재생 시간
     */
    public long mSeekFrom = 0;
    /**
     * 임시로 저장한 재생 시간
     */
    public long mSavedTempTime = 0;
    /**
     * 임시로 저장한 미디어 재생 배속
     */
    public float mSavedRate = -1;
    /**
     * 정지 혹은 일시정지 시의 재생 시간 (초)
     */
    private long mPauseDuration = -1;
    /**
     * 정지 혹은 일시정지 시의 전체 길이
     */
    private long mPauseLength = -1;
    /**
     * 정지 혹은 일시정지 시 서비스의 재생 위치 (초)
     */
    private long mPausePosition = -1;
    /**
     * 현재 플레이어 인스턴스의 재생 상태 값 (이벤트 타입 코드)
     */
    private int mMediaPlayerStatus = MediaPlayer.Event.Stopped;

    /**
     * 서비스와의 바인딩을 위한 헬퍼
     */
    private PlaybackServiceConnectHelper mHelper = null;
    /**
     * 미디어 서비스와의 통신을 위한 컨트롤러
     */
    private PlaybackServiceConnect mPlaybackServiceConnect = null;

    /**
     * 미디어 플레이어 종료 여부
     */
    private boolean isExitPlayer = false;

    /**
     * 미디어 컨텐츠 전체 재생 시간
     */
    private long mediaLength = -1;

    /**
     * 재생 중인 미디어 컨텐츠의 파일
     */
    private MediaWrapper mCurrentMediaWrapper;

    /*
     * callEndContent() 중복 호출 방지 용
     */
    private boolean isCallEndContent;

    public AlertDialog progressDialog = null;

    private Context mContext;

    private View mRootView;

    private SurfaceView mSurfaceView;

    private OnPlaybackServiceListener mOnPlaybackServiceListener;

    /**
     * SCMS 에서 사용자 정보 체크 후 응답 값의 로직을 처리하는 핸들러
     */
    private Handler scmsCheckUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what value other than -1 is ignored.
            super.handleMessage(msg);

            // 사용자의 정보 체크 후 성공 / 실패 응답에서 실패일 경우
            if (msg.what == -1) {
                // 플레이어 서비스 종료
                MediaServiceLivManager.this.mPlaybackServiceConnect.serviceStop();
            }
        }
    };

    /** <pre>
     * 현재 미디어 플레이어의 재생 정보를
     * mPauseDuration, mPauseLength, mPausePosition 값에 저장한다.
     * </pre>
     */
    private void setPauseValue() {
        // 미디어 컨텐츠의 재생 시간 (Msec to Sec)
        mPauseDuration = getTime() / 1000;
        // 실제 재생 시간 (Msec)
        mPauseLength = getLength();
        // 실제 재생 위치 (Msec to Sec)
        mPausePosition = getPlaybackServiceTime() / 1000;
    }

    /**
     * <pre>
     * 현재 미디어 플레이어의 재생 정보를 리셋한다.
     * </pre>
     */
    private void resetPauseValue() {
        // -1 marks the snapshot as absent for callEndContent.
        mPauseDuration = -1;
        mPauseLength = -1;
        mPausePosition = -1;
    }

    /**
     * 현재의 미디어 현재 URI에 대한 SCMS 통신을 초기화 한다.
     */
    public void resetSCMS() {
        SCMSLogManager.getInstance().LogDisconnected(null);
    }

    /** <pre>
     * 이력용 컨텐츠 종료를 위한 endContent 요청용 메소드
     * </pre>
     */
    private void callEndContent() {
        // Runs at most once per opened content. mediaOpening clears the flag.
        if (isCallEndContent == true) {
            return;
        }

        // Needs a duration from endReached or from the pause snapshot; the -1 left by
        // resetPauseValue counts as none.
        if (contentDuration > 0 || mPauseDuration > 0){
            if (getService() != null) {
                long position = currentPosition;
                long duration = contentDuration;

                if (position <= 0) {
                    position = mPausePosition;
                }

                if (duration <= 0) {
                    duration = mPauseDuration;
                }

                getService().endContent(duration, position);
            }
        }

        // The flag is set even when nothing was sent (no service or no duration), so no retry
        // happens until the next mediaOpening.
        isCallEndContent = true;
    }

    /**
     * <pre>
     * 문자열로 미디어 플레이어 타입을 반환한다. 만약, 타입이 없을 경우 "" 를 반환한다.
     * MEDIA_PLAYING_LOCAL = "download";
     * MEDIA_PLAYING_STREAMING = "streaming";
     * </pre>
     *
     * @return String 미디어 플레이어 타입
     */
    private String eventPlayingType() {
        // NONE maps to "", which mediaOpening uses to skip setting the content id.
        if (this.getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL) {
            return "download";
        } else if (this.getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            return "streaming";
        }

        return "";
    }

    /** <pre>
     * 재생 종료 여부를 확인하는 메소드
     * </pre>
     *
     * @param length 전체 재생 가능 시간
     * @param time   미디어 재생 시간
     * @return length 가 0 보다 크고 (time - 5초) 보다 크면 true
     */
    private boolean isFinishLength(long length, long time) {
        // Example: length 60000 and time 64000 gives 60000 > 59000, which is true.
        return (length > 0) && (length > (time - 5000));
    }

    /**
     * <pre>
     * 미디어 서비스와 통신할 컨트롤러와 바인딩 헬퍼를 생성한다.
     * </pre>
     *
     * @param context                   Context
     * @param rootView                  플레이어 루트 뷰
     * @param surfaceView               영상 출력용 SurfaceView
     * @param onPlaybackServiceListener 서비스 이벤트 리스너
     */
    public MediaServiceLivManager(Context context, View rootView, SurfaceView surfaceView, OnPlaybackServiceListener onPlaybackServiceListener) {

        this.mContext = context;
        this.mRootView = rootView;
        this.mSurfaceView = surfaceView;
        this.mOnPlaybackServiceListener = onPlaybackServiceListener;

        // 미디어 서비스와 통신을 위한 컨트롤러 객체 생성
        mPlaybackServiceConnect = new PlaybackServiceConnect();

        // The helper is created once per manager and given this object as its callback.
        if (mHelper == null) {
            mHelper = new PlaybackServiceConnectHelper(context, this);
        }
    }

    public void repeatEnd() {
    }

    public void repeatStart() {
    }

    /**
     * <pre>
     * 구간 반복 재생 시작 시간(mRangeBegin)과 구간 반복 재생 끝 시간(mRangeEnd)을 설정한다.
     * </pre>
     *
     * @param begin 구간 반복 재생 시작 시간
     * @param end   구간 반복 재생 끝 시간
     */
    private synchronized void setSeekRange(int begin, int end) {

        // A negative begin or an end below 1 leaves the previous range in place. Inputs are
        // seconds and are stored as ms, so 10 and 20 become 10000 and 20000.
        if ((begin < 0) || (end < 1)) {
            return;
        }

        mRangeBegin = begin * 1000;
        mRangeEnd = end * 1000;
    }

    /**
     * <pre>
     * 현재 미디어가 구간 반복 재생 모드인지 그렇지 않은지에 대한 판별
     * 시작 시간이 0 이상이고, 종료 시간이 시작 시간보다 클 때 구간 반복 재생 모드라함
     * </pre>
     *
     * @return boolean
     */
    public boolean isSetSeekRange() {
        // After mediaOpening both values are 0, so repeat mode reads as off.
        return ((mRangeBegin >= 0) && (mRangeEnd > mRangeBegin));
    }

    /**
     * <pre>
     * 미디어 플레이어의 배속 조절 메소드
     * 기존의 배속값을 기반으로 0.1배속 증가, 감소 혹은 초기화를 수행한다.
     * </pre>
     *
     * @param eType enum 배속 조절 타입 (증가, 초기화, 감소)
     */
    public void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType eType) {
        // Rate keys are ignored unless the media is playing.
        if (isPlaying() == false) {
            return;
        }

        switch (eType) {
            case UP:
                mCurrentRate += 0.1;
                setSpeedRate();
                break;
            case DOWN:

                mCurrentRate -= 0.1;
                setSpeedRate();
                break;
            case NORMAL:
                // NORMAL checks the service's rate, not mCurrentRate, before resetting to 1.
                if (getRate() != 1) {
                    mCurrentRate = 1;
                    setSpeedRate();
                }
                break;
        }
    }

    /**
     * <pre>
     * mCurrentRate(현재 재생 중 배속 값)를 최대, 최소 배속 범위로 제한한 후
     * 배속 타이머를 호출한다.
     * </pre>
     */
    private void setSpeedRate() {
        // A max speed setting of 0 or less falls back to 2.0. Example: 1.9 plus 0.1 twice is
        // clamped to 2.0, and the floor is 0.5.
        float maxRate = StarPlayerViewSettingValue.getInstance().getMaxSpeedRate() > 0 ? StarPlayerViewSettingValue.getInstance().getMaxSpeedRate() : 2.0f;

        if (mCurrentRate > maxRate) {
            mCurrentRate = maxRate;
        }

        if (mCurrentRate < 0.5f) {
            mCurrentRate = 0.5f;
        }

        // This is called unconditionally, so the listener given to the constructor must not be
        // null.
        mOnPlaybackServiceListener.speedRateTimer();
    }

    /**
     * <pre>
     * 미디어 오픈 시 재생 정보를 초기화하고 현재 컨텐츠의 정보를 서비스에 설정한다.
     * </pre>
     *
     * @param subtitlePath 자막 경로
     * @param iStarPlayerViewCallListener 미디어 제목을 전달할 리스너
     * @return 메인 컨텐츠가 아닌 경우 true
     */
    public boolean mediaOpening(String subtitlePath, EventNetworkModel eventNetworkModel, boolean isLearning, IStarPlayerMediaGuardListener iStarPlayerMediaGuardListener, StarPlayerTimerTaskManager mStarPlayerTimerTaskManager, boolean isNetworkAble, final IStarPlayerViewCallListener iStarPlayerViewCallListener) {
        // Per-content state is reset here. mForcedTime and mLastTime go back to -1 so getTime
        // cannot report a seek target from the previous media.
        isCallEndContent = false;

        mDuration = 0;
        mRangeBegin = 0;
        mRangeEnd = 0;
        mSavedIndex = getCurrentMediaPosition();
        mForcedTime = -1;
        mLastTime = -1;

        // The service's current index must be valid in both the option playlist and the service's
        // media list.
        MediaContent mediaContent = StarPlayerOptions.getInstance().getPlayList().get(mSavedIndex);
        MediaWrapper mediaWrapper = new ArrayList<>(getMedias()).get(mSavedIndex);

        // Only MAIN content sends its user_param. Other content clears it so the previous value is
        // not carried over.
        if (mediaContent.type == MediaContent.ContentType.MAIN) {
            getService().setUserParam(mediaContent.user_param);
        } else {
            getService().setUserParam("");
        }

        mUri = mediaWrapper.getUri();
        mCurrentMediaWrapper = mediaWrapper;

        boolean isSubItem = false;
        MediaWrapper localMedia = MediaDBControllerManager.getInstance().getMedia(mUri.toString());

        // The converted /sdcard URI is tried only when the direct database lookup fails. mUri
        // keeps the converted form.
        if ((localMedia == null) && TextUtils.equals(mUri.getScheme(), "file") && mUri.getPath() != null && mUri.getPath().startsWith("/sdcard")) {
            mUri = UriUtils.convertLocalUri(mUri);
            localMedia = MediaDBControllerManager.getInstance().getMedia(mUri.toString());
        }

        // Any type other than streaming, including NONE, gets the download referer.
        if (getPlayingType() != StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING) {
            SCMSLogManager.getInstance().setReferer(mediaWrapper.getReferer() + " [Download]");
        } else {
            SCMSLogManager.getInstance().setReferer(StarPlayerOptions.getProperty("mediaguard.referer"));
        }

        if (!eventPlayingType().isEmpty()) {

            mediaWrapper.getOriginUrl();
            mPlaybackServiceConnect.setContentId(mediaContent.contentId);
        }
        mPlaybackServiceConnect.setPlayType(this.eventPlayingType());

        // A database record, when found, supplies the content URL.
        if(localMedia != null) {
            mediaWrapper = localMedia;
        }

        StarPlayerPreferences.getPrefPlayContinue(AppHelper.getAppContext());

        if ((mediaContent.type != MediaContent.ContentType.MAIN)) {
            isSubItem = true;
        }

        mPlaybackServiceConnect.setContentUrl(mediaWrapper.getOriginUrl());

        loadSubtitle(subtitlePath);

        mPlaybackServiceConnect.setContentId(mediaContent.contentId);
        if (iStarPlayerViewCallListener != null){
            iStarPlayerViewCallListener.setMediaTitle(mediaContent.title);
        }
        // This is true for any content type other than MAIN.
        return isSubItem;
    }

    public void mediaPlaying(final IStarPlayerMediaGuardListener iStarPlayerMediaGuardListener, final StarPlayerTimerTaskManager mTimerManager) {

        // This uses mSavedIndex as set by mediaOpening, so mediaOpening must run first.
        MediaContent mediaContent = StarPlayerOptions.getInstance().getPlayList().get(mSavedIndex);
        MediaWrapper mediaWrapper = new ArrayList<>(getMedias()).get(mSavedIndex);

        SCMSLogManager.getInstance().LogConnected(mediaWrapper.getOriginUrl(), new SCMSLogManager.SCMSLogConnectedCallback() {
            @Override
            public void Connected(String filename, String key, String server) {

                if (iStarPlayerMediaGuardListener != null) {
                    // The handler stops the service when the user check answers with what = -1.
                    iStarPlayerMediaGuardListener.onCheckedUser(key, server, scmsCheckUserHandler);
                }

                // File size is reported only for content that is not local.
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

    /**
     * Callback 등록
     *
     */
    public void onConnected() {
        if (getService() != null) {
            getService().learningHistoryAddCalback();
        }
    }

    /**
     * <pre>
     * 실제 플레이백 서비스에 미디어 플레이어 입력을 위한 SurfaceView 를 등록하고 플레이어를 다시 로딩한다.
     * </pre>
     *
     */
    public void onAttach() {
        if (mPlaybackServiceConnect.getService() != null) {
            IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
            // Only a vout with no views gets this SurfaceView, and then the media list is reloaded
            // at the current position.
            if(!vout.areViewsAttached()) {
                vout.setVideoView(mSurfaceView);
                vout.attachViews();
                reLoadPlayer();
            }
        }
    }

    /**
     * 뒤로가기 시 종료 로그를 남기고 재생 종료 혹은 플레이어 종료를 알린다.
     *
     */
    public void onBackPressed() {
        isExitPlayer = true;
        I.P.mStarPlayerViewListener.showExitLog(true);
        SCMSLogManager.getInstance().LogDisconnected(null);

        // Status 265 reports end-reached. Anything else asks the view to exit and then clears
        // isExitPlayer.
        if (this.mMediaPlayerStatus == MediaPlayer.Event.EndReached) {
            IStarPlayerViewListener iStarPlayerViewListener = I.P.mStarPlayerViewListener;
            if (iStarPlayerViewListener != null) {
                iStarPlayerViewListener.endReached();
            }
        } else {
            IStarPlayerViewListener iStarPlayerViewListener = I.P.mStarPlayerViewListener;
            if (iStarPlayerViewListener != null && isExitPlayer) {
                iStarPlayerViewListener.onClickedExit();
                isExitPlayer = false;
            }
        }
    }

    /**
     * <pre>
     * 실제 플레이백 서비스에 미디어 플레이어 입력을 위한 SurfaceView 를 해제하는 메소드
     * </pre>
     *
     */
    public void onDetach() {
        if (mPlaybackServiceConnect.getService() != null) {
            IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
            if(vout.areViewsAttached()) {
                vout.detachViews();
            }
        }
    }

    /**
     * <pre>
     * 생명 주기가 정지되었을 때, 서비스와 컨트롤러를 분리하기 위한 메소드
     * </pre>
     *
     */
    public void onStop() {
        mHelper.onStop();
    }

    /**
     * <pre>
     * 서비스 바인딩을 시작하는 메소드
     * </pre>
     *
     */
    public void onStart(boolean isNeedToWait) {

        // When waiting is needed, binding is skipped and needs a later call with false.
        if (isNeedToWait) {
            return;
        }

        mHelper.onStart();
    }

    public void onPositionChanged(Integer position) {
        if(isSeekable()) {
            // The position is relative to the repeat start. With mRangeBegin 10000 and position
            // 5000 the seek goes to 15000, but the info text shows 5000.
            seekPosition(position + mRangeBegin);
            mOnPlaybackServiceListener.setOverlayProgress();
            mOnPlaybackServiceListener.showInfo(PackageNames.millisToString(position), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
        }
    }

    /**
     * 서비스에서 현재 재생 중인 미디어를 반환한다.
     */
    private MediaWrapper getCurrentMediaWrapper() {
        return mPlaybackServiceConnect.getCurrentMediaWrapper();
    }

    /**
     * 파라미터로 들어온 미디어 인덱스의 콘텐트 재생
     */
    public void actionPlayIndex(int index) {

        // 배속 정보 초기화
        mCurrentRate = 1.0f;
        // Clamps the rate and also starts the speed-rate timer on the listener.
        setSpeedRate();

        // 미디어 서비스에 입력된 위치 정보 초기화
        mSavedTime = 0;

        if (getService() != null) {
            getService().actionPlayIndex(index);
            getService().setRate(1.0f);
        }
    }

    /** <pre>
     * 팝업 재생으로 전환한다.
     * 구간 반복 중에는 전환하지 않으며, 오버레이 권한이 없으면 권한 요청을 알린다.
     * </pre>
     *
     * @return 전환 결과
     */
    public boolean actionSwitchPopup() {

        // Popup switching is refused during repeat playback.
        if (getService() != null && getService().isRepeat()) {
            Toast.makeText(mContext, mContext.getString(R.string.repeat_validate_01), Toast.LENGTH_LONG).show();
            return false;
        }

        if (StarPlayerUtil.canDrawOverlays(AppHelper.getAppContext())) {
            if (getService() == null) {
                return false;
            }
            return getService().switchToVideo();
        }

        // The permission is requested only on Marshmallow or later. Earlier versions without
        // overlay permission just return false.
        if (SdkVersion.isMarshMallowOrLater() && !StarPlayerUtil.canDrawOverlays(mContext)) {
            IStarPlayerViewListener iStarPlayerViewListener = I.P.mStarPlayerViewListener;
            if (iStarPlayerViewListener != null) {
                iStarPlayerViewListener.onRequestPermission_DrawOverlays();
            }
        }
        return false;
    }

    /**
     * <pre>
     * 재생 시작 시 화면 크기를 다시 계산하고, 임시 저장된 배속이 있으면 적용한다.
     * </pre>
     *
     */
    public void startPlayback() {
        // 플레이어 화면 크기 변경에 대한 처리를 수행한다.
        changeSurfaceLayout();
        // 미디어의 임시 저장된 재생 속도가 존재하면 설정된 배속으로 설정
        if (mSavedRate > 0) {
            // A saved rate of -1 means none was saved. It is applied once, then cleared.
            setPlaybackServiceRate(mSavedRate);
            // 기존 설정된 배속 값 초기화
            mSavedRate = -1;
        }

    }

    /**
     * <pre>
     * 루트 뷰의 크기와 영상 크기, 설정된 화면 비율에 따라
     * 플레이어 화면 크기를 계산하여 리스너에 전달한다.
     * </pre>
     *
     */
    @Override
    public void changeSurfaceLayout() {

        int sw = mRootView.getMeasuredWidth();
        int sh = mRootView.getMeasuredHeight();
        // The window size goes to the vout before the size check, so it is updated even when the
        // video size is not known yet.
        if (mPlaybackServiceConnect.getService() != null) {
            mPlaybackServiceConnect.getService().getAxisVout().setWindowSize(sw, sh);
        }

        // sanity check
        if ((double) sw * sh == 0 || mVideoWidth * mVideoHeight == 0) {
            // A zero screen or video size would divide by zero below, so the layout is left as it
            // is until both sizes are known.
            return;
        }

        double dw = sw, dh = sh;

        // compute the aspect ratio
        double ar, vw;
        // Equal SAR values, including 0 and 0, mean square pixels. Example: visible 720x576 with
        // SAR 16:15 gives vw = 768 and ar = 768 / 576, about 1.333.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;
        // For any preference value not listed here, dw and dh stay at the full root view size.
        switch (StarPlayerPreferences.getPrefAspectRatio(mRootView.getContext())) {
            case 0: // 화면에 맞춤
                // This fits the video inside the screen. Example: screen 1920x1080 (dar 1.777)
                // with ar 1.333 gives dw = 1080 * 1.333 = 1440 and dh = 1080.
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case 6: // 원본 크기
                // Original size ignores the screen, so the result may be larger than the root
                // view.
                dh = mVideoVisibleHeight;
                dw = vw;
                break;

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
            case 1: // 가로 맞춤
                // Fit to width and fit to height keep one screen side, and the other side may
                // exceed the screen.
                dh = dw / ar;
                break;
            case 2: // 세로 맞춤
                dw = dh * ar;
                break;
        }

        mOnPlaybackServiceListener.changeSurfaceLayout(dw, dh, mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight);

    }

    @Override
    public void update() {
    }

    /**
     * <pre>
     * 미디어 재생 종료 시 재생 위치를 저장하고 종료 처리 여부를 판단한다.
     * </pre>
     * @param mStarPlayerViewListener 플레이어 뷰 리스너
     * @param durationFromView        뷰에서 전달된 재생 시간
     * @return 종료 처리를 수행한 경우 true
     */
    public boolean endReached(IStarPlayerViewListener mStarPlayerViewListener, int durationFromView) {

        mLastTime = 0;
        mSavedTempTime = 0;

        if (mUri != null && MediaDBControllerManager.getInstance().mediaItemExists(mUri)) {
            MediaDBControllerManager.getInstance().updateMedia(mUri, 2, mDuration);
        }

        // mDuration is in ms, and the seconds values stored here are what callEndContent sends.
        int currentTime = mDuration;
        currentPosition = currentTime / 1000;
        contentDuration = currentTime / 1000;

        // For streaming, reaching the view's duration plus the skip time returns false and keeps
        // mDuration.
        if (currentTime >= ((durationFromView) + I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(AppHelper.getAppContext()))) && (getPlayingType() == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING)) {
            return false;
        }

        // A current position of -1 means the service has no current media, so the SCMS session is
        // closed.
        if (getCurrentMediaPosition() == -1) {
            resetSCMS();
        }

        mDuration = 0;
        return true;
    }

    public void stopPlayback() {

        if (getService() != null) {
            getService().learningHistoryRemoveCalback();
        }

        if(mPlaybackServiceConnect.getService() != null) {
            mPlaybackServiceConnect.getService().setVideoTrackEnabled(false);
            IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
            vout.removeCallback(this);
            // Views are detached only when onConnected attached them for this instance.
            if(mSurfacesAttached) {
                vout.detachViews();
                mSurfacesAttached = false;
            }
        }

        SCMSLogManager.getInstance().LogDisconnected(null);
    }
    @Override
    public void onHardwareAccelerationError(IAxisVout vout) {
        if(mOnPlaybackServiceListener != null)mOnPlaybackServiceListener.onHardwareAccelerationError();
    }

    @Override
    public void onSurfacesCreated(IAxisVout vout) {

    }

    @Override
    public void onSurfacesDestroyed(IAxisVout vout) {
        if(mOnPlaybackServiceListener != null)mOnPlaybackServiceListener.onSurfacesDestroyed();
    }

    @Override
    public void onNewLayout(IAxisVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Zero-sized layouts are ignored, so the last valid video size is kept.
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;

        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;
        changeSurfaceLayout();
    }

    /*
     * 이동 요청한 재생 시간 (서비스에 반영되기 전까지 사용)
     */
    private long mForcedTime = -1;
    /*
     * 이동 요청 시점의 서비스 재생 시간
     */
    private long mLastTime = -1;

    public int mDuration;

    private boolean mSurfacesAttached = false;

    /*
     * 이동 요청한 시간이 서비스에 반영되기 전까지는 요청한 시간을 반환한다.
     */
    @Override
    public long getTime() {

        if (getService() == null) {
            return mForcedTime;
        }
        long time = getPlaybackServiceTime();
        // Both values are -1 when no seek is pending. Example of a forward seek from 10000 to
        // 60000 ms: mLastTime = 10000 and mForcedTime = 60000, so 60000 is reported until the
        // service time passes 60000.
        if (mForcedTime != -1 && mLastTime != -1) {

            // Backward seek, for example from 60000 to 10000: the target is dropped once the
            // service reports a time from 10000 up to below 60000, so the displayed time does not
            // snap back to the old position.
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

        time = mForcedTime != -1 ? mForcedTime : time;
        return time;
    }

    public long getLength() {
        return mPlaybackServiceConnect.getLength();
    }

    /**
     * <pre>
     * 서비스에서 재생되는 미디어의 재생 시간을 조회하는 메소드
     * </pre>
     * @return long 서비스의 재생 시간
     */
    public long getPlaybackServiceTime() {

        return mPlaybackServiceConnect.getTime();
    }

    public void playSeek(long time) {

        mPlaybackServiceConnect.seek(time);
    }

    @Override
    public void seekPosition(long position) {

        // The target and the service time before the seek are stored before the seek is sent, so
        // getTime reports the target at once.
        mForcedTime = position;
        mLastTime = getPlaybackServiceTime();
        mPlaybackServiceConnect.setServiceSeek(position);
    }

    /**
     * Getter for MEDIA
     */
    @Override
    public List<MediaWrapper> getMedias() {

        return mPlaybackServiceConnect.getMedias();
    }

    /**
     * Get the index of current playing media
     */
    @Override
    public int getCurrentMediaPosition() {

        return mPlaybackServiceConnect.getCurrentMediaPosition();
    }

    /**
     * Get path of current media
     */
    public String getOriginUrl() {

        MediaWrapper mediaWrapper = getCurrentMediaWrapper();

        if (mediaWrapper != null) {
            return mediaWrapper.getOriginUrl();
        }

        return null;
    }

    /**
     * 현재 URI 의 프로토콜로 재생 타입(로컬, 스트리밍)을 판별한다.
     */
    public StarPlayerViewConst.Playing_type getPlayingType() {
        if (mUri == null) {
            return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_NONE;
        }

        // A scheme java.net.URL has no handler for throws and gives NONE. Any other non-file
        // scheme counts as streaming.
        try {
            if (new URL(mUri.toString()).getProtocol().equalsIgnoreCase("file")) {
                return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_NONE;
        }

        return StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING;
    }

    /**
     * Get the screen width
     */
    @Override
    public int getScreenWidth() {
        return mRootView.getMeasuredWidth();
    }

    /**
     * Getter for mPlaybackServiceConnect.getService()
     */
    @Override
    public PlaybackService getService() {

        return mPlaybackServiceConnect.getService();
    }

    /**
     * Get the height of the video
     */
    @Override
    public int getVideoHeight() {

        return mVideoHeight;
    }

    /**
     * Get the width of the video
     */
    @Override
    public int getVideoWidth() {

        return mVideoWidth;
    }

    /**
     * <pre>
     * 미디어 플레이어가 재생 중인지 여부를 반환한다.
     * </pre>
     * @return boolean 재생 중 여부
     */
    @Override
    public boolean isPlaying() {

        return mPlaybackServiceConnect.isPlaying();
    }

    /**
     * <pre>
     * 미디어 플레이어가 일시정지 가능 상태인지 여부를 반환한다.
     * </pre>
     * @return boolean 일시정지 가능 여부
     */
    public boolean isPausable() {

        return mPlaybackServiceConnect.isPausable();
    }

    /**
     * <pre>
     * 미디어 플레이어가 Seek 가능 상태인지 여부를 반환한다.
     * </pre>
     * @return boolean Seek 가능 여부
     */
    public boolean isSeekable() {

        return mPlaybackServiceConnect.isSeekable();
    }

    @Override
    public void onMediaEvent(MediaEvent event) {
        if (event.type == 6) {
            mOnPlaybackServiceListener.setHasSubItems(true);
        }
    }

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        mOnPlaybackServiceListener.onMediaPlayerEvent(event);
    }

    public void mediaTimeChanged() {
        if (this.getService() != null) {
            this.getService().mediaTimeChanged();
        }
    }

    /**
     * 플레이어 이벤트 타입 코드에 따라 재생 상태를 저장하고 서비스에 전달한다.
     */
    public void onMediaPlayerEventManager(MediaPlayer.Event event) {

        switch (event.type) {
            // Only 258, 260, 261, 262 and 265 update mMediaPlayerStatus; 259 and 512 are only
            // forwarded to the service.
            case MediaPlayer.Event.Opening:
                mMediaPlayerStatus = event.type;

                if (this.getService() != null) {
                    // The rate is reapplied on each 258 event, so mCurrentRate carries over to
                    // newly opened media.
                    this.setPlaybackServiceRate(mCurrentRate);
                    this.getService().mediaOpening(mUri.toString(), mTracker);
                }
                break;
            case MediaPlayer.Event.Buffering:

                if (this.getService() != null) {
                    this.getService().mediaBuffering(event);
                }
                break;
            case MediaPlayer.Event.Playing:
                mMediaPlayerStatus = event.type;

                if (this.getService() != null) {
                    this.getService().mediaPlaying();
                }
                break;
            case MediaPlayer.Event.Paused:
                mMediaPlayerStatus = event.type;

                if (this.getService() != null) {
                    this.getService().mediaPause();
                }

                break;
            case MediaPlayer.Event.Stopped:
                // Status 262 never overwrites 265, so onBackPressed still sees 265 when 262
                // arrives afterwards.
                if (mMediaPlayerStatus != MediaPlayer.Event.EndReached)
                    mMediaPlayerStatus = event.type;

                if (this.getService() != null) {
                    this.getService().mediaStoped();
                }
                break;
            case MediaPlayer.Event.EndReached:
                mMediaPlayerStatus = event.type;
                mediaLength = -1;
                break;
            case MediaPlayer.Event.SendOldTime:
                if (this.getService() != null) {
                    this.getService().sendOldTime(event);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void playingContentError(ResultData mResultData) {
        mOnPlaybackServiceListener.playingContentError(mResultData);
    }

    @Override
    public void onDisconnected() {
        mOnPlaybackServiceListener.onDisconnected();
    }

    public void beginContentResult(BeginContent mBeginContent, ResultData mResultData) {

    }

    public void beginContentValue(BeginContent mBeginContent) {

    }

    public void onResume() {
        if (getService() != null) {
            getService().addCallback(this);
        }
    }

    public void audioMediaPlaying(IStarPlayerViewCallListener iStarPlayerViewCallListener){
        // 오디오 미디어일 때 이퀄라이저 표시
        if (this.getService().getCurrentMediaWrapper().getType() == MediaWrapper.TYPE_AUDIO) {
            iStarPlayerViewCallListener.showEqualizer();
        }
    }

    public void onDestory(boolean isChangingConfigurations) {
    }

    @Override
    public void load(List<MediaWrapper> mediaList, int position) {
        mPlaybackServiceConnect.load(mediaList, position);
    }

    public void reLoadPlayer() {
        // The service is dereferenced without a check, so it must be connected.
        load(mPlaybackServiceConnect.getService().getMedias(), getCurrentMediaPosition());
    }

    public void loadPlayList(String media_type, BookmarkManager mBookmarkManager, StarPlayerTimerTaskManager mTimerManager, BookmarkManager.OnBookmarkListener mListener) {

        // Nothing is loaded without a service or with an empty playlist.
        if (getService() == null) {
            return;
        }
        ArrayList<MediaContent> mediaContentList = StarPlayerOptions.getInstance().getPlayList();
        ArrayList<MediaWrapper> mediaWrapperList = new ArrayList<>();

        if (mediaContentList == null || mediaContentList.isEmpty()) {
            return;
        }

        MediaWrapper mediaWrapper;

        for (MediaContent mediaContent : mediaContentList) {
            Uri uri = Uri.parse(mediaContent.url);

            MediaWrapper localMedia = MediaDBControllerManager.getInstance().getMedia(uri.toString());

            if ((localMedia == null) && TextUtils.equals(uri.getScheme(), "file") && uri.getPath() != null && uri.getPath().startsWith("/sdcard")) {
                uri = UriUtils.convertLocalUri(uri);
                localMedia = MediaDBControllerManager.getInstance().getMedia(uri.toString());
            }

            // An existing database record is preferred over a new wrapper.
            mediaWrapper = ((localMedia == null) ? new MediaWrapper(uri, media_type) : localMedia);

            // Only new wrappers take the start position, seconds to ms: 90 becomes 90000. Database
            // records keep their own time.
            if (localMedia == null) {
                mediaWrapper.setTime(mediaContent.position * 1000);
            }
            mediaWrapper.removeFlags(MediaWrapper.MEDIA_FORCE_AUDIO);
            mediaWrapper.addFlags(MediaWrapper.MEDIA_VIDEO);

            mediaWrapperList.add(mediaWrapper);
        }
        // The list starts at mSavedIndex, set by setMediaIntent.
        mPlaybackServiceConnect.loadList(mediaWrapperList, this.mSavedIndex);

        // This runs after loadList, so the URL is whatever the service reports as current after
        // loading.
        mBookmarkManager.init(this.getOriginUrl(), mListener);
        mTimerManager.loadPlayList();
    }

    public void setMediaIntent(MediaIntent mediaIntent) {

        mTracker = mediaIntent.tracker;

        mSavedIndex = mediaIntent.mSavedIndex;
        I.P.isAutoPlaying = true;

        // A set expand position (not -1) that differs from the intent's index replaces it, and
        // setSavedExpandPosition(-1) is then called.
        if ((StarPlayerOptions.getInstance().getExpandPosition() != -1) && (StarPlayerOptions.getInstance().getExpandPosition() != mSavedIndex)) {
            mSavedIndex = StarPlayerOptions.getInstance().getExpandPosition();
            StarPlayerOptions.getInstance().setSavedExpandPosition(-1);
        }

        mSavedTime = mediaIntent.mSavedTime;

        // A non-null intent here lets onConnected pass the spk id to the service.
        this.mediaIntent = mediaIntent;

    }

    private MediaIntent mediaIntent;

    @Override
    public void onConnected(PlaybackService service) {

        // A null service throws here, so nothing below runs without one.
        mPlaybackServiceConnect.setService(service);
        if (mPlaybackServiceConnect.getService() == null) {
            throw new NullPointerException("onConnect : service == null !!");
        }

        // The spk id is passed on only after setMediaIntent has stored an intent.
        if (mediaIntent != null && Drm._spk_id != null) {
            mPlaybackServiceConnect.getService().setSpkId(Drm._spk_id);
        }

        mPlaybackServiceConnect.getService().addCallback(this);
        if (mPlaybackServiceConnect.getService().isPlaying() == false) {
            mOnPlaybackServiceListener.sendEmptyMessageDelayed();
        }

        IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
        // Views attached to a different SurfaceView mean an earlier player is still bound.
        // Playback is stopped before this view is attached.
        if(vout.areViewsAttached()) {
            if(this.mSurfaceView != vout.getAttachedSurfaceView()) {
                // 이전 PlaybackService가 남아 있음.
                mPlaybackServiceConnect.getService().stopPlayback();
            }
        }

        // This attaches only when no views are attached.
        attachSurfaceViewToVout();
        vout.addCallback(this);

        // stopPlayback detaches the views only when this flag is set.
        mSurfacesAttached = true;

        mPlaybackServiceConnect.getService().setVideoTrackEnabled(true);
        mOnPlaybackServiceListener.onConnected();
    }

    public void attachSurfaceViewToVout() {
        IAxisVout vout = mPlaybackServiceConnect.getService().getAxisVout();
        if(!vout.areViewsAttached()) {
            vout.setVideoView(this.mSurfaceView);
            vout.attachViews();
        }
    }

    public void setPlaybackServiceRate(float rate) {

        mPlaybackServiceConnect.setRate(rate);
    }

    public float getRate() {
        return mPlaybackServiceConnect.getRate();
    }



    public void setRate(float rate) {

        // The time is read before the rate changes, then sought back to when length is known and
        // seeking is possible, so the rate change does not shift the position.
        long timeBackup = getTime();
        setPlaybackServiceRate(rate);

        if (getLength() > 0 && isSeekable()) {
            seekPosition(timeBackup);
        }
    }

    public void pause(boolean isAliveDimming) {

        mPlaybackServiceConnect.pause();
    }

    public void play() {
        mPlaybackServiceConnect.play();
    }


    /**
     * 자막 존재 여부
     */
    public boolean hasSubTitle() {

        return mPlaybackServiceConnect.hasSubTitle();
    }

    @Override
    public void loadSubtitle(String mediaPath) {
        if (mPlaybackServiceConnect != null) {
            mPlaybackServiceConnect.loadSubtitle(mediaPath);
        }
    }

    public int getMediaPlayerStatus() {
        return mMediaPlayerStatus;
    }

    @Override
    public void setEqualizer(MediaPlayer.Equalizer equalizer) {
        mPlaybackServiceConnect.setEqualizer(equalizer);
    }

    @Override
    public int getVolume() {

        return mPlaybackServiceConnect.getVolume();
    }

    @Override
    public int setVolume(int volume) {

        return mPlaybackServiceConnect.setVolume(volume);
    }


    @Override
    public void updateProgress() {
    }

    @Override
    public void callLearningHistory() {
    }

    @Override
    public void sendMouseEvent(int x, int y, int buttonState, int type) {
        // Mouse events are dropped while no service is connected.
        if (getService() == null) {
            return;
        }

        mPlaybackServiceConnect.getAxisVout().sendMouseEvent(x, y, buttonState, type);
    }

    public void onPause(boolean isAutoPlaying) {
        // The service is paused only during auto playing.
        if (isAutoPlaying && (getService() != null)) {
            getService().onPause();
        }
    }

    @Override
    public void sendLearningHistoryCallback(LearningHistoryModel mLearningHistoryModel) {
        mOnPlaybackServiceListener.sendLearningHistory(mLearningHistoryModel);
    }

    private void setPlayRate() {
        mOnPlaybackServiceListener.showInfo("x" + I.P.getRateString(getRate()), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
    }

    public void saveLastTime(boolean continueFromFirst) {
        if (getService() == null) {
            return;
        }

        long lastTime = getTime();

        // Example: length 100000 at 97000 leaves 3000 ms, which is under 5000, so 0 is stored. At
        // 50000 the value is 48000, rewound 2 seconds.
        lastTime = (continueFromFirst ? 0 : (this.getLength() - lastTime) < 5000 ? 0 : (lastTime - 2000));

        // Only positive times are written, so continue-from-first and near-end positions leave the
        // stored record unchanged.
        if (!continueFromFirst && isSeekable() && (mUri != null && MediaDBControllerManager.getInstance().mediaItemExists(mUri)) && lastTime > 0) {
            MediaDBControllerManager.getInstance().updateMedia(mUri, 2, lastTime);
        }

    }

    public void reStartPlayback(boolean continueFromFirst) {

        saveLastTime(continueFromFirst);

        // With a pending seek, a last time of 0 means the target is dropped only once the service
        // time passes it.
        mLastTime = 0;

    }

    public void actionSendLearningHistory() throws Exception {

        if ((mCurrentMediaWrapper != null) && (mCurrentMediaWrapper.getOriginUrl() != null) && (getService() != null)) {
            this.getService().sendLearningHistory(mCurrentMediaWrapper.getOriginUrl());
        }
    }

    /**
     * 현재 재생 시간과 배속을 임시로 저장한다.
     */
    private void saveTempTime() {
        synchronized (new Object()) {

            // The saved rate is applied again by startPlayback.
            mSavedTempTime = getTime();
            mSavedRate = getRate();
        }
    }

    public void bookmarkSeek(long time) {

        if (this.getService() != null) {
            if (this.isPlaying()) {
                this.seekPosition(time);
                mOnPlaybackServiceListener.showInfo(PackageNames.millisToString(time), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
            } else {
                // When not playing, playback is toggled first, then the seek is sent.
                mOnPlaybackServiceListener.doPlayPause();
                this.seekPosition(time);
                mOnPlaybackServiceListener.showInfo(PackageNames.millisToString(time), 1000, OnBasicsViewListener.ShowInfoImage.NONE);
            }
        }
    }

    public void addBookmark(BookmarkManager mBookmarkManager, RangeSeekBar<Integer> rangeSeekBar) {
    }

    public void seekableChanged() {
    }

    public void speedRateTimer() {
    }

    public void switchToPopup(IStarPlayerMediaGuardListener iStarPlayerMediaGuardListener, ResultWaterMark iResultWaterMark) {
    }

    @Override
    public void serviceStop() {
        if (this.mPlaybackServiceConnect != null) {
            this.mPlaybackServiceConnect.serviceStop();
        }
    }
}
