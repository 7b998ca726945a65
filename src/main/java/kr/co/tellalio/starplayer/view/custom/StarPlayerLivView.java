/*
 * A live-stream player view that inflates its own layout into the ExoPlayer-based parent view and
 * hands user actions, lifecycle calls and player events to a StarPlayerViewLivPresenter, which
 * calls back through the StarPlayerViewLivConst.View methods. Player state callbacks drive the
 * loading spinner and are turned into ExoPlayerStatus values for the presenter. The
 * isMediaRePrepare flag holds back Opening and Buffering reports from the start of a re-prepare
 * until the player is ready again. Surface sizes go through changeSurfaceLayout, which also places
 * the watermark that setMediaIntent or setWaterMark stored. setStarPlayer is the only place the
 * host call listener reaches the presenter.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.exoplayer2.ui.PlayerView;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.view.live.ExoPlayerLiveView;
import kr.co.tellalio.starplayer.player.view.live.StarPlayerViewLivConst;
import kr.co.tellalio.starplayer.player.view.live.StarPlayerViewLivPresenter;
import kr.co.tellalio.starplayer.services.PlaybackServiceUtils;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil;
import kr.co.tellalio.starplayer.util.UiTools;

/**
 * Implements the view contract the presenter drives; most overrides just forward to mPresenter.
 */
public class StarPlayerLivView extends ExoPlayerLiveView implements StarPlayerViewLivConst.View {

	private static final String TAG = StarPlayerLivView.class.getSimpleName();

	private IStarPlayerViewCallListener mIStarPlayerViewCallListener;
	private StarPlayerViewLivPresenter mPresenter;
	private Context mContext = null;

	private CircularProgressView mLoadingProgress;
	protected FrameLayout mPlayerFrame;

	private ImageView mImageWaterMark;
	private TextView mTextWaterMark;
	private ResultWaterMark mResultWaterMark;

	private boolean isOnPause 			=false;
	/**
	 * Set by exoPlayerRePrepare and cleared once the player reports the ready state; while it is
	 * true, tracks-changed and buffering callbacks send nothing to the presenter.
	 */
	private boolean isMediaRePrepare 	=false;

	/**
	 * Holds the one dialog showDialog last built; its view tag, "error" or "notice", is what
	 * isErrorDialogShowing checks.
	 */
	private MaterialDialog mDialog;

	/**
	  * 뷰 초기화
	 */
	public StarPlayerLivView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 뷰 초기화
	 */
	public StarPlayerLivView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 뷰 초기화
	 */
	private void init(Context context) {

		// On an incompatible CPU nothing is inflated and mPresenter stays null;
		// doChangeSurfaceLayout and the touch handlers check for that null.
		if(!StarPlayerInstance.testCompatibleCPU(context)) {
			return;
		}

		// The layout must be inflated before super.init, because the PlayerView handed to it is
		// looked up inside the inflated layout.
		RelativeLayout.inflate(context, R.layout.starplayer_liv_view, this);
		super.init(context, (PlayerView) findViewById(R.id.player_view));

		mContext = context;
		mPlayerFrame 		= (FrameLayout) findViewById(R.id.player_surface_frame);
		mTextWaterMark 		= (TextView) findViewById(R.id.player_text_watermark);
		mImageWaterMark 	= (ImageView) findViewById(R.id.player_image_watermark);
		mLoadingProgress 	= findViewById(R.id.player_loading_progress);

		/**
		 * 기본 APPKEY 셋팅을 해주어야 함.
		 */
		PlaybackServiceUtils playbackServiceUtils = new PlaybackServiceUtils();
		playbackServiceUtils.onApiKey(mContext, null);
		mPresenter 		= new StarPlayerViewLivPresenter(context, this);
		// The spinner is shown at once and stays up until a ready or idle state callback calls
		// stopLoading.
		startLoading();

		super.addDefaultPlayerAnalyticsListener();
	}

	/**
	 * 동영상 뷰 위에 워터마크 표시
	 * @param layoutParams - 화면 크기 조정
	 */
	private void showWaterMark(ViewGroup.LayoutParams layoutParams) {
		// The drawing position is derived from the watermark's horizontal and vertical alignment
		// together.
		int position = I.P.parseParamToPosition(mResultWaterMark.getWatermarkHorzalign(), mResultWaterMark.getWatermarkVertalign());

		// The image takes precedence: when both an image and text are set, only the image is
		// shown.
		if(mResultWaterMark.getWatermarkImage() != null) {
			mImageWaterMark.setVisibility(View.VISIBLE);
			I.P.showImageWaterMark(mImageWaterMark, layoutParams, position, mResultWaterMark.getWatermarkImage());

		} else if(mResultWaterMark.getWatermarkText() != null) {
			// Falls back to a size of 16 when no text size is given.
			float textSize = 16;

			if(mResultWaterMark.getWatermarkTextsize() != null) {
				String watermarkTextsizeRaw = mResultWaterMark.getWatermarkTextsize();
				// Keeps the part before the percent sign, so "5%" becomes "5"; text that still
				// isn't numeric makes Float.parseFloat throw NumberFormatException.
				String watermarkTextsize = watermarkTextsizeRaw.split("%")[0];
				float fTextSize = Float.parseFloat(watermarkTextsize);

				float displaySize = layoutParams.height;
				// The size is a percentage of the layout height scaled by 0.6: "5%" on a height of
				// 1000 gives 5 / 100 * 1000 * 0.6 = 30.
				textSize = fTextSize / 100f * displaySize * 0.6f;
			}

			mTextWaterMark.setVisibility(View.VISIBLE);
			I.P.showTextWaterMark(mTextWaterMark, layoutParams, position, mResultWaterMark.getWatermarkTextcolor(), textSize, mResultWaterMark.getWatermarkText());
		}
	}

	/**
	 * ExoPlayerLiveView 레이아웃 조정
	 */
	public void doChangeSurfaceLayout() {
		if(mPresenter != null) {
			mPresenter.calcSurfaceLayout();
		}
	}

	/**
	 * 뒤로가기 동작을 Presenter 에 전달
	 */
	@Override
	public void actionBack() {
		mPresenter.actionBack();
	}

	/**
	 * 네트워크 동작을 Presenter 에 전달
	 */
	@Override
	public void actionNetwork(boolean feedback) {
		mPresenter.actionNetwork(feedback);
	}

	/**
	 * PlayerView 화면 잠금 실행
	 */
	@Override
	public void actionPlayerLockScreen() {
		mPresenter.actionPlayerLockScreen();
	}

	/**
	 * PlayerView 화면 변경
	 */
	@Override
	public void actionPlayerScreenChange() {
		mPresenter.actionPlayerScreenChange();
	}

	/**
	 * 시스템 볼륨감소
	 */
	@Override
	public void actionVolumeDown() {
		mPresenter.actionVolumeDown();
	}

	/**
	 * 시스템 볼륨증가
	 */
	@Override
	public void actionVolumeUp() {
		mPresenter.actionVolumeUp();
	}

	/**
	 * StarPlayerLivView에 뷰 추가
	 * @param view - 뷰
	 */
	@Override
	public void addSubView(View view) {
		// Each call appends to the player_add_view frame; nothing here removes earlier views.
		FrameLayout playerLayout = findViewById(R.id.player_add_view);
		playerLayout.addView(view);
	}

	/**
	 * The PlayerView size is rounded up and the surface frame's rounded down, so 1279.5 x 719.5
	 * gives the PlayerView 1280 x 720 and the frame 1279 x 719. The watermark is then laid out
	 * from the frame's params, the last ones assigned.
	 */
	@Override
	public void changeSurfaceLayout(double videoWidth, double videoHeight) {
		ViewGroup.LayoutParams layoutParams;

		// 레이아웃 사이즈 조정 ------------------------------
		layoutParams = mPlayerView.getLayoutParams();
		layoutParams.width = (int) Math.ceil(videoWidth);
		layoutParams.height = (int) Math.ceil(videoHeight);
		mPlayerView.setLayoutParams(layoutParams);

		layoutParams = mPlayerFrame.getLayoutParams();
		layoutParams.width = (int) Math.floor(videoWidth);
		layoutParams.height = (int) Math.floor(videoHeight);
		mPlayerFrame.setLayoutParams(layoutParams);
		mPlayerView.invalidate();

		// 워터마크 설정 ------------------------------------
		if(mResultWaterMark != null) {
			if (mResultWaterMark.getWatermarkImage() != null || mResultWaterMark.getWatermarkText() != null) {
				showWaterMark(layoutParams);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch hides the keyboard first; if the presenter consumes the event, child views
		// never receive it.
		UiTools.setKeyboardVisibility(this, false);
		if(mPresenter != null && mPresenter.dispatchTouchEvent(event)) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void exoPlayerRePrepare() {
		// The flag is raised before the parent re-prepares, so state callbacks fired during the
		// re-prepare already see it.
		isMediaRePrepare = true;
		super.exoPlayerRePrepare();
	}

	@Override
	public void exoPlayerReStart() {
		super.exoPlayerReStart();
	}

	@Override
	protected void exo_onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
		super.exo_onPlayerError(eventTime, error);
		mPresenter.onExoPlayerError(error);
	}

	@Override
	protected void exo_onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
		// The cases follow ExoPlayer's state numbers: 1 idle, 2 buffering, 3 ready; any other
		// state, such as 4 for ended, does nothing here.
		switch (playbackState) {
			case 3: // 재생 준비 완료
				stopLoading();
				if(!playWhenReady) {
					// 일시정지
					mPresenter.onExoPlayerStateChanged(ExoPlayerStatus.Paused);
				} else {
					// 플레이중
					mPresenter.onExoPlayerStateChanged(ExoPlayerStatus.Playing);
				}
				// Reaching the ready state ends the re-prepare window, so later Opening and
				// Buffering events are reported again.
				isMediaRePrepare = false;
				break;
			case 2: // 버퍼링
				startLoading();

				// The spinner shows for every buffering state, but the presenter hears Buffering
				// only while playback is wanted and no re-prepare is running.
				if(playWhenReady) {
					if(!isMediaRePrepare) {
						mPresenter.onExoPlayerStateChanged(ExoPlayerStatus.Buffering);
					}
				}
				break;
			case 1: // 대기
				stopLoading();

				// Idle is reported as Stopped only when the player is not set to play.
				if(!playWhenReady) {
					mPresenter.onExoPlayerStateChanged(ExoPlayerStatus.Stopped);
				}
				break;
		}
	}

	@Override
	protected void exo_onTracksChanged(AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		// A re-prepare raises a tracks-changed event too; suppressing it here keeps it from being
		// reported as a new Opening.
		if(!isMediaRePrepare) {
			mPresenter.onExoPlayerStateChanged(ExoPlayerStatus.Opening);
		}
	}

	@Override
	protected void exo_onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		super.exo_onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);

		// A new video size makes the presenter recalculate the surface layout.
		doChangeSurfaceLayout();
	}

	@Override
	public boolean getIsNormalScreen() {
		return mPresenter.getIsNormalScreen();
	}

	@Override
	public int getVideoHeight() {
		return this.mVideoHeight;
	}

	@Override
	public float getVideoRatio() {
		return this.mVideoRatio;
	}

	@Override
	public int getVideoWidth() {
		return this.mVideoWidth;
	}

	@Override
	public void hideOverlay() {
		mPresenter.hideOverlay();
	}

	@Override
	public boolean isErrorDialogShowing() {
		if(mDialog != null) {
			// True only while a dialog is showing and showDialog tagged its view "error".
			if (mDialog.isShowing() && mDialog.getView().getTag().equals("error")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isIsLocked() {
		return mPresenter.isUiLocked();
	}

	@Override
	public boolean isLoadingProgressShown() {
		// View.isShown is true only when the spinner and all its ancestors are visible and
		// attached to a window.
		return mLoadingProgress.isShown();
	}

	@Override
	public void isOverLayoutHide(boolean shown) {
		if (mIStarPlayerViewCallListener != null) {
			mIStarPlayerViewCallListener.isOverLayoutHide(shown);
		}
	}

	/**
	 * StartPlayer 일시정지 후 재생
	 */
	@Override
	public void mediaPlay() {
		mPresenter.shouldMediaPlay();
	}

	/**
	 * Android NetworkStatusReceiver 에서 감지한 네트워크 상태를 Presenter 전달
	 * @param isConnected - True: 정상 연결, False: 에러
	 */
	@Override
	public void networkStatusReceiver(boolean isConnected) {
		mPresenter.networkStatusReceiver(isConnected);
	}

	@Override
	public boolean onBackPressed() {
		// While the UI is locked the back press is not consumed, so it returns false; otherwise
		// the presenter handles it and true is returned.
		if(mPresenter.isUiLocked()) return false;
		mPresenter.onBackPressed();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();

		// The dialog is dismissed and its reference dropped only if it is still showing.
		if(mDialog != null) {
			if(mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	@Override
	public void onForceStop() {
		super.onForceStop();
	}

	/**
	 * 플레이 백그라운드 일때 - 액티비티싸이클 포함
	 */
	@Override
	public void onPause() {
		isOnPause = true;
		mPresenter.onPause();
	}

	/**
	 * 플레이 포어그라운드로 복귀할 때 - 액티비티싸이클 포함
	 */
	@Override
	public void onResume() {
		isOnPause = false;
		mPresenter.onResume();
	}

	/**
	 * 선택된 컨텐츠를 Presenter 에 전달
	 */
	@Override
	public void onSelectedContent(OnBasicsViewListener.AttributeViewType viewType, String param) {
		mPresenter.onSelectedContent(viewType, param);
	}

	@Override
	public void onStart() {
		mPresenter.onStart();
	}

	@Override
	public void onStop() {
		mPresenter.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UiTools.setKeyboardVisibility(this, false);
		return mPresenter != null && mPresenter.onTouchEvent(event);
	}

	// <----------------------------------------------------------------------------------->
	//
	// 플레이어 화면 상태 컨트롤
	//
	// <----------------------------------------------------------------------------------->

	@Override
	public void setIsNormalScreenFlag(boolean isNormalScreen) {
		mPresenter.setIsNormalScreenFlag(isNormalScreen);
	}

	// <----------------------------------------------------------------------------------->
	//
	// View, Activity 에서 Android 제공 KeepScreenOn 설정
	//
	// <----------------------------------------------------------------------------------->
	@Override
	public void setKeepScreen(boolean isKeepScreenOn) {
		this.setKeepScreenOn(isKeepScreenOn);
	}

	@Override
	public void setMediaIntent(MediaIntent mediaIntent) {
		// The watermark in the global options is consumed once: taken and then cleared there. When
		// none is set, the one already stored is kept.
		ResultWaterMark wm = StarPlayerOptions.getInstance().getResultWaterMark();
		if(wm != null) {
			mResultWaterMark = wm;
			StarPlayerOptions.getInstance().setResultWaterMark(null);
		}
		mPresenter.setMediaIntent(mediaIntent);
	}

	/**
	 * PlayerView 컨트롤러 잠금 플레그 변경
	 */
	@Override
	public void setPlayLock(boolean value) {
		mPresenter.setPlayLock(value);
	}

	/**
	 * Activity 에서 StarPlayerView 콜백 설정
	 * @param starPlayer - 플레이어 콜백 리스너
	 * @param activity - PlayerActivity
	 * @param starPlayerEventListener - event listener
	 * @param mediaGuardListener - mediaGuardListener
	 */
	@Override
	public void setStarPlayer(IStarPlayerViewCallListener starPlayer, AppCompatActivity activity,
							  IStarPlayerViewListener starPlayerEventListener,
							  IStarPlayerMediaGuardListener mediaGuardListener) {

		// Without a call listener the view cannot work, so it shows a toast and finishes the host
		// activity.
		if(starPlayer == null) {
			Toast.makeText(mContext, mContext.getString(R.string.contact_app_administrator), Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}

		// 이벤트/guard 리스너 설정
		StarPlayerViewUtil util = I.P;
		// These listeners are stored on the StarPlayerViewUtil reached through I.P, not on this
		// view.
		util.mStarPlayerViewListener = starPlayerEventListener;
		util.mStarPlayerMediaGuardListener = mediaGuardListener;

		mIStarPlayerViewCallListener = starPlayer;
		mIStarPlayerViewCallListener.setLiveable(true);
		mPresenter.setIStarPlayerViewCallListener(mIStarPlayerViewCallListener);
	}

	/**
	 * 워터마크 설정
	 */
	@Override
	public void setWaterMark(ResultWaterMark resultWaterMark) {
		// Both watermark views are hidden so the previous watermark goes away; the new one appears
		// at the next changeSurfaceLayout.
		mImageWaterMark.setVisibility(View.GONE);
		mTextWaterMark.setVisibility(View.GONE);

		mResultWaterMark = resultWaterMark;
	}

	/**
	 * Dialog 표시
	 */
	@Override
	public void showDialog(String headerText, final String msg, boolean isCancelable, final String checkBtnTxt, final String negativeBtnTxt, final MaterialDialog.SingleButtonCallback onNeutral, final MaterialDialog.SingleButtonCallback onNegative, boolean isError) {

		// The dialog is built in a runnable posted to the calling thread's looper, so it runs
		// after the current work on that thread finishes.
		Handler handler = new Handler(Looper.myLooper());
		handler.post(() -> {
			// Any dialog still showing is replaced rather than stacked.
			if(mDialog != null) {
				if(mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}

			// 메세지 박스 표시
			MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
					.title(headerText)
					.content(msg)
					.positiveText(checkBtnTxt)
					.cancelable(isCancelable)
					.canceledOnTouchOutside(isCancelable)
					.onPositive(onNeutral);
			// A negative button is added only when both its text and its callback are given.
			if(negativeBtnTxt != null && onNegative != null) {
				dialogBuilder.negativeText(negativeBtnTxt);
				dialogBuilder.onNegative(onNegative);
			}
			mDialog = dialogBuilder.show();

			// This tag is what isErrorDialogShowing reads to tell error dialogs from notices.
			if(isError) {
				mDialog.getView().setTag("error");
			} else {
				mDialog.getView().setTag("notice");
			}
		});
	}

	/**
	 * PlayerView 감추기 시간 설정
	 */
	@Override
	public void showOverlayTimeout() {
		mPresenter.showOverlayTimeout();
	}


	@Override
	public void startLoading() {
		// Returns early when the spinner is already shown; the visibility change is posted, and
		// nothing is posted on a thread without a looper.
		if (mLoadingProgress.isShown()) {
			return;
		}

		if(Looper.myLooper() != null) {
			Handler handler = new Handler(Looper.myLooper());
			handler.post(() -> {
				mLoadingProgress.setVisibility(View.VISIBLE);
				mLoadingProgress.startAnimation();
			});
		}
	}

	@Override
	public void stopLoading() {
		// This checks whether the whole view is shown, not the spinner, before posting the hide.
		if (!isShown()) {
			return;
		}

		if(Looper.myLooper() != null) {
			Handler handler = new Handler(Looper.myLooper());
			handler.post(() -> {
				mLoadingProgress.setVisibility(View.GONE);
				mLoadingProgress.clearAnimation();
			});
		}
	}
}
