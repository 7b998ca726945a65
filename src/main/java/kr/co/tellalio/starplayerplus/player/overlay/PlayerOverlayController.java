/*
 * Drives the player's on-screen controls: it turns button clicks into calls on an
 * OnClickViewLisetener, shows and hides control groups according to live-service, pinned-popup,
 * lock and screen-size state, and runs the range seekbar used for section repeat. The views and
 * the switchPopupPinned and popupLocked flags come from PlayerOverlayView. onResume attaches this
 * class as the click listener and reapplies the touch lock, and onPause detaches every listener,
 * so clicks are forwarded only between the two calls. Once lockPlayMode is set, it limits both
 * clicks and seekbar touches.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.player.common.util.PackageNames;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.util.StarPlayerViewSettingValue;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;
import kr.co.tellalio.starplayerplus.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class PlayerOverlayController extends PlayerOverlayView implements View.OnClickListener {

    //화면 잠금 모드 설정
    private boolean touchLocked = false;

    /**
     * Set through setOnClickViewLister and may be null; the click branches then drop the action.
     */
    private OnClickViewLisetener listener;

    //전체 화면 오버레이 visibility 설정값
    private boolean overlayVisible = true;

    //playmode에 따른 버튼 눌림이 가능한지?
    private boolean lockPlayMode = false;

    //현재 토스트 메세지 표시 상태인지 아닌지에 따른 처리
    private boolean toastShowing = false;
    /**
     * Built on the first blocked click and reused afterwards; its callbacks keep toastShowing
     * current.
     */
    private Toast toast = null;



    /**
     * Toggles section repeat. In NORMAL mode the seekbar switches to RANGE, the repeat button is
     * selected and the wrapper's repeat timer starts; in RANGE mode each step is reversed and the
     * wrapper cancels the repeat. Reassigning the seekbar's own layout params at the end requests
     * a new layout after the show type changes.
     */
    @Override
    public void actionPlayerRepeatView(StarPlayerViewWrapper playerViewWrapper) {
        //구간반복 작업
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.mSeekbar.getLayoutParams();
        if(this.mSeekbar.getShowType() == RangeSeekBar.ShowType.NORMAL){
            this.mRepeat.setSelected(true);
            this.mSeekbar.setShowType(RangeSeekBar.ShowType.RANGE);
            playerViewWrapper.startRepeatTimerTask();
        } else {
            this.mRepeat.setSelected(false);
            this.mSeekbar.setShowType(RangeSeekBar.ShowType.NORMAL);
            playerViewWrapper.actionPlayerRepeatCancel();
        }
        this.mSeekbar.setLayoutParams(params);
    }

    @Override
    public void bookmarkListView(boolean show) {
        if(show){
            this.mPlaybackBtnLayout.setVisibility(View.VISIBLE);
        } else {
            this.mPlaybackBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides repeat and bookmark when the popup is pinned, always shows them on large or xlarge
     * screens, and otherwise shows them only in landscape. Any other orientation value leaves both
     * buttons as they were.
     */
    @Override
    public void changeNormalScreenOverlay() {
        if(switchPopupPinned) {
            // 라이브 서비스 상태일 경우 pinned 처리..
            mRepeat.setVisibility(GONE);
            mBookmark.setVisibility(GONE);
        } else {
            boolean isXlargeScreen = false;
            Configuration configuration = this.mContext.getResources().getConfiguration();
            // The mask keeps only the size bits, so the comparison ignores the other screenLayout
            // flags.
            int screenLayout = this.mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                isXlargeScreen = true;
            }
            if (isXlargeScreen) {
                mRepeat.setVisibility(VISIBLE);
                mBookmark.setVisibility(VISIBLE);
            } else {
                int orientation = configuration.orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRepeat.setVisibility(GONE);
                    mBookmark.setVisibility(GONE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRepeat.setVisibility(VISIBLE);
                    mBookmark.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing while overlayVisible is false; that flag is written only by isOverLayoutHide.
     */
    @Override
    public void hideOverlay() {
        if(!overlayVisible){
            return;
        }

        this.mPlayerTitleLayout.setVisibility(GONE);
        this.mPlayerControlLayout.setVisibility(GONE);
        this.mPlaybackBtnLayout.setVisibility(GONE);
        this.mPlayerSpeedrate2PopupLayout.setVisibility(GONE);
    }

    /**
     * Keeps only the title bar with its lock button and title usable, and disables the seekbar.
     * Back, etc and the popup switch become INVISIBLE rather than GONE, so they keep their layout
     * space.
     */
    @Override
    public void hideOverlayForLock() {
        mPlaybackBtnLayout.setVisibility(View.GONE);
        mPlayerSpeedrate2PopupLayout.setVisibility(View.GONE);
        mSeekbar.setEnabled(false);
        mSwitchNormalFullScreen.setVisibility(View.GONE);
        mBookmark.setVisibility(View.GONE);
        mRepeat.setVisibility(View.GONE);
        mPlayerTitleLayout.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.INVISIBLE);
        mEtc.setVisibility(View.INVISIBLE);
        mSwitchingPopup.setVisibility(View.INVISIBLE);
        mLock.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the argument unchanged into overlayVisible, which hideOverlay checks.
     */
    @Override
    public void isOverLayoutHide(boolean hide) {
        this.overlayVisible = hide;
    }

    @Override
    public void lockScreen() {
        mPlayerControlLayout.setVisibility(View.VISIBLE);
        mPlayerTitleLayout.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mLock.setVisibility(View.VISIBLE);
        mLock.setImageResource(R.drawable.player_lock);
    }

    /**
     * In lock play mode only the play, back, normal/full-screen, lock and etc clicks get through;
     * any other click shows the unsupported toast and stops there. Clicks that get through are
     * matched by view id and forwarded, and ids with no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(lockPlayMode && (id != R.id.player_overlay_play && id != R.id.player_overlay_back && id != R.id.player_overlay_normal_full_screen && id != R.id.player_overlay_lock && id != R.id.player_overlay_etc)){
            if(this.toast == null){
                this.showUnsupportedToast(v.getContext());
            }
            // Skips show() while the callback reports the toast as visible, so rapid taps do not
            // call it again.
            if(!this.toastShowing){
                this.toast.show();
            }
            return;
        }

        if(id == R.id.player_repeat){
            if(this.listener != null){
                this.listener.actionPlayerRepeat();
            }
        } else if(id == R.id.player_overlay_etc){
            if(this.listener != null){
                this.listener.actionPlayerEtc();
            }
        } else if(id == R.id.speed_up){
            if(this.listener != null){
                this.listener.actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType.UP);
            }
        } else if(id == R.id.speed_down){
            if(this.listener != null){
                this.listener.actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType.DOWN);
            }
        } else if(id == R.id.speed_normal){
            if(this.listener != null){
                this.listener.actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType.NORMAL);
            }
        } else if (id == R.id.player_overlay_normal_full_screen) {
            if(this.listener != null){
                this.listener.actionPlayerScreenChange();
            }
        } else if(id == R.id.player_overlay_lock) {
            if(this.listener != null){
                this.listener.actionPlayerLockScreen();
            }
        } else if(id == R.id.player_overlay_play){
            if(this.listener != null){
                this.listener.doPlayPause();
            }
        } else if(id == R.id.player_overlay_rewind){
            if(this.listener != null){
                this.listener.actionPlayerRewind();
            }
        } else if(id == R.id.player_overlay_forward){
            if(this.listener != null){
                this.listener.actionPlayerForward();
            }
        } else if(id == R.id.player_overlay_switch_popup){
            if(this.listener != null){
                this.listener.actionSwitchPopup();
            }
        } else if(id == R.id.player_overlay_back){
            if(this.listener != null){
                this.listener.actionBack();
            }
        } else if(id == R.id.player_overlay_bookmark){
            if(this.listener != null){
                this.listener.actionBookmarkList();
            }
        } else if(id == R.id.player_overlay_index){
            if(this.listener != null){
                this.listener.actionShowIndexPopup();
            }
        }
    }

    /**
     * Detaches the click listener from every button that onResume registers. setTouchLock(false)
     * also overwrites touchLocked, so the next onResume restores an unlocked seekbar. In lock play
     * mode that call returns early and changes nothing.
     */
    @Override
    public void onPause() {
        this.mPlayPause.setOnClickListener(null);
        this.mRewind.setOnClickListener(null);
        this.mForward.setOnClickListener(null);
        this.mSwitchingPopup.setOnClickListener(null);
        this.mBack.setOnClickListener(null);
        this.mSwitchNormalFullScreen.setOnClickListener(null);
        this.mLock.setOnClickListener(null);
        this.mBookmark.setOnClickListener(null);
        this.mRepeat.setOnClickListener(null);
        this.mEtc.setOnClickListener(null);
        this.mSpeedUp.setOnClickListener(null);
        this.mSpeedDown.setOnClickListener(null);
        this.mSpeedNormal.setOnClickListener(null);
        this.mIndex.setOnClickListener(null);
        setTouchLock(false);
    }

    /**
     * Bookmark and popup-switch are disabled before their listeners are attached, so their clicks
     * are not delivered until they are enabled again.
     */
    @Override
    public void onResume() {
        this.mBookmark.setEnabled(false);
        this.mSwitchingPopup.setEnabled(false);

        this.mRepeat.setOnClickListener(this);
        this.mEtc.setOnClickListener(this);
        this.mSpeedUp.setOnClickListener(this);
        this.mSpeedDown.setOnClickListener(this);
        this.mSpeedNormal.setOnClickListener(this);
        this.mSwitchNormalFullScreen.setOnClickListener(this);
        this.mLock.setOnClickListener(this);

        this.mPlayPause.setOnClickListener(this);
        this.mRewind.setOnClickListener(this);
        this.mForward.setOnClickListener(this);
        this.mSwitchingPopup.setOnClickListener(this);
        this.mBack.setOnClickListener(this);
        this.mBookmark.setOnClickListener(this);
        this.mIndex.setOnClickListener(this);
        // Reapplies the remembered touch lock, which reinstalls or removes the seekbar listener.
        setTouchLock(touchLocked);
    }

    /**
     * The popup is pinned exactly while live service is on. When it is on, initViews immediately
     * hides the time labels, seekbar, repeat, bookmark, play and skip controls.
     */
    @Override
    public void setLiveServiceStatus(boolean isLiveService) {
        super.setLiveServiceStatus(isLiveService);
        this.switchPopupPinned = isLiveService;
        if(isLiveService){
            initViews();
        }
    }

    /**
     * The removed seekbar listener stays removed, because setTouchLock returns early while
     * lockPlayMode is true.
     */
    @Override
    public void setLockPlayMode(boolean isLockPlayMode) {
        this.lockPlayMode = isLockPlayMode;
        this.mSeekbar.setOnRangeSeekBarChangeListener(null);
    }

    @Override
    public void setOnClickViewLister(OnClickViewLisetener listener) {
        this.listener = listener;
    }

    /**
     * If the seekbar is in RANGE, it is first toggled back through actionPlayerRepeatView, which
     * also cancels the wrapper's current repeat. Then the new position and bounds are selected,
     * the repeat button is marked selected and the repeat timer starts again.
     */
    @Override
    public void setRagneValue(StarPlayerViewWrapper playerViewWrapper, int playedValue, int leftRangeValue, int rightRangeValue) {
        //구간 반복 상태인지 확인
        if(this.mSeekbar.getShowType() == RangeSeekBar.ShowType.RANGE){
            //구간 발복상태면 기본 상태로 변경시켜준다.
            this.actionPlayerRepeatView(playerViewWrapper);
        }

        this.mSeekbar.selectRepeatValue(playedValue, leftRangeValue, rightRangeValue);
        this.mRepeat.setSelected(true);
        playerViewWrapper.startRepeatTimerTask();
    }

    @Override
    public void setSeekbarRange(int firstValue, int lastValue) {
        this.mSeekbar.setRangeValues(firstValue, lastValue);
    }

    @Override
    public void setSelectedPositionValue(int position) {
        this.mSeekbar.setSelectedPositionValue(position);
    }


    /**
     * Can only show the speed popup: it turns visible when the hidden-speed-rate setting is
     * anything other than 1, and it is left unchanged otherwise.
     */
    public void setSpeedRateLayoutVisible() {

        //배속 버튼 visible 상태값 수정
        if(StarPlayerViewSettingValue.getInstance().getHiddenSpeedRate()!=1){
            this.mPlayerSpeedrate2PopupLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Ignored entirely in lock play mode, leaving touchLocked as it was. When unlocking, it
     * installs a fresh seekbar listener that forwards drag start, the live position (with the
     * thumbnail view) and drag end. When locking, it removes the listener, so seekbar touches
     * reach no one.
     */
    @Override
    public void setTouchLock(boolean isLocked) {

        if(this.lockPlayMode){ //잠금 재생 모드이면 터치 처리 없음
            return;
        }
        this.touchLocked = isLocked;
        if(!isLocked){
            this.mSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onEndTrackingTouch(RangeSeekBar<Integer> bar) {
                    if(!isLocked){
                        if(listener != null){
                            // The final position is reported before onEndTrackingTouch, so the
                            // receiver already has it when tracking ends.
                            listener.onPositionChanged(bar.getSelectedPositionValue());
                            listener.onEndTrackingTouch();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar<Integer> bar) {
                    if(!isLocked){
                        if(listener != null){
                            listener.onStartTrackingTouch();
                        }
                    }
                }

                @Override
                public void onPositionChanged(RangeSeekBar<Integer> playerRangeSeekBarView, Integer selected) {
                    if(!isLocked) {
                        listener.actionShowProgressThumbnailImage(selected, mTimeThumbnail);
                    }
                }

                @Override
                public void onRepeatChanged(RangeSeekBar<Integer> bar, Integer leftRangeValue, Integer rightRangeValue) {
                }
            });
        } else {
            this.mSeekbar.setOnRangeSeekBarChangeListener(null);
        }
    }

    /**
     * Rewind, forward and the speed popup are shown only when isLiveService is true and the popup
     * is not pinned; otherwise all three are hidden. The playback row is made visible only when
     * bookmarkButtonVisible is false. When the popup is pinned, initViews runs last and overrides
     * the earlier choices.
     */
    @Override
    public void showOverlay(boolean isLiveService, boolean bookmarkButtonVisible) {
        //리얼 서비스 상태에 따라 보여주는 화면처리
        if(isLiveService && !switchPopupPinned){
            this.mRewind.setVisibility(VISIBLE);
            this.mForward.setVisibility(VISIBLE);
            setSpeedRateLayoutVisible();
        } else {
            this.mRewind.setVisibility(GONE);
            this.mForward.setVisibility(GONE);
            this.mPlayerSpeedrate2PopupLayout.setVisibility(GONE);
        }

        if(!bookmarkButtonVisible){
            this.mPlaybackBtnLayout.setVisibility(VISIBLE);
        }
        this.mPlayerTitleLayout.setVisibility(VISIBLE);
        this.mPlayerControlLayout.setVisibility(VISIBLE);

        if(switchPopupPinned){
            initViews();
        }
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    @Override
    public void setHideNormalFullSwitch(boolean value) {}

    /**
     * With a pinned popup, play/pause is the only playback control kept and speed is hidden.
     * Otherwise the playback row, the seekbar and the speed popup come back. The popup switch
     * changes only while popupLocked is false. changeNormalScreenOverlay then settles repeat and
     * bookmark by screen size and orientation.
     */
    @Override
    public void showOverlayTimeoutForUnlock(boolean hideNormalFullSwitch) {
        mPlayerTitleLayout.setVisibility(View.VISIBLE);
        mPlayerControlLayout.setVisibility(View.VISIBLE);

        if(this.switchPopupPinned){
            //팝업 강제 고정 상태인 경우에는 팝업 전환 버튼을 비활성화해준다.
            mPlayPause.setVisibility(View.VISIBLE);
            mForward.setVisibility(View.GONE);
            mRewind.setVisibility(View.GONE);
            if(!this.popupLocked){
                mSwitchingPopup.setVisibility(View.INVISIBLE);
            }
            mPlayerSpeedrate2PopupLayout.setVisibility(View.GONE);
        } else {
            mPlaybackBtnLayout.setVisibility(View.VISIBLE);
            if(!this.popupLocked){
                mSwitchingPopup.setVisibility(View.VISIBLE);
            }
            mSeekbar.setEnabled(true);
            setSpeedRateLayoutVisible();
        }

        mBack.setVisibility(View.VISIBLE);
        mEtc.setVisibility(View.VISIBLE);

        changeNormalScreenOverlay();

        if(!hideNormalFullSwitch){
            mSwitchNormalFullScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back, etc and the popup switch become INVISIBLE, so they keep their space but receive no
     * taps.
     */
    @Override
    public void showScreenTouchUnLockView() {
        this.mPlayerControlLayout.setVisibility(VISIBLE);
        this.mPlayerTitleLayout.setVisibility(VISIBLE);
        this.mTitle.setVisibility(VISIBLE);
        this.mLock.setVisibility(VISIBLE);
        this.mBack.setVisibility(View.INVISIBLE);
        this.mEtc.setVisibility(View.INVISIBLE);
        this.mSwitchingPopup.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateTimeText(long playedTime, int durasion) {
        String totalTime = PackageNames.millisToString(durasion);
        this.mTime.setText(totalTime);

        // A negative played time is clamped to 0 before formatting, so it is shown as zero.
        String posTime = PackageNames.millisToString(playedTime < 0 ? 0 : playedTime);
        this.mCurrentTime.setText(posTime);
    }

    /**
     * Puts the overlay into its pinned form. Seekbar, bookmark, repeat and play/pause are also
     * disabled, so they ignore input even if they are made visible again later.
     */
    private void initViews(){
        this.mRewind.setVisibility(GONE);
        this.mForward.setVisibility(GONE);
        this.mPlayerSpeedrate2PopupLayout.setVisibility(View.INVISIBLE);
        this.mSwitchingPopup.setVisibility(INVISIBLE);
        this.mTime.setVisibility(INVISIBLE);
        this.mCurrentTime.setVisibility(INVISIBLE);
        this.mSeekbar.setVisibility(INVISIBLE);
        this.mSeekbar.setEnabled(false);
        this.mBookmark.setVisibility(INVISIBLE);
        this.mBookmark.setEnabled(false);
        this.mRepeat.setVisibility(INVISIBLE);
        this.mRepeat.setEnabled(false);
        this.mPlayPause.setVisibility(INVISIBLE);
        this.mPlayPause.setEnabled(false);
    }

    public PlayerOverlayController(Context context) {
        super(context);
    }

    public PlayerOverlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerOverlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only builds the toast, with the message that the feature is unsupported in the current
     * playback mode; onClick shows it. The callbacks keep toastShowing in step with the toast's
     * visibility.
     */
    private void showUnsupportedToast(Context context){
        this.toast = Toast.makeText(context, "현재 재생 모드에서는 지원하지 않는 기능입니다.", Toast.LENGTH_SHORT);
        this.toast.addCallback(new Toast.Callback() {
            @Override
            public void onToastHidden() {
                super.onToastHidden();
                toastShowing = false;
            }

            @Override
            public void onToastShown() {
                super.onToastShown();
                toastShowing = true;
            }
        });
    }
}
