package kr.co.tellalio.starplayer.popup;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.player.common.PlayerConstants;

import kr.co.tellalio.libaxis.IAxisVout;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.libaxis.media.MediaEvent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.listener.IMediaGuardCheck;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * The popup player: a floating PopupLayout window that shows the service's video (or the
 * equalizer animation for audio) while the app's screens are closed. A tap plays or pauses, a
 * double tap asks the app to reopen the full player at the current position, the close button ends
 * the content. Playback pauses at the end of the range given in the parameters, and the media guard
 * is checked each time playback starts.
 */
public class PopupManager implements PlaybackService.Callback, IAxisVout.Callback, IMediaGuardCheck {
    /** Video aspect ratio assumed until the engine reports the real one. */
    private static final double DEFAULT_ASPECT_RATIO = 16.0 / 9.0;

    private final PlaybackService mService;
    private final PopupPlayerParameters mParams = new PopupPlayerParameters();
    private final IStarPlayerMediaGuardListener mMediaGuardListener;
    private final MediaGuardCheck mMediaGuardCheck;

    private PopupLayout mRootView;
    private SurfaceView mSurfaceView;
    private PopupEqualizer mEqualizer;
    private TextView mTextWaterMark;
    private ImageView mImageWaterMark;
    private ResultWaterMark mResultWaterMark;

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mService.isPlaying()) {
                mService.pause();
            } else {
                mService.play();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            expand();
            return true;
        }
    };

    public PopupManager(PlaybackService service, PopupPlayerParameters params, IStarPlayerMediaGuardListener mediaGuardListener) {
        mService = service;
        mParams.copy(params);
        mMediaGuardListener = mediaGuardListener;
        mMediaGuardCheck = new MediaGuardCheck(this);
    }

    public PlaybackService getService() {
        return mService;
    }

    /** The watermark is drawn over the popup now if it is shown, else when it is shown. */
    public void setWaterMark(ResultWaterMark resultWaterMark) {
        mResultWaterMark = resultWaterMark;
        if (mRootView != null) {
            showWaterMark(mRootView.getWidth(), mRootView.getHeight());
        }
    }

    /** Opens the window and moves the video output into it; a shown popup stays as it is. */
    public void showPopup() {
        if (mRootView != null) {
            return;
        }
        Context context = mService;
        mRootView = new PopupLayout(context);
        mRootView.setKeepScreenOn(true);
        mRootView.setDefAspectRatio(DEFAULT_ASPECT_RATIO);

        mSurfaceView = new SurfaceView(context);
        mRootView.addView(mSurfaceView, matchParent());
        mEqualizer = new PopupEqualizer(context);
        mEqualizer.setVisibility(View.GONE);
        mRootView.addView(mEqualizer, matchParent());
        mTextWaterMark = new TextView(context);
        mTextWaterMark.setVisibility(View.GONE);
        mRootView.addView(mTextWaterMark, matchParent());
        mImageWaterMark = new ImageView(context);
        mImageWaterMark.setVisibility(View.GONE);
        mRootView.addView(mImageWaterMark, matchParent());

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> sendEndContent());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mRootView.addView(close, closeParams);

        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, mGestureListener);
        gestureDetector.setOnDoubleTapListener(mGestureListener);
        mRootView.setGestureDetector(gestureDetector);
        // The watermark is laid out against the popup's size, so it follows every resize.
        mRootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                showWaterMark(right - left, bottom - top);
            }
        });

        IAxisVout vout = mService.getAxisVout();
        if (vout.areViewsAttached()) {
            vout.detachViews();
        }
        vout.setVideoView(mSurfaceView);
        vout.attachViews();
        vout.addCallback(this);
        mService.addCallback(this);
        mService.setVideoTrackEnabled(true);

        MediaWrapper media = mService.getCurrentMediaWrapper();
        if (media != null && media.getType() == MediaWrapper.TYPE_AUDIO) {
            mEqualizer.startAnimation();
        }
        if (!mService.isPlaying()) {
            mService.play();
        }
    }

    private static RelativeLayout.LayoutParams matchParent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Closes the window and stops playback. The app then has no popup: I.P.mPopupManager is
     * cleared when it is this one.
     */
    public void popupClose() {
        if (I.P.mPopupManager == this) {
            I.P.mPopupManager = null;
        }
        mService.removeCallback(this);
        if (mRootView == null) {
            mService.stopPlayback();
            return;
        }
        IAxisVout vout = mService.getAxisVout();
        vout.removeCallback(this);
        mService.stopPlayback();
        mEqualizer.stopAnimation();
        mRootView.close();
        mRootView = null;
    }

    /**
     * Reports the end of the content to the learning history, then closes. Like the player's own
     * report, length and position go in seconds.
     */
    public void sendEndContent() {
        mService.endContent(mService.getLength() / 1000, mService.getTime() / 1000);
        popupClose();
    }

    /**
     * Asks the app to reopen the full player: the media index, rate and position (in seconds) are
     * handed over, and the app closes this popup when it starts the player.
     */
    private void expand() {
        StarPlayerOptions.getInstance().setSavedExpandPosition(mService.getCurrentMediaPosition());
        StarPlayerOptions.getInstance().setSavedExpandRate(mService.getRate());
        Intent intent = new Intent(PlayerConstants.POPUP_TO_EXPAND);
        intent.putExtra("current_position", (int) (mService.getTime() / 1000));
        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
    }

    private void showWaterMark(int width, int height) {
        if (mResultWaterMark == null || width <= 0 || height <= 0) {
            return;
        }
        int position = I.P.parseParamToPosition(mResultWaterMark.getWatermarkHorzalign(), mResultWaterMark.getWatermarkVertalign());
        if (position == -1) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        if (mResultWaterMark.getWatermarkImage() != null) {
            mImageWaterMark.setVisibility(View.VISIBLE);
            I.P.showImageWaterMark(mImageWaterMark, layoutParams, position, mResultWaterMark.getWatermarkImage());
        } else if (mResultWaterMark.getWatermarkText() != null) {
            // Same rule as the player views: a size of "N%" is N percent of the height times 0.6.
            float textSize = 16;
            if (mResultWaterMark.getWatermarkTextsize() != null) {
                textSize = Float.parseFloat(mResultWaterMark.getWatermarkTextsize().split("%")[0]) / 100f * height * 0.6f;
            }
            mTextWaterMark.setVisibility(View.VISIBLE);
            I.P.showTextWaterMark(mTextWaterMark, layoutParams, position, mResultWaterMark.getWatermarkTextcolor(), textSize, mResultWaterMark.getWatermarkText());
        }
    }

    // <------------------------------ PlaybackService.Callback ------------------------------>

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                mMediaGuardCheck.checkMediaguard();
                break;
            case MediaPlayer.Event.TimeChanged:
                // Range times are in ms; an end of 0 means no range.
                if (mParams.getRangeEnd() > mParams.getRangeStart() && event.getTimeChanged() >= mParams.getRangeEnd()) {
                    mService.pause();
                }
                break;
            case MediaPlayer.Event.EndReached:
                // Runs after the service has moved to the next media: it plays on in the popup
                // when continuous play has one, else the content ends here.
                mRootView.post(() -> {
                    if (!mService.stopToEndReachedHasNext()) {
                        sendEndContent();
                    }
                });
                break;
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void updateProgress() {
    }

    @Override
    public void onMediaEvent(MediaEvent event) {
    }

    @Override
    public void playingContentError(ResultData resultData) {
    }

    @Override
    public void sendLearningHistoryCallback(LearningHistoryModel learningHistoryModel) {
    }

    @Override
    public void callLearningHistory() {
    }

    // <------------------------------ IAxisVout.Callback ------------------------------>

    /** Fits the window to the video's display aspect ratio, keeping its width. */
    @Override
    public void onNewLayout(IAxisVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        if (mRootView == null || visibleWidth * visibleHeight == 0) {
            return;
        }
        double displayWidth = sarNum == sarDen ? visibleWidth : visibleWidth * (double) sarNum / sarDen;
        double aspectRatio = displayWidth / visibleHeight;
        mRootView.setDefAspectRatio(aspectRatio);
        int popupWidth = mRootView.getWindowManagerParam().width;
        mRootView.setViewSize(popupWidth, (int) (popupWidth / aspectRatio));
    }

    @Override
    public void onSurfacesCreated(IAxisVout vout) {
    }

    @Override
    public void onSurfacesDestroyed(IAxisVout vout) {
    }

    @Override
    public void onHardwareAccelerationError(IAxisVout vout) {
    }

    // <------------------------------ IMediaGuardCheck ------------------------------>

    /** A blocking finding closes the popup after the listener is told. */
    @Override
    public void mediaCheckMediaguard(MediaGuardCheck.CheckMediaGuardType type) {
        switch (type) {
            case CHECK_ROOTING:
                if (mMediaGuardListener != null) mMediaGuardListener.onCheckedRooting();
                popupClose();
                break;
            case CHECK_HDMI:
                if (mMediaGuardListener != null) mMediaGuardListener.onCheckedHdmi();
                popupClose();
                break;
            case CHECK_PROCESS:
            case CHECK_ROUTER:
                popupClose();
                break;
            case CHECK_VIRTUAL_PC:
                if (mMediaGuardListener != null) mMediaGuardListener.onCheckedVirtualPc();
                break;
            default:
                break;
        }
    }
}
