/*
 * Shared base for the settings panel, holding public widget and listener fields plus overlay and
 * lifecycle hooks that have empty bodies here, so calls on a plain instance do nothing. Only
 * setOnClickViewLister does work at this level; PlayerAttributeView overrides the hooks and fills
 * the widget fields during its own inflation.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.view.custom.ExpandableLayout;

public class PlayerAttributeViewBase extends FrameLayout {
    public LinearLayout mPlayerAttributeLayout;
    public ToggleButton m3gLte;
    public ToggleButton mPlaybackContinue;
    public RelativeLayout mShowSubtitlePopup;
    public RelativeLayout mPlayerTitleLayoutForEtc;
    public OnClickViewLisetener mLisetener;
    public ImageView mEtc2;

    /**
     * Stays null until a subclass loads it; PlayerAttributeView sets it in initEtcPreferenceUI.
     */
    public MediaPlayer.Equalizer mEqualizer = null;

    public PlayerAttributeViewBase(Context context) {
        super(context);
    }

    public PlayerAttributeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerAttributeViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showOverlayTimeoutForUnlock() {

    }

    public void hideOverlay() {

    }

    public void setLiveServiceStatus(boolean isLive) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void hideOverlayForLock() {

    }

    public void initEtcPreferenceUI() {

    }

    /**
     * Stores the listener so subclasses can forward user actions to it.
     */
    public void setOnClickViewLister(OnClickViewLisetener linstener) {
        mLisetener = linstener;
    }

    /**
     * Receives the section to keep open; subclasses decide which others to collapse.
     */
    public void hideExpanderLayout(ExpandableLayout layout) {

    }
}
