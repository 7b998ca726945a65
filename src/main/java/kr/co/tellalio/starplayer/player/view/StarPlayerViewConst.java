/*
 * Holds shared definitions for the player screen: a logging flag, the touch-type enum that
 * StarPlayerGestureManager uses to track a drag, a playing-type enum, and the View and Presenter
 * contracts of a view-presenter pair built on BaseView and BasePresenter. There is no logic here;
 * the contracts fix only which calls pass between the two sides.
 */
package kr.co.tellalio.starplayer.player.view;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.view.activity.BasePresenter;
import kr.co.tellalio.starplayer.view.activity.BaseView;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.florescu.android.view.ArrowAnimView;

public interface StarPlayerViewConst {
    /*
    내부로그 출력 여부
     */
    boolean ENABLE_LOG = true;

    /**
     * In the gesture manager, TOUCH_NONE is the reset state, TOUCH_VOLUME and TOUCH_BRIGHTNESS
     * keep a drag in vertical handling, and TOUCH_SCROLL makes the finger lift commit a seek.
     */
    enum StarPlayerViewTouchType {
        TOUCH_NONE,
        TOUCH_VOLUME,
        TOUCH_BRIGHTNESS,
        TOUCH_SEEK,
        TOUCH_SCROLL
    }

    /**
     * Nested interface members are implicitly public and static; this View is
     * StarPlayerViewConst.View, a separate type from android.view.View.
     */
    interface View extends BaseView {
        void setMediaIntent(MediaIntent intent);
        void sendPlayingContent(LearningHistoryModel model);
        void changeSurfaceLayout(double width, double height, int surfaceWidth, int surfaceHeight, int currentWidth, int currentHeight);
        void onPause();
        void onStart();
        void onStop();
        void setKeepScreen(boolean playPause);
        void startLoading();
        void stopLoading();
        void startPlayback(boolean isPause);
        void stopPlayback();
        /**
         * Takes the same ArrowAnimView.DoubleTabType that OnGestureListener.onDoubleTab receives.
         */
        void onDoubleTab(ArrowAnimView.DoubleTabType type);
        ResultWaterMark getResultWaterMark();

        boolean isLoadingProgressShown();
    }

    enum Playing_type {
        MEDIA_PLAYING_NONE,
        MEDIA_PLAYING_STREAMING,
        MEDIA_PLAYING_LOCAL
    }

    interface Presenter extends BasePresenter {
        void showOverlayTimeout();
        void setIStarPlayerViewCallListener(IStarPlayerViewCallListener listener);
        void setIsNormalScreenFlag(boolean flag);
        void mediaPlay();
        void mediaPause(boolean gear_event);
        void actionBack();
        void stopPlayback(SurfaceView surfaceView);
        void onPositionChanged(Integer position);
        void isSeekTouch(boolean mIsShowSeekGuide);

        void startPlayback(SurfaceView mSurfaceView, FrameLayout mSurfaceHolder, boolean restore);

        void showSubtitle();

        String GetOriginUrl();

        void actionPlayerLockScreen();
        void actionPlayerContinue(boolean onorf);

        void actionPlayerScreenChange();

        void actionSubtitlePopup();
        void clearSubtitle();

        void actionBookmarkList();

        void actionAddBookmark();

        void actionVolumeUp();

        void actionVolumeDown();

        void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType btnSpeedRateMinus);
        void speedRateTimer();
        void actionPlayerRepeatCancel();
        void actionPlayerRepeat(RangeSeekBar.ShowType startType);
        void startRepeatTimerTask();
        void onStartTrackingTouch();
        void onEndTrackingTouch();

        void actionNetwork(boolean wifiConnected);

        void networkStatusReceiver(boolean wifiConnected);
        void stopLoading(boolean wifiConnected);
        void onSelectedContent(OnBasicsViewListener.AttributeViewType attributeViewType, String paremeter);
        void setSubtitleTextColor(int color);
        void setSubtitleTextSize(int value);
        int getSavedIndex();
        void startLoading();
        void setPlayLock(boolean b);
        void actionPlayIndex(int savedIndex, boolean isCheckAudio);

        /**
         * Unlike StarPlayerGestureManager.dispatchTouchEvent, this takes only the event; the lock
         * state, timer manager, play type and cue view are not passed.
         */
        boolean dispatchTouchEvent(MotionEvent ev);
        boolean ismIsUiLocked();
        boolean getIsNormalScreen();
        void setMediaIntent(MediaIntent mediaIntent);

        long getCurrentPosition();
        int getSubtitleTextColor();

        void actionShowProgressThumbnailImage(Integer position, ImageView thumbImage);

        /**
         * Likewise takes only the event and surface, without the window, wrapper, audio and
         * brightness objects that the gesture manager's onTouchEvent requires.
         */
        boolean onTouchEvent(MotionEvent event, SurfaceView mSurfaceView);

        void reStartPlayback();

        /**
         * Takes an int offset; this contract does not fix its unit.
         */
        void seekDelta(int i);

        void doPlayPause();

        void hideOverlay();

        void actionSwitchPopup();

        void actionShowIndexPopup();

        String getContentId();

        void actionSendLearningHistory();
    }
}
