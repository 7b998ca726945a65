/*
 * A custom player view that inflates its own layout: a video surface, a subtitle surface,
 * watermark views, double-tap arrows and a loading spinner. It hands nearly every player action
 * and lifecycle call to a StarPlayerViewPresenter that it creates once its child views are found.
 * setStarPlayer supplies the call listener and parent activity that later messages go through.
 * When background play is enabled, onPause can start a foreground service while media plays. While
 * isRunForegroudService is set, onStart and onStop only attach or detach the surface, instead of
 * doing their normal work. changeSurfaceLayout sizes the surfaces and frame, then lays out the
 * watermark against the new frame size.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import kr.co.tellalio.libaxis.util.HWDecoderUtil;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewPresenter;
import kr.co.tellalio.starplayer.player.view.ZoomableSurfaceView;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.SubtitleManager;
import kr.co.tellalio.starplayer.util.UiTools;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.florescu.android.view.ArrowAnimView;

public class StarPlayerView extends StarPlayerViewWrapper implements StarPlayerViewConst.View {


    private String TAG = "StarPlayerView";

    /**
     * Set only in init after the CPU check passes, so it stays null when that check fails.
     */
    private Context mContext = null;
    /**
     * Supplied by setStarPlayer; isSeekTouch checks it for null before use.
     */
    private IStarPlayerViewCallListener mIStarPlayerViewCallListener;
    private StarPlayerViewPresenter mPresenter;

    /**
     * Messages from communityStarPlayerView reach this activity only when it is a
     * StarPlayerViewWrapperActivity.
     */
    private AppCompatActivity mParentActivity;

    private SurfaceView mSurfaceView = null;
    private SurfaceView mSubtitlesSurfaceView = null;
    private FrameLayout mSurfaceFrame;

    private TextView mTextWaterMark;
    private ImageView mImageWaterMark;
    private LinearLayout mWaterMarkWapper;
    /**
     * Set by setWaterMark or taken from StarPlayerOptions in setMediaIntent; changeSurfaceLayout
     * reads it to decide whether to draw a watermark.
     */
    private ResultWaterMark mResultWaterMark;
    /**
     * The left and right arrows play on a double tap, labelled with the configured skip time.
     */
    private ArrowAnimView mAnimLeft;
    private ArrowAnimView mAnimRight;
    private CircularProgressView mLoadingProgress;


    /**
     * Both constructors run the same init.
     */
    public StarPlayerView(Context context) {
        super(context);
        init(context);
    }

    public StarPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // On an incompatible CPU the view returns before inflating, so its child views and
        // presenter are never created.
        if (!StarPlayerInstance.testCompatibleCPU(context)) { return;}

        mContext = context;

        inflate(context, R.layout.starplayer_view, this);

        mSurfaceFrame = findViewById(R.id.player_surface_frame);
        mSurfaceView = findViewById(R.id.player_surface);
        mSubtitlesSurfaceView = findViewById(R.id.subtitles_surface);
        // Only a ZoomableSurfaceView gets this view as the target for its forwarded touch events.
        if (mSurfaceView instanceof ZoomableSurfaceView) {
            ((ZoomableSurfaceView) mSurfaceView).setSendTouchEvent(this);
        }
        mTextWaterMark = findViewById(R.id.player_text_watermark);
        mImageWaterMark = findViewById(R.id.player_image_watermark);
        mLoadingProgress = findViewById(R.id.player_loading_progress);
        mWaterMarkWapper = findViewById(R.id.player_watermark_wrapper);
        mAnimLeft = findViewById(R.id.arr_left);
        mAnimRight = findViewById(R.id.arr_right);

        // When a separate subtitle surface is available, it is placed over the video surface with
        // a translucent pixel format; otherwise it is hidden.
        if (HWDecoderUtil.HAS_SUBTITLES_SURFACE) {
            mSubtitlesSurfaceView.setVisibility(View.VISIBLE);
            mSubtitlesSurfaceView.setZOrderMediaOverlay(true);
            mSubtitlesSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            mSubtitlesSurfaceView.setVisibility(View.GONE);
        }

        // Created last because the presenter receives the video surface found above.
        mPresenter = new StarPlayerViewPresenter(mContext, this, this, mSurfaceView);

        // isShown is false before the view is attached, so the spinner starts here.
        startLoading();
    }

    private void mediaReStartPlayback() {
        mPresenter.reStartPlayback();
        // Restart order: reset the presenter, tell the wrapper activity, then start playback as a
        // resume.
        communityStarPlayerView("MEDIA_RESTART", null);
        startPlayback(true);
    }

    /**
     * Set when onPause starts the foreground service, and cleared by onResume when it stops that
     * service.
     */
    private boolean isRunForegroudService = false;

    /**
     * Forwards a tagged message such as "MEDIA_RESTART" or "SEND_PLAYING_CONTENT". It is dropped
     * when the parent activity is not the wrapper type, or before setStarPlayer has run.
     */
    private void communityStarPlayerView(String type, Object data) {
        if (mParentActivity instanceof StarPlayerViewWrapperActivity) {
            ((StarPlayerViewWrapperActivity) mParentActivity).communityStarPlayerView(type, data);
        }
    }

    @Override
    public String getContentId() {
        return mPresenter.getContentId();
    }

    public MediaContent getCurrentContent() {
        return mPresenter.getCurrentMediaContent();
    }

    @Override
    public long getCurrentPosition() {
        return mPresenter.getCurrentPosition();
    }

    @Override
    public void onDestroy() {
        // The auto-play flag is set before the presenter is torn down.
        I.P.isAutoPlaying = true;
        mPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        isOnPause = false;
        // On return from background play, the service is stopped and presenter.onResume is
        // skipped. Auto-play is re-enabled unless the presenter has recorded that the end was
        // reached.
        if (isRunForegroudService) {
            mPresenter.stopForgroundService();
            if (!mPresenter.mPreEndReached) {
                I.P.isAutoPlaying = true;
            } else {
                I.P.isAutoPlaying = false;
            }
            isRunForegroudService = false;
        } else {
            mPresenter.onResume();
        }
    }

    /**
     * Lets onStop tell whether onPause came first.
     */
    private boolean isOnPause = false;

    @Override
    public void onPause() {
        isOnPause = true;
        // Background play applies only when the preference is on and the presenter is not
        // switching views.
        if (AppPreferences.getInstance().getPrefBackgroundPlay(mContext) && !mPresenter.isSwitchingView()) {

            String lockmode = mPresenter.mediaIntent.lockPlayMode;
            if (lockmode != null && !lockmode.isEmpty()) {
                // parseBoolean ignores case, so "true" or "TRUE" forces a normal pause; null,
                // empty or any other text falls through to background play.
                if (Boolean.parseBoolean(lockmode)) {
                    mPresenter.onPause();
                    return;
                }
            }

            // keep playing in the background through a foreground service
            if (mPresenter.isPlaying()) {
                // The service is started at most once, and the flag is set only when it is started
                // here.
                if (!mPresenter.isRunForegroundService()) {
                    mPresenter.startForegroundService();
                    isRunForegroudService = true;
                }
            } else {
                // Media that is not playing is paused normally, even when background play is
                // enabled.
                mPresenter.onPause();
            }
        } else {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStart() {
        // While the service runs, only the surface is reattached; the presenter's normal start is
        // skipped.
        if (isRunForegroudService) {
            mPresenter.onAttachSurface();
        } else {
            mPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        if (isRunForegroudService) {

            // Only the surface is detached, so the service keeps playing.
            mPresenter.onDetachSurface();
        } else {
            // An onStop with no preceding onPause leaves playback running.
            if (!isOnPause) return;
            mPresenter.onStop();
            stopPlayback();
        }
    }

    @Override
    public void onForceStop() {
        // Does nothing unless background play is active; it then stops playback, pauses and stops
        // the presenter, and leaves isRunForegroudService unchanged.
        if (isRunForegroudService) {
            stopPlayback();

            mPresenter.onPause();
            mPresenter.onStop();

        }
    }

    @Override
    public boolean onBackPressed() {
        // While the UI is locked, it returns false without calling the presenter; otherwise the
        // presenter handles the press and true is returned.
        if (mPresenter.ismIsUiLocked()) {
            return false;
        } else {
            mPresenter.onBackPressed();
            return true;
        }
    }

    @Override
    public void onDoubleTab(ArrowAnimView.DoubleTabType type) {
        if (type == ArrowAnimView.DoubleTabType.SHOW_LEFT) {
            // The skip time from preferences is divided by 1000 before the seconds label is
            // appended.
            mAnimLeft.setText(I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(getContext())) / 1000 + " " + getContext().getString(R.string.sec));
            mAnimLeft.start();
        } else if (type == ArrowAnimView.DoubleTabType.SHOW_RIGHT) {
            mAnimRight.setText(I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(getContext())) / 1000 + " " + getContext().getString(R.string.sec));
            mAnimRight.start();
        }
    }

    @Override
    public void addPlayerView(View child) {
        ((FrameLayout) findViewById(R.id.player_eq_wrapper)).addView(child);
    }

    @Override
    public void addSubView(View child) {
        ((FrameLayout) findViewById(R.id.player_add_view)).addView(child);
    }

    @Override
    public boolean isLoadingProgressShown() {
        // isShown is true only when this spinner and every ancestor are visible and attached to a
        // window.
        return mLoadingProgress.isShown();
    }

    @Override
    public void actionPlayIndex(int delta, boolean isPlay) {
        mPresenter.actionPlayIndex(delta, isPlay);
    }

    @Override
    public void actionPlayerRewind(int seektime) {

        // Rewind and forward both pass seektime unchanged to seekDelta, so the caller's value
        // alone sets the offset.
        mPresenter.seekDelta(seektime);
    }

    @Override
    public void actionPlayerForward(int seektime) {
        mPresenter.seekDelta(seektime);
    }

    @Override
    public void actionSubtitlePopup() {
        mPresenter.actionSubtitlePopup();
    }

    @Override
    public void actionBookmarkList() {
        mPresenter.actionBookmarkList();
    }

    @Override
    public void actionAddBookmark() {
        mPresenter.actionAddBookmark();
    }

    @Override
    public void actionSendLearningHistory() {
        mPresenter.actionSendLearningHistory();
    }

    @Override
    public void actionVolumeDown() {
        mPresenter.actionVolumeDown();
    }

    @Override
    public void actionVolumeUp() {
        mPresenter.actionVolumeUp();
    }

    @Override
    public void actionPlayerScreenChange() {
        mPresenter.actionPlayerScreenChange();
    }

    @Override
    public void actionShowProgressThumbnailImage(Integer progress, ImageView view) {
        mPresenter.actionShowProgressThumbnailImage(progress, view);
    }

    @Override
    public void actionPlayerLockScreen() {
        mPresenter.actionPlayerLockScreen();
    }

    @Override
    public void actionClearSubtiltle() {
        mPresenter.clearSubtitle();
    }

    @Override
    public void actionSwitchPopup() {
        mPresenter.actionSwitchPopup();
    }

    @Override
    public void actionPlayerRepeat(RangeSeekBar.ShowType type) {
        mPresenter.actionPlayerRepeat(type);
    }

    @Override
    public void actionPlayerRepeatCancel() {
        mPresenter.actionPlayerRepeatCancel();
    }


    @Override
    public void startRepeatTimerTask() {
        mPresenter.startRepeatTimerTask();
    }

    @Override
    public void setStarPlayer(IStarPlayerViewCallListener piStarPlayerView, AppCompatActivity parentActivity, IStarPlayerViewListener starPlayerViewListener, IStarPlayerMediaGuardListener starPlayerMediaGuardListener) {
        // finish() does not end this method, so the remaining assignments still run with the null
        // listener.
        if (piStarPlayerView == null) {
            Toast.makeText(mContext, mContext.getString(R.string.contact_app_administrator), Toast.LENGTH_LONG).show();
            parentActivity.finish();
        }
        mParentActivity = parentActivity;
        // The view and media-guard listeners are stored on the shared I.P object, not on this
        // view.
        I.P.mStarPlayerViewListener = starPlayerViewListener;
        I.P.mStarPlayerMediaGuardListener = starPlayerMediaGuardListener;

        mIStarPlayerViewCallListener = piStarPlayerView;
        mPresenter.setIStarPlayerViewCallListener(mIStarPlayerViewCallListener);

        int prefSubSize = StarPlayerPreferences.getPrefSubtitleSize(parentActivity);
        int prefSubColor = StarPlayerPreferences.getPrefSubtitleColor(parentActivity);

        // A saved size is applied only when positive, and a saved color only when it is neither 0
        // nor -1; otherwise the presenter keeps its current values.
        if (prefSubSize > 0) {
            setSubtitleSize(prefSubSize);
        }
        if (prefSubColor != 0 && prefSubColor != -1) {
            setSubtitleTextColor(prefSubColor);
        }
    }

    @Override
    public void startPlayback(boolean isresume) {
        // The presenter gets both the surface and its frame so it can size the video.
        mPresenter.startPlayback(mSurfaceView, mSurfaceFrame, isresume);
    }

    @Override
    public void reStartPlayback() {
        mediaReStartPlayback();
    }

    @Override
    public void stopPlayback() {
        mPresenter.stopPlayback(mSurfaceView);
    }

    @Override
    public void startLoading() {
        // Runs only while this view is not shown.
        if (isShown()) return;
        mLoadingProgress.setVisibility(View.VISIBLE);
        mLoadingProgress.startAnimation();
        mPresenter.startLoading();
    }

    @Override
    public void stopLoading() {
        // The presenter is always told the shown state. The spinner is hidden only when the view
        // is shown, by posting to the current thread's looper so it runs after the current work.
        // On a thread with no looper it is not hidden.
        mPresenter.stopLoading(isShown());
        if (!isShown()) return;
        if (Looper.myLooper() != null) {
            new Handler(Looper.myLooper()).post(() -> {
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingProgress.clearAnimation();
            });
        }
    }

    @Override
    public void setWaterMark(ResultWaterMark result) {
        // All three watermark views are hidden here and shown again only through showWaterMark
        // from changeSurfaceLayout.
        mImageWaterMark.setVisibility(View.GONE);
        mTextWaterMark.setVisibility(View.GONE);
        mWaterMarkWapper.setVisibility(View.GONE);
        mResultWaterMark = result;
        if (mResultWaterMark != null) {
            // A full-screen text watermark also locks the popup view.
            if (mResultWaterMark.getWatermarkType() != null && mResultWaterMark.getWatermarkType().equals("WatermarkAlign.TEXT-ALL")) {
                mPresenter.lockPopupView(true);
            }
        }
    }

    @Override
    public ResultWaterMark getResultWaterMark() {
        return mResultWaterMark;
    }

    @Override
    public void clearPlayerView() {
        if (mSurfaceView == null) return;
        if (mSurfaceView.getHolder() == null) return;
        // lockCanvas returns null when the surface is not ready, and nothing is drawn then. Color
        // 0 with CLEAR mode makes every pixel transparent.
        Canvas c = mSurfaceView.getHolder().lockCanvas();
        if (c != null) {
            c.drawColor(0, PorterDuff.Mode.CLEAR);
            mSurfaceView.getHolder().unlockCanvasAndPost(c);
        }
    }

    /**
     * Synchronized on this view, the same lock setMediaIntent uses.
     */
    @Override
    public synchronized int getSavedIndex() {
        return mPresenter.getSavedIndex();
    }

    @Override
    public void hideOverlay() {
        mPresenter.hideOverlay();
    }

    @Override
    public void showOverlayTimeout() {
        mPresenter.showOverlayTimeout();
    }

    @Override
    public void doPlayPause() {
        mPresenter.doPlayPause();
    }

    @Override
    public void resetCurrentMediaPosition() {
        mPresenter.resetCurrentMediaCurrentPosition();
    }

    /**
     * Draws either the tiled text watermark, or a single image or text placed by its alignments.
     * lp carries the frame size set in changeSurfaceLayout.
     */
    private void showWaterMark(ViewGroup.LayoutParams lp) {
        if (mResultWaterMark.getWatermarkType() != null && !mResultWaterMark.getWatermarkType().isEmpty() && mResultWaterMark.getWatermarkType().equals("WatermarkAlign.TEXT-ALL")) {
            String[] ratio = null;
            if (mResultWaterMark.getWatermarkTextsize() != null) {
                // A size such as "30%" splits into "30", which gives a text scale of 30.
                ratio = mResultWaterMark.getWatermarkTextsize().split("%");
            }
            mWaterMarkWapper.setVisibility(View.VISIBLE);
            // Without a text size the scale is 0, and the texts keep their layout size.
            showWaterMarkAll(mResultWaterMark.getWatermarkText(), ratio == null ? 0 : Integer.parseInt(ratio[0]), mResultWaterMark.getWatermarkTextcolor());
        } else {
            // A position of -1 returns with every watermark still hidden from setWaterMark.
            int position = I.P.parseParamToPosition(mResultWaterMark.getWatermarkHorzalign(), mResultWaterMark.getWatermarkVertalign());

            if (position == -1) return;
            // An image takes precedence over text when both are set.
            if (mResultWaterMark.getWatermarkImage() != null) {
                mImageWaterMark.setVisibility(View.VISIBLE);
                I.P.showImageWaterMark(mImageWaterMark, lp, position, mResultWaterMark.getWatermarkImage());
            } else if (mResultWaterMark.getWatermarkText() != null) {
                float fontSize = 16.f;
                if (mResultWaterMark.getWatermarkTextsize() != null) {

                    // text size is given as a percentage of the frame height
                    float textRatio = Float.parseFloat(mResultWaterMark.getWatermarkTextsize().split("%")[0]);
                    // Example: "20%" on a 1000 px frame gives 20 / 100 × 1000 × 0.6 = 120. With no
                    // size, 16 is used.
                    fontSize = textRatio / 100 * lp.height * 0.6f;
                }

                mTextWaterMark.setVisibility(View.VISIBLE);
                I.P.showTextWaterMark(mTextWaterMark, lp, position, mResultWaterMark.getWatermarkTextcolor(), fontSize, mResultWaterMark.getWatermarkText());
            }
        }
    }

    /**
     * Fills the views water_txt1 to water_txt9, looked up by resource name, with the same text and
     * scale.
     */
    private void showWaterMarkAll(String text, int textsize, String textcolor) {

        // A null color becomes empty so the views keep their layout color. A non-empty value must
        // be a format Color.parseColor accepts, or it throws IllegalArgumentException.
        if (textcolor == null) {
            textcolor = "";
        }
        for (int i = 1; i < 10; i++) {
            AutoSizeTextView at = findViewById(getContext().getResources().getIdentifier("water_txt" +
                    i, "id", getContext().getPackageName()));
            if (!textcolor.isEmpty()) {
                at.setTextColor(Color.parseColor(textcolor));
            }
            at.setTextScaleValue(textsize);
            at.setText(text);
        }
    }

    @Override
    public void setSubtitleSize(int size) {
        // The size is stored in both the SubtitleManager singleton and the presenter, and the
        // subtitle is redrawn.
        SubtitleManager.getInstance().setSubtitleSize(size);
        mPresenter.setSubtitleTextSize(size);
        mPresenter.showSubtitle();
    }

    @Override
    public void setSubtitleTextColor(int color) {
        // Unlike the size, the color change does not redraw the subtitle here.
        mPresenter.setSubtitleTextColor(color);

    }

    @Override
    public int getSubtitleTextColor() {
        return mPresenter.getSubtitleTextColor();
    }

    @Override
    public void setSelectSubtitleLanguage(int index) {
        // The chosen language index is stored on the shared I.P object before the redraw.
        I.P.setSelectedLanguage(index);
        mPresenter.showSubtitle();
    }

    @Override
    public void isSeekTouch(boolean yes) {
        mPresenter.isSeekTouch(yes);
        if (null != mIStarPlayerViewCallListener) {
            // The seek-touch state also becomes the listener's touch lock.
            mIStarPlayerViewCallListener.setTouchLock(yes);
        }
    }

    @Override
    public void isOverLayoutHide(boolean yes) {
        mIStarPlayerViewCallListener.isOverLayoutHide(yes);
    }

    @Override
    public boolean isIsLocked() {
        return mPresenter.ismIsUiLocked();
    }

    @Override
    public boolean getIsNormalScreen() {
        return mPresenter.getIsNormalScreen();
    }

    @Override
    public void setIsNormalScreenFlag(boolean isNormal) {
        mPresenter.setIsNormalScreenFlag(isNormal);
    }

    @Override
    public void actionBack() {
        mPresenter.actionBack();
    }

    @Override
    public void actionNetwork(boolean chk) {
        mPresenter.actionNetwork(chk);
    }

    @Override
    public void actionShowIndexPopup() {
        mPresenter.actionShowIndexPopup();
    }

    @Override
    public void actionPlayerContinue(boolean chk) {
        mPresenter.actionPlayerContinue(chk);
    }

    @Override
    public void actionPlayerSpeedRate(ActionType type) {
        mPresenter.actionPlayerSpeedRate(type);
    }



    @Override
    public void onPositionChanged(Integer progress) {
        mPresenter.onPositionChanged(progress);
    }

    @Override
    public void onEndTrackingTouch() {
        mPresenter.onEndTrackingTouch();
    }

    @Override
    public void onStartTrackingTouch() {
        mPresenter.onStartTrackingTouch();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is hidden on every touch. When the presenter consumes the event, child
        // views never receive it.
        UiTools.setKeyboardVisibility(this, false);
        if (mPresenter.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public synchronized void setMediaIntent(MediaIntent mediaIntent) {
        // && binds tighter than ||, so a restart happens when a non-streaming intent asks for one,
        // or when a streaming intent arrives after the end was reached. Example: a streaming
        // intent asking for a restart before the end reaches the next branch.
        if (mediaIntent.reStartPlayback && !mediaIntent.mIsStreamingPlaying || mediaIntent.mIsStreamingPlaying && mPresenter.mPreEndReached) {
            mediaReStartPlayback();
        } else if (mediaIntent.reStartPlayback && !mediaIntent.mSubpage.isEmpty()) {
            mediaReStartPlayback();
        }
        // A watermark placed in StarPlayerOptions is taken once and then cleared, so later intents
        // do not reuse it.
        ResultWaterMark wm = StarPlayerOptions.getInstance().getResultWaterMark();
        if (wm != null) {
            mResultWaterMark = wm;
            StarPlayerOptions.getInstance().setResultWaterMark(null);
        }
        // Any restart above runs before the presenter receives the new intent.
        mPresenter.setMediaIntent(mediaIntent);
    }

    @Override
    public void setPlayLock(boolean lock) {
        mPresenter.setPlayLock(lock);
    }

    @Override
    public void setKeepScreen(boolean keepScreen) {
        setKeepScreenOn(keepScreen);
    }

    @Override
    public void sendPlayingContent(LearningHistoryModel data) {
        communityStarPlayerView("SEND_PLAYING_CONTENT", data);
    }

    @Override
    public String GetOriginUrl() {
        return mPresenter.GetOriginUrl();
    }

    @Override
    public void networkStatusReceiver(boolean connected) {
        mPresenter.networkStatusReceiver(connected);
    }

    @Override
    public void mediaPause(boolean isUser) {
        mPresenter.mediaPause(isUser);
    }

    @Override
    public void mediaPlay() {
        mPresenter.mediaPlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UiTools.setKeyboardVisibility(this, false);
        // The presenter's result decides whether the event counts as consumed.
        return mPresenter.onTouchEvent(event, mSurfaceView);
    }

    @Override
    public void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String name) {
        mPresenter.onSelectedContent(type, name);
    }

    /**
     * Sizes the video surface so the visible region fills the display, and clips it to a frame of
     * display size. Example: 1920×1080 video, visible 1920×800, display 1280×720 gives a surface
     * of ceil(1920×1280/1920)=1280 by ceil(1080×720/800)=972, cropped by a 1280×720 frame.
     */
    @Override
    public void changeSurfaceLayout(double displayWidth, double displayHeight, int videoFormatWidth, int videoFormatHeight, int visibleWidth, int visibleHeight) {
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.width = (int) Math.ceil(videoFormatWidth * displayWidth / visibleWidth);
        lp.height = (int) Math.ceil(videoFormatHeight * displayHeight / visibleHeight);

        mSurfaceView.setLayoutParams(lp);

        if (mSubtitlesSurfaceView != null) {
            // The subtitle surface gets the same LayoutParams object, so it matches the video
            // surface exactly.
            mSubtitlesSurfaceView.setLayoutParams(lp);
        }

        // Set frame size (crop if necessary)
        lp = mSurfaceFrame.getLayoutParams();
        // From here lp holds the frame's size, so watermark percentages apply to the displayed
        // height.
        lp.width = (int) Math.floor(displayWidth);
        lp.height = (int) Math.floor(displayHeight);
        mSurfaceFrame.setLayoutParams(lp);


        mSurfaceView.invalidate();
        if (mSubtitlesSurfaceView != null) {
            mSubtitlesSurfaceView.invalidate();
        }
        // A watermark is drawn only when it has an image or a text.
        if (mResultWaterMark != null && (mResultWaterMark.getWatermarkImage() != null || mResultWaterMark.getWatermarkText() != null)) {
            showWaterMark(lp);
        }

    }


}
