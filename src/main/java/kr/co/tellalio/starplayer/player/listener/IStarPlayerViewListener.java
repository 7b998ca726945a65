/*
 * Declares callbacks from the player view back to its owner: button clicks, end of playback,
 * overlay permission, UI shown or hidden, lock changes, time updates, exit log, mobile-network
 * prompts and invalid play ranges.
 */
package kr.co.tellalio.starplayer.player.listener;

public interface IStarPlayerViewListener {

    // click listener
    void onClickedBookmark();
    void onClickedFullScreen();
    void onClickedNormalScreen();
    void onClickedExit();
    void onClickedShowSubtitlePopup();
    void onClickedSwitchPopup();

    // common
    void endReached();
    void  onRequestPermission_DrawOverlays();

    // ui showing / hiding
    void onShowPlayerUI();
    void onHidePlayerUI();

    void lockScreen(boolean isScreenLock);

    void updateTime(long curTime, long maxTime);

    /**
     * SURFACE_* are seven distinct int codes, 0 through 6; they are plain ints, so nothing stops
     * an unlisted value from being passed where one is expected.
     */
    public static final int SURFACE_BEST_FIT = 0;
    public static final int SURFACE_FIT_HORIZONTAL = 1;
    public static final int SURFACE_FIT_VERTICAL = 2;
    public static final int SURFACE_FILL = 3;
    public static final int SURFACE_16_9 = 4;
    public static final int SURFACE_4_3 = 5;
    public static final int SURFACE_ORIGINAL = 6;


    public void showExitLog(boolean showExitLog);
    public void showPopupAllowLTE();

    /**
     * The three flags are independent booleans, so a caller can skip init and hide in any
     * combination.
     */
    public void onToggleEnableMobileNetwork(boolean isChecked, boolean isSkipInit, boolean isHide);

    public void onInvalidPlayRange();
}
