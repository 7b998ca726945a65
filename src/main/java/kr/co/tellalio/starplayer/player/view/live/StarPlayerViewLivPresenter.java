/*
 * Presenter for a live-stream player screen. It turns lifecycle, touch, network and timer events
 * into calls on the player view (through mExoPlayerInterface and mView) and on the optional call
 * listener, and forwards UI events to the external listeners held in I.P. Playback state comes
 * back through onExoPlayerStateChanged, which records mPlayerStatus and fires didMediaLoad,
 * didMediaPlay, didMediaPause or didMediaStop; those start or stop the timer manager, event
 * logging and SCMS connection logging. Timer callbacks hide the overlay, run keep-alive user
 * checks and run media-guard checks, and several of those checks stop playback. The shared flags
 * mPlayLock, mIsUiLocked and mIsOverLayoutShowing decide which actions go ahead, and mContext must
 * be an Activity because it is cast to one in several places.
 */
package kr.co.tellalio.starplayer.player.view.live;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.framgia.android.emulator.EmulatorDetector;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import app.player.common.AppHelper;
import app.player.common.util.StorageDirectories;

import java.io.File;
import java.util.ArrayList;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.realm.MediaDBEventLogController;
import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.StarPlayerViewAudio;
import kr.co.tellalio.starplayer.player.listener.IMediaGuardCheck;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnTimerManagerListener;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.player.view.StarPlayerGestureDetector;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewBrightness;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.learning.LiveEventManager;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.StarPlayerLivView;

/**
 * Implements every helper's callback interface, so the gesture manager, gesture detector, audio
 * and brightness helpers, timer manager, media-guard checker and event manager all call back into
 * this one object.
 */
public class StarPlayerViewLivPresenter implements StarPlayerViewLivConst.Presenter, StarPlayerLivGestureManager.OnGestureListener, StarPlayerGestureDetector.IGestureDetector,
        StarPlayerViewAudio.OnStarPlayerViewAudio, StarPlayerViewBrightness.IStarPlayerViewBrightness, OnTimerManagerListener, IMediaGuardCheck, ReceiveAPI {
    private static final String TAG = StarPlayerViewLivPresenter.class.getSimpleName();
    /**
     * Same object as mView and mExoPlayerInterface, seen as a plain View. It is read only for its
     * measured size in calcSurfaceLayout.
     */
    private View mRootView;
    /**
     * Set by setMediaIntent, where a non-null value triggers a load, and cleared in onDestroy.
     */
    public MediaIntent mMediaIntent;
    /**
     * First entry of the shared playlist, chosen in shouldMediaLoad. didMediaLoad reads its url
     * for SCMS logging and hands it to the event manager, and didMediaPlay does nothing while it
     * is null.
     */
    private MediaContent mMediaContent;
    private StarPlayerViewLivConst.View mView;
    //지연초기화 or 생성자에서 초기화 or UI 의 데이터 핸들링 부분
    private Context mContext;
    /**
     * Receives start, stop, lock and media-guard notifications from here, and reports back through
     * responseTimer.
     */
    public StarPlayerTimerTaskManager mTimerManager;
    /**
     * Optional UI callback target. Almost every call on it checks for null first, but
     * shouldMediaLoad does not when a title is present, so it must be set before a titled item is
     * loaded.
     */
    private IStarPlayerViewCallListener mIStarPlayerViewCallListener;

    /**
     * Created only when I.P.isEventLog() returns true during construction. Otherwise it stays
     * null, and every use outside the REST callbacks checks for that.
     */
    private LiveEventManager mEventManager;
    private MediaGuardCheck mMediaGuardCheck;

    /**
     * Public because this presenter writes its mTouchAction and mDetector fields directly.
     */
    public StarPlayerLivGestureManager mStarPlayerGestureListener;
    private StarPlayerViewAudio mStarPlayerViewAudio;
    private StarPlayerViewBrightness mStarPlayerViewBrightness;
    /**
     * Last state reported by the player. It stays null until the first report, which makes
     * shouldMediaPlay do a full load instead of a resume.
     */
    private ExoPlayerLiveView.ExoPlayerStatus mPlayerStatus;
    private ExoPlayerInterface mExoPlayerInterface;

    /**
     * While true, shouldMediaLoad shows an error toast instead of loading, and onStart returns
     * without setting isOnStart. networkStatusReceiver sets and clears it.
     */
    private boolean mPlayLock = false;
    /**
     * Tracks whether the control overlay counts as shown. It is also set to true while the
     * touch-to-unlock hint is shown on a locked screen, so the same flag toggles that hint in
     * onTouchEvent.
     */
    private boolean mIsOverLayoutShowing;
    private boolean mIsNormalScreen = true;
    /**
     * onResume calls mView.onStart() only while this is false, that is, when onStart did not run
     * or was skipped because of the play lock.
     */
    public boolean isOnStart = false;

    /**
     * While true, the back action is ignored, overlay show calls record the flag without drawing,
     * and touches only toggle the unlock hint.
     */
    private boolean mIsUiLocked = false;

    /**
     * Set on Opening and cleared on Stopped. Paused and Stopped reports reach didMediaPause and
     * didMediaStop only while it is set, so reports that come before the first Opening are
     * ignored.
     */
    private boolean mIsMediaOpened = false;
    /**
     * Set by a Buffering report. A Playing report that arrives while it is set skips didMediaPlay
     * and clears it, so only a Playing that does not follow Buffering starts the timers and event
     * logging.
     */
    private boolean mIsMediaBuffering = false;

    private boolean mIsOnBackPressed = false;

    /**
     * Handed to the external user-check listener. A message whose what is -1 stops playback, and
     * because the handler is bound to the main looper the stop runs on the UI thread whatever
     * thread posts it.
     */
    private Handler scmsCheckUserHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == -1) {
                shouldMediaStop();
            }
        }
    };

    /**
     * The single StarPlayerLivView argument serves as contract view, root view and player
     * interface. The gesture manager is created before setGestureDetector because that method
     * stores the detector in the manager's mDetector field.
     */
    public StarPlayerViewLivPresenter(Context context, StarPlayerLivView starPlayerLivView) {
        mContext = context;
        mView = starPlayerLivView;
        mRootView = starPlayerLivView;
        mExoPlayerInterface = starPlayerLivView;

        //event manager init
        if(I.P.isEventLog()){
            //event manager init
            mEventManager = new LiveEventManager();

            //setting callback instance
            mEventManager.setReceivedAPI(this);
        }

        //mediaguard check
        mMediaGuardCheck = new MediaGuardCheck(this);

        //timer init
        mTimerManager = new StarPlayerTimerTaskManager(context, this);

        //listener init
        mStarPlayerGestureListener = new StarPlayerLivGestureManager(context, this);
        // The brightness and audio helpers get this presenter as their callback, so brightness and
        // volume changes come back through showInfoWithBrightnessBar and changeVolume.
        mStarPlayerViewBrightness = new StarPlayerViewBrightness(this);
        mStarPlayerViewAudio = new StarPlayerViewAudio(this);

        //gesture detector Init
        setGestureDetector();
    }

    //////////////////////////////////
    // StarPlayerViewLivConst.Presenter 추상메서드 구현 start
    //////////////////////////////////
    @Override
    public void setMediaIntent(MediaIntent mediaIntent) {
        // A null intent is stored but starts no load. A non-null intent loads right away, subject
        // to the play lock.
        mMediaIntent = mediaIntent;

        if (mMediaIntent != null) {
            shouldMediaLoad();
        }
    }

    @Override
    public void setPlayLock(boolean playLock) {
        mPlayLock = playLock;
    }

    @Override
    public void shouldMediaLoad() {
        // Under the play lock nothing is loaded and the user gets an error toast. The lock is
        // cleared by networkStatusReceiver once the network allows playback.
        if(mPlayLock){
            //playlock true 일때 재생 오류
            Toast.makeText(mContext, mContext.getString(R.string.msg_err_connect_not), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first playlist entry is played. A null or empty list leaves mMediaContent
        // unchanged and loads nothing.
        final ArrayList<MediaContent> playList = StarPlayerOptions.getInstance().getPlayList();
        if (playList != null && playList.size() > 0) {
            mMediaContent = playList.get(0);

            String url =mMediaContent.url;
            String title = mMediaContent.title;

            // With a null url nothing is loaded and no title is set. A null title still loads the
            // stream but leaves the title untouched.
            if (url != null) {
                mExoPlayerInterface.exoPlayerLiveLoad(url);

                if (title != null) {
                    //타이틀 셋팅
                    mIStarPlayerViewCallListener.setMediaTitle(title);
                }
            }
        }

    }

    /**
     * Returns early while an error dialog is showing, so a retry from a lifecycle event cannot
     * start playback behind the dialog, and while the player is already playing.
     */
    @Override
    public void shouldMediaPlay() {
        //is dialog show return
        if(mView.isErrorDialogShowing()) {
            return;
        } else if(mExoPlayerInterface.isPlaying()) {
            //force play return
            return;
        }

        // Paused resumes in place, Stopped restarts the stream, and any other known status
        // (Opening, Buffering, Playing) does nothing. For example, onResume after onPause finds
        // Paused and calls exoPlayerPlay, while the very first call with a null status goes
        // through shouldMediaLoad.
        if (mPlayerStatus != null) {
            if (mPlayerStatus == ExoPlayerLiveView.ExoPlayerStatus.Paused) {
                mExoPlayerInterface.exoPlayerPlay();
            } else if (mPlayerStatus == ExoPlayerLiveView.ExoPlayerStatus.Stopped) {
                mExoPlayerInterface.exoPlayerReStart();
            }

        } else {
            //재생소스부터 재생하는 부분
            //play flag reset
            shouldMediaLoad();
        }

    }

    @Override
    public void shouldMediaPause() {
        // Pausing a player that is not playing is skipped, so repeated pause calls from onPause,
        // network loss and error handling are harmless.
        if(!mExoPlayerInterface.isPlaying()) {
            return;
        }

        mExoPlayerInterface.exoPlayerPause();
    }

    @Override
    public void shouldMediaStop() {
        mExoPlayerInterface.exoPlayerStop();
    }

    @Override
    public void shouldMediaRePrepare() {
        // Used for a BehindLiveWindowException, where the stream is prepared again instead of
        // being restarted.
        mExoPlayerInterface.exoPlayerRePrepare();
    }

    @Override
    public void shouldMediaReStart() {
        mExoPlayerInterface.exoPlayerReStart();
    }

    @Override
    public void onExoPlayerStateChanged(final ExoPlayerLiveView.ExoPlayerStatus playbackState) {
        // Stored before the switch so shouldMediaPlay always sees the latest reported state,
        // including states the switch ignores.
        mPlayerStatus = playbackState;

        switch (playbackState) {
            // Opening starts a fresh session: it marks the media as opened, clears any buffering
            // mark and runs the authentication and logging steps in didMediaLoad.
            case Opening: {
                mIsMediaOpened = true;
                mIsMediaBuffering = false;

                didMediaLoad();
                break;
            }
            case Buffering: {
                mIsMediaBuffering = true;
                break;
            }
            // Example: Buffering then Playing leaves didMediaPlay uncalled and only clears the
            // mark, while Paused then Playing calls didMediaPlay.
            case Playing: {
                if(!mIsMediaBuffering) {
                    didMediaPlay();
                }
                mIsMediaBuffering = false;
                break;
            }
            case Paused: {
                if(mIsMediaOpened) {
                    didMediaPause();
                }
                break;
            }
            // Runs didMediaStop only for an opened session, then clears mIsMediaOpened so a second
            // Stopped report sends no second end event.
            case Stopped: {
                if(mIsMediaOpened) {
                    didMediaStop();
                }
                mIsMediaOpened = false;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void actionBack() {
        // Back is swallowed while the UI is locked, so the user has to unlock first.
        if(mIsUiLocked) {
            return;
        }

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //외부전파
        if (mTimerManager != null) mTimerManager.onBackPressed();
        // The exit log flag is set to true before the exit click is forwarded. onBackPressed is
        // also the action behind the end and OK buttons of the error dialogs.
        if(I.P.mStarPlayerViewListener != null) {
            I.P.mStarPlayerViewListener.showExitLog(true);
            I.P.mStarPlayerViewListener.onClickedExit();
        }

    }

    @Override
    public void actionPlayerScreenChange() {
        //외부전파
        if(I.P.mStarPlayerViewListener != null) {
            // mIsNormalScreen is not flipped here; it changes only through setIsNormalScreenFlag.
            // The button image below is refreshed from whatever value the flag holds at this
            // point.
            if(mIsNormalScreen) {
                I.P.mStarPlayerViewListener.onClickedFullScreen();
            } else {
                I.P.mStarPlayerViewListener.onClickedNormalScreen();
            }
        }

        updateSwitchNormalFullBtnImage();
    }

    @Override
    public void actionPlayerLockScreen() {
        // When the UI is currently locked, this branch unlocks it; the else branch locks it.
        if(mIsUiLocked) {//Lock
            mIsUiLocked = false;
            // Clearing the flag first lets showOverlayTimeoutForUnlock pass its guard. That call
            // sets the flag back to true, so the following showOverlayTimeout only calls the
            // listener's showOverlayTimeout and returns at its own guard without a second
            // onShowPlayerUI.
            mIsOverLayoutShowing = false;

            if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.unlockScreen();

            if(I.P.mStarPlayerViewListener != null) {
                I.P.mStarPlayerViewListener.lockScreen(mIsUiLocked);
            }

            showOverlayTimeoutForUnlock();
            showOverlayTimeout();

            //timer start
            mTimerManager.unlockScreen();

        } else {//UnLock
            // hideOverlayForLock receives the overlay flag as it was before locking.
            // showScreenTouchUnLockView then sets the flag to true again and starts the hint's
            // hide timer.
            mIsUiLocked = true;

            if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.lockScreen();

            if(I.P.mStarPlayerViewListener != null){
                I.P.mStarPlayerViewListener.lockScreen(mIsUiLocked);
            }
            hideOverlayForLock(mIsOverLayoutShowing);
            showScreenTouchUnLockView();
        }
    }

    @Override
    public void actionNetwork(boolean isCheck) {
        //set preference
        StarPlayerOptions.setEnableMobileNetwork(isCheck);

        //외부전파
        if(I.P.mStarPlayerViewListener != null) {
            // isConnect needs both a connection and a mobile connection. For example, isCheck true
            // with hasConnection true and hasMobileConnection false gives isConnect false and
            // isPlay false.
            boolean isConnect = StorageDirectories.hasConnection() && StorageDirectories.hasMobileConnection();
            boolean isPlay = isCheck && isConnect;

            I.P.mStarPlayerViewListener.onToggleEnableMobileNetwork(isCheck, isConnect, isPlay);
        }
    }

    @Override
    public boolean getIsNormalScreen() {
        return mIsNormalScreen;
    }

    @Override
    public void setIsNormalScreenFlag(boolean isFlag) {
        // The flag is also pushed to the call listener, which keeps its own copy.
        mIsNormalScreen = isFlag;

        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.setIsNormalScreenFlag(isFlag);
    }

    @Override
    public void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String value) {
        // Only the aspect-ratio choice is handled; every other attribute type is ignored.
        switch (type) {
            case AspectRatioLayout: {
                //화면비율 저장 후 surface 갱신
                AppPreferences.getInstance().setPrefAspectRatio(mContext, I.P.getSurfaceType(mContext, value));
                // Saves the mapped surface type and recomputes the surface right away from the new
                // preference.
                calcSurfaceLayout();
                break;
            }
            default:
                break;
        }
    }

    //////////////////////////////////
    // StarPlayerViewLivConst.Presenter 추상메서드 구현 end
    //////////////////////////////////

    ////////////////////////////////////////
    // StarPlayerLivGestureManager.OnGestureListener 추상메서드 구현 start
    ////////////////////////////////////////
    @Override
    public void brightnessTouch(int region, float delta) {
        // The touch type is recorded on the gesture manager before delegating, so the manager
        // knows a brightness gesture is in progress.
        mStarPlayerGestureListener.mTouchAction = StarPlayerViewLivConst.StarPlayerViewTouchType.TOUCH_BRIGHTNESS;
        mStarPlayerViewBrightness.brightnessTouch(((Activity)mContext).getWindow(), region, delta);
    }

    @Override
    public void doVolumeTouch(int region, float delta) {
        mStarPlayerGestureListener.mTouchAction = StarPlayerViewLivConst.StarPlayerViewTouchType.TOUCH_VOLUME;
        mStarPlayerViewAudio.doVolumeTouch(region, delta);
    }
    ////////////////////////////////////////
    // StarPlayerLivGestureManager.OnGestureListener 추상메서드 구현 end
    ////////////////////////////////////////

    ////////////////////////////////////////////////////
    // StarPlayerGestureDetector.IGestureDetector 추상메서드 구현 start
    ////////////////////////////////////////////////////
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The gesture manager gets the current overlay flag so it can decide how a single tap
        // should toggle the controls.
        return mStarPlayerGestureListener.onSingleTapConfirmed(e, mIsOverLayoutShowing);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        //not use
        return false;
    }


    ////////////////////////////////////////////////////
    // StarPlayerGestureDetector.IGestureDetector 추상메서드 구현 end
    ////////////////////////////////////////////////////

    ////////////////////////////////////////////////////
    // StarPlayerViewAudio.OnStarPlayerViewAudio 추상메서드 구현 start
    ////////////////////////////////////////////////////
    @Override
    public void actionVolumeDown() {
        mStarPlayerViewAudio.actionVolumeDown();
    }

    @Override
    public void actionVolumeUp() {
        mStarPlayerViewAudio.actionVolumeUp();
    }
    ////////////////////////////////////////////////////
    // StarPlayerViewAudio.OnStarPlayerViewAudio 추상메서드 구현 end
    ////////////////////////////////////////////////////


    ////////////////////////////////////////////////////
    // StarPlayerViewBrightness.IStarPlayerViewBrightness 추상메서드 구현 start
    ////////////////////////////////////////////////////
    @Override
    public void showInfoWithBrightnessBar(int per) {
        // The control overlay is hidden before the brightness bar is shown, so the two are not on
        // screen together.
        hideOverlay();

        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.showInfoWithBrightnessBar(per);
    }
    ////////////////////////////////////////////////////
    // StarPlayerViewBrightness.IStarPlayerViewBrightness 추상메서드 구현 end
    ////////////////////////////////////////////////////

    ////////////////////////////////////////////////////
    // OnTimerManagerListener 추상메서드 구현 start
    ////////////////////////////////////////////////////
    @Override
    public void responseTimer(StarPlayerTimerTaskManager.TimerTaskType taskType, Object obj) {
        // Timer types that have no case here are ignored.
        switch (taskType) {
            case TimerTask: {//일반적인 오버레이 종료 타이머 (control hide)
                hideOverlay();
                break;
            }
            case KeepAliveTask: {
                //scms keep-alive
                if(I.P.mStarPlayerMediaGuardListener != null) {
                    // The timer payload is turned into a string with String.valueOf, so a null
                    // payload arrives as the text "null". The user name is passed as an empty
                    // string, and the handler lets the listener stop playback by sending a message
                    // whose what is -1.
                    I.P.mStarPlayerMediaGuardListener.onCheckedUser(String.valueOf(obj), "", scmsCheckUserHandler);
                }
                break;
            }
            // Both task types run the same media-guard check. Its result arrives later in
            // mediaCheckMediaguard.
            case MediaCheckTask:
            case ForMediaguardTask: {//mediaguard 체크 태스크
                mMediaGuardCheck.checkMediaguard();

                break;
            }
            case TimerScreenTouchUnLockViewHideTask: {//잠금동작 타이머
                if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.timerScreenTouchUnLockViewHide();
                break;
            }
        }
    }
    ////////////////////////////////////////////////////
    // OnTimerManagerListener 추상메서드 구현 end
    ////////////////////////////////////////////////////


    ////////////////////////////////////////////////////
    // IMediaGuardCheck 추상메서드 구현 start
    ////////////////////////////////////////////////////
    @Override
    public void mediaCheckMediaguard(MediaGuardCheck.CheckMediaGuardType checkType) {
        // isCheckStop records whether a case blocked playback; if so, the loading indicator is
        // stopped once after the switch.
        boolean isCheckStop = false;
        switch (checkType) {
            case CHECK_PROCESS: {
                String strResultCaptureApp;
                // From API 24 the check looks at installed capture apps, on API 21 to 23 at
                // running ones through the newer call, and below that through the older call. All
                // three run with the application context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    strResultCaptureApp = AppHelper.InstalledCaptureApp(AppHelper.getAppContext());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    strResultCaptureApp = AppHelper.getRunningCaptureAppNameOverLollipop(AppHelper.getAppContext());
                } else {
                    strResultCaptureApp = AppHelper.getRunningCaptureAppName(AppHelper.getAppContext());
                }

                // A non-null, non-empty name means a capture app was found. The name is logged as
                // both the first and second block-log argument, and no playback call is made in
                // this case.
                if (strResultCaptureApp != null && !strResultCaptureApp.isEmpty()) {
                    //stop
                    isCheckStop = true;
                    SCMSLogManager.getInstance().LogBlock(strResultCaptureApp, strResultCaptureApp, "Halted", null);
                }

                break;
            }
            // The virtual-device check is posted to the main looper and does not set isCheckStop,
            // so this case never stops the loading indicator here.
            case CHECK_VIRTUAL_PC: {
                ((Activity) mContext).isFinishing();

                //handler 를 이용하여 UI 처리
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> checkVirtual_pc());

                //stop false
                break;
            }
            // Router, rooting and HDMI detections all stop the stream, tell the timer manager
            // about the media-guard block and write a halted block log. Rooting and HDMI also
            // notify the media-guard listener.
            case CHECK_ROUTER: {
                //stop
                isCheckStop = true;
                shouldMediaStop();

                mTimerManager.checkMediaguard();
                SCMSLogManager.getInstance().LogBlock("Connected Router", "Connected Router", "Halted", null);
                break;
            }
            case CHECK_ROOTING: {
                //stop
                isCheckStop = true;
                shouldMediaStop();

                mTimerManager.checkMediaguard();

                if(I.P.mStarPlayerMediaGuardListener != null) {
                    I.P.mStarPlayerMediaGuardListener.onCheckedRooting();
                }

                SCMSLogManager.getInstance().LogBlock("Rooting", "Rooting", "Halted", null);
                break;
            }
            case CHECK_HDMI: {

                //stop
                isCheckStop = true;
                shouldMediaStop();

                mTimerManager.checkMediaguard();
                // For HDMI the block log is written before the listener is notified; for rooting
                // the listener is notified first.
                SCMSLogManager.getInstance().LogBlock("Connected HDMI", "Connected HDMI", "Halted", null);

                if(I.P.mStarPlayerMediaGuardListener != null) {
                    I.P.mStarPlayerMediaGuardListener.onCheckedHdmi();
                }
                break;
            }
            default: {
                break;
            }
        }

        // mView.stopLoading() is called once here for any case that set the flag.
        if(isCheckStop) {
            mView.stopLoading();
        }
    }
    ////////////////////////////////////////////////////
    // IMediaGuardCheck 추상메서드 구현 end
    ////////////////////////////////////////////////////

    ////////////////////////////////////////////////////
    // StarPlayerViewLivConst.Presenter 외부에서 호출되야 하는 메서드
    ////////////////////////////////////////////////////
    @Override
    public void onStart() {
        // Lock 일 때 재생 무시
        if(mPlayLock) {
            // Under the play lock isOnStart stays false, so the next onResume calls
            // mView.onStart() again.
            return;
        }

        isOnStart = true;
    }

    @Override
    public void onStop() {
        // Lets the screen turn off while stopped; onResume turns the keep-screen flag back on.
        mView.setKeepScreen(false);
        isOnStart = false;
    }

    @Override
    public void showInfo(String msg, int iDelay, OnBasicsViewListener.ShowInfoImage image) {
        // The message is shown at once and faded after iDelay milliseconds. The delayed step
        // checks the listener again because it may have been cleared in the meantime;
        // changeVolume, for example, fades after 100 ms.
        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.showInfo(msg, image);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.fadeOutInfo();
        }, iDelay);
    }

    @Override
    public void startLoading() {
        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.startLoading();;
    }

    @Override
    public void stopLoading(boolean isForce) {
        // Calls that are not forced are ignored. A forced call is posted to the main looper so the
        // listener's UI work runs on the UI thread.
        if(!isForce) return;

        if(mIStarPlayerViewCallListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                mIStarPlayerViewCallListener.stopLoading();;
            });
        }
    }

    @Override
    public void showOverlayTimeout() {
        // The listener's showOverlayTimeout is called every time a listener is set, even when the
        // overlay already counts as shown, before the guards below.
        if (mIStarPlayerViewCallListener != null) {
            mIStarPlayerViewCallListener.showOverlayTimeout();
        }

        // The flag is set to true even when the UI is locked, so a locked screen records the
        // overlay as shown without drawing it or notifying the external listener.
        if (mIsOverLayoutShowing) return;
        mIsOverLayoutShowing = true;
        if (mIsUiLocked) return;

        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.showOverlay(true, mView.isLoadingProgressShown());
        if (I.P.mStarPlayerViewListener != null) {
            I.P.mStarPlayerViewListener.onShowPlayerUI();
        }
    }

    @Override
    public void hideOverlay() {
        // Does nothing when the overlay already counts as hidden, so repeated timer and gesture
        // calls send onHidePlayerUI only once.
        if (!mIsOverLayoutShowing) return;
        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.hideOverlay();
        mIsOverLayoutShowing = false;
        if (I.P.mStarPlayerViewListener != null) {
            I.P.mStarPlayerViewListener.onHidePlayerUI();
        }
    }

    /**
     * The lock is cleared first and set again only where a case needs it. Offline: lock and pause.
     * Online, not on Wi-Fi, parameter false: lock and ask about LTE. Online, not on Wi-Fi,
     * parameter true: warning toast and play. Wi-Fi: play.
     */
    @Override
    public void networkStatusReceiver(boolean isOnline) {
        //play lock 해제
        setPlayLock(false);
        // Whether the device is online is decided by I.P.isOnline, not by the method parameter,
        // which is used only in the Wi-Fi test below.
        if (!I.P.isOnline(mContext)) {
            //play lock 설정
            setPlayLock(true);

            //재생 일시정지
            shouldMediaPause();

            return;
        }

        //network state update & callback
        updateNetworkState();

        //wifi 가 아니면서 lte 가 false 인 경우
        if(!StorageDirectories.isWifi() && !isOnline) {
            setPlayLock(true);

            if(I.P.mStarPlayerViewListener != null) {
                I.P.mStarPlayerViewListener.showPopupAllowLTE();
            }
        } else {
            if(!StorageDirectories.isWifi()) {
                Toast.makeText(mContext, mContext.getString(R.string.setting_msg_warn_net_mobile_play), Toast.LENGTH_SHORT).show();
            } else {
                //wifi 인 경우 play lock 해제
                setPlayLock(false);
            }

            // Reached with the lock cleared, so shouldMediaPlay may fall through to
            // shouldMediaLoad without hitting the play-lock toast.
            shouldMediaPlay();
        }
    }

    @Override
    public void setIStarPlayerViewCallListener(IStarPlayerViewCallListener iStarPlayerViewCallListener) {
        // A new listener gets the media-guard checker before it is stored. Passing null skips that
        // step and clears the stored listener.
        if(iStarPlayerViewCallListener != null) {
            iStarPlayerViewCallListener.setInit(mMediaGuardCheck, null);
        }

        mIStarPlayerViewCallListener = iStarPlayerViewCallListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While locked, only ACTION_DOWN acts: it shows the unlock hint if the overlay flag is
        // false, or hides it if true. The event is then reported as not handled, and gesture
        // handling is skipped.
        if(mIsUiLocked) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if(!mIsOverLayoutShowing) {
                    //잠금해재 알림 'on'
                    showScreenTouchUnLockView();
                } else {
                    //잠금해제 알림 'off'
                    hideUnLockViewHide();
                }
            }

            return false;
        }

        //touch event
        return mStarPlayerGestureListener.onTouchEvent(((Activity)mContext).getWindow(), motionEvent, mStarPlayerViewAudio, mStarPlayerViewBrightness);
    }

    @Override
    public boolean isUiLocked() {
        return mIsUiLocked;
    }

    /**
     * Without a call listener the event is reported as handled and not delegated, because the lock
     * view has to come from that listener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //touch event
        return mIStarPlayerViewCallListener == null ? true :
                mStarPlayerGestureListener.dispatchTouchEvent(motionEvent, mIsUiLocked, mTimerManager, mIStarPlayerViewCallListener.getLockView());
    }

    @Override
    public void changeVolume(int per) {
        // For example, per 35 shows "35%" with the volume icon, fading after 100 ms, then hides
        // the overlay and updates the volume bar.
        showInfo(Integer.toString(per) + "%", 100, OnBasicsViewListener.ShowInfoImage.VOLUME);
        hideOverlay();

        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.showInfoWithVolumeBar(per);
    }

    //////////////////////////////////
    // StarPlayerViewLivConst.Presenter 외부에서 호출되야 하는 메서드 end
    //////////////////////////////////
    @Override
    public void onPause() {
        //ui 동작에 따른 플래그 변경 start
        isOnStart = false;
        // The UI listener is told about the pause before playback itself is paused.
        if(mIStarPlayerViewCallListener != null) {
            mIStarPlayerViewCallListener.onPause();
        }
        //ui 동작에 따른 플래그 변경 end

        //재생 일시정지
        shouldMediaPause();
    }

    @Override
    public void onResume() {
        // The screen is kept on while resumed. The view's onStart runs only when this presenter's
        // onStart did not set isOnStart, for example after a play-locked start.
        mView.setKeepScreen(true);
        if(!isOnStart) {
            mView.onStart();
        }

        mStarPlayerViewAudio.onResume();

        //ui 동작에 따른 플래그 변경 start
        if(mIStarPlayerViewCallListener != null) {
            mIStarPlayerViewCallListener.onResume();
        }
        //ui 동작에 따른 플래그 변경 end

        if(I.P.isEventLog()){
            //log controller 콜
            new Thread(() -> {
                // Stored event logs are sent on a new background thread, so the database and
                // network work stays off the UI thread.
                new MediaDBEventLogController().sendEventLog(mContext);
            }).start();
        }

        updateSwitchNormalFullBtnImage();
        updateNetworkState();

        // Resumes or restarts from the recorded status, or loads from the playlist if no status
        // has been reported yet.
        shouldMediaPlay();
    }

    @Override
    public void onDestroy() {
        if(mContext != null) {
            // This value of prefBeginContentDate is initialize, When Live Player is Destroyed.
            AppPreferenceUtil.INSTANCE.putPrefBeginContentDate(mContext, "");
        }

        // Clears the shared playlist, so a later shouldMediaLoad finds nothing until a new list is
        // set.
        StarPlayerOptions.getInstance().setPlayList(null);
        mMediaIntent = null;
        mMediaContent = null;
    }

    //////////////////////////////////
    //private method or callback method
    //////////////////////////////////
    private void updateNetworkState() {
        // Always reports the streaming playing type, since this presenter handles live playback
        // only.
        if(mIStarPlayerViewCallListener != null) {
            //callback
            mIStarPlayerViewCallListener.updateNetworkState(StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING);
        }
    }

    private void updateSwitchNormalFullBtnImage() {
        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.updateSwitchNormalFullBtnImage(mIsNormalScreen);
    }

    /**
     * Marks the overlay flag as true so the next locked ACTION_DOWN hides the hint instead. The
     * timer manager later fires TimerScreenTouchUnLockViewHideTask, which asks the listener to
     * hide it.
     */
    private void showScreenTouchUnLockView() {
        //callback
        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.showScreenTouchUnLockView();

        mIsOverLayoutShowing = true;

        mTimerManager.showScreenTouchUnLockView();
    }

    /**
     * Hides the hint at once and clears the flag; any pending hint timer is left as it is.
     */
    private void hideUnLockViewHide() {
        //callback
        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.timerScreenTouchUnLockViewHide();

        mIsOverLayoutShowing = false;
    }

    /**
     * Uses the same guards as showOverlayTimeout but does not call showOverlayTimeout, and hands
     * the media-guard checker to the listener's unlock overlay.
     */
    private void showOverlayTimeoutForUnlock() {
        if (mIsOverLayoutShowing) return;
        mIsOverLayoutShowing = true;
        if (mIsUiLocked) return;

        if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.showOverlayTimeoutForUnlock(mMediaGuardCheck);

        //Controller Callback
        if (I.P.mStarPlayerViewListener != null) {
            I.P.mStarPlayerViewListener.onShowPlayerUI();
        }
    }

    /**
     * Acts only when the overlay counted as shown before locking, so onHidePlayerUI is not sent
     * for an overlay that was already hidden.
     */
    private void hideOverlayForLock(boolean isOverLayoutShowing) {
        if (isOverLayoutShowing) {
            if(mIStarPlayerViewCallListener != null) mIStarPlayerViewCallListener.hideOverlayForLock();
            mIsOverLayoutShowing = false;
            if (I.P.mStarPlayerViewListener != null) {
                I.P.mStarPlayerViewListener.onHidePlayerUI();
            }
        }
    }

    private void setGestureDetector() {
        StarPlayerGestureDetector starPlayerGestureDetector = new StarPlayerGestureDetector(this);
        // The detector uses the application context, and its tap callbacks come back here through
        // StarPlayerGestureDetector, which wraps this presenter.
        mStarPlayerGestureListener.mDetector = new GestureDetectorCompat(AppHelper.getAppContext(), starPlayerGestureDetector);
    }

    /**
     * Works out the surface size from the measured root size, the video size, the pixel ratio and
     * the aspect preference. Example with mode 0: root 1080x1920 and video 1280x720 give dar 1.778
     * and ar 0.5625. Because ar < dar, dh becomes 1080/1.778 = 607.5 and the surface is
     * 1080x607.5.
     */
    public void calcSurfaceLayout() {
        // player layout surface
        final int rootW = mRootView.getMeasuredWidth();
        final int rootH = mRootView.getMeasuredHeight();

        double dw = rootW, dh = rootH;
        final double videoWidth = mView.getVideoWidth();
        final double videoHeight = mView.getVideoHeight();

        // A zero width or height means the root or the video size is not known yet. Returning
        // here also avoids dividing by zero when computing ar and dar.
        if (dw * dh == 0 || videoWidth * videoHeight == 0)
            return;

        // video width with the video ratio applied
        double scaledWidth;
        // A ratio of exactly 1 keeps the width as it is; any other ratio scales it. For example,
        // 720 wide with ratio 1.4222 gives a scaled width of about 1024, and with a height of 576
        // that gives a dar of about 1.778.
        if (mView.getVideoRatio() == 1f) {
            scaledWidth = videoWidth;
        } else {
            scaledWidth = videoWidth * (double) mView.getVideoRatio();
        }
        double dar = scaledWidth / videoHeight;

        // compute the aspect ratio
        double ar = dw / dh;
        double surfaceRatio;

        // 0 fits the video inside the frame, 1 fills the width, 2 fills the height, 4 and 5 force
        // 16:9 and 4:3, 6 uses the video's own size, and any other value, including 3, keeps the
        // full root size.
        switch (StarPlayerPreferences.getPrefAspectRatio(mContext)) {
            case 0:
                // keep original video ratio inside the frame
                if (ar < dar)
                    dh = dw / dar;
                else
                    dw = dh * dar;
                break;
            case 1:
                // fit width
                dh = dw / dar;
                break;
            case 2:
                // fit height
                dw = dh * dar;
                break;
            case 4:
                surfaceRatio = 16.0 / 9.0;
                // The same letterbox rule as mode 0 with a fixed ratio. For example, root
                // 1920x1200 (ar 1.6) with 16:9 gives ar < 1.778, so dh = 1920/1.778 = 1080.
                if (ar < surfaceRatio)
                    dh = dw / surfaceRatio;
                else
                    dw = dh * surfaceRatio;
                break;
            case 5:
                surfaceRatio = 4.0 / 3.0;
                if (ar < surfaceRatio)
                    dh = dw / surfaceRatio;
                else
                    dw = dh * surfaceRatio;
                break;
            case 6:
                // original video size
                dh = videoHeight;
                dw = scaledWidth;
                break;
            default:
                // match the inner frame
                break;
        }

        // Width and height are passed as doubles, which may be fractional; the view applies them.
        mView.changeSurfaceLayout(dw, dh);
    }

    ////////////////////////////////////////////////////
    // ReceiveAPI 추상메서드 구현 start
    ////////////////////////////////////////////////////

    @Override
    public <T> void successRestAPI(T tClassRequest, T tClassResult) {
        // Only a BeginContent request paired with a ResultData result is handled. Codes "0" and
        // "11" record the begin-content date, and "11" also shows the server message in a notice
        // dialog. "2" shows a toast and finishes the activity at once, and any other code does so
        // after a one-second delay.
        if (tClassRequest instanceof BeginContent && tClassResult instanceof ResultData) {
            ResultData resultData = (ResultData) tClassResult;
            BeginContent beginContent = (BeginContent) tClassRequest;

            // equalsIgnoreCase is called on errorCode, so a result without an error code cannot be
            // compared here.
            if(resultData.errorCode.equalsIgnoreCase("0")){
                mEventManager.setBeginContentDate(beginContent);
            } else if(resultData.errorCode.equalsIgnoreCase("11")){
                mEventManager.setBeginContentDate(beginContent);

                mView.showDialog(mContext.getString(R.string.msg_title_notice), resultData.message, false, mContext.getString(R.string.axsup_btn_confirm), null, (dialog, which) -> {
                    dialog.dismiss();
                }, null, false);
            } else if(resultData.errorCode.equalsIgnoreCase("2")){

                //handler 를 이용하여 UI 처리
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(() -> {
                    Toast.makeText(mContext, resultData.message, Toast.LENGTH_SHORT).show();
                    ((Activity)mContext).setResult(Activity.RESULT_OK);
                    (((Activity)mContext)).finish();
                });
            } else {
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(() -> {
                    Toast.makeText(mContext, resultData.message, Toast.LENGTH_SHORT).show();
                    // Created inside the main-looper post, so this Handler binds to the main
                    // looper. The 1000 ms delay lets the toast appear before the activity finishes
                    // with RESULT_OK.
                    new Handler().postDelayed(() -> {
                        ((Activity)mContext).setResult(Activity.RESULT_OK);
                        (((Activity)mContext)).finish();
                    }, 1000);
                });
            }
        }
    }

    /**
     * A failed request still records the begin-content date, the same as error codes "0" and "11"
     * in successRestAPI.
     */
    @Override
    public <T> void failRestAPI(T tClassRequest, String message) {
        if (tClassRequest instanceof BeginContent) {
            BeginContent beginContent = (BeginContent) tClassRequest;

            mEventManager.setBeginContentDate(beginContent);

        }
    }

    ////////////////////////////////////////////////////
    // ReceiveAPI 추상메서드 구현 end
    ////////////////////////////////////////////////////
    boolean onBlueStacks() {

        // Returns true only when a fixed folder path exists under the external storage root.
        File file=  new File(Environment.getExternalStorageDirectory()
                .toString()+File.separatorChar+"windows"
                +File.separatorChar +"BstSharedFolder");
        if(file.exists())
        {
            return true;
        }
        return false;
    }

    /**
     * When the folder check passes, the block is handled at once. Otherwise EmulatorDetector
     * checks asynchronously, with the telephony check off and two extra package names, and runs
     * the same block steps only if detected. Neither path calls shouldMediaStop.
     */
    private void checkVirtual_pc()
    {
        if(onBlueStacks())
        {

            mTimerManager.checkMediaguard();
            SCMSLogManager.getInstance().LogBlock("Virtual PC", "Virtual PC", "Halted", null);

            if(I.P.mStarPlayerMediaGuardListener != null) {
                I.P.mStarPlayerMediaGuardListener.onCheckedVirtualPc();
            }
        } else {
            EmulatorDetector.with(mContext)
                    .setCheckTelephony(false)
                    .addPackageName("com.vphone.launcher")
                    .addPackageName("com.bluestacks")
                    .setDebug(true)
                    .detect(detected -> {
                        if (detected) {
                            mTimerManager.checkMediaguard();
                            SCMSLogManager.getInstance().LogBlock("Virtual PC", "Virtual PC", "Halted", null);

                            if(I.P.mStarPlayerMediaGuardListener != null) {
                                I.P.mStarPlayerMediaGuardListener.onCheckedVirtualPc();
                            }
                        }
                    });
        }

    }

    //EXO 콜백
    @Override
    public void onExoPlayerError(ExoPlaybackException error) {
        // Source errors that carry no source exception are ignored. For source errors the
        // exception message is kept in chkMsg for the "Unable to connect" test below.
        Throwable cause = error.getCause();

        if(error == null) {
            return;
        } else if(error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() == null) {
            return;
        }

        String chkMsg = error.type == ExoPlaybackException.TYPE_SOURCE ? error.getSourceException().getMessage() : null;
        // Playback is paused before any dialog or retry, so every branch starts from a paused
        // player.
        shouldMediaPause();
        // The numeric cases follow ExoPlayer's TYPE_SOURCE, TYPE_RENDERER and TYPE_UNEXPECTED
        // values. Any other type only pauses playback.
        switch (error.type) {
            case 0: // source error
                Log.e(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                // A source error without a cause is only logged after the pause, and no dialog is
                // shown.
                if(cause != null) {
                    // The InvalidContentType and InvalidResponseCode checks are only reached when the cause is also an HttpDataSourceException.
                    if(cause instanceof HttpDataSource.HttpDataSourceException) {
                        // Dialog arguments are title, message, a flag, positive text, negative
                        // text, positive action, negative action and a final flag. Unsupported
                        // content offers only an OK button that leaves through onBackPressed.
                        if(cause instanceof HttpDataSource.InvalidContentTypeException) {
                            mView.showDialog(
                                    mContext.getString(R.string.btn_ok),
                                    mContext.getString(R.string.live_streaming_error_content_not_supported),
                                    false,
                                    mContext.getString(R.string.btn_ok),
                                    null,
                                    (dialog, which) -> {
                                        onBackPressed();
                                        dialog.dismiss();
                                    },
                                    null, true);
                        } else if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                            HttpDataSource.InvalidResponseCodeException responeError = (HttpDataSource.InvalidResponseCodeException)cause;
                            // A 404 shows the code with a reconnect option (restart) and an end
                            // option (back). Any other HTTP code shows the code with a single OK
                            // button that exits.
                            if(responeError.responseCode == 404) {
                                mView.showDialog(
                                        mContext.getString(R.string.btn_ok),
                                        "["+ responeError.responseCode + "]" + mContext.getString(R.string.live_streaming_error_disconnect),
                                        false,
                                        mContext.getString(R.string.live_streaming_reconnect),
                                        mContext.getString(R.string.live_streaming_end),
                                        (dialog, which) -> {
                                            shouldMediaReStart();
                                            dialog.dismiss();
                                        },
                                        (dialog, which) -> {
                                            onBackPressed();
                                            dialog.dismiss();
                                        },
                                        true);
                            } else {
                                mView.showDialog(
                                        mContext.getString(R.string.btn_ok),
                                        "["+ responeError.responseCode + "]"+ mContext.getString(R.string.live_streaming_error_invalid),
                                        false,
                                        mContext.getString(R.string.btn_ok),
                                        null,
                                        (dialog, which) -> {
                                            onBackPressed();
                                            dialog.dismiss();
                                        },
                                        null,
                                        true);
                            }
                        } else if((chkMsg != null) && chkMsg.startsWith("Unable to connect")) {
                            mView.showDialog(
                                    "확인",
                                    mContext.getString(R.string.live_streaming_error_not_exist),
                                    false,
                                    mContext.getString(R.string.live_streaming_reconnect),
                                    mContext.getString(R.string.live_streaming_end),
                                    (dialog, which) -> {
                                        shouldMediaReStart();
                                        dialog.dismiss();
                                    },
                                    (dialog, which) -> {
                                        onBackPressed();
                                        dialog.dismiss();
                                    },
                                    true);
                        } else {
                            shouldMediaReStart();
                        }
                    } else if(cause instanceof UnrecognizedInputFormatException) {
                        mView.showDialog(
                                mContext.getString(R.string.btn_ok),
                                mContext.getString(R.string.live_streaming_error_unknown_format),
                                false,
                                mContext.getString(R.string.btn_ok),
                                null,
                                (dialog, which) -> {
                                    onBackPressed();
                                    dialog.dismiss();
                                },
                                null, true);
                    } else if(cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                        shouldMediaRePrepare();
                    } else {
                        // Any other source cause gets the generic error dialog with reconnect and
                        // end options.
                        mView.showDialog(
                                mContext.getString(R.string.btn_ok),
                                mContext.getString(R.string.live_streaming_error_unknown),
                                false,
                                mContext.getString(R.string.live_streaming_reconnect),
                                mContext.getString(R.string.live_streaming_end),
                                (dialog, which) -> {
                                    shouldMediaReStart();
                                    dialog.dismiss();
                                },
                                (dialog, which) -> {
                                    onBackPressed();
                                    dialog.dismiss();
                                },
                                true);
                    }
                }

                break;
            case 1: // renderer error
                Log.e(TAG, "TYPE_RENDERER: " + error.getRendererException().getMessage());
                // Renderer and unexpected errors are logged and then restarted without asking the
                // user.
                shouldMediaReStart();
                break;
            case 2: // unexpected error
                Log.e(TAG, "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                shouldMediaReStart();
                break;
        }
    }

    /**
     * Without authentication only a long toast is shown. Referer setup, event logging and SCMS
     * connection logging are all skipped, so keep-alive never starts for this session.
     */
    private void didMediaLoad() {
        //check auth
        if(!PlaybackServiceUtils.isAuthentication) {
            Toast.makeText(AppHelper.getAppContext(), mContext.getString(R.string.auth_fail_message), Toast.LENGTH_LONG).show();
            return;
        }

        //scms referer & user logging
        SCMSLogManager.getInstance().setReferer(StarPlayerOptions.getProperty("mediaguard.referer"));

        //send beginContent
        if(I.P.isEventLog()){
            //action event send
            new Thread(() -> {
                //log controller 콜
                new MediaDBEventLogController().sendEventLog(mContext);
            }).start();

            // The event manager gets the current media content before sendBeginContent, and the
            // answer comes back through successRestAPI or failRestAPI.
            if(mEventManager != null) {
                mEventManager.setMediaContent(mMediaContent);

                //event send
                mEventManager.sendBeginContent();
            }
        }

        // On Connected, the user check is started with the stop handler, the timer manager starts
        // keep-alive through logOpened, and an opened log is sent. An Error callback does nothing.
        SCMSLogManager.getInstance().LogConnected(mMediaContent.url, new SCMSLogManager.SCMSLogConnectedCallback() {
            @Override
            public void Connected(String check, String userId, String userName) {
                if(I.P.mStarPlayerMediaGuardListener != null) {
                    I.P.mStarPlayerMediaGuardListener.onCheckedUser(userId, userName, scmsCheckUserHandler);
                }
                //scms keep-alive
                mTimerManager.logOpened();
                SCMSLogManager.getInstance().LogOpened(null);
            }

            @Override
            public void Error() {
            }
        });
    }

    private void didMediaPlay() {
        // Without loaded content nothing starts, so a Playing report before any load starts no
        // timers.
        if(mMediaContent == null) return;

        //start keep live TimerTask
        mTimerManager.onStart();

        // Setting the exit-log flag to false while playing pairs with didMediaStop and
        // onBackPressed, which set it back to true.
        if(I.P.mStarPlayerViewListener != null) {
            I.P.mStarPlayerViewListener.showExitLog(false);
        }

        if(I.P.isEventLog() && mEventManager != null) {
            //continue event start
            mEventManager.eventTimerStart();
        }
    }

    /**
     * The keep-alive timer stops on every pause. The playing event is sent and the continue timer
     * stopped only when event logging is on and the activity is not finishing.
     */
    private void didMediaPause() {
        //stop keep live TimerTask
        mTimerManager.onStop();

        if(I.P.isEventLog()){
            if(!((Activity) mContext).isFinishing()) {
                if (mEventManager != null) {
                    //playing event sent
                    mEventManager.sendPlayingContent();

                    //continue event stop
                    mEventManager.eventTimerStop();
                }
            }
        }
    }

    /**
     * Sends the end event and the SCMS disconnect log, then stops the timers with the same
     * timer-manager call that onBackPressed uses.
     */
    private void didMediaStop() {
        if(I.P.mStarPlayerViewListener != null) {
            I.P.mStarPlayerViewListener.showExitLog(true);
        }

        if(I.P.isEventLog()) {
            if(mEventManager != null) {
                //end event send
                mEventManager.sendEndContent(null);
            }
        }

        //scms 종료정보 전송
        SCMSLogManager.getInstance().LogDisconnected(null);

        //stop keep live TimerTask
        mTimerManager.onBackPressed();
    }
    ////////////////////////////////////////////////////
    // private method or callback method end
    ////////////////////////////////////////////////////
}
