/*
 * Declares the abstract contract for a player view built on RelativeLayout, with no state or logic
 * of its own. Each behaviour is left to a subclass: control actions such as seeking, repeat, speed
 * and popups, playback commands, host lifecycle forwarding, and getters and setters for screen
 * mode, lock, subtitles and watermark. Callers hold a reference of this type and reach the
 * concrete player only through these abstract methods.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.util.ResultWaterMark;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public abstract class StarPlayerViewWrapper extends RelativeLayout {
    /**
     * Only actionPlayerSpeedRate takes this enum here, so UP, DOWN and NORMAL reach the subclass
     * as its argument, and the subclass decides their effect.
     */
    public enum ActionType {
        UP,
        DOWN,
        NORMAL
    }
    /**
     * The three constructors only pass through to RelativeLayout; the two-argument form is the one
     * LayoutInflater calls when a subclass is declared in XML.
     */
    public StarPlayerViewWrapper(Context context) {
        super(context);
    }

    public StarPlayerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarPlayerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The action methods carry no body, so a subclass must implement every one before it can be
     * instantiated, even when a control is unused.
     */
    public abstract void actionPlayIndex(int position, boolean isForce);
    public abstract void actionBookmarkList();
    public abstract void actionClearSubtiltle();
    public abstract void actionAddBookmark();
    public abstract void actionSendLearningHistory();
    public abstract void actionPlayerContinue(boolean requestPlay);
    /**
     * The thumbnail is drawn into the ImageView that the caller passes in; position is a boxed
     * Integer, so a subclass that unboxes it would fail on null.
     */
    public abstract void actionShowProgressThumbnailImage(Integer position, ImageView imageView);
    public abstract void actionBack();
    public abstract void actionPlayerRepeat(RangeSeekBar.ShowType showType);
    public abstract void actionPlayerRepeatCancel();
    public abstract void actionPlayerSpeedRate(ActionType actionType);
    public abstract void actionPlayerLockScreen();
    public abstract void actionPlayerForward(int sec);
    public abstract void actionPlayerRewind(int sec);
    public abstract void actionSwitchPopup();
    public abstract void actionPlayerScreenChange();
    public abstract void actionSubtitlePopup();
    public abstract void actionShowIndexPopup();
    public abstract void actionVolumeUp();
    public abstract void actionVolumeDown();
    public abstract void actionNetwork(boolean isAutoHide);

    public abstract void startRepeatTimerTask();
    public abstract void mediaPlay();
    public abstract void doPlayPause();
    public abstract void reStartPlayback();
    public abstract void hideOverlay();
    public abstract void onForceStop();
    public abstract void resetCurrentMediaPosition();
    public abstract void mediaPause(boolean mediaFlag);
    public abstract void isOverLayoutHide(boolean isOverLayoutHide);
    public abstract void onPositionChanged(Integer position);
    public abstract void showOverlayTimeout();
    public abstract void onStartTrackingTouch();
    public abstract void isSeekTouch(boolean status);
    public abstract void onEndTrackingTouch();
    /**
     * Android views get no onStart to onDestroy callbacks of their own, so the hosting screen must
     * call these lifecycle methods itself for the subclass to react.
     */
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();
    /**
     * The boolean result goes back to the caller, and the subclass alone decides what it signals.
     */
    public abstract boolean onBackPressed();
    public abstract void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String content);
    public abstract void networkStatusReceiver(boolean isConnect);
    public abstract boolean getIsNormalScreen();
    public abstract void setIsNormalScreenFlag(boolean isNormalScreen);
    public abstract boolean isIsLocked();
    public abstract void setPlayLock(boolean isPlayLock);
    public abstract void addSubView(View subView);
    public abstract void setMediaIntent(MediaIntent mediaIntent);
    public abstract String GetOriginUrl();
    public abstract long getCurrentPosition();
    public abstract int getSavedIndex();
    public abstract String getContentId();
    /**
     * All four listeners and the parent activity arrive together in this one call, so the subclass
     * gets its collaborators here rather than through the constructors.
     */
    public abstract void setStarPlayer(IStarPlayerViewCallListener starCallListener, AppCompatActivity parentActivity, IStarPlayerViewListener starViewListener, IStarPlayerMediaGuardListener starGuardListener);
    public abstract void addPlayerView(View view);
    public abstract void clearPlayerView();
    public abstract void setSubtitleTextColor(int subtitleTextColor);
    public abstract void setSubtitleSize(int subtitleSize);
    public abstract void setWaterMark(ResultWaterMark watermark);
    /**
     * The subtitle language is chosen by an int position, whose matching list the subclass
     * defines.
     */
    public abstract void setSelectSubtitleLanguage(int position);
    public abstract int getSubtitleTextColor();
}
