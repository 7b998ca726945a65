package kr.co.tellalio.starplayer.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;

/**
 * Base of the activities that host a player view. It holds the playback state the player screens
 * share and the system bar handling; the player view talks back to its activity through
 * communityStarPlayerView, and other screens hand it new media through setNewIntent.
 */
public abstract class StarPlayerViewWrapperActivity extends AppCompatActivity {
    /** True while the media comes from a stream rather than a local file. */
    protected boolean mIsStreamingPlaying = false;
    /** True while the streaming intent carries a sub page to show beside the player. */
    protected boolean mIsActiveSubpage = false;
    /** The sub page of the streaming intent; null when there is none. */
    protected String mSubpage;
    /** Set for devices whose navigation bar misbehaves when hidden; it is then left shown. */
    protected boolean mIsErrorNavigation = false;
    protected StarPlayerOptions mStarplayerOpts = StarPlayerOptions.getInstance();

    /** Plays the media of an intent that arrives while this activity already runs. */
    public abstract void setNewIntent(Intent intent);

    /**
     * Event from the player view: type names it (e.g. "MEDIA_RESTART", "SEND_PLAYING_CONTENT")
     * and data carries its value, or null.
     */
    public abstract void communityStarPlayerView(String type, Object data);

    public abstract void doFullScreen();

    public abstract void doNormalScreen();

    /** Lets the content draw under the status bar while the navigation bar keeps its place. */
    public abstract void dimStatusbarNotNavBar();

    /**
     * dim true hides the status bar and, unless mIsErrorNavigation, the navigation bar, and lowers
     * what stays visible; false shows both bars again. The layout keeps its full-screen size
     * either way, so hiding the bars does not move the player.
     */
    public void dimStatusBar(boolean dim) {
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (dim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (!mIsErrorNavigation) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
}
