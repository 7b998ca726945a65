/*
 * Declares the calls through which playback logic drives the player view: title, overlay,
 * subtitle, bookmark, loading, lock, seek-range, equalizer and info-bar updates, plus view
 * lifecycle calls. Collaborators arrive through setInit, and the view exposes its lock View and
 * range seek bar for direct use. Info popups are picked with OnBasicsViewListener.ShowInfoImage,
 * and network state with StarPlayerViewConst.Playing_type.
 */
package kr.co.tellalio.starplayer.player.listener;

import android.view.View;

import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public interface IStarPlayerViewCallListener {
    void setMediaTitle(String title);
    /**
     * Hands over the guard checker and bookmark manager in one call; the later unlock-timeout call
     * is given a MediaGuardCheck again.
     */
    void setInit(MediaGuardCheck mediaGuardCheck, BookmarkManager bookmarkManager);
    void doPlayPauseFocus();
    void mediaPlaying();
    void fadeOutInfo();
    void showInfo(String text, OnBasicsViewListener.ShowInfoImage showImage);
    void showSubtitle(CharSequence text);
    void setSubtitleTextColor(int color);
    void setSubtitleTextSize(int size);
    void setSeekbarRange(int start, int end);
    void repositionSubtitleView();
    int getSubtitleTextSize();
    int getSubtitleTextColor();
    void bookmarkListView(boolean focus);
    void bookmarkVisible(int visibility);
    void startLoading();
    void stopLoading();
    void hidePopupView(boolean focus);
    void showPopupView(boolean focus);
    void hideOverlay();
    int isBookmarkVisible();
    void showOverlay(boolean showTimeout, boolean isLock);
    void showOverlayTimeout();
    void showOverlayTimeoutForUnlock(MediaGuardCheck mediaGuardCheck);
    void setLiveable(boolean liveAbleFlag);
    void resetRangeValue();
    void addBookmark();
    View getLockView();
    /**
     * Typed to Integer, so range positions read from it are boxed ints.
     */
    RangeSeekBar<Integer> getRangeSeekbar();
    void updateTimeText(long mTime, int mDuration);
    void showEqualizer();
    void hideEqualizer();
    void updateNetworkState(StarPlayerViewConst.Playing_type mPlaing_type);
    void updateSwitchNormalFullBtnImage(boolean isNormalScreen);
    void timerScreenTouchUnLockViewHide();
    void showScreenTouchUnLockView();
    void hideOverlayForLock();
    void unlockScreen();
    void lockScreen();
    void postNotifyDataChanged();
    void setLockPlayMode(boolean setPlayMode);
    void setSelectedPositionValue(int value);
    /**
     * Takes a direction flag and a float ratio rather than an absolute time.
     */
    void showInfoWithTimeBar(boolean isPositive, float time_per_ratio);
    void showInfoWithBrightnessBar(int brightness);
    void showInfoWithVolumeBar(int brightness);
    /**
     * Takes start and end bounds plus a third range value in one call.
     */
    void setRagneValue(int mStartRangeValue, int mEndRangeValue, int mRangeValue);
    void updatePausable(boolean isPause);
    void updateOverlayPausePlay(boolean isPause);
    void speedRateTimer(String rateStr);
    void isOverLayoutHide(boolean isVisible);
    void setIndexVisibility(int visibility);
    void onPause();
    void onResume();
    void clearSurfaceView();
    void setTouchLock(boolean setTouchLock);
    void setIsNormalScreenFlag(boolean isNormalScreen);
}
