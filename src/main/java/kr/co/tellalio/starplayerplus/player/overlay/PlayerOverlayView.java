/*
 * Base player control overlay: it inflates the control layout, binds the title, time, playback,
 * seek, lock, index, bookmark and speed widgets into public fields, and hides the title, control
 * and playback rows and the speed popup at start. Most public methods have empty bodies and act as
 * hooks for subclasses. Only setIndexBtnVisibility, setSwitchingPopup and lockPopupView change
 * state here. The seekbar is linked to a thumbnail image during inflation, so the two are set up
 * together.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;
import kr.co.tellalio.starplayerplus.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class PlayerOverlayView extends FrameLayout {
    public Context mContext;

    public FrameLayout timebar;
    public View mTimeProgress;
    public RelativeLayout mPlayerTitleLayout;
    public LinearLayout mPlaybackBtnLayout;

    public RelativeLayout mPlayerControlLayout;
    public TextView mCurrentTime;
    public TextView mTime;
    public ImageView mPlayPause;
    public ImageView mRewind;
    public ImageView mForward;
    public ImageView mSwitchNormalFullScreen;
    public ImageView mBack;
    public ImageView mNetworkStatus;
    public TextView mTitle;
    public ImageView mSwitchingPopup;
    public ImageView mSwitchingPopupDot;
    public ImageView mLock;
    public ImageView mIndex;
    public ImageView mRepeat;
    public RangeSeekBar<Integer> mSeekbar;
    public ImageView mTimeThumbnail;
    public ImageView mEtc;
    public LinearLayout mPlayerSpeedrate2PopupLayout;
    public ImageView mSpeedUp;
    public ImageView mSpeedDown;
    public TextView mSpeedNormal;

    public ImageView mBookmark;

    /**
     * When true, setSwitchingPopup refuses to make the switch popup visible, though it can still
     * be hidden.
     */
    protected boolean switchPopupPinned = false;
    /**
     * Set through lockPopupView; protected so subclasses can read it.
     */
    protected boolean popupLocked = false;

    public PlayerOverlayView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PlayerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public PlayerOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * Empty here, like most public methods in this class; a subclass supplies the behavior, and
     * calling it on this class does nothing.
     */
    public void showOverlay(boolean showSwipeLocked, boolean seekbarOnly) {

    }

    public void changeNormalScreenOverlay() {

    }

    public void setRagneValue(StarPlayerViewWrapper context,
                              int start, int end, int locationX) {

    }

    public void updateTimeText(long currentTime, int totalTime) {

    }

    public void setSeekbarRange(int max, int max1) {

    }

    public void isOverLayoutHide(boolean b) {
    }

    public void showOverlayTimeoutForUnlock(boolean progressBarOnly) {

    }

    public void hideOverlay() {

    }

    public void setLockPlayMode(boolean playMode) {

    }

    public void bookmarkListView(boolean bookmarkBackView) {

    }

    /**
     * Null-guarded so the call is harmless if the layout has no index button.
     */
    public void setIndexBtnVisibility(int visibility) {
        if (null != mIndex) {
            mIndex.setVisibility(visibility);
        }
    }

    public void setHideNormalFullSwitch(boolean hide) {

    }

    public void hideOverlayForLock() {

    }

    public void actionPlayerRepeatView(StarPlayerViewWrapper context) {

    }

    public void setSelectedPositionValue(int type) {

    }

    /**
     * Example: VISIBLE while pinned returns early and the popup keeps its current state; GONE
     * while pinned is still applied.
     */
    public void setSwitchingPopup(int visibility) {
        // 고정 중이라면 표시하지 않음
        final boolean fixSwitchPopup = visibility == View.VISIBLE && switchPopupPinned;
        if (fixSwitchPopup) {
            return;
        }

        mSwitchingPopup.setVisibility(visibility);
    }

    public void setOnClickViewLister(OnClickViewLisetener linstener) {

    }

    public void setLiveServiceStatus(boolean isLive) {

    }

    public void lockScreen() {

    }

    public void setTouchLock(boolean lock) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void showScreenTouchUnLockView() {

    }

    /**
     * 스위칭 팝업을 고정한다.
     */
    public void lockPopupView(boolean locked) {
        this.popupLocked = locked;
    }

    /**
     * Inflates with this view as the parent so findViewById below finds the layout's children; the
     * three control groups and the speed popup start hidden until a show method displays them.
     */
    private void initViews() {
        FrameLayout.inflate(mContext, R.layout.inflate_player_overlay_v1, this);

        timebar = (FrameLayout) findViewById(R.id.timebar);
        mTimeProgress = (View) findViewById(R.id.time_progress);

        mPlayerTitleLayout = (RelativeLayout) findViewById(R.id.player_overlay_title_layout);
        mPlayerTitleLayout.setVisibility(View.GONE);
        mPlayerControlLayout = (RelativeLayout) findViewById(R.id.player_overlay_playback_control_layout);
        mPlayerControlLayout.setVisibility(View.GONE);
        mPlaybackBtnLayout = (LinearLayout) findViewById(R.id.player_overlay_playback_layout);
        mPlaybackBtnLayout.setVisibility(View.GONE);

        mCurrentTime = (TextView) findViewById(R.id.player_current_time);
        mTime = (TextView) findViewById(R.id.player_duration_time);
        mPlayPause = (ImageView) findViewById(R.id.player_overlay_play);
        mRewind = (ImageView) findViewById(R.id.player_overlay_rewind);
        mForward = (ImageView) findViewById(R.id.player_overlay_forward);
        mSwitchNormalFullScreen = (ImageView) findViewById(R.id.player_overlay_normal_full_screen);
        mBack = (ImageView) findViewById(R.id.player_overlay_back);
        mNetworkStatus = (ImageView) findViewById(R.id.network_status);
        mTitle = (TextView) findViewById(R.id.title);
        mSwitchingPopup = (ImageView) findViewById(R.id.player_overlay_switch_popup);
        mLock = (ImageView) findViewById(R.id.player_overlay_lock);
        mIndex = (ImageView) findViewById(R.id.player_overlay_index);
        mBookmark = (ImageView) findViewById(R.id.player_overlay_bookmark);
        mRepeat = (ImageView) findViewById(R.id.player_repeat);

        // Unchecked generic cast; the seekbar is used with Integer values.
        mSeekbar = (RangeSeekBar<Integer>) findViewById(R.id.player_overlay_seekbar);
        mTimeThumbnail = (ImageView) findViewById(R.id.progress_thumbnail);
        // Hands the thumbnail image to the seekbar, so the seekbar must be bound before this call.
        mSeekbar.setThumbnaileView(mTimeThumbnail);

        mEtc = (ImageView) findViewById(R.id.player_overlay_etc);

        mPlayerSpeedrate2PopupLayout = (LinearLayout) findViewById(R.id.player_speedrate2_popup_layout);
        mPlayerSpeedrate2PopupLayout.setVisibility(GONE);
        mSpeedUp = (ImageView) findViewById(R.id.speed_up);
        mSpeedDown = (ImageView) findViewById(R.id.speed_down);
        mSpeedNormal = (TextView) findViewById(R.id.speed_normal);
    }
}
