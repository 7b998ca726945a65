/*
 * Presenter for a video player screen: it sits between the view (mView plus the call listener set
 * later) and MediaServiceManager, turning touch gestures, button actions, lifecycle calls and
 * MediaPlayer events into playback commands and overlay updates. Player events arrive in
 * onMediaPlayerEvent, are handled here and then forwarded to the service manager, and timer
 * callbacks arrive in responseTimer. A main-looper Handler carries the delayed UI work by message
 * code: hide overlay, per-second progress refresh, info fade, playback start, loading display and
 * the virtual PC check. Flags such as mIsPlaybackConnect, mIsUiLocked, mPlayLock and
 * mPreEndReached decide which path each call takes, and startPlayback and stopPlayback pair up
 * through mIsPlaybackConnect.
 */
package kr.co.tellalio.starplayer.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.GestureDetectorCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.framgia.android.emulator.EmulatorDetector;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import app.player.common.AppHelper;
import app.player.common.util.StorageDirectories;
import app.player.common.util.SdkVersion;
import app.player.common.util.PackageNames;

import java.io.File;
import java.util.ArrayList;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.dialog.DialogManager;
import kr.co.tellalio.starplayer.index.DialogIndex;
import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaDBEventLogController;
import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.StarPlayerViewAudio;
import kr.co.tellalio.starplayer.player.StarPlayerViewSetting;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager.OnBookmarkListener;
import kr.co.tellalio.starplayer.player.listener.IMediaGuardCheck;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnPlaybackServiceListener;
import kr.co.tellalio.starplayer.player.listener.OnTimerManagerListener;
import kr.co.tellalio.starplayer.player.service.MediaServiceManager;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ImageProcess;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.SimpleDownloader;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.SubtitleManager;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.activity.BaseView;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.florescu.android.view.ArrowAnimView;
import org.json.JSONArray;
import org.json.JSONException;

public class StarPlayerViewPresenter
  implements
    StarPlayerViewConst.Presenter,
    StarPlayerGestureManager.OnGestureListener,
    BookmarkManager.OnBookmarkListener,
    StarPlayerViewAudio.OnStarPlayerViewAudio,
    StarPlayerViewBrightness.IStarPlayerViewBrightness,
    SimpleDownloader.Callback,
    OnTimerManagerListener,
    ReceiveAPI,
    StarPlayerGestureDetector.IGestureDetector,
    OnPlaybackServiceListener,
    IMediaGuardCheck {

  /**
   * Cast to Activity in many methods (window access, finish, runOnUiThread, isFinishing), so the
   * context passed to the constructor has to be an Activity.
   */
  private Context mContext;
  /**
   * Holds the BaseView given to the constructor, cast to StarPlayerViewConst.View; a view that
   * does not implement that interface makes the constructor throw ClassCastException.
   */
  private StarPlayerViewConst.View mView;
  private MediaServiceManager mMediaServiceManager;
  private BookmarkManager mBookmarkManager;
  private StarPlayerViewSetting mStarPlayerViewSetting;
  private StarPlayerViewBrightness mStarPlayerViewBrightness;
  private StarPlayerViewAudio mStarPlayerViewAudio;
  /**
   * Overlay and controls callback, null until setIStarPlayerViewCallListener runs; most calls
   * check for null, but clearSubtitle, endReached, lockPopupView, the index-list methods and the
   * EndReached and TimeChanged events call it directly, so those need it set first.
   */
  private IStarPlayerViewCallListener mIStarPlayerViewCallListener;
  private MediaGuardCheck mMediaGuardCheck;
  public StarPlayerTimerTaskManager mTimerManager;
  /**
   * Set by setMediaIntent; the gesture, play/pause and network-status paths read it without a null
   * check, so setMediaIntent has to run before they do.
   */
  public MediaIntent mediaIntent;
  public StarPlayerGestureManager mStarPlayerGestureListener;
  private ImageProcess mImageProcess;
  private View.OnLayoutChangeListener mOnLayoutChangeListener;
  private FrameLayout mSurfaceFrame;
  /**
   * mIsPlaying follows player events (true on Playing, false on Paused, Stopped and EndReached);
   * mIsOverLayoutShowing tracks the overlay and keeps the progress refresh running; mSwitchingView
   * marks a switch to popup play, which changes what onPause, onDestroy and stopPlayback tear
   * down.
   */
  private boolean mIsPlaying, mIsOverLayoutShowing, mSwitchingView;
  private boolean mIsNormalScreen = true;
  /**
   * When true, hideSeekInfo resumes playback and clears it again.
   */
  private boolean isTouchSeekPrePlaying = false;

  /**
   * True between startPlayback and stopPlayback or reStartPlayback; startPlayback returns early
   * while it is true, stopPlayback while it is false, and actionSwitchPopup defers its work while
   * it is false.
   */
  private boolean mIsPlaybackConnect = false;
  /**
   * Set when a popup switch is asked for before playback is connected; the next Playing event
   * clears it and calls actionSwitchPopup again.
   */
  private boolean mSwitchPopupOnPlaying = false;
  /**
   * While true, mediaPlay shows a toast instead of playing, seekbar drags and position changes are
   * ignored, and onStart skips its timers; set by network-status and keep-alive handling.
   */
  private boolean mPlayLock = false;
  /**
   * While true, scroll, touch-seek and seekbar position changes are ignored.
   */
  private boolean isSeekTouch = false;

  /**
   * True only after an onStart that got past the play lock; onResume calls mView.onStart while it
   * is false, and onPause and onStop clear it.
   */
  public boolean isOnStart = false;
  /**
   * Set by the back and reset paths unless the media intent is restarting playback; mediaOpening
   * clears it, and onPause passes the service manager true only while it and mSwitchingView are
   * both false.
   */
  public boolean isBack = false;

  /**
   * Local path of the downloaded streaming subtitle, set in onDownloadEnd and handed to
   * mediaOpening, the hardware setting and the re-download check in startPlayback.
   */
  private String mStreamingSubtitleFile;

  /**
   * Thumbnail download callback: on end the message string goes to mImageProcess.loadImage
   * whatever isSuccess is, and errors are ignored.
   */
  private SimpleDownloader.Callback thumbDownloadCallback =
    new SimpleDownloader.Callback() {
      @Override
      public void onDownloadEnd(boolean isSuccess, Uri uri, String message) {
        mImageProcess.loadImage(message);
      }

      @Override
      public void onDownloadError() {}
    };

  /**
   * <br> 설 명 : 핸들러 </p>
   */
  private final Handler mHandler = new Handler(
    Looper.getMainLooper(),
    new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // Runs on the main looper, so every case may touch views; pending work of one kind is
        // cancelled elsewhere with removeMessages on its code.
        switch (msg.what) {
          case 1: // 오버레이 숨김
            hideOverlay();
            break;
          case 2: // 진행바 갱신
            // setOverlayProgress returns the current position in milliseconds (0 when the length
            // is 0), which sets the delay below.
            int pos = setOverlayProgress();
            if (canShowProgress()) {
              msg = mHandler.obtainMessage(2);
              // The refresh reschedules itself on the next whole second of playback: position
              // 12345 gives 1000 - 345 = 655 ms, so the next tick lands near 13000; a position of
              // 0 waits a full 1000 ms. The loop stops when canShowProgress turns false or code 2
              // is removed.
              mHandler.sendMessageDelayed(msg, 1000 - (pos % 1000));
            }
            break;
          case 3: // 정보 숨김
            if (mIStarPlayerViewCallListener != null) {
              mIStarPlayerViewCallListener.fadeOutInfo();
            }
            break;
          case 4: // 재생 시작
            mView.startPlayback(false);
            break;
          case 8: // 버퍼링 로딩 표시
            mView.startLoading();
            break;
          case 9: // 가상 PC 체크
            checkVirtual_pc();
            break;
        }

        return false;
      }
    }
  );

  /**
   * When true, mediaPlaying skips showing the popup view; set through lockPopupView.
   */
  private boolean isLockPopupView = false;
  /**
   * Result of the service manager's mediaOpening; when true, showOverlayTimeout passes false as
   * the overlay's first argument and the gesture manager is told through setIsAdvContent.
   */
  private boolean mIsAdvContent = false;
  private boolean mIsDragging = false;
  /**
   * Starts true and is recomputed on every onPause from Activity.isFinishing; passed into the
   * service manager's mediaOpening.
   */
  private boolean mIsActivityFinishing = true;
  /**
   * When true, an EndReached event only hides the equalizer and endReached is not run;
   * mediaOpening resets it to false.
   */
  private boolean mHasSubItems = false;
  /**
   * True once the media has ended, or when end handling hit a network error; play, seekbar jumps
   * and back then restart through the media intent or exit instead of acting on the current
   * player. Cleared on the next Opening event.
   */
  public boolean mPreEndReached = false;
  /**
   * -1 means none; otherwise the playback time at which end handling failed, used once by
   * doPlayPause as the restart time and then reset to -1.
   */
  public long mPreEndReachedNetworkErrorTime = -1;
  /**
   * Lock-screen state: while true, back is ignored, touches only toggle the unlock view, and the
   * overlay show paths skip the controls.
   */
  private boolean mIsUiLocked = false;

  /**
   * <br> 설 명 : Constructor </p>
   */
  public StarPlayerViewPresenter(
    Context context,
    BaseView view,
    View overlay,
    SurfaceView surfaceView
  ) {
    mContext = context;
    mSwitchingView = false;
    mView = (StarPlayerViewConst.View) view;
    // The service manager gets the overlay and surface plus this presenter as its callback; no
    // playback starts here, it begins with startPlayback.
    mMediaServiceManager =
      new MediaServiceManager(context, overlay, surfaceView, this);

    mBookmarkManager = new BookmarkManager();

    mMediaGuardCheck = new MediaGuardCheck(this);

    mStarPlayerViewSetting = new StarPlayerViewSetting();
    mTimerManager = new StarPlayerTimerTaskManager(context, this);
    mStarPlayerGestureListener =
      new StarPlayerGestureManager(context, this);
    mStarPlayerViewBrightness = new StarPlayerViewBrightness(this);
    mStarPlayerViewAudio = new StarPlayerViewAudio(this);
    mImageProcess = new ImageProcess();
  }

  /**
   * <br> 설 명 : 학습이력을 서버에 전송합니다. </p>
   */
  private void actionBackSendLearningHistory() throws Exception {
    // Starts the history send first and then shows the dialog built in onBackPressed; exceptions
    // go back to onBackPressed, which prints them.
    mMediaServiceManager.actionSendLearningHistory();
    if (mMediaServiceManager.progressDialog != null) {
      mMediaServiceManager.progressDialog.show();
    }
  }

  /**
   * <br> 설 명 : 진행바 상태체크해서 바를 보여줄 지 여부를 판단합니다. </p>
   */
  private boolean canShowProgress() {
    // Locked: the timeline keeps refreshing for the unlock view even though the overlay flag may
    // be false, unless dragging. Unlocked: it refreshes only while the overlay shows and no drag
    // is in progress.
    return mIsUiLocked ? !mIsDragging : (
      !mIsDragging && mIsOverLayoutShowing
    );
  }

  /**
   * <br> 설 명 : 블루스택 체크 </p>
   */
  private void checkVirtual_pc() {
    // Two stages: a fixed folder under external storage first (onBlueStacks), otherwise an
    // asynchronous EmulatorDetector scan with two extra package names and telephony checks off. A
    // positive result on either path runs the same halt: stop the service, tell the timers, log a
    // block and notify the media-guard listener.
    if (onBlueStacks()) {
      mMediaServiceManager.serviceStop();
      mTimerManager.checkMediaguard();
      SCMSLogManager
        .getInstance()
        .LogBlock("Virtual PC", "Virtual PC", "Halted", null);

      if (
        I.P.mStarPlayerMediaGuardListener != null
      ) I.P.mStarPlayerMediaGuardListener.onCheckedVirtualPc();
    } else {
      EmulatorDetector
        .with(mContext)
        .setCheckTelephony(false)
        .addPackageName("com.vphone.launcher")
        .addPackageName("com.bluestacks")
        .setDebug(true)
        .detect(detected -> {
          if (detected) {
            mMediaServiceManager.serviceStop();
            mTimerManager.checkMediaguard();
            SCMSLogManager
              .getInstance()
              .LogBlock("Virtual PC", "Virtual PC", "Halted", null);

            if (
              I.P.mStarPlayerMediaGuardListener != null
            ) I.P.mStarPlayerMediaGuardListener.onCheckedVirtualPc();
          }
        });
    }
  }

  /**
   * <br> 설 명 : UI를 재거한다. </p>
   *
   * @param window the window
   * @param sv the sv
   */
  private void cleanUI(Window window, SurfaceView sv) {
    // Removes the layout listener that startPlayback adds, from both the surface view and the
    // saved frame, and drops the decor's system UI listener; startPlayback calls this before
    // adding the listener again, so repeated start cycles do not register it twice.
    if (sv != null && SdkVersion.isHoneycombOrLater()) {
      if (mOnLayoutChangeListener != null) {
        sv.removeOnLayoutChangeListener(mOnLayoutChangeListener);
      }
    }

    if (mSurfaceFrame != null && mOnLayoutChangeListener != null) {
      mSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    if (SdkVersion.isICSOrLater()) {
      View decor = window.getDecorView();
      decor.setOnSystemUiVisibilityChangeListener(null);
    }
  }

  /**
   * <br> 설 명 : 진행바 변경 </p>
   */
  private int getProgressTime() {
    // Same seekbar sync as setOverlayProgress but without the time text. Range mode returns the
    // offset from the range start: range 10000 to 40000 and time 25000 give a bar of 0 to 30000,
    // position 15000 and return 15000. A time before the range start returns a negative offset and
    // leaves the position alone; a negative time or unknown length returns 0.
    int time = (int) mMediaServiceManager.getTime();
    int length = (int) mMediaServiceManager.getLength();

    if (time >= 0 && length > 0) {
      if (mMediaServiceManager.isSetSeekRange()) {
        mIStarPlayerViewCallListener.setSeekbarRange(
          0,
          mMediaServiceManager.mRangeEnd - mMediaServiceManager.mRangeBegin
        );
        // The saved duration becomes the range end, not the range length.
        mMediaServiceManager.mSavedDuration =
          mMediaServiceManager.mRangeEnd;
        time = (int) time - mMediaServiceManager.mRangeBegin;
        if (time >= 0) {
          mIStarPlayerViewCallListener.setSelectedPositionValue(time);
        }
      } else {
        if (mIStarPlayerViewCallListener.getRangeSeekbar() != null) {
          // NORMAL shows the whole length; any other show type trims 2000 ms off the bar's end, so
          // a length of 120000 gives a maximum of 118000.
          if (
            mIStarPlayerViewCallListener
              .getRangeSeekbar()
              .getShowType() ==
            RangeSeekBar.ShowType.NORMAL
          ) mIStarPlayerViewCallListener.setSeekbarRange(0, length); else mIStarPlayerViewCallListener.setSeekbarRange(
            0,
            length - 2000
          );
        }

        mMediaServiceManager.mSavedDuration = length;
        mIStarPlayerViewCallListener.setSelectedPositionValue(
          (int) time
        );
      }

      return time;
    }

    return 0;
  }

  /**
   * <br> 설 명 : 오버레이를 숨깁니다. </p>
   *
   * @param isShow the is show
   */
  private void hideOverlayForLock(boolean isShow) {
    // Callers pass the current overlay flag, so nothing happens when the overlay is already
    // hidden; otherwise a pending hide is cancelled, the controls are hidden for lock and the flag
    // is cleared before listeners hear of it.
    if (isShow) {
      mHandler.removeMessages(1);
      if (mIStarPlayerViewCallListener != null) {
        mIStarPlayerViewCallListener.hideOverlayForLock();
      }
      mIsOverLayoutShowing = false;
      if (
        I.P.mStarPlayerViewListener != null
      ) I.P.mStarPlayerViewListener.onHidePlayerUI();
    }
  }

  /**
   * <br> 설 명 : 잠금해제 뷰 숨김 </p>
   */
  private void hideUnLockViewHide() {
    // Stops the timeline refresh (code 2) as the unlock view goes; clearing the flag makes the
    // next locked touch show it again.
    mHandler.removeMessages(2);
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.timerScreenTouchUnLockViewHide();
    }
    mIsOverLayoutShowing = false;
  }

  /**
   * <br> 설 명 : index 이동 리스트 생성 </p>
   */
  private void initIndexList() {
    // The index button is visible only when the current entry's indexPlayBack parses as a JSON
    // array with at least one element; null, empty, unparseable text or an empty array hide it.
    // The play list has to be non-null with the current position in range.
    ArrayList<MediaContent> arrMediaWrapperList = StarPlayerOptions
      .getInstance()
      .getPlayList();

    MediaContent mediaContent = arrMediaWrapperList.get(
      mMediaServiceManager.getCurrentMediaPosition()
    );
    String indexPlayBack = mediaContent.indexPlayBack;

    if (indexPlayBack != null && indexPlayBack.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(mediaContent.indexPlayBack);
        if (jsonArray.length() > 0) {
          mIStarPlayerViewCallListener.setIndexVisibility(
            View.VISIBLE
          );
        } else {
          mIStarPlayerViewCallListener.setIndexVisibility(View.GONE);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        mIStarPlayerViewCallListener.setIndexVisibility(View.GONE);
      }
    } else {
      mIStarPlayerViewCallListener.setIndexVisibility(View.GONE);
    }
  }

  /**
   * <br> 설 명 : position 초기화 </p>
   */
  private void initPosition(int position) {
    ArrayList<MediaContent> arrMediaWrapperList = StarPlayerOptions
      .getInstance()
      .getPlayList();

    if (arrMediaWrapperList != null) {
      // Sets the entry's saved resume position to 0 so it starts from the beginning; a null play
      // list is skipped.
      arrMediaWrapperList.get(position).position = 0;
    }
  }

  /**
   * <br> 설 명 : 이미지 renew </p>
   */
  private void loadImageFile(MediaWrapper mediaWrapper) {
    RangeSeekBar<Integer> rangeSeekbar =
      mIStarPlayerViewCallListener.getRangeSeekbar();
    // Thumbnail previews stay off until a thumbnail URL is found. Streaming: the current content's
    // pr_thumb_url is downloaded into thumb_streaming/thumb under the default content root. Local:
    // loading from the media's own path is tried first and the download runs only when that fails.
    // A null or empty URL returns with previews off.
    rangeSeekbar.setActivatedThumb(false);

    if (mediaIntent.mIsStreamingPlaying) {
      MediaContent mediaContent = getCurrentMediaContent();

      if (
        mediaContent.pr_thumb_url == null ||
        mediaContent.pr_thumb_url.isEmpty()
      ) return;

      if (mIStarPlayerViewCallListener != null) {
        rangeSeekbar.setActivatedThumb(true);
      }

      ImageProcess.makeStreamingRootFolder(
        StarPlayerOptions.getInstance().getDefaultContentRootDirectory()
      );
      ImageProcess.downloadPrThumbImage(
        StarPlayerOptions.getInstance().getDefaultContentRootDirectory() +
        File.separator +
        "thumb_streaming" +
        File.separator +
        "thumb",
        mediaContent.pr_thumb_url,
        thumbDownloadCallback
      );
    } else {
      if (
        mediaWrapper.getPrThumbUrl() == null ||
        mediaWrapper.getPrThumbUrl().isEmpty()
      ) return;

      if (
        mIStarPlayerViewCallListener != null
      ) rangeSeekbar.setActivatedThumb(true);

      if (
        !mImageProcess.loadImage(mediaWrapper.getUri().getPath())
      ) ImageProcess.downloadPrThumbImage(
        mediaWrapper.getUri().getPath(),
        mediaWrapper.getPrThumbUrl(),
        thumbDownloadCallback
      );
    }
  }

  /**
   * 이벤트별 버퍼링 처리
   */
  private void mediaBuffering(MediaPlayer.Event event) {
    // Buffering before the first Playing event is ignored, and 100 means done, so the spinner is
    // hidden. Otherwise the spinner is requested 500 ms later through code 8, unless one is
    // already pending or showing, a touch seek is under way or the bar is being dragged;
    // stopLoading(boolean) removes a pending code 8, so it can cancel the spinner before it
    // appears.
    if (!mIsPlaying) return;
    if (event.getBuffering() == 100f) {
      mView.stopLoading();
    } else {
      if (
        !mHandler.hasMessages(8) &&
        !mView.isLoadingProgressShown() &&
        mStarPlayerGestureListener.mTouchAction !=
        StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_SEEK &&
        !mIsDragging
      ) {
        mHandler.sendEmptyMessageDelayed(
          8,
          500
        );
      }
    }
  }

  /**
   * <br> 설 명 : 액티비티 종료 (바로 종료 또는 팝업뷰 ) </p>
   */
  private void mediaEndReached() {
    // The equalizer is always hidden; endReached runs only when mHasSubItems is false.
    stopEqualizer();
    if (!mHasSubItems) {
      hideOverlay();
      endReached();
    }
  }

  /**
   * <br> 설 명 : 동영상 재생 </p>
   */
  private void mediaPlaying() {
    // The service manager does its start-of-play work first; then the playing flag and control
    // state are updated, the popup view is shown unless locked, and the loading spinner is hidden
    // last.
    mMediaServiceManager.mediaPlaying(
      I.P.mStarPlayerMediaGuardListener,
      mTimerManager
    );

    mIsPlaying = true;

    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.mediaPlaying();
      mIStarPlayerViewCallListener.hideEqualizer();
      if (!isLockPopupView) {
        mIStarPlayerViewCallListener.showPopupView(isLockPopupView);
      }
      mMediaServiceManager.audioMediaPlaying(
        mIStarPlayerViewCallListener
      );
    }

    mView.stopLoading();
  }

  /**
   * <br> 설 명 : 서비스 끝냅니다. </p>
   */
  private void releasePlaybackService() {
    // Teardown order: service manager and timers stop, then the playback service itself; the
    // stored begin-content date is cleared and the shared play list set to null, so later
    // getPlayList calls return null.
    mMediaServiceManager.onStop();
    mTimerManager.onStop();
    mMediaServiceManager.getService().stop();
    if (mContext != null) {
      AppPreferenceUtil.INSTANCE.putPrefBeginContentDate(mContext, "");
    }
    StarPlayerOptions.getInstance().setPlayList(null);
  }

  /**
   * <br> 설 명 : 반복실행 타이머 </p>
   */
  private void repeatTimer() {
    // Called by the repeat timer: once the time reaches the selected maximum it seeks back to the
    // selected minimum, for example min 5000 and max 20000 at time 20100 seek to 5000.
    if (
      mIStarPlayerViewCallListener != null &&
      mIStarPlayerViewCallListener.getRangeSeekbar() != null
    ) {
      long time = mMediaServiceManager.getTime();
      RangeSeekBar<Integer> rangeSeekbar =
        mIStarPlayerViewCallListener.getRangeSeekbar();

      long max = rangeSeekbar.getSelectedMaxValue();
      int min = rangeSeekbar.getSelectedMinValue();
      if (time >= max) mMediaServiceManager.seekPosition(min);
    }
  }

  /**
   * <br> 설 명 : 자막 포지션 설정 </p>
   */
  private void repositionSubtitleView() {
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.repositionSubtitleView();
    }
  }

  /**
   * <br> 설 명 : SCMS 및 타이머 초기화 </p>
   */
  private void resetTimer() {
    // Differs from settingBackPress only in calling resetSCMS instead of the manager's
    // onBackPressed; isBack stays unchanged when the intent is restarting playback.
    mMediaServiceManager.resetSCMS();
    mTimerManager.onBackPressed();
    if (mediaIntent != null && !mediaIntent.reStartPlayback) isBack = true;
  }

  /**
   * <br> 설 명 : gesture initialize </p>
   */
  private void setGestureDetector() {
    // A new detector is built on each call, on the application context; the same
    // StarPlayerGestureDetector, given this presenter, also receives double taps, which reach
    // onDoubleTap and onSingleTapConfirmed here.
    StarPlayerGestureDetector mIGestureDetector =
      new StarPlayerGestureDetector(this);
    mStarPlayerGestureListener.mDetector =
      new GestureDetectorCompat(
        AppHelper.getAppContext(),
        mIGestureDetector
      );
    mStarPlayerGestureListener
      .mDetector
      .setOnDoubleTapListener(mIGestureDetector);
  }

  /**
   * <br> 설 명 : 설정초기화 </p>
   */
  private void settingBackPress() {
    mMediaServiceManager.onBackPressed();
    mTimerManager.onBackPressed();
    if (mediaIntent != null && !mediaIntent.reStartPlayback) isBack = true;
  }

  /**
   * <br> 설 명 : index 리스트 보여주기 </p>
   */
  private void showIndexList() {
    // Opens the index dialog for the current entry only when indexPlayBack is non-empty; any
    // exception, including a JSON parse error, ends the method silently.
    ArrayList<MediaContent> arrMediaWrapperList = StarPlayerOptions
      .getInstance()
      .getPlayList();
    MediaContent mediaContent = arrMediaWrapperList.get(
      mMediaServiceManager.getCurrentMediaPosition()
    );
    String indexPlayBack = mediaContent.indexPlayBack;

    if (indexPlayBack != null && indexPlayBack.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(mediaContent.indexPlayBack);

        DialogIndex indexDialog =
          new DialogIndex(
            mContext,
            mediaContent.title,
            new OnBookmarkListener() {
              @Override
              public void bookmarkSeek(long seek) {
                // Seek values from the dialog are multiplied by 1000 before bookmarkSeek, which
                // formats its argument as milliseconds: 90 becomes 90000.
                StarPlayerViewPresenter.this.bookmarkSeek(seek * 1000);
              }

              @Override
              public void bookPostNotifyDataChanged() {}

              @Override
              public void setRangeValue(int step, int max, int min) {}
            }
          );
        indexDialog.setIndexData(jsonArray);
      } catch (Exception ignored) {}
    }
  }

  /**
   * <br> show overLayTime out for unlock </p>
   */
  private void showOverlayTimeoutForUnlock() {
    // Unlock variant of showOverlayTimeout: it starts the refresh and shows the controls through
    // showOverlayTimeoutForUnlock with the media-guard check, but does not call the listener's
    // showOverlayTimeout first and does not check mIsAdvContent.
    mHandler.sendEmptyMessage(2);
    if (!mIsOverLayoutShowing) {
      mIsOverLayoutShowing = true;
      if (!mIsUiLocked) {
        repositionSubtitleView();
        if (
          mIStarPlayerViewCallListener != null
        ) mIStarPlayerViewCallListener.showOverlayTimeoutForUnlock(
          mMediaGuardCheck
        );
        if (
          I.P.mStarPlayerViewListener != null
        ) I.P.mStarPlayerViewListener.onShowPlayerUI();
      }
    }
    mHandler.removeMessages(1);
    updateOverlayPausePlay();
  }

  /**
   * <br> 설 명 : 타임라인 시작, 현재영상 시간 </p>
   */
  private void showScreenTouchUnLockView() {
    // Locked-screen touch: starts the timeline refresh, shows the unlock view and sets the overlay
    // flag so the next locked touch hides it; the timer manager is told last.
    mHandler.sendEmptyMessage(2);
    repositionSubtitleView();
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.showScreenTouchUnLockView();
    mIsOverLayoutShowing = true;
    mTimerManager.showScreenTouchUnLockView();
  }

  /**
   * <br> 설 명 : 반복실행 </p>
   */
  private void startRepeat() {
    // Cancels any running repeat timer task before starting a new one.
    mMediaServiceManager.repeatStart();
    actionPlayerRepeatCancel();
    startRepeatTimerTask();
  }

  /**
   * <br> 설 명 : Acually Player Update Network State </p>
   *
   *             UI Update Network State </p>
   */
  private void updateNetworkState() {
    // No-op until the service manager has a media URI.
    if (mMediaServiceManager.mUri == null) return;
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.updateNetworkState(
      mMediaServiceManager.getPlayingType()
    );
  }

  /**
   * <br> 설 명 : Actually Update Overlay Pause Play </p>
   *
   *           UI Update OverlayPausePlay </p>
   */
  private void updateOverlayPausePlay() {
    // The play/pause button is updated only for pausable media.
    if (mMediaServiceManager.isPausable()) {
      if (
        mIStarPlayerViewCallListener != null
      ) mIStarPlayerViewCallListener.updateOverlayPausePlay(
        mMediaServiceManager.isPlaying()
      );
    }
  }

  /**
   * <br> 설 명 : pause, pausable 업데이트 </p>
   */
  private void updatePausable(
    boolean isPausable,
    IStarPlayerViewCallListener mIStarPlayerViewCallListener
  ) {
    // The listener parameter shadows the field; the gesture detector is created only when the
    // media is pausable.
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.updatePausable(isPausable);
    if (isPausable) setGestureDetector();
  }

  /**
   * <br> 설 명 : 노말스크린, IsNormalScreen </p>
   */
  private void updateSwitchNormalFullBtnImage() {
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.updateSwitchNormalFullBtnImage(
      mIsNormalScreen
    );
  }

  /**
   * <br> 설 명 : update Time Text </p>
   */
  private void updateTimeText(long time) {
    // The duration is worked out when it is still 0 or less. With a seek range it is end minus
    // begin (10000 to 40000 gives 30000), otherwise the player length. A negative bound, or a
    // range end past a known length, notifies the listener and stops the service, but the duration
    // is still set. It is clamped at 0, and a 0 result is worked out again on the next call.
    if (mMediaServiceManager.mDuration <= 0) {
      int length = (int) mMediaServiceManager.getLength();
      if (
        mMediaServiceManager.mRangeBegin < 0 ||
        mMediaServiceManager.mRangeEnd < 0 ||
        (length > 0 && length < mMediaServiceManager.mRangeEnd)
      ) {
        if (
          I.P.mStarPlayerViewListener != null
        ) I.P.mStarPlayerViewListener.onInvalidPlayRange();
        mMediaServiceManager.serviceStop();
      }

      if (
        length > 0 && mMediaServiceManager.isSetSeekRange()
      ) mMediaServiceManager.mDuration =
        mMediaServiceManager.mRangeEnd -
        mMediaServiceManager.mRangeBegin; else mMediaServiceManager.mDuration =
        length;
      if (mMediaServiceManager.mDuration < 0) mMediaServiceManager.mDuration =
        0;

      if (
        mIStarPlayerViewCallListener != null
      ) mIStarPlayerViewCallListener.setSeekbarRange(
        0,
        mMediaServiceManager.mDuration
      );
    }

    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.updateTimeText(
        time,
        mMediaServiceManager.mDuration
      );
    }
  }

  /**
   * <br> 설 명 : Implement for various external players </p>
   */
  @Override
  public String GetOriginUrl() {
    // Prefers the origin URL, then the current URI as a string, then an empty string.
    if (
      mMediaServiceManager.getOriginUrl() != null
    ) return mMediaServiceManager.getOriginUrl(); else return (
    mMediaServiceManager.mUri != null
  )
    ? mMediaServiceManager.mUri.toString()
    : "";
  }

  /**
   * <br> 설 명 : 북마크 등록 </p>
   */
  @Override
  public void actionAddBookmark() {
    // The view is updated first, then the manager stores the bookmark using the current range
    // seekbar; nothing happens without a listener.
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.addBookmark();
      mMediaServiceManager.addBookmark(
        mBookmarkManager,
        mIStarPlayerViewCallListener.getRangeSeekbar()
      );
    }
  }

  /**
   * <br> 설 명 : 뒤로가기 </p>
   */
  @Override
  public void actionBack() {
    // Back is ignored while the screen is locked.
    if (mIsUiLocked) return; else onBackPressed();
  }

  /**
   * <br> 설 명 : 책갈피 리스트 </p>
   */
  @Override
  public void actionBookmarkList() {
    mBookmarkManager.actionBookmarkList(
      mIStarPlayerViewCallListener,
      mTimerManager,
      I.P.mStarPlayerViewListener
    );
  }

  /**
   * <br> 설 명 : 네트워크 </p>
   */
  @Override
  public void actionNetwork(boolean isEnable) {
    // The option is stored first. Only when the view listener is set, playback pauses when mobile
    // play is being enabled while the player is playing on a mobile connection, and the listener
    // is told the new setting, the connection state and whether a pause happened.
    StarPlayerOptions.setEnableMobileNetwork(
      isEnable
    );

    if (
      I.P.mStarPlayerViewListener != null
    ) {
      boolean hasMobileConnection =
        StorageDirectories.hasConnection() &&
        StorageDirectories.hasMobileConnection();

      boolean isNeedToPause =
        isEnable &&
        mMediaServiceManager.isPlaying() &&
        hasMobileConnection;

      // 일시정지를 수행한다면 true를 그렇지 않으면 false를 가진다.
      if (isNeedToPause) mediaPause(true);

      // 일시정지 여부를 value에 포함한다.
      I.P.mStarPlayerViewListener.onToggleEnableMobileNetwork(
        isEnable,
        hasMobileConnection,
        isNeedToPause
      );
    }
  }

  /**
   * <br> 설 명 : 동영상 인덱스 플레이 </p>
   */
  @Override
  public void actionPlayIndex(int position, boolean resetPosition) {
    // With resetPosition the target entry's saved position is set to 0 before the switch;
    // bookmarks are then reloaded for the origin URL of the newly selected item.
    if (resetPosition) {
      initPosition(position);
    }

    mMediaServiceManager.actionPlayIndex(position);
    mBookmarkManager.init(
      mMediaServiceManager.getOriginUrl(),
      this
    );
  }

  /**
   * <br> 설 명 : 다음 동영상 자동재생 </p>
   */
  @Override
  public void actionPlayerContinue(boolean isAutoPlay) {
    mStarPlayerViewSetting.actionPlayerContinue(
      mContext,
      isAutoPlay
    );
  }

  /**
   * <br> 설 명 : 화면 잠금 </p>
   */
  @Override
  public void actionPlayerLockScreen() {
    // Toggle. Unlocking clears both flags, notifies, shows the overlay through both show paths and
    // tells the timers. Locking sets the flag first, so overlay show paths skip the controls,
    // hides the overlay if it was up and then shows the unlock view.
    if (mIsUiLocked) {
      mIsUiLocked = false;
      mIsOverLayoutShowing = false;

      if (
        mIStarPlayerViewCallListener != null
      ) mIStarPlayerViewCallListener.unlockScreen();
      if (
        I.P.mStarPlayerViewListener != null
      ) I.P.mStarPlayerViewListener.lockScreen(
        mIsUiLocked
      );

      showOverlayTimeoutForUnlock();
      showOverlayTimeout();
      mTimerManager.unlockScreen();
    } else {
      mIsUiLocked = true;

      if (
        mIStarPlayerViewCallListener != null
      ) mIStarPlayerViewCallListener.lockScreen();
      if (
        I.P.mStarPlayerViewListener != null
      ) I.P.mStarPlayerViewListener.lockScreen(
        mIsUiLocked
      );

      hideOverlayForLock(mIsOverLayoutShowing);
      showScreenTouchUnLockView();
    }
  }

  /**
   * <br> 설 명 : 반복 </p>
   */
  @Override
  public void actionPlayerRepeat(RangeSeekBar.ShowType showType) {
    // A NORMAL show type starts repeat; any other type ends it on the service manager and cancels
    // the repeat timer.
    if (showType == RangeSeekBar.ShowType.NORMAL) startRepeat(); else {
      mMediaServiceManager.repeatEnd();
      actionPlayerRepeatCancel();
    }
  }

  /**
   * <br> 설 명 : 반복 종료 </p>
   */
  @Override
  public void actionPlayerRepeatCancel() {
    mTimerManager.actionPlayerRepeatCancel();
  }

  /**
   * <br> 설 명 : 화면 전환 (노멀, 풀 스크린) </p>
   */
  @Override
  public void actionPlayerScreenChange() {
    // Only reports which mode was tapped; mIsNormalScreen changes later through
    // setIsNormalScreenFlag, so the button image here uses the current value.
    if (
      I.P.mStarPlayerViewListener != null
    ) {
      if (mIsNormalScreen) {
        I.P.mStarPlayerViewListener.onClickedFullScreen();
      } else {
        I.P.mStarPlayerViewListener.onClickedNormalScreen();
      }
    }

    updateSwitchNormalFullBtnImage();
  }

  /**
   * <br> 설 명 : 배속 </p>
   */
  @Override
  public void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType type) {
    mMediaServiceManager.actionPlayerSpeedRate(type);
  }

  /**
   * <br> 설 명 : 학습이력 </p>
   */
  @Override
  public void actionSendLearningHistory() {
    try {
      mMediaServiceManager.actionSendLearningHistory();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <br> 설 명 : index 팝업 보여주기 </p>
   */
  @Override
  public void actionShowIndexPopup() {
    showIndexList();
  }

  /**
   * <br> 설 명 : 진행바 이미지 썸네일 </p>
   */
  @Override
  public void actionShowProgressThumbnailImage(
    Integer progress,
    ImageView imageView
  ) {
    // The old image is cleared first, so a time with no thumbnail (null bitmap) shows an empty
    // view instead of the previous frame.
    imageView.setImageBitmap(null);
    Bitmap bitmap = mImageProcess.getThumbToTime(
      progress
    );
    if (bitmap != null) imageView.setImageBitmap(
      bitmap
    );
  }

  /**
   * <br> 설 명 : 자막 팝업 </p>
   */
  @Override
  public void actionSubtitlePopup() {
    if (
      I.P.mStarPlayerViewListener != null
    ) {
      I.P.mStarPlayerViewListener.onClickedShowSubtitlePopup();
    }
  }

  /**
   * <br> 설 명 : 팝업화면 전환 </p>
   */
  @Override
  public void actionSwitchPopup() {
    // The overlay settings' result comes back before the player, stopped while the settings
    // covered it, has reloaded its playback: the switch waits until the media plays again.
    if (!mIsPlaybackConnect) {
      mSwitchPopupOnPlaying = true;
      return;
    }
    // Work continues only when the manager accepts the switch; mSwitchingView then keeps onPause,
    // onConnected and onDestroy from treating this as leaving, and makes stopPlayback hand
    // playback to the popup.
    if (mMediaServiceManager.actionSwitchPopup()) {
      mSwitchingView = true;
      if (mMediaServiceManager.getService() != null) {
        mMediaServiceManager.getService().sendPlayingContentValue();
      }

      if (
        I.P.mStarPlayerViewListener != null
      ) I.P.mStarPlayerViewListener.onClickedSwitchPopup();
    }
  }

  /**
   * <br> 설 명 : 볼륨 다운 </p>
   */
  @Override
  public void actionVolumeDown() {
    mStarPlayerViewAudio.actionVolumeDown();
  }

  /**
   * <br> 설 명 : 볼륨 업 </p>
   */
  @Override
  public void actionVolumeUp() {
    mStarPlayerViewAudio.actionVolumeUp();
  }

  /**
   * <br> 설 명 : 북마크 목록 갱신 </p>
   */
  @Override
  public void bookPostNotifyDataChanged() {
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.postNotifyDataChanged();
    }
  }

  /**
   * <br> Implement for bookmarks </p>
   */
  @Override
  public void bookmarkSeek(long time) {
    // The repeat range is reset before seeking, and the target time is shown for one second.
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.resetRangeValue();
    }

    mMediaServiceManager.bookmarkSeek(time);

    showInfo(
      PackageNames.millisToString(time),
      1000,
      OnBasicsViewListener.ShowInfoImage.NONE
    );
  }

  /**
   * <br> Implement for Brightness check. </p>
   */
  @Override
  public void brightnessTouch(int pane, float alpha) {
    // Brightness is applied to the Activity's window; the touch type is recorded on the gesture
    // manager first.
    mStarPlayerGestureListener.mTouchAction =
      StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_BRIGHTNESS;

    mStarPlayerViewBrightness.brightnessTouch(
      ((Activity) mContext).getWindow(),
      pane,
      alpha
    );
  }

  /**
   * <br> 설 명 : 서페이스 레이아웃 변경 처리 </p>
   */
  @Override
  public void changeSurfaceLayout(
    double sarNum,
    double sarDen,
    int currentAspectRatio,
    int surfaceWidth,
    int surfaceHeight,
    int windowWidth
  ) {
    mView.changeSurfaceLayout(
      sarNum,
      sarDen,
      currentAspectRatio,
      surfaceWidth,
      surfaceHeight,
      windowWidth
    );
    // Called with 0 after each layout change, which also gives updateTimeText a chance to work out
    // the duration and seekbar range.
    updateTimeText(0);
  }

  /**
   * <br> 설 명 : 볼륨조절 </p>
   */
  @Override
  public void changeVolume(int volume) {
    // The volume percentage shows for 100 ms and the overlay is hidden so the volume bar is
    // visible.
    showInfo(
      Integer.toString(volume) + "%",
      100,
      OnBasicsViewListener.ShowInfoImage.VOLUME
    );

    hideOverlay();
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.showInfoWithVolumeBar(volume);
  }

  /**
   * <br> 설 명 : 자막 지우기 </p>
   */
  @Override
  public void clearSubtitle() {
    mIStarPlayerViewCallListener.showSubtitle("");
  }

  /**
   * <br> 설 명 : 터치 이벤트 전달 </p>
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Without a listener the event counts as handled and no gesture work is done.
    return mIStarPlayerViewCallListener == null
      ? true
      : mStarPlayerGestureListener.dispatchTouchEvent(
        event,
        mIsUiLocked,
        mTimerManager,
        mIStarPlayerViewCallListener.isBookmarkVisible(),
        mIStarPlayerViewCallListener.getLockView()
      );
  }

  /**
   * <br> Toggle Pause/Play </p>
   */
  @Override
  public void doPlayPause() {
    // Non-pausable media are ignored and a playing player pauses. When not playing: a streaming
    // source while offline shows a toast and returns before the overlay is touched; after the end,
    // playback restarts through the media intent at the network-error time if one was saved (used
    // once), else at 0; otherwise playback resumes.
    if (!mMediaServiceManager.isPausable()) return;

    if (mMediaServiceManager.isPlaying()) mediaPause(true); else {
      boolean isStreamingPlaying =
        mediaIntent.mIsStreamingPlaying &&
        !(I.P.isOnline(mContext));
      if (isStreamingPlaying) {
        Toast
          .makeText(
            mContext,
            mContext.getString(R.string.msg_err_connect_not),
            Toast.LENGTH_SHORT
          )
          .show();
        return;
      } else if (mPreEndReached) {
        I.P.isAutoPlaying = true;
        mediaIntent.reStartPlayback = true;
        long savedTime = 0;
        if (mPreEndReachedNetworkErrorTime >= 0) {
          savedTime = mPreEndReachedNetworkErrorTime;
          mPreEndReachedNetworkErrorTime = -1;
        }
        mediaIntent.mSavedTime = savedTime;
        mView.setMediaIntent(mediaIntent);
      } else {
        mediaPlay();
      }
    }
    showOverlayTimeout();

    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.doPlayPauseFocus();
  }

  /**
   * <br> 설 명 : 스크롤 동작 </p>
   */
  @Override
  public void doScroll(float distanceX) {
    // A lockPlayMode of "true" (case-insensitive) blocks scrolling; null or empty allows it.
    if (isSeekTouch) return;

    if (
      mediaIntent.lockPlayMode != null &&
      !(mediaIntent.lockPlayMode.isEmpty()) &&
      Boolean.parseBoolean(mediaIntent.lockPlayMode)
    ) return;

    // The scroll distance is scaled by 100, so 12.5 becomes 1250, which the manager turns into the
    // text shown for one second.
    long length = (long) (distanceX * 100);

    mStarPlayerGestureListener.mTouchAction =
      StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_SCROLL;

    showInfo(
      mMediaServiceManager.getScrollValue(length),
      1000,
      OnBasicsViewListener.ShowInfoImage.NONE
    );
  }

  /**
   * <br> 설 명 : 터치 시크 </p>
   */
  @Override
  public void doTouchSeek(float distance) {
    if (isSeekTouch) return;

    if (
      mediaIntent.lockPlayMode != null &&
      !(mediaIntent.lockPlayMode.isEmpty()) &&
      Boolean.parseBoolean(mediaIntent.lockPlayMode)
    ) return;

    long length = (long) (distance * 100);

    // A scaled distance under 1 (distance below 0.01) truncates to 0 and does nothing.
    if (length == 0) return;

    // Work runs only when the drag crosses into a new whole second: 1250 and a previous 1100 both
    // give 1, so nothing happens. After hideSeekInfo sets preSeekAmount to -1, -1 / 1000 is 0 in
    // integer division, so drags under one second match it as well.
    if (
      (length / 1000) !=
      (mMediaServiceManager.preSeekAmount / 1000)
    ) {
      mStarPlayerGestureListener.mTouchAction =
        StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_SEEK;
      showInfo(
        mMediaServiceManager.doTouchSeek(length),
        1000,
        OnBasicsViewListener.ShowInfoImage.NONE
      );
    }
  }

  /**
   * <br> 설 명 : 볼륨 터치 실행 </p>
   */
  @Override
  public void doVolumeTouch(int pane, float alpha) {
    mStarPlayerGestureListener.mTouchAction =
      StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_VOLUME;
    mStarPlayerViewAudio.doVolumeTouch(pane, alpha);
  }

  /**
   * <br> 설 명 : 재생 종료 처리 </p>
   */
  @Override
  public void endReached() {
    // The selected position is read before the bar is moved to the full duration. The manager's
    // endReached result picks the path: true resets the saved index's resume position to 0 in both
    // the play list and the database; false shows a network error, still marks the media as ended
    // so the next play restarts, remembers the current time for that restart and stops the
    // service.
    hideOverlay();

    int time =
      (int) mIStarPlayerViewCallListener
        .getRangeSeekbar()
        .getSelectedPositionValue();

    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.setSelectedPositionValue(
      (int) mMediaServiceManager.mDuration
    );
    if (mIStarPlayerViewCallListener != null) updateTimeText(
      (int) mMediaServiceManager.mDuration
    );

    mPreEndReached =
      mMediaServiceManager.endReached(
        I.P.mStarPlayerViewListener,
        time
      );

    if (mPreEndReached) {
      initPosition(mMediaServiceManager.mSavedIndex);
      MediaDBControllerManager
        .getInstance()
        .updateCPosition(
          mMediaServiceManager.getService().getContentUrl(),
          0
        );
    } else {
      Toast
        .makeText(
          mContext,
          mContext.getString(R.string.end_reached_network_error),
          Toast.LENGTH_SHORT
        )
        .show();
      mPreEndReached = true;
      mPreEndReachedNetworkErrorTime = mMediaServiceManager.getTime();
      mMediaServiceManager.serviceStop();
    }
  }

  /**
   * <br> 설 명 : REST API 실패 처리 </p>
   */
  @Override
  public <T> void failRestAPI(T result, String msg) {
    // Only BeginContent failures are forwarded to the playback service; other types are dropped.
    if (
      result instanceof BeginContent
    ) if (
      mMediaServiceManager.getService() != null
    ) mMediaServiceManager.getService().beginContentValue(
      (BeginContent) result
    );
  }

  /**
   * <br> 설 명 : double click : play & pause </p>
   */
  @Override
  public void gesturePlayPuase() {
    doPlayPause();
  }

  /**
   * <br> 설 명 : 현재 콘텐츠 ID </p>
   */
  @Override
  public String getContentId() {
    // Returns an empty string when there is no valid position, no play list, or a null entry.
    ArrayList<MediaContent> mediaList = StarPlayerOptions
      .getInstance()
      .getPlayList();
    if (
      mMediaServiceManager.getCurrentMediaPosition() >= 0 &&
      mediaList != null
    ) {
      MediaContent mediaContent = mediaList.get(
        mMediaServiceManager.getCurrentMediaPosition()
      );
      if (mediaContent != null) return mediaContent.contentId; else return "";
    }

    return "";
  }

  /**
   * <br> 설 명 : 현재 미디어 콘텐츠 </p>
   */
  public MediaContent getCurrentMediaContent() {
    ArrayList<MediaContent> mediaList = StarPlayerOptions
      .getInstance()
      .getPlayList();
    if (
      mMediaServiceManager.getCurrentMediaPosition() >= 0 &&
      mediaList != null
    ) {
      MediaContent mediaContent = mediaList.get(
        mMediaServiceManager.getCurrentMediaPosition()
      );
      if (mediaContent != null) return mediaContent; else return null;
    }

    return null;
  }

  /**
   * <br> 설 명 : 현재 포지션 가져오기 </p>
   */
  @Override
  public long getCurrentPosition() {
    // Converts milliseconds to whole seconds: 65432 gives 65; zero or negative time gives 0.
    if (
      mMediaServiceManager.getPlaybackServiceTime() > 0
    ) return mMediaServiceManager.getPlaybackServiceTime() / 1000; else return 0;
  }

  /**
   * <br> 설 명 : 노문스크린 여부 </p>
   */
  @Override
  public boolean getIsNormalScreen() {
    return mIsNormalScreen;
  }

  /**
   * <br> 설 명 : index 가져오기 </p>
   */
  @Override
  public int getSavedIndex() {
    return mMediaServiceManager.mSavedIndex;
  }

  /**
   * <br> Get subtitle text color </p>
   */
  @Override
  public int getSubtitleTextColor() {
    if (
      mIStarPlayerViewCallListener != null
    ) return mIStarPlayerViewCallListener.getSubtitleTextColor();
    // -999 is returned when no listener is set.
    return -999;
  }

  /**
   * <br> 설 명 : 오버레이 숨기기 </p>
   */
  @Override
  public void hideOverlay() {
    // Returns at once when already hidden; otherwise both the pending hide (1) and the progress
    // refresh (2) are cancelled before hiding.
    if (!mIsOverLayoutShowing) return;
    mHandler.removeMessages(1);
    mHandler.removeMessages(2);
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.hideOverlay();
    }

    repositionSubtitleView();
    mIsOverLayoutShowing = false;
    if (
      I.P.mStarPlayerViewListener != null
    ) I.P.mStarPlayerViewListener.onHidePlayerUI();
  }

  /**
   * <br> 설 명 : 시크인포 숨기기 </p>
   */
  @Override
  public void hideSeekInfo() {
    // Resets the touch-seek bookkeeping so the next drag starts from a new origin.
    mMediaServiceManager.preSeekAmount = -1;
    mMediaServiceManager.mSeekFrom = 0;
    if (isTouchSeekPrePlaying) {
      mediaPlay();
      isTouchSeekPrePlaying = false;
    }
  }

  /**
   * <br> Check if it is audio </p>
   */
  public boolean isAudio() {
    // True only when the service and its current media wrapper exist and the wrapper's type is 1.
    return (
      mMediaServiceManager.getService() != null &&
      mMediaServiceManager.getService().getCurrentMediaWrapper() !=
      null &&
      (
        1 ==
        mMediaServiceManager
          .getService()
          .getCurrentMediaWrapper()
          .getType()
      )
    );
  }

  public boolean isPlaying() {
    return mIsPlaying;
  }

  /**
   * <br> 포그라운드 서비스 상태 체크 </p>
   */
  public boolean isRunForegroundService() {
    // False when the manager or its service is missing.
    if (
      mMediaServiceManager != null &&
      mMediaServiceManager.getService() != null
    ) return mMediaServiceManager
    .getService()
    .isRunForegroundService(); else return false;
  }

  /**
   * <br> Is Seek touched </p>
   */
  @Override
  public void isSeekTouch(boolean isTouch) {
    isSeekTouch = isTouch;
  }

  /**
   * <br> Check if it is switching </p>
   */
  public boolean isSwitchingView() {
    return mSwitchingView;
  }

  /**
   * <br> Check if it is locked </p>
   */
  @Override
  public boolean ismIsUiLocked() {
    return mIsUiLocked;
  }

  /**
   * <br> 설 명 : 팝업뷰 잠금 </p>
   */
  public void lockPopupView(boolean lockPopupView) {
    // mediaPlaying reads the stored flag when deciding whether to show the popup view.
    isLockPopupView = lockPopupView;
    mIStarPlayerViewCallListener.hidePopupView(isLockPopupView);
  }

  /**
   * <br> 설 명 : Implement with  MediaGuardCheck </p>
   */
  @Override
  public void mediaCheckMediaguard(MediaGuardCheck.CheckMediaGuardType type) {
    // Every case except the virtual PC one halts playback the same way: stop the service, tell the
    // timers, log a block and notify the listener. CHECK_PROCESS halts only when the AppHelper
    // lookup for the running API level returns a non-empty name; the router case reports an empty
    // process name. CHECK_VIRTUAL_PC only posts code 9 so the check runs on the main looper, and
    // leaves the loading spinner alone.
    boolean isCheckedPlayback = false;
    switch (type) {
      case CHECK_PROCESS:
        String process = "";

        // 7.0 이후
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          process =
            AppHelper.InstalledCaptureApp(AppHelper.getAppContext());
        }
        // 7.0 이 아닌 경우 Lollipop 이상
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          process =
            AppHelper.getRunningCaptureAppNameOverLollipop(
              AppHelper.getAppContext()
            );
        }
        // 그 외의 경우 Lollipop 이하
        else {
          process =
            AppHelper.getRunningCaptureAppName(AppHelper.getAppContext());
        }

        if (process != null && !process.isEmpty()) {
          if (
            I.P.mStarPlayerMediaGuardListener != null
          ) I.P.mStarPlayerMediaGuardListener.onCheckedProcess(
            process
          );
          mMediaServiceManager.serviceStop();
          mTimerManager.checkMediaguard();
          isCheckedPlayback = true;
          SCMSLogManager
            .getInstance()
            .LogBlock(process, process, "Halted", null);
        }
        break;
      case CHECK_ROOTING:
        mMediaServiceManager.serviceStop();
        mTimerManager.checkMediaguard();
        isCheckedPlayback = true;
        if (
          I.P.mStarPlayerMediaGuardListener != null
        ) I.P.mStarPlayerMediaGuardListener.onCheckedRooting();
        SCMSLogManager
          .getInstance()
          .LogBlock("Rooting", "Rooting", "Halted", null);
        break;
      case CHECK_HDMI:
        mMediaServiceManager.serviceStop();
        mTimerManager.checkMediaguard();
        isCheckedPlayback = true;
        SCMSLogManager
          .getInstance()
          .LogBlock("Connected HDMI", "Connected HDMI", "Halted", null);
        if (
          I.P.mStarPlayerMediaGuardListener != null
        ) I.P.mStarPlayerMediaGuardListener.onCheckedHdmi();
        break;
      case CHECK_ROUTER:
        if (
          I.P.mStarPlayerMediaGuardListener != null
        ) I.P.mStarPlayerMediaGuardListener.onCheckedProcess(
          ""
        );
        mMediaServiceManager.serviceStop();
        mTimerManager.checkMediaguard();
        isCheckedPlayback = true;
        SCMSLogManager
          .getInstance()
          .LogBlock(
            "Connected Router",
            "Connected Router",
            "Halted",
            null
          );
        break;
      case CHECK_VIRTUAL_PC:
        ((Activity) mContext).isFinishing();
        Log.e("test", " check VirturePc");
        mHandler.sendEmptyMessage(9);
        break;
    }

    if (isCheckedPlayback) mView.stopLoading();
  }

  /**
   * <br> medua Opening </p>
   */
  public void mediaOpening(
    MediaPlayer.Event event,
    boolean mIsStreamingPlaying,
    IStarPlayerViewCallListener mIStarPlayerViewCallListener
  ) {
    // The service manager does the opening work and returns the value kept in mIsAdvContent; then
    // the thumbnail for the current media, the index button, the per-media flags and the overlay
    // are refreshed. The listener parameter shadows the field and is passed on.
    mIsAdvContent =
      mMediaServiceManager.mediaOpening(
        mStreamingSubtitleFile,
        new EventNetworkModel(mContext, this),
        mIsActivityFinishing,
        I.P.mStarPlayerMediaGuardListener,
        mTimerManager,
        mPreEndReached,
        mIStarPlayerViewCallListener
      );

    loadImageFile(
      mMediaServiceManager
        .getMedias()
        .get(mMediaServiceManager.getCurrentMediaPosition())
    );

    initIndexList();

    // initialize
    isBack = false;
    // A new media item clears the end state, so play and seeks act on the player again.
    mPreEndReached = false;
    mHasSubItems = false;
    // Hiding and then showing the overlay restarts the timeout and the progress refresh for the
    // new item.
    hideOverlay();
    showOverlayTimeout();
    updateNetworkState();
    mStarPlayerGestureListener.setIsAdvContent(mIsAdvContent);

    mTimerManager.mediaOpening();
  }

  /**
   * <br> 설 명 : Media Pause </p>
   */
  @Override
  public void mediaPause(boolean userAction) {
    // The screen is no longer kept on while paused; userAction is passed through to the manager.
    mMediaServiceManager.pause(userAction);
    mView.setKeepScreen(false);
  }

  /**
   * <br> 설 명 : MediaPlay </p>
   */
  @Override
  public void mediaPlay() {
    // While play-locked a toast shows instead and nothing plays.
    if (mPlayLock) {
      Toast
        .makeText(
          mContext,
          mContext.getString(R.string.msg_err_connect_not),
          Toast.LENGTH_SHORT
        )
        .show();
      return;
    }
    mMediaServiceManager.play();
    mView.setKeepScreen(true);
  }

  /**
   * <br> 설 명 : Network </p>
   */
  @Override
  public void networkStatusReceiver(boolean isEnableMobileNetwork) {
    // The lock is cleared first and then set again as needed. Offline streaming: lock, and pause
    // if playing. Otherwise, on mobile without mobile play allowed: lock, stop auto-play and ask
    // to allow LTE; on mobile with it allowed: a warning toast only; on Wi-Fi: unlock.
    setPlayLock(false);
    if (
      !(I.P.isOnline(mContext)) &&
      mediaIntent.mIsStreamingPlaying
    ) {
      setPlayLock(true);
      if (
        mMediaServiceManager.getMediaPlayerStatus() ==
        MediaPlayer.Event.Playing
      ) mediaPause(true);
    } else {
      updateNetworkState();
      if (
        !StorageDirectories.isWifi() &&
        !isEnableMobileNetwork
      ) {
        setPlayLock(true);
        I.P.isAutoPlaying = false;
        if (
          I.P.mStarPlayerViewListener != null
        ) I.P.mStarPlayerViewListener.showPopupAllowLTE();
      } else if (!StorageDirectories.isWifi()) {
        Toast
          .makeText(
            mContext,
            mContext.getString(
              R.string.setting_msg_warn_net_mobile_play
            ),
            Toast.LENGTH_SHORT
          )
          .show();
      } else {
        setPlayLock(false);
        // On Wi-Fi, playback resumes only when the status is Paused, the case handled as a pause in
        // onMediaPlayerEvent.
        if (
          mMediaServiceManager.getMediaPlayerStatus() ==
          MediaPlayer.Event.Paused
        ) doPlayPause();
      }
    }
  }

  /**
   * <br> 설 명 : 모디파이 서페이스 </p>
   */
  public void onAttachSurface() {
    mMediaServiceManager.onAttach();
  }

  /**
   * <br> 설정 : 백버튼 클릭시 호출 </p>
   */
  @Override
  public void onBackPressed() {
    // Settings are reset first, and the foreground service stops when background play is on. After
    // the end the listener exits at once. Otherwise playback pauses, the non-cancellable exit
    // dialog with a transparent background is built once and kept on the service manager, and
    // unless the Activity is finishing the learning history is sent and the dialog shown.
    settingBackPress();

    if (
      AppPreferences
        .getInstance()
        .getPrefBackgroundPlay(mContext)
    ) stopForgroundServiceNonSave();

    if (mPreEndReached) {
      if (
        I.P.mStarPlayerViewListener != null
      ) I.P.mStarPlayerViewListener.onClickedExit();
    } else {
      mediaPause(true);
      try {
        if (mMediaServiceManager.progressDialog == null) {
          View view =
            LayoutInflater
              .from(mContext)
              .inflate(R.layout.dialog_exit_player, null);
          CircularProgressView circularProgressView = (CircularProgressView) view.findViewById(
            R.id.loading_progress
          );
          circularProgressView.startAnimation();
          AlertDialog dialog = new AlertDialog.Builder(mContext)
            .setView(view)
            .setCancelable(false)
            .create();
          dialog.setCanceledOnTouchOutside(false);
          dialog
            .getWindow()
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          mMediaServiceManager.progressDialog = dialog;
        }
        if (!((Activity) mContext).isFinishing()) {
          actionBackSendLearningHistory();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * <br> 설 명 : 블루스택 공유 폴더 존재 여부 </p>
   */
  boolean onBlueStacks() {
    // True only when the fixed path built under external storage exists.
    boolean checkFolder = false;
    File f = new File(
      (
        Environment
          .getExternalStorageDirectory()
          .toString() +
        File.separatorChar +
        "windows" +
        File.separatorChar +
        "BstSharedFolder"
      )
    );
    if (f.exists()) checkFolder = true;

    return checkFolder;
  }

  /**
   * <br> 설 명 : 시스템 접속 </p>
   */
  @Override
  public void onConnected() {
    AppPreferences
      .getInstance()
      .getPrefContinuePlayback(mContext);
    AppPreferences
      .getInstance()
      .getPrefHWAcceleration(mContext);
    AppPreferences
      .getInstance()
      .getPrefEqualizer(mContext);
    AppPreferences
      .getInstance()
      .getPrefMobileNetwork(mContext);
    AppPreferences
      .getInstance()
      .getPrefAspectRatio(mContext);

    // The manager connects first; code 4 then starts playback unless the view is switching to
    // popup.
    if (mMediaServiceManager != null) {
      mMediaServiceManager.onConnected();
    }

    if (!mSwitchingView) {
      mHandler.sendEmptyMessage(4);
    }
    repositionSubtitleView();
  }

  @Override
  public void onDestroy() {
    // The default content root folder (where thumbnails are downloaded) is cleared on destroy.
    ImageProcess.clearFolder(
      StarPlayerOptions.getInstance().getDefaultContentRootDirectory()
    );
    stopEqualizer();
    mMediaServiceManager.onDestory(mSwitchingView);
    if (
      mMediaServiceManager == null ||
      mMediaServiceManager.getService() == null
    ) return;

    // The service is released unless the view is switching to popup while no foreground service
    // runs; in that single case it is kept.
    if (
      !mSwitchingView ||
      isRunForegroundService()
    ) releasePlaybackService();
  }

  /**
   * <br> 설 명 : 시스템 끊김 </p>
   */
  @Override
  public void onDisconnected() {}

  /**
   * <br> 설 명 : modify surface </p>
   */
  public void onDetachSurface() {
    mMediaServiceManager.onDetach();
  }

  /**
   * <br> 설 명 : DoubleTapListener </p>
   */
  @Override
  public void onDoubleTab(ArrowAnimView.DoubleTabType type) {
    mView.onDoubleTab(type);
  }

  /**
   * <br> 설 명 : onDoubleTap </p>
   */
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    // A lockPlayMode of "true" disables double-tap handling and reports the event as not handled.
    if (
      mediaIntent.lockPlayMode != null &&
      !(mediaIntent.lockPlayMode.isEmpty()) &&
      Boolean.parseBoolean(mediaIntent.lockPlayMode)
    ) return false;

    return mStarPlayerGestureListener.onDoubleTap(
      e,
      mMediaServiceManager,
      mIsOverLayoutShowing
    );
  }

  /**
   * <br> Subtitle </p>
   */
  @Override
  public void onDownloadEnd(
    boolean isSuccess,
    Uri subtitleUrl,
    String subtitleFile
  ) {
    // The path is also checked in startPlayback, which downloads again when the file is gone.
    mStreamingSubtitleFile = subtitleFile;
    mMediaServiceManager.loadSubtitle(mStreamingSubtitleFile);
  }

  @Override
  public void onDownloadError() {}

  /**
   * <br> 설 명 : 드래그 종료 </p>
   */
  @Override
  public void onEndTrackingTouch() {
    // Ignored while play-locked; otherwise the drag ends and the overlay timeout restarts.
    if (mPlayLock) return;
    mIsDragging = false;
    showOverlayTimeout();
  }

  /**
   * <br> 설 명 : Media Hardware Acceleration error </p>
   */
  @Override
  public void onHardwareAccelerationError() {
    // The toast shows only when a service is bound and not running in the foreground.
    if (
      mMediaServiceManager != null &&
      mMediaServiceManager.getService() != null &&
      !isRunForegroundService()
    ) Toast
    .makeText(
      mContext,
      mContext.getString(R.string.video_implement_fail_message),
      Toast.LENGTH_LONG
    )
    .show();
  }

  /**
   * <br> Oberver Event Listener </p>
   *
   * <br> 설 명 : Observer for MediaPlayerEvent
   * 플레이어 이벤트 처리
   */
  @Override
  public void onMediaPlayerEvent(MediaPlayer.Event event) {
    // Every event is forwarded to the service manager after the switch, except when authentication
    // fails on Playing: the toast uses the application context, the Activity finishes and the
    // method returns early.
    switch (event.type) {
      case MediaPlayer.Event.Opening:
        mediaOpening(event, mediaIntent.mIsStreamingPlaying, mIStarPlayerViewCallListener);
        break;

      case MediaPlayer.Event.Buffering:
        mediaBuffering(event);
        break;

      case MediaPlayer.Event.Playing:
        mediaPlaying();
        updateOverlayPausePlay();
        if (!PlaybackServiceUtils.isAuthentication) {
          Toast
            .makeText(
              AppHelper.getAppContext(),
              mContext.getString(R.string.auth_fail_message),
              Toast.LENGTH_LONG
            )
            .show();
          ((Activity) mContext).finish();
          return;
        }
        if (mSwitchPopupOnPlaying) {
          mSwitchPopupOnPlaying = false;
          actionSwitchPopup();
        }
        break;

      case MediaPlayer.Event.Paused:
        mIsPlaying = false;
        updateOverlayPausePlay();
        stopEqualizer();
        break;

      case MediaPlayer.Event.Stopped:
        mIsPlaying = false;
        stopEqualizer();
        break;

      case MediaPlayer.Event.EndReached:
        mIsPlaying = false;
        // At the end the time bar is shown full at 100 percent.
        mIStarPlayerViewCallListener.showInfoWithTimeBar(mIsOverLayoutShowing, 100f);
        mediaEndReached();
        break;

      case MediaPlayer.Event.EncounteredError:
          String title = mContext.getString(R.string.playback_error_string);
          String msg = mContext.getString(R.string.file_problem_error);
          // Offline, the message names a network error instead of a file problem; confirming the
          // dialog exits through the view listener, and an outside touch does not close it.
          if (!(I.P.isOnline(mContext))) {
            title = mContext.getString(R.string.playback_error_string);
            msg = mContext.getString(R.string.end_reached_network_error);
          }

          new MaterialDialog.Builder(mContext)
            .title(title)
            .content(msg)
            .positiveText(
              mContext.getString(R.string.axsup_btn_confirm)
            )
            .onPositive((dialog, action) -> {
              dialog.dismiss();
              if (
                I.P.mStarPlayerViewListener !=
                  null
              ) {
                I.P.mStarPlayerViewListener.onClickedExit();
              }
            })
            .show()
            .setCanceledOnTouchOutside(false);
        break;

      case MediaPlayer.Event.TimeChanged:
        mMediaServiceManager.mediaTimeChanged();
        // The rate is a percentage of the duration: 30000 of 120000 gives 25; an exact 0 becomes
        // 1, and a duration of 0 leaves the rate at 0.
        float progress = (float) getProgressTime();
        float length = (float) mMediaServiceManager.mDuration;

        float progressRate = 0f;

        if ((int) length > 0) {
          progressRate = (progress * 100f) / length;
          progressRate = progressRate == 0f ? 1f : progressRate;
        }
        mIStarPlayerViewCallListener.showInfoWithTimeBar(mIsOverLayoutShowing, progressRate);
        showSubtitle();
        break;

      case MediaPlayer.Event.SeekableChanged:
        mMediaServiceManager.seekableChanged();
        break;

      case MediaPlayer.Event.PausableChanged:
        updatePausable(
          event.getPausable(),
          mIStarPlayerViewCallListener
        );
        break;
    }

    mMediaServiceManager.onMediaPlayerEventManager(event);
  }

  /**
   * <br> 설 명 : 일시정지상태 </p>
   */
  @Override
  public void onPause() {
    isOnStart = false;
    if (mMediaServiceManager != null) {
      // The manager gets true only when the user is neither going back nor switching to popup.
      mMediaServiceManager.onPause(
        (
          (
            !isBack &&
            !mSwitchingView
          ) ? true : (boolean) false
        )
      );
    }

    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.onPause();

    // When the Activity is finishing, playback stops through the view; the flag is recorded for
    // the next mediaOpening.
    if (
      mContext instanceof Activity &&
      ((Activity) mContext).isFinishing()
    ) {
      mIsActivityFinishing = true;
      mView.stopPlayback();
    } else {
      mIsActivityFinishing = false;
    }
  }

  /**
   * <br> 플레이 포지션 변경 적용 </p>
   */
  @Override
  public void onPositionChanged(Integer jumpTime) {
    // Ignored while play-locked or while a touch seek is active. After the end, playback restarts
    // through the media intent at the jump time instead of seeking the stopped player.
    if (mPlayLock) return;
    if (isSeekTouch) return;

    if (mPreEndReached) {
      mediaIntent.reStartPlayback = true;
      mediaIntent.mSavedTime = (long) jumpTime;
      mView.setMediaIntent(mediaIntent);
    } else {
      mMediaServiceManager.onPositionChanged(jumpTime);
    }
  }

  /**
   * <br> 설 명 : 화면 재개 </p>
   */
  @Override
  public void onResume() {
    // Covers a start that was skipped, for example by the play lock in onStart.
    if (!isOnStart) {
      mView.onStart();
    }

    mStarPlayerViewAudio.onResume();
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.onResume();
      // When both saved times are positive, the bar's maximum comes from the manager's saved time
      // and its position from the intent's saved time.
      if (mediaIntent.mSavedTime > 0 && mMediaServiceManager.mSavedTime > 0) {
        mIStarPlayerViewCallListener.setSeekbarRange(
          0,
          (int) mMediaServiceManager.mSavedTime
        );
        mIStarPlayerViewCallListener.setSelectedPositionValue(
          (int) mediaIntent.mSavedTime
        );
      }
    }

    if (mMediaServiceManager != null) {
      mMediaServiceManager.onResume();
      mView.setKeepScreen(isRunForegroundService());
    }

    // Event logs are sent on a new background thread.
    if (
      I.P.isEventLog()
    ) new Thread(() ->
      new MediaDBEventLogController().sendEventLog(mContext)
    ).start();

    updateSwitchNormalFullBtnImage();
    updateNetworkState();
    updateOverlayPausePlay();
  }

  /**
   * <br> 설 명 : CustomLayout 변경사항 적용 처리 실행부 </p>
   */
  @Override
  public void onSelectedContent(
    OnBasicsViewListener.AttributeViewType type,
    String value
  ) {
    // The chosen value shows for one second before the matching setting is applied.
    showInfo(
      value,
      1000,
      OnBasicsViewListener.ShowInfoImage.NONE
    );
    switch (type) {
      case HardwareLayout:
        mStarPlayerViewSetting.showHardwareLayout(
          mContext,
          value,
          mMediaServiceManager,
          mStreamingSubtitleFile
        );
        break;
      case EqualizerLayout:
        mStarPlayerViewSetting.showEqualizer(
          mContext,
          value,
          mMediaServiceManager
        );
        break;
      case AspectRatioLayout:
        mStarPlayerViewSetting.showAspectRatioLayout(
          mContext,
          value,
          mMediaServiceManager
        );
        break;
      case SkipTimeLayout:
        mStarPlayerViewSetting.showSkipTimeLayout(
          mContext,
          value,
          I.P.mStarPlayerViewListener
        );
        break;
    }
  }

  /**
   * <br> 설 명 : 단일Tap Confirmed </p>
   */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return mStarPlayerGestureListener.onSingleTapConfirmed(
      e,
      mIsOverLayoutShowing,
      mMediaServiceManager
    );
  }

  /**
   * <br> 설 명 : 화면 시작 </p>
   */
  @Override
  public void onStart() {
    // The manager hears of the lock first; while locked the timers do not start and isOnStart
    // stays false, so the next onResume tries again through mView.onStart.
    mMediaServiceManager.onStart(mPlayLock);

    if (mPlayLock) return;
    isOnStart = true;
    mTimerManager.onStart();
  }

  /**
   * <br> 설 명 : 드래그시작 </p>
   */
  @Override
  public void onStartTrackingTouch() {
    if (mPlayLock) return;
    mIsDragging = true;
    showOverlayTimeout();
  }

  /**
   * <br> 설 명 : 화면 정지 </p>
   */
  @Override
  public void onStop() {
    isOnStart = false;
    mMediaServiceManager.onStop();
    mTimerManager.onStop();
  }

  /**
   * <br> 설 명 : 서페이스 상태확인 </p>
   */
  @Override
  public void onSurfacesDestroyed() {
    mView.onStop();
  }

  /**
   * <br> 설 명 : 이벤트 터치 </p>
   */
  @Override
  public boolean onTouchEvent(MotionEvent event, SurfaceView surfaceView) {
    // While locked only ACTION_DOWN matters: it shows the unlock view when hidden and hides it
    // when shown; the event is reported as not handled.
    if (mIsUiLocked) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        if (!mIsOverLayoutShowing) showScreenTouchUnLockView(); else hideUnLockViewHide();
      }

      return false;
    } else {
      return mStarPlayerGestureListener.onTouchEvent(
        ((Activity) mContext).getWindow(),
        event,
        surfaceView,
        mIsOverLayoutShowing,
        mMediaServiceManager,
        mStarPlayerViewAudio,
        mStarPlayerViewBrightness
      );
    }
  }

  /**
   * <br> 설 명 : 콘텐츠 재생 오류 처리 </p>
   */
  @Override
  public void playingContentError(ResultData result) {
    // A null result or context exits at once. Otherwise the switching flag is cleared so later
    // teardown releases the service, and the toast and notice dialog are posted to the main
    // thread; confirming runs settingBackPress before exiting.
    if (result == null || mContext == null) {
      if (
        I.P.mStarPlayerViewListener != null
      ) I.P.mStarPlayerViewListener.onClickedExit();
    } else {
      mSwitchingView = false;
      new Handler(Looper.getMainLooper())
        .post(() -> {
          Toast
            .makeText(mContext, result.message, Toast.LENGTH_LONG)
            .show();

          DialogManager dialogManager = new DialogManager();
          dialogManager.showSimpleMsgPopup(
            mContext,
            mContext.getString(R.string.msg_title_notice),
            result.message,
            (dialog, which) -> {
              dialog.dismiss();
              settingBackPress();
              if (
                I.P.mStarPlayerViewListener != null
              ) I.P.mStarPlayerViewListener.onClickedExit();
            },
            false
          );
        });
    }
  }

  /**
   * <br> 설 명 : 다시시작 </p>
   */
  @Override
  public void reStartPlayback() {
    // Clearing the connect flag lets the next startPlayback run fully instead of returning early.
    resetTimer();
    mIsPlaybackConnect = false;
    mMediaServiceManager.reStartPlayback(mPreEndReached);
  }

  /**
   * <br> 설 명 : 현재위치 </p>
   */
  public void resetCurrentMediaCurrentPosition() {
    mMediaServiceManager.getService().resetCurrentMediaPosition();
  }

  /**
   * <br> 설 명 : 응답 타이머 처리 </p>
   */
  @Override
  public void responseTimer(
    StarPlayerTimerTaskManager.TimerTaskType taskType,
    Object object
  ) {
    // TimerTask hides the overlay; both media-guard tasks run the guard check; KeepAliveTask asks
    // the media-guard listener about the user and, when the reply handler gets what == -1, pauses
    // if playing or else sets the play lock.
    switch (taskType) {
      case TimerTask:
        hideOverlay();
        break;
      case ForMediaguardTask:
      case MediaCheckTask:
        mMediaGuardCheck.checkMediaguard();
        break;
      case KeepAliveTask:
        if (
          I.P.mStarPlayerMediaGuardListener != null
        ) I.P.mStarPlayerMediaGuardListener.onCheckedUser(
          String.valueOf(object),
          "",
          new Handler() {
            @Override
            public void handleMessage(Message msg) {
              super.handleMessage(msg);
              if (msg.what == -1) {
                if (mIsPlaying) mMediaServiceManager.onPause(
                  true
                ); else setPlayLock(true);
              }
            }
          }
        );
        break;
      case RepeatTimerTask:
        repeatTimer();
        break;
      case SpeedRateTimerTask:
        speedRateTimer();
        break;
      case TimerScreenTouchUnLockViewHideTask:
        if (
          mIStarPlayerViewCallListener != null
        ) mIStarPlayerViewCallListener.timerScreenTouchUnLockViewHide();
        repositionSubtitleView();
        break;
    }
  }

  /**
   * <br> 설 명 : 위치 변경 </p>
   */
  @Override
  public void seekDelta(int delta) {
    // Nothing happens for an unknown length or unseekable media.
    if (
      mMediaServiceManager.getLength() <= 0 ||
      !mMediaServiceManager.isSeekable()
    ) return;

    long position = mMediaServiceManager.getTime() + delta;

    if (
      mIStarPlayerViewCallListener != null &&
      mIStarPlayerViewCallListener.getRangeSeekbar() != null
    ) {
      RangeSeekBar<Integer> rangeSeekbar =
        mIStarPlayerViewCallListener.getRangeSeekbar();
      RangeSeekBar.ShowType showType = rangeSeekbar.getShowType();

      long max = rangeSeekbar.getSelectedMaxValue();
      int min = rangeSeekbar.getSelectedMinValue();

      // In RANGE mode a target outside the selected range wraps to its start: min 5000, max 20000,
      // time 18000 and delta +5000 give 23000, so the seek goes to 5000.
      if (showType == RangeSeekBar.ShowType.RANGE) {
        if (position >= max) {
          mMediaServiceManager.seekPosition(min);
          return;
        } else if (position < min) {
          mMediaServiceManager.seekPosition(min);
          return;
        }
      }
    }

    // Outside range mode a negative target is clamped to 0; there is no upper clamp here.
    if (position < 0) position = 0;
    mMediaServiceManager.seekPosition(position);
  }

  /**
   * <br> 설 명 : 버퍼링 메시지 지연 전송 </p>
   */
  @Override
  public void sendEmptyMessageDelayed() {
    // Same 500 ms loading delay as mediaBuffering, so stopLoading(boolean) can cancel it.
    mHandler.sendEmptyMessageDelayed(
      8,
      500
    );
  }

  /**
   * <br> 설 명 : 학습이력 전송 </p>
   */
  @Override
  public void sendLearningHistory(LearningHistoryModel item) {
    mView.sendPlayingContent(item);
  }

  @Override
  public void setHasSubItems(boolean has) {
    mHasSubItems = has;
  }

  /**
   * <br> Implement for ActionBar, Overlay, MediaController </p>
   */
  @Override
  public void setIStarPlayerViewCallListener(
    IStarPlayerViewCallListener mIStarPlayerViewCallListener
  ) {
    // The incoming listener is initialised with the guard check and bookmark manager before it is
    // stored; null just clears the field.
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.setInit(
      mMediaGuardCheck,
      mBookmarkManager
    );
    this.mIStarPlayerViewCallListener = mIStarPlayerViewCallListener;
  }

  /**
   * <br> 설 명 : 화면보기 </p>
   */
  @Override
  public void setIsNormalScreenFlag(boolean isNormalScreen) {
    mIsNormalScreen = isNormalScreen;
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.setIsNormalScreenFlag(
      mIsNormalScreen
    );
  }

  /**
   * <br> 설 명 : 미디어 인텐트 </p>
   */
  @Override
  public void setMediaIntent(MediaIntent intent) {
    mediaIntent = intent;
    mMediaServiceManager.setMediaIntent(mediaIntent);
    // The subtitle download reports back through onDownloadEnd on this presenter.
    I.P.startDownloadStreamingSubtitleUrl(mediaIntent.subtitleUrl, this);
    ArrayList<MediaContent> mediaList = StarPlayerOptions
      .getInstance()
      .getPlayList();
    // With a valid current entry it is recorded as recent media; without one the end state is
    // cleared.
    if (
      mMediaServiceManager.getCurrentMediaPosition() >= 0 &&
      mediaList != null
    ) {
      MediaContent mediaContent = mediaList.get(
        mMediaServiceManager.getCurrentMediaPosition()
      );
      if (mediaContent != null) {
        MediaDBControllerManager
          .getInstance()
          .addRecentMediaRealm(mediaContent);
      }
    } else {
      mPreEndReached = false;
    }
  }

  /**
   * <br> 설 명 : 프로그레스바 </p>
   */
  @Override
  public int setOverlayProgress() {
    // A length of 0 returns 0; a missing listener, negative time or negative length returns the
    // raw time. Otherwise this matches getProgressTime and also updates the time text, passing the
    // range offset in range mode even when it is negative.
    int time = (int) mMediaServiceManager.getTime();
    int length = (int) mMediaServiceManager.getLength();

    if (length == 0) return length;

    if (
      mIStarPlayerViewCallListener == null || time < 0 || length <= 0
    ) return time;
    if (mMediaServiceManager.isSetSeekRange()) {
      mIStarPlayerViewCallListener.setSeekbarRange(
        0,
        mMediaServiceManager.mRangeEnd - mMediaServiceManager.mRangeBegin
      );
      mMediaServiceManager.mSavedDuration =
        mMediaServiceManager.mRangeEnd;
      int rangeTime = time - mMediaServiceManager.mRangeBegin;
      if (rangeTime >= 0) {
        mIStarPlayerViewCallListener.setSelectedPositionValue(rangeTime);
      }

      updateTimeText(rangeTime);
    } else {
      if (mIStarPlayerViewCallListener.getRangeSeekbar() != null) {
        if (
          mIStarPlayerViewCallListener
            .getRangeSeekbar()
            .getShowType() ==
          RangeSeekBar.ShowType.NORMAL
        ) mIStarPlayerViewCallListener.setSeekbarRange(0, length); else mIStarPlayerViewCallListener.setSeekbarRange(
          0,
          length - 2000
        );
      }

      mMediaServiceManager.mSavedDuration = length;
      mIStarPlayerViewCallListener.setSelectedPositionValue(
        (int) time
      );

      updateTimeText(time);
    }

    return time;
  }

  /**
   * <br> 설 명 : 플레이 락 </p>
   */
  @Override
  public void setPlayLock(boolean isLock) {
    mPlayLock = isLock;
  }

  /**
   * <br> Implement for Range Seekbar </p>
   */
  @Override
  public void setRangeValue(int step, int max, int min) {
    // Starts repeat before passing the values to the listener's setRagneValue.
    startRepeat();
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.setRagneValue(step, max, min);
  }

  /**
   * <br> 설 명 : 타이머 기반 시크 위치 설정 </p>
   */
  @Override
  public void setSeekPositionWithTimer(long from, long seek) {
    // In RANGE mode out-of-range targets wrap to the selected minimum as in seekDelta. Otherwise a
    // negative target becomes 0 and the result is capped by the length: with length 60000 and
    // target 70000, streaming seeks to 59000 and local media to 60000; a length of -1 returns
    // without seeking.
    if (
      mIStarPlayerViewCallListener == null ||
      mIStarPlayerViewCallListener.getRangeSeekbar() ==
      null
    ) return;

    long position = from + seek;

    RangeSeekBar<Integer> rangeSeekbar =
      mIStarPlayerViewCallListener.getRangeSeekbar();
    RangeSeekBar.ShowType showType = rangeSeekbar.getShowType();

    long max = rangeSeekbar.getSelectedMaxValue();
    int min = rangeSeekbar.getSelectedMinValue();

    if (showType == RangeSeekBar.ShowType.RANGE) {
      if (position >= max) {
        mMediaServiceManager.seekPosition(min);
        return;
      } else if (position < min) {
        mMediaServiceManager.seekPosition(min);
        return;
      }
    }

    if (position < 0) position = 0;

    long length = mMediaServiceManager.getLength();
    if (length == -1) return;

    if (mediaIntent.mIsStreamingPlaying) {
      position = (length > position) ? position : length - 1000;
    } else {
      position = (length < position) ? length : position;
    }

    mMediaServiceManager.seekPosition(position);
  }

  /**
   * <br> Implement for subtitle text color </p>
   */
  @Override
  public void setSubtitleTextColor(int constant) {
    // The color is saved to preferences only when a listener exists.
    if (mIStarPlayerViewCallListener != null) {
      StarPlayerPreferences.setPrefSubtitleColor(
        mContext,
        constant
      );
      mIStarPlayerViewCallListener.setSubtitleTextColor(constant);
    }
  }

  /**
   * <br> Implement for subtitle font size </p>
   */
  @Override
  public void setSubtitleTextSize(int value) {
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.setSubtitleTextSize(value);
    }
  }

  /**
   * <br> Implement for info </p>
   */
  @Override
  public void showInfo(
    String text,
    int time,
    OnBasicsViewListener.ShowInfoImage type
  ) {
    // Each call reschedules the fade (code 3), so the info disappears time ms after the latest
    // call; the speed text is refreshed first, and subtitles are redrawn while playing.
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.speedRateTimer(
      I.P.getRateString(
        mMediaServiceManager.getRate()
      )
    );
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.showInfo(text, type);
    mHandler.removeMessages(3);
    mHandler.sendEmptyMessageDelayed(
      3,
      time
    );

    if (mMediaServiceManager.isPlaying()) {
      showSubtitle();
    }
  }

  /**
   * <br> 밝기 조절 </p>
   */
  @Override
  public void showInfoWithBrightnessBar(int brightness) {
    // The overlay is hidden so the brightness bar is visible.
    hideOverlay();
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.showInfoWithBrightnessBar(
      brightness
    );
  }

  /**
   * <br> 설 명 : 오버레이 보여주기 </p>
   */
  @Override
  public void showOverlayTimeout() {
    // The listener is called first, then the refresh starts. Controls are drawn only when the
    // overlay was hidden and the screen is unlocked, with false as the first argument for
    // mIsAdvContent media; any pending hide is cancelled in every case.
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.showOverlayTimeout();
    mHandler.sendEmptyMessage(2);
    if (!mIsOverLayoutShowing) {
      mIsOverLayoutShowing = true;
      if (!mIsUiLocked) {
        if (mIStarPlayerViewCallListener != null) {
          if (!mIsAdvContent) mIStarPlayerViewCallListener.showOverlay(
            true,
            mView.isLoadingProgressShown()
          ); else mIStarPlayerViewCallListener.showOverlay(
            false,
            mView.isLoadingProgressShown()
          );
        }
        repositionSubtitleView();

        if (
          I.P.mStarPlayerViewListener != null
        ) I.P.mStarPlayerViewListener.onShowPlayerUI();
      }
    }
    mHandler.removeMessages(1);
    updateOverlayPausePlay();
  }

  /**
   * <br> Implement for subtitles </p>
   */
  @Override
  public void showSubtitle() {
    if (mIStarPlayerViewCallListener != null) {
      // Shows the text for the current playback time and selected language, only when subtitles
      // exist and the show-subtitle preference is on.
      int selectedIndex =
        I.P.getSelectedSubtitleLanguage();
      if (!mMediaServiceManager.hasSubTitle()) return;

      CharSequence curSub = SubtitleManager
        .getInstance()
        .getSubtitleText(
          mMediaServiceManager.getPlaybackServiceTime(),
          selectedIndex
        );

      if (
        AppPreferences.getInstance().getShowSubTitle(mContext)
      ) mIStarPlayerViewCallListener.showSubtitle(curSub);
    }
  }

  /**
   * <br> 설 명 : 스피드레이트 타이머 </p>
   */
  @Override
  public void speedRateTimer() {
    ((Activity) mContext).runOnUiThread(() ->
        mMediaServiceManager.speedRateTimer()
      );
  }

  /**
   * <br> 설 명 : 포그라운드 서비스 시작 </p>
   */
  public void startForegroundService() {
    // Only starts the foreground service while media is playing.
    if (!mMediaServiceManager.isPlaying()) return;
    if (
      mMediaServiceManager != null &&
      mMediaServiceManager.getService() != null
    ) {
      mMediaServiceManager.getService().startForegroundService();
    }
  }

  /**
   * <br> Implement for progrss dialog </p>
   */
  @Override
  public void startLoading() {
    if (
      mIStarPlayerViewCallListener != null
    ) mIStarPlayerViewCallListener.startLoading();
  }

  /**
   * <br> 설 명 : 플레이백 시작하기 </p>
   */
  @Override
  public void startPlayback(
    SurfaceView surfaceView,
    FrameLayout frameLayout,
    boolean istToken
  ) {
    // The screen is kept on even when already connected; the rest runs once per connect.
    mView.setKeepScreen(true);
    if (mIsPlaybackConnect) return;
    mIsPlaybackConnect = true;

    cleanUI(((Activity) mContext).getWindow(), surfaceView);

    if (SdkVersion.isHoneycombOrLater()) {
      if (mOnLayoutChangeListener == null) {
        mOnLayoutChangeListener =
          new View.OnLayoutChangeListener() {
            // One runnable per listener: removing it before posting means a burst of layout
            // changes runs a single surface relayout on the main thread.
            private final Runnable mRunnable = new Runnable() {
                /* runs on UI thread */
                @Override
                public void run() {
                  mMediaServiceManager.changeSurfaceLayout();
                }
              };

            @Override
            public void onLayoutChange(
              View v,
              int left,
              int top,
              int right,
              int bottom,
              int oldLeft,
              int oldTop,
              int oldRight,
              int oldBottom
            ) {
              if (
                left != oldLeft ||
                top != oldTop ||
                right != oldRight ||
                bottom != oldBottom
              ) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
              }
            }
          };
      }

      // The frame is kept so cleanUI can remove the listener later.
      mSurfaceFrame = frameLayout;
      frameLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    mMediaServiceManager.startPlayback();

    if (
      mStreamingSubtitleFile != null && !mStreamingSubtitleFile.isEmpty()
    ) {
      File subtitleFile = new File(mStreamingSubtitleFile);
      // A streaming subtitle whose file no longer exists is downloaded again.
      if (!subtitleFile.exists()) I.P.startDownloadStreamingSubtitleUrl(
        mediaIntent.subtitleUrl,
        this
      );
    }

    // The play list is loaded unless the keep-playback-on-view-change option is on and there is no
    // token.
    if (
      !StarPlayerOptions.getInstance().getKeepPlaybackOnChangeView() ||
      istToken
    ) mMediaServiceManager.loadPlayList(
      getContentId(),
      mBookmarkManager,
      mTimerManager,
      this
    );
  }

  /**
   * <br> 설 명 : 반복 타이머 실행 </p>
   */
  @Override
  public void startRepeatTimerTask() {
    mTimerManager.startRepeatTimerTask();
  }

  /**
   * <br> 설 명 : 이퀄라이저 숨기기 </p>
   */
  public void stopEqualizer() {
    if (mIStarPlayerViewCallListener != null) {
      mIStarPlayerViewCallListener.hideEqualizer();
    }
  }

  /**
   * <br> 설 명 : 서비스 종료 </p>
   */
  public void stopForgroundService() {
    if (
      mMediaServiceManager != null &&
      mMediaServiceManager.getService() != null
    ) {
      mMediaServiceManager.getService().stopForegroundService();
    }
  }

  /**
   * <br> 설 명 : 서비스 종료 </p>
   */
  public void stopForgroundServiceNonSave() {
    if (
      mMediaServiceManager != null &&
      mMediaServiceManager.getService() != null
    ) {
      mMediaServiceManager.getService().stopForegroundService();
    }
  }

  /**
   * <br> Implement for progress dialog </p>
   */
  @Override
  public void stopLoading(boolean isRabbit) {
    // A pending loading spinner (code 8) is always cancelled; a shown one is hidden on the main
    // thread only when isRabbit is true.
    mHandler.removeMessages(8);

    if (!isRabbit) return;
    if (mIStarPlayerViewCallListener != null) {
      new Handler(Looper.getMainLooper())
        .post(
          new Runnable() {
            @Override
            public void run() {
              mIStarPlayerViewCallListener.stopLoading();
            }
          }
        );
    }
  }

  /**
   * <br> 설 명 : 플레이백 정지 </p>
   */
  @Override
  public void stopPlayback(SurfaceView surfaceView) {
    if (!mIsPlaybackConnect) return;
    mView.setKeepScreen(false);

    Window window = ((Activity) mContext).getWindow();

    // Order matters: the flag clears first, then audio and player stop, all pending handler
    // messages go (hide, refresh, info, start, loading, virtual check) and listeners are detached;
    // the last time is saved before the service may be stopped.
    mIsPlaybackConnect = false;
    mStarPlayerViewAudio.stopPlayback(mMediaServiceManager);
    mMediaServiceManager.stopPlayback();

    mHandler.removeCallbacksAndMessages(null);
    cleanUI(window, surfaceView);

    mMediaServiceManager.saveLastTime(mPreEndReached);

    if (
      !StarPlayerOptions.getInstance().getKeepPlaybackOnChangeView()
    ) mMediaServiceManager.serviceStop();

    // When switching, playback is handed to the popup with the view's watermark result.
    if (mSwitchingView) mMediaServiceManager.switchToPopup(
      I.P.mStarPlayerMediaGuardListener,
      mView.getResultWaterMark()
    );
  }

  /**
   * <br> 설 명 : REST API 성공 처리 </p>
   */
  @Override
  public <T> void successRestAPI(T request, T result) {
    // Only a BeginContent request with a ResultData result is passed on; other pairs are ignored.
    if (
      request instanceof BeginContent && result instanceof ResultData
    ) mMediaServiceManager.beginContentResult(
      (BeginContent) request,
      (ResultData) result
    );
  }
}
