/*
 * Implements both the view-call and click-listener interfaces with default behaviour. Almost every
 * method has an empty body, the value-returning ones answer a fixed 0 or null, and the
 * progress-thumbnail request is the only call forwarded to the wrapped StarPlayerViewWrapper. The
 * context and view are taken once in the constructor and kept in public fields that callers and
 * subclasses read directly. Because the class and its methods are neither final nor abstract, a
 * subclass can override just the callbacks it needs, and any it leaves alone are accepted and
 * ignored without error.
 */
package kr.co.tellalio.starplayer.player;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Manages a {@link StarPlayerViewWrapper}'s view calls.
 */
public class BaseBasicsViewManager implements OnClickViewLisetener, IStarPlayerViewCallListener {
    /**
     * Stored as given and never read by this class itself; only subclasses or outside code using
     * the public field make use of it.
     */
    public Context mContext;
    /**
     * Target of actionShowProgressThumbnailImage, the one method here that dereferences it, so a
     * null view fails only when a thumbnail is requested, not at construction.
     */
    public StarPlayerViewWrapper mView;

    /**
     * {@link BaseBasicsViewManager} constructor.
     *
     * @param context {@link Context}
     * @param view    {@link StarPlayerViewWrapper} to manage.
     */
    public BaseBasicsViewManager(Context context, StarPlayerViewWrapper view) {
        // Neither argument is checked; both references are kept exactly as passed.
        this.mContext = context;
        this.mView = view;
    }

    /**
     * Popup show and hide requests are accepted and dropped, so no popup state exists at this
     * level.
     */
    @Override
    public void showPopupView(boolean myPopupFlag) {

    }

    @Override
    public void hidePopupView(boolean isInfoView) {

    }

    @Override
    public int isBookmarkVisible() {
        // Reports a fixed 0 whatever has been shown or hidden, since no bookmark state is tracked
        // here.
        return 0;
    }

    @Override
    public void hideEqualizer() {

    }

    @Override
    public void showEqualizer() {

    }

    @Override
    public void setMediaTitle(String title) {

    }

    @Override
    public void fadeOutInfo() {

    }

    @Override
    public void repositionSubtitleView() {

    }

    @Override
    public void setIsNormalScreenFlag(boolean isNormalScreenFlag) {

    }

    @Override
    public void hideOverlay() {

    }

    @Override
    public void hideOverlayForLock() {

    }

    @Override
    public View getLockView() {
        // No lock view exists here, so callers must handle null unless a subclass supplies one.
        return null;
    }

    @Override
    public void timerScreenTouchUnLockViewHide() {

    }

    @Override
    public void bookmarkListView(boolean isRefresh) {

    }

    @Override
    public void postNotifyDataChanged() {

    }

    @Override
    public void showOverlayTimeout() {

    }

    /**
     * The MediaGuardCheck argument is ignored, as are both arguments of setInit.
     */
    @Override
    public void showOverlayTimeoutForUnlock(MediaGuardCheck mediaGuardCheck) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void clearSurfaceView() {

    }

    @Override
    public void setSeekbarRange(int startTime, int endTime) {

    }

    @Override
    public RangeSeekBar<Integer> getRangeSeekbar() {
        // Returns null; a caller that uses the seek bar without a null check fails unless a
        // subclass overrides this.
        return null;
    }

    @Override
    public void resetRangeValue() {

    }

    @Override
    public void setRagneValue(int selectedMinValue, int selectedMaxValue, int startTime) {

    }

    @Override
    public void showSubtitle(CharSequence subTextView) {

    }

    @Override
    public void updateOverlayPausePlay(boolean isPlaying) {

    }

    @Override
    public void showInfoWithVolumeBar(int volume) {

    }

    @Override
    public void showInfoWithBrightnessBar(int brightnessState) {

    }

    @Override
    public void showInfoWithTimeBar(boolean isInstantaneous, float timePosition) {

    }

    @Override
    public int getSubtitleTextSize() {
        // Always 0, independent of setSubtitleTextSize, because that setter stores nothing.
        return 0;
    }

    @Override
    public void setSubtitleTextSize(int index) {

    }

    @Override
    public void setSelectedPositionValue(int position) {

    }

    @Override
    public int getSubtitleTextColor() {
        // Always 0 for the same reason as the text size: setSubtitleTextColor keeps no value.
        return 0;
    }

    @Override
    public void setSubtitleTextColor(int index) {

    }

    @Override
    public void setLiveable(boolean isLiveable) {

    }

    @Override
    public void setInit(MediaGuardCheck myMediaGuardCheck, BookmarkManager bookmarkManager) {

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void doPlayPause() {

    }

    @Override
    public void doPlayPauseFocus() {

    }

    @Override
    public void updatePausable(boolean isPausable) {

    }

    @Override
    public void setLockPlayMode(boolean isScreenLockPopupView) {

    }

    @Override
    public void showOverlay(boolean forceTimeout, boolean isMovePlayTime) {

    }

    @Override
    public void addBookmark() {

    }

    @Override
    public void bookmarkVisible(int ResId) {

    }

    @Override
    public void speedRateTimer(String time) {

    }

    @Override
    public void onPositionChanged(Integer position) {

    }

    @Override
    public void updateSwitchNormalFullBtnImage(boolean isFullScreen) {

    }

    @Override
    public void mediaPlaying() {

    }

    @Override
    public void setIndexVisibility(int visibility) {

    }

    @Override
    public void actionShowProgressThumbnailImage(Integer progress, ImageView imageView) {
        // Passes the progress value and target ImageView unchanged to the wrapped view, which
        // decides what thumbnail to draw into it.
        mView.actionShowProgressThumbnailImage(progress, imageView);
    }

    @Override
    public void updateNetworkState(StarPlayerViewConst.Playing_type playing_type) {

    }

    @Override
    public void updateTimeText(long length, int viewTime) {

    }

    @Override
    public void setTouchLock(boolean isTouchLock) {

    }

    @Override
    public void showScreenTouchUnLockView() {

    }

    @Override
    public void isOverLayoutHide(boolean isOverLay) {

    }

    @Override
    public void showInfo(String title, OnBasicsViewListener.ShowInfoImage iconView) {

    }

    @Override
    public void actionPlayerContinue() {

    }

    @Override
    public void actionBookmarkList() {

    }

    @Override
    public void actionShowIndexPopup() {


    }

    @Override
    public void actionAddBookmark() {

    }

    @Override
    public void actionPlayerRepeat() {

    }

    @Override
    public void actionSwitchPopup() {


    }

    @Override
    public void actionSubtitlePopup() {


    }

    @Override
    public void actionPlayerEtc() {


    }

    @Override
    public void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType actionType) {


    }

    @Override
    public void actionPlayerRewind() {


    }

    @Override
    public void actionPlayerForward() {


    }

    @Override
    public void actionPlayerScreenChange() {


    }

    @Override
    public void actionPlayerLockScreen() {


    }

    @Override
    public void actionPlayOtherContent(String action) {


    }

    @Override
    public void actionBack() {


    }

    /**
     * Selections from attribute views are dropped here; a subclass must override this to react to
     * them.
     */
    @Override
    public void onSelectedContent(OnBasicsViewListener.AttributeViewType viewType, String name) {


    }

    /**
     * Seek-bar touch tracking start and end are both no-ops, so nothing pauses or resumes around a
     * drag at this level.
     */
    @Override
    public void onStartTrackingTouch() {


    }

    @Override
    public void onEndTrackingTouch() {

    }

    @Override
    public void actionNetwork() {


    }

    @Override
    public void unlockScreen() {

    }

    @Override
    public void lockScreen() {

    }

}
