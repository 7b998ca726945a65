/*
 * Builds the player's overlay views, stacks them into the wrapper view, and passes traffic between
 * those views and mView, which the base class holds. The constructor creates seven views and
 * registers this manager as the click listener on four of them. User actions then come back
 * through listener callbacks and are forwarded to mView, often with a value read from preferences
 * or from a checkbox. Player state callbacks run the other way and update overlay widgets
 * directly. Many visibility changes end with repositionSubtitleView, so the subtitle margin
 * follows whether the control layout is shown. The bookmark button's selected state is refreshed
 * 100 ms after resume or after bookmark data changes.
 */
package kr.co.tellalio.starplayerplus.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.player.common.util.StarPlayerUtil;
import app.player.common.util.StorageDirectories;

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler;
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable;
import kr.co.tellalio.starplayer.player.BaseBasicsViewManager;
import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.util.UiTools;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;
import kr.co.tellalio.starplayerplus.R;
import kr.co.tellalio.starplayerplus.player.overlay.EqualizerView;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerAttributeView;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerAttributeViewBase;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerBookmarkView;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerInfoView;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerOverlayController;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerOverlayView;
import kr.co.tellalio.starplayerplus.player.overlay.PlayerSideBarView;
import kr.co.tellalio.starplayerplus.player.overlay.SubtitleView;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * player view를 변경하기 위한 control class<br>
 */
public class PlayerViewManager extends BaseBasicsViewManager {

    /**
     * Settings panel for the extra options. It is declared as the base type but always built as a
     * PlayerAttributeView.
     */
    public PlayerAttributeViewBase mStarPlayerAttributeView;

    // overlay : title, playPause, lock, timebar
    public PlayerOverlayView mStarPlayerViewOverlay;
    public PlayerBookmarkView mStarPlayerViewBookmark;  // bookmarkScreen
    public PlayerSideBarView mStarPlayerViewSidebar;   // brightnessBar, volumeBar
    public PlayerInfoView mStarPlayerViewInfo;
    public SubtitleView mStarPlayerViewSubTitle;   // subtitle
    public EqualizerView mStarPlayerViewEqualizer;  // equalizer

    /**
     * Optional logo view. It stays null until setTellalioLogo is called, and mediaPlaying hides it
     * once playback starts.
     */
    public ImageView mTellalioLogo;

    /**
     * Keep the order of the add calls below when inserting a view, because the grouping comments
     * describe the layering each group gets.
     */
    public PlayerViewManager(Context context, StarPlayerViewWrapper view) {
        super(context, view);

        mStarPlayerAttributeView = new PlayerAttributeView(context);
        // The field is typed as PlayerOverlayView but holds a PlayerOverlayController;
        // setLockPlayMode relies on this through its instanceof check.
        mStarPlayerViewOverlay = new PlayerOverlayController(context);
        mStarPlayerViewBookmark = new PlayerBookmarkView(context);
        mStarPlayerViewSidebar = new PlayerSideBarView(context);
        mStarPlayerViewInfo = new PlayerInfoView(context);
        mStarPlayerViewSubTitle = new SubtitleView<>(context);
        mStarPlayerViewEqualizer = new EqualizerView(context);

        //Listener 설정
        mStarPlayerAttributeView.setOnClickViewLister(this);
        // The info, subtitle and equalizer views register no listener, so they only display and
        // never call back into this manager.
        mStarPlayerViewOverlay.setOnClickViewLister(this);
        mStarPlayerViewBookmark.setOnClickViewLister(this);
        mStarPlayerViewSidebar.setOnClickViewLister(this);

        //가장 하단에 오는 Layout
        view.addPlayerView(mStarPlayerViewEqualizer);

        //3단으로 나누어지는 뷰
        view.addSubView(mStarPlayerAttributeView);
        view.addSubView(mStarPlayerViewOverlay);
        view.addSubView(mStarPlayerViewBookmark);

        //최상단에 올라오는 Layout
        view.addSubView(mStarPlayerViewSidebar);
        view.addSubView(mStarPlayerViewInfo);

        view.addSubView(mStarPlayerViewSubTitle);

        //데이터들을 초기화해주자
        int color = StarPlayerPreferences.getPrefSubtitleColor(context);
        // Only a non-zero stored value is applied. Zero leaves the subtitle view's own color.
        if (color != 0) {
            setSubtitleTextColor(color);
        }

        // Starts GONE; showEqualizer and hideEqualizer later start and stop its animation.
        mStarPlayerViewEqualizer.setVisibility(View.GONE);
    }

    /**
     * Enables the bookmark, popup-switch and repeat buttons once playback starts. The logo is
     * optional and only exists after setTellalioLogo, hence the null check.
     */
    @Override
    public void mediaPlaying() {
        mStarPlayerViewOverlay.mBookmark.setEnabled(true);
        mStarPlayerViewOverlay.mSwitchingPopup.setEnabled(true);
        mStarPlayerViewOverlay.mRepeat.setEnabled(true);

        if (mTellalioLogo != null) {
            mTellalioLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTimeText(long position, int duration) {
        mStarPlayerViewOverlay.updateTimeText(position, duration);
    }

    @Override
    public void updateOverlayPausePlay(boolean isPlay) {
        // Selected means playing. Passing false clears the selected state, so the button shows its
        // unselected look.
        mStarPlayerViewOverlay.mPlayPause.setSelected(isPlay);
    }

    @Override
    public void stopLoading() {
        // isShown is true only when the title layout and all of its ancestors are visible. Because
        // of this check, a load that finishes while the overlay is hidden does not bring back the
        // playback buttons on their own.
        if (mStarPlayerViewOverlay.mPlayerTitleLayout.isShown()) {
            mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startLoading() {
        // Hides the playback buttons while loading. stopLoading brings them back only under its
        // own condition.
        mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.GONE);
    }

    @Override
    public int isBookmarkVisible() {
        // Returns a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean, despite
        // the method name.
        return mStarPlayerViewBookmark.mBookmarkLayout.getVisibility();
    }

    @Override
    public void bookmarkVisible(int visible) {
        // The bookmark list and the subtitle are mutually exclusive here. GONE shows the subtitle,
        // while VISIBLE or INVISIBLE hides it.
        mStarPlayerViewBookmark.mBookmarkLayout.setVisibility(visible);

        if (visible == View.GONE) {
            // The margin is fixed before the subtitle is made visible, so it appears at the right
            // height at once.
            repositionSubtitleView();

            mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getLockView() {
        return mStarPlayerViewOverlay.mLock;
    }

    @Override
    public void doPlayPauseFocus() {
        mStarPlayerViewOverlay.mPlayPause.requestFocus();
    }

    @Override
    public void lockScreen() {
        mStarPlayerViewOverlay.lockScreen();

        repositionSubtitleView();
    }

    @Override
    public void unlockScreen() {
        // Unlike lockScreen, unlock only swaps the lock icon and then repositions the subtitle; it
        // makes no other call on the overlay.
        mStarPlayerViewOverlay.mLock.setImageResource(R.drawable.player_unlock);

        repositionSubtitleView();
    }

    @Override
    public void onResume() {
        mStarPlayerAttributeView.onResume();
        mStarPlayerViewOverlay.onResume();
        mStarPlayerViewBookmark.onResume();
        mStarPlayerViewSidebar.onResume();
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one. The check runs 100 ms after the bookmark view's onResume. The
        // button is selected only when the adapter holds at least one bookmark; with zero it is
        // cleared.
        new Handler().postDelayed(() -> {
            if (mStarPlayerViewBookmark.mBookmarkAdapter.getItemCount() > 0) {
                mStarPlayerViewOverlay.mBookmark.setSelected(true);
            } else {
                mStarPlayerViewOverlay.mBookmark.setSelected(false);
            }
        }, 100);
    }

    @Override
    public void onPause() {
        mStarPlayerAttributeView.onPause();
        mStarPlayerViewOverlay.onPause();
        mStarPlayerViewBookmark.onPause();
    }

    @Override
    public void setInit(MediaGuardCheck mediaGuardCheck, BookmarkManager bookmarkManager) {
        // The hide flag and the bookmark manager are both set before changeNormalScreenOverlay
        // runs, so the relayout sees them.
        mStarPlayerViewOverlay.setHideNormalFullSwitch(mediaGuardCheck.isHideNormalFullSwitch());
        mStarPlayerViewBookmark.setBookmarkManager(bookmarkManager);
        mStarPlayerViewOverlay.changeNormalScreenOverlay();
    }

    /**
     * Not an override; the host calls it to rebuild the normal-screen overlay after a
     * configuration change.
     */
    public void onConfigurationChanged() {
        mStarPlayerViewOverlay.changeNormalScreenOverlay();
    }

    @Override
    public void fadeOutInfo() {
        // Each of the three views fades only if it is currently VISIBLE and not null. After the
        // fade_out animation it is set to INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (mStarPlayerViewInfo.mOverlayInfo != null) {
            if (mStarPlayerViewInfo.mOverlayInfo.getVisibility() == View.VISIBLE) {
                mStarPlayerViewInfo.mOverlayInfo.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
                UiTools.setViewVisibility(mStarPlayerViewInfo.mOverlayInfo, View.INVISIBLE);
            }
        }

        if (mStarPlayerViewSidebar.mBrightnessBar != null) {
            if (mStarPlayerViewSidebar.mBrightnessBar.getVisibility() == View.VISIBLE) {
                mStarPlayerViewSidebar.mBrightnessBar.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
                UiTools.setViewVisibility(mStarPlayerViewSidebar.mBrightnessBar, View.INVISIBLE);
            }
        }

        if (mStarPlayerViewSidebar.mVolumeBar != null) {
            if (mStarPlayerViewSidebar.mVolumeBar.getVisibility() == View.VISIBLE) {
                mStarPlayerViewSidebar.mVolumeBar.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
                UiTools.setViewVisibility(mStarPlayerViewSidebar.mVolumeBar, View.INVISIBLE);
            }
        }
    }

    @Override
    public void isOverLayoutHide(boolean hide) {
        mStarPlayerViewOverlay.isOverLayoutHide(hide);
    }

    public boolean isRepeat() {
        // Any show type other than NORMAL, for example RANGE, counts as repeat being active.
        return getRangeSeekbar().getShowType() != RangeSeekBar.ShowType.NORMAL;
    }

    private void refreshRepeatView() {
        mStarPlayerViewOverlay.actionPlayerRepeatView(mView);
    }

    @Override
    public void actionBookmarkList() {
        mView.actionBookmarkList();
    }

    @Override
    public void bookmarkListView(boolean isBookmark) {
        mStarPlayerViewOverlay.bookmarkListView(isBookmark);
    }

    @Override
    public void actionPlayerForward() {
        // The stored preference is converted by I.P.getSkipTime. If that yields 10000, forward
        // receives 10000 and rewind below receives -10000.
        mView.actionPlayerForward(I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(mContext)));
    }

    @Override
    public void actionPlayerRepeat() {
        // The show type is read before mView acts on it, so mView receives the type from before
        // the change. refreshRepeatView then redraws from the result.
        RangeSeekBar.ShowType type = getRangeSeekbar().getShowType();
        mView.actionPlayerRepeat(type);

        refreshRepeatView();
    }

    @Override
    public void actionPlayerRewind() {
        mView.actionPlayerRewind(-I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(mContext)));
    }

    @Override
    public void doPlayPause() {
        mView.doPlayPause();
    }

    @Override
    public void actionPlayerContinue() {
        // Forwards the checkbox's state at the moment of the click.
        mView.actionPlayerContinue(mStarPlayerAttributeView.mPlaybackContinue.isChecked());
    }

    @Override
    public void actionNetwork() {
        mView.actionNetwork(mStarPlayerAttributeView.m3gLte.isChecked());
    }

    @Override
    public void onStartTrackingTouch() {
        mView.onStartTrackingTouch();
    }

    @Override
    public void onEndTrackingTouch() {
        mView.onEndTrackingTouch();
    }

    @Override
    public void actionPlayerScreenChange() {
        mView.actionPlayerScreenChange();
    }

    @Override
    public void actionPlayerEtc() {
        // Toggles the settings panel. Any state other than GONE counts as open: the panel is
        // closed, the overlay timeout is restarted and the playback buttons come back. When the
        // panel is GONE, the overlay is hidden, the panel opens and the playback buttons are
        // hidden.
        if (mStarPlayerAttributeView.mPlayerAttributeLayout.getVisibility() != View.GONE) {
            mView.showOverlayTimeout();
            mStarPlayerAttributeView.mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
            mStarPlayerAttributeView.hideExpanderLayout(null);
            mStarPlayerAttributeView.mPlayerAttributeLayout.setVisibility(View.GONE);
            mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mView.hideOverlay();
            mStarPlayerAttributeView.mPlayerTitleLayoutForEtc.setVisibility(View.VISIBLE);
            mStarPlayerAttributeView.mPlayerAttributeLayout.setVisibility(View.VISIBLE);
            mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.GONE);

            // Runs on every opening, after the panel becomes visible, so its controls reflect the
            // current preferences.
            mStarPlayerAttributeView.initEtcPreferenceUI();
        }
    }

    @Override
    public void hideOverlay() {
        mStarPlayerAttributeView.hideOverlay();
        mStarPlayerViewOverlay.hideOverlay();
        // As with bookmarkVisible(GONE), closing the bookmark list goes together with showing the
        // subtitle at its repositioned margin.
        mStarPlayerViewBookmark.mBookmarkLayout.setVisibility(View.GONE);

        repositionSubtitleView();

        mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOverlay(boolean bookmarkVisibility, boolean defaultHide) {
        mStarPlayerViewOverlay.showOverlay(bookmarkVisibility, defaultHide);

        // The control layout may now be shown, so the margin can change from 0 to 40dp.
        repositionSubtitleView();
    }

    @Override
    public void showOverlayTimeout() {
        // The timeout closes only the settings panel here; the overlay itself is handled by its
        // caller.
        mStarPlayerAttributeView.mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
        mStarPlayerAttributeView.hideExpanderLayout(null);
        mStarPlayerAttributeView.mPlayerAttributeLayout.setVisibility(View.GONE);

        repositionSubtitleView();
    }

    @Override
    public void showOverlayTimeoutForUnlock(MediaGuardCheck mediaGuardCheck) {
        mStarPlayerViewOverlay.showOverlayTimeoutForUnlock(mediaGuardCheck.isHideNormalFullSwitch());
        mStarPlayerAttributeView.showOverlayTimeoutForUnlock();

        repositionSubtitleView();
    }

    @Override
    public void timerScreenTouchUnLockViewHide() {
        // With the control layout gone, repositionSubtitleView drops the subtitle margin to 0.
        mStarPlayerViewOverlay.mPlayerControlLayout.setVisibility(View.GONE);
        mStarPlayerViewOverlay.mPlayerTitleLayout.setVisibility(View.GONE);

        repositionSubtitleView();
    }

    @Override
    public void showScreenTouchUnLockView() {
        mStarPlayerViewOverlay.showScreenTouchUnLockView();

        repositionSubtitleView();
    }

    @Override
    public void speedRateTimer(String value) {
        // Prefixes the rate with "x", so a value of "1.5" is displayed as "x1.5".
        mStarPlayerViewOverlay.mSpeedNormal.setText("x" + value);
    }

    @Override
    public void hideOverlayForLock() {
        // Matches hideOverlay except that the subtitle is made visible without calling
        // repositionSubtitleView.
        mStarPlayerAttributeView.hideOverlayForLock();
        mStarPlayerViewOverlay.hideOverlayForLock();
        mStarPlayerViewBookmark.mBookmarkLayout.setVisibility(View.GONE);

        mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void actionSwitchPopup() {
        mView.actionSwitchPopup();
    }

    @Override
    public void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType actionType) {
        mView.actionPlayerSpeedRate(actionType);
    }

    @Override
    public void actionBack() {
        mView.actionBack();
    }

    @Override
    public void setMediaTitle(String title) {
        mStarPlayerViewOverlay.mTitle.setText(title);
    }

    @Override
    public void updateNetworkState(StarPlayerViewConst.Playing_type playType) {
        // For local playback the network icon is hidden and the title is anchored to the right of
        // the back button. Otherwise the icon is shown and the title is anchored to its right.
        if (playType == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL) {
            mStarPlayerViewOverlay.mNetworkStatus.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStarPlayerViewOverlay.mTitle.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player_overlay_back);
        } else {
            if (StorageDirectories.isWifi()) {
                // The selected state marks a Wi-Fi connection; any other network leaves the icon
                // unselected.
                mStarPlayerViewOverlay.mNetworkStatus.setSelected(true);
            } else {
                mStarPlayerViewOverlay.mNetworkStatus.setSelected(false);
            }
            mStarPlayerViewOverlay.mNetworkStatus.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStarPlayerViewOverlay.mTitle.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, mStarPlayerViewOverlay.mNetworkStatus.getId());
        }
    }

    @Override
    public void actionAddBookmark() {
        mView.actionAddBookmark();
    }

    @Override
    public void addBookmark() {
        // Disables the add button after a bookmark is added, which blocks a second add from the
        // same button.
        mStarPlayerViewBookmark.mBookmarkAdd.setEnabled(false);
    }

    public void bookmarkImageResource(int drawableRes) {
        mStarPlayerViewOverlay.mBookmark.setImageResource(drawableRes);
    }

    @Override
    public void actionPlayerLockScreen() {
        mView.actionPlayerLockScreen();
    }

    @Override
    public void actionSubtitlePopup() {
        mView.actionSubtitlePopup();
    }

    @Override
    public void actionShowIndexPopup() {
        mView.actionShowIndexPopup();
    }

    @Override
    public void showPopupView(boolean circleVisibility) {
        // Calls super first, then updates the overlay lock state and shows the popup switch.
        // hidePopupView mirrors this with GONE.
        super.showPopupView(circleVisibility);
        mStarPlayerViewOverlay.lockPopupView(circleVisibility);
        mStarPlayerViewOverlay.setSwitchingPopup(View.VISIBLE);
    }

    @Override
    public void hidePopupView(boolean circleVisibility) {
        super.hidePopupView(circleVisibility);
        mStarPlayerViewOverlay.lockPopupView(circleVisibility);
        mStarPlayerViewOverlay.setSwitchingPopup(View.GONE);
    }

    @Override
    public void setRagneValue(int seekbarMin, int seekbarMax, int seekbarLive) {
        super.setRagneValue(seekbarMin, seekbarMax, seekbarLive);

        // The overlay receives mView together with the same min, max and live values that super
        // received.
        mStarPlayerViewOverlay.setRagneValue(mView, seekbarMin, seekbarMax, seekbarLive);
    }

    @Override
    public void setSelectedPositionValue(int position) {
        mStarPlayerViewOverlay.setSelectedPositionValue(position);
    }

    @Override
    public RangeSeekBar<Integer> getRangeSeekbar() {
        return mStarPlayerViewOverlay.mSeekbar;
    }

    @Override
    public void resetRangeValue() {
        super.resetRangeValue();

        // The repeat view is refreshed only when the range marker is in RANGE mode; NORMAL needs
        // no redraw.
        if (mStarPlayerViewOverlay.mSeekbar.getShowType() == RangeSeekBar.ShowType.RANGE) {
            refreshRepeatView();
        }
    }

    @Override
    public void setSeekbarRange(int endTime, int position) {
        mStarPlayerViewOverlay.setSeekbarRange(endTime, position);
    }

    @Override
    public void onPositionChanged(Integer position) {
        mView.onPositionChanged(position);
    }

    @Override
    public void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String value) {
        mView.onSelectedContent(type, value);
    }

    @Override
    public void updatePausable(boolean isPause) {
        mStarPlayerViewOverlay.mPlayPause.setEnabled(isPause);
        // Disabling the button also resets its image to the playback icon. Enabling it leaves the
        // current image unchanged.
        if (!isPause) mStarPlayerViewOverlay.mPlayPause.setImageResource(R.drawable.player_playback);
    }

    @Override
    public void setTouchLock(boolean isLock) {
        mStarPlayerViewOverlay.setTouchLock(isLock);
    }

    @Override
    public void showEqualizer() {
        super.showEqualizer();

        // The player view is cleared and the bookmark button hidden before the equalizer animation
        // starts.
        mView.clearPlayerView();

        mStarPlayerViewOverlay.mBookmark.setVisibility(View.GONE);
        mStarPlayerViewEqualizer.startAnimation();
    }

    @Override
    public void hideEqualizer() {
        super.hideEqualizer();

        // The bookmark button is restored only if the equalizer image is still visible when hiding
        // begins.
        if (mStarPlayerViewEqualizer.mEqualizerImageView.getVisibility() == View.VISIBLE) {
            mStarPlayerViewOverlay.mBookmark.setVisibility(View.VISIBLE);
        }
        mStarPlayerViewEqualizer.stopAnimation();
    }

    @Override
    public void actionShowProgressThumbnailImage(Integer position, ImageView imageView) {
        super.actionShowProgressThumbnailImage(position, imageView);
    }

    @Override
    public void showInfo(String info, OnBasicsViewListener.ShowInfoImage image) {
        // The brightness and volume bars are hidden so that only the info panel shows.
        mStarPlayerViewSidebar.mBrightnessBar.setVisibility(View.GONE);
        mStarPlayerViewSidebar.mVolumeBar.setVisibility(View.GONE);

        mStarPlayerViewInfo.mOverlayInfo.setVisibility(View.VISIBLE);

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStarPlayerViewInfo.mOverlayInfo.getLayoutParams();
        // getBottom is in pixels relative to the seekbar's parent. For example, with the seekbar
        // bottom at 600 px and a density of 2, the margin becomes 640 px.
        layoutParams.bottomMargin = mStarPlayerViewOverlay.mSeekbar.getBottom() + StarPlayerUtil.dpToPx(20);

        // Clearing the symbol first means that the default case, which is neither BRIGHT nor
        // VOLUME, shows no icon left over from an earlier call.
        mStarPlayerViewInfo.mSymbol.setImageResource(0);
        mStarPlayerViewInfo.mInfo.setVisibility(View.VISIBLE);
        mStarPlayerViewInfo.mInfo.setText(info);
        switch (image) {
            case BRIGHT:
                mStarPlayerViewInfo.mSymbol.setImageResource(R.drawable.ic_bright);
                break;
            case VOLUME:
                mStarPlayerViewInfo.mSymbol.setImageResource(R.drawable.ic_volume);
                break;
            default:
                break;
        }
    }

    @Override
    public void showInfoWithBrightnessBar(int percent) {
        mStarPlayerViewSidebar.showInfoWithBrightnessBar(percent);
    }

    @Override
    public void showInfoWithTimeBar(boolean hide, float weight) {
        // The time bar is hidden on request and also while the settings panel is visible.
        // Otherwise only the progress weight changes; this branch never sets the time bar visible.
        if (hide) {
            mStarPlayerViewOverlay.timebar.setVisibility(View.GONE);
        } else if (mStarPlayerAttributeView.mPlayerAttributeLayout.getVisibility() == View.VISIBLE) {
            mStarPlayerViewOverlay.timebar.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStarPlayerViewOverlay.mTimeProgress.getLayoutParams();
            layoutParams.weight = weight;
            mStarPlayerViewOverlay.mTimeProgress.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showInfoWithVolumeBar(int percent) {
        mStarPlayerViewSidebar.showInfoWithVolumeBar(percent);
    }

    @Override
    public void showSubtitle(CharSequence text) {
        // A null text displays an empty string, which clears the subtitle.
        if (text != null) {
            mStarPlayerViewSubTitle.mSubtitleTextView.setDisplayText(text.toString());
        } else {
            mStarPlayerViewSubTitle.mSubtitleTextView.setDisplayText("");
        }
    }

    @Override
    public void postNotifyDataChanged() {
        // Posts to the main looper, so it can be called from any thread. After 100 ms it notifies
        // the bookmark list and then sets the button's selected state from the item count, as
        // onResume does.
        new AxHandler(Looper.getMainLooper()).postDelayedSafe(PlayerViewManager.class, new AxRunnable() {
            @Override
            public void Run() {
                mStarPlayerViewBookmark.postNotifyDataChanged();
                if (mStarPlayerViewBookmark.mBookmarkAdapter.getItemCount() > 0) {
                    mStarPlayerViewOverlay.mBookmark.setSelected(true);
                } else {
                    mStarPlayerViewOverlay.mBookmark.setSelected(false);
                }
            }
        }, 100);
    }

    @Override
    public void repositionSubtitleView() {
        // Uses a 40dp bottom margin when the control layout and its ancestors are shown, and 0
        // otherwise, so the subtitle sits above the controls.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStarPlayerViewSubTitle.mSubtitleTextView
                .getLayoutParams();
        if (mStarPlayerViewOverlay.mPlayerControlLayout.isShown()) {
            layoutParams.bottomMargin = StarPlayerUtil.dpToPx(40);
        } else {
            layoutParams.bottomMargin = 0;
        }
        mStarPlayerViewSubTitle.mSubtitleTextView.setLayoutParams(layoutParams);
    }

    @Override
    public void setIsNormalScreenFlag(boolean isNormalScreen) {
    }

    @Override
    public void setSubtitleTextColor(int subtitleColor) {
        mStarPlayerViewSubTitle.mSubtitleTextView.setTextColor(subtitleColor);
    }

    @Override
    public int getSubtitleTextColor() {
        return mStarPlayerViewSubTitle.mSubtitleTextView.getTextColor();
    }

    @Override
    public void setSubtitleTextSize(int subtitleSize) {
        // The integer size is passed straight to the subtitle view without any conversion.
        mStarPlayerViewSubTitle.mSubtitleTextView.setTextSize(subtitleSize);
    }

    @Override
    public void setLockPlayMode(boolean isLockPlayModeBtn) {
        super.setLockPlayMode(isLockPlayModeBtn);

        // The null and instanceof checks let lock play mode apply only when the overlay is a
        // PlayerOverlayController.
        PlayerOverlayView overlayView = mStarPlayerViewOverlay;

        if (overlayView != null) {
            if (overlayView instanceof PlayerOverlayController) {
                ((PlayerOverlayController) overlayView).setLockPlayMode(isLockPlayModeBtn);
            }
        }
    }

    @Override
    public void setIndexVisibility(int visibility) {
        super.setIndexVisibility(visibility);

        // This runs after super, and the null check skips the overlay update when it is absent.
        if (mStarPlayerViewOverlay != null)
            mStarPlayerViewOverlay.setIndexBtnVisibility(visibility);
    }

    @Override
    public void setLiveable(boolean isLiveServiceable) {
        super.setLiveable(isLiveServiceable);

        // Both the overlay and the settings panel receive the live-service status.
        this.mStarPlayerViewOverlay.setLiveServiceStatus(isLiveServiceable);
        this.mStarPlayerAttributeView.setLiveServiceStatus(isLiveServiceable);
    }

    @Override
    public void updateSwitchNormalFullBtnImage(boolean isForward) {
    }

    public void setTellalioLogo(ImageView tellalioLogo) {
        // Stores the view reference only; mediaPlaying hides it once playback starts.
        mTellalioLogo = tellalioLogo;
    }
}
