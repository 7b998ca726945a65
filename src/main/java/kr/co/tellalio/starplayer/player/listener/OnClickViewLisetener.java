/*
 * Declares the actions raised by player controls: seek-bar tracking and position changes,
 * thumbnail preview loading, and one callback per button, from back and popups to repeat, seek,
 * network and play or pause. Content switching passes a URL, speed changes pass a
 * StarPlayerViewWrapper.ActionType, and attribute choices pass an AttributeViewType together with
 * a String value.
 */
package kr.co.tellalio.starplayer.player.listener;

import android.widget.ImageView;

import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

public interface OnClickViewLisetener {

    void onStartTrackingTouch();
    void onEndTrackingTouch();
    void onPositionChanged(Integer position);
    /**
     * Receives the target ImageView with the position, so the implementer fills that view
     * directly.
     */
    void actionShowProgressThumbnailImage(Integer position, final ImageView imageView);

    void actionBack();
    void actionShowIndexPopup();
    void actionSubtitlePopup();
    void actionSwitchPopup();
    void actionPlayerEtc();
    void actionPlayerScreenChange();
    void actionPlayerLockScreen();
    void actionAddBookmark();
    void actionBookmarkList();
    void actionPlayerRepeat();
    void actionPlayerForward();
    void actionPlayerRewind();
    void actionPlayerContinue();
    void actionNetwork();
    void doPlayPause();
    void actionPlayOtherContent(String url);
    void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType type);
    /**
     * The value arrives as a String for every AttributeViewType, so the implementer parses it
     * according to the type.
     */
    void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String value);
}
