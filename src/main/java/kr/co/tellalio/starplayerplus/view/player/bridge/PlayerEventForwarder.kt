/*
 * Turns the player view's listener callbacks into named events, each passed with a JSONObject
 * payload to BaseObservable's update. Most events carry an empty payload, while the mobile-network
 * and lock callbacks copy their arguments into it. showExitLog chooses between two event names
 * based on its flag.
 */
package kr.co.tellalio.starplayerplus.view.player.bridge

import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import org.json.JSONObject

class PlayerEventForwarder : BaseObservable(), IStarPlayerViewListener {

    /**
     * SUBTITLE POPUP를 보여준다.
     */
    override fun onClickedShowSubtitlePopup() {
        update("SHOW_SUBTITLE_POPUP", JSONObject())
    }

    override fun onInvalidPlayRange() {
        update("INVALID_PLAY_RANGE", JSONObject())
    }

    override fun endReached() {
        update("END_REACHED", JSONObject())
    }

    override fun showPopupAllowLTE() {
        update("POPUP_ALLOW_LTE", JSONObject())
    }

    override fun showExitLog(exit: Boolean) {
        if (exit) {
            update("SHOW_EXIT_LOGO", JSONObject())
        } else {
            update("HIDE_EXIT_LOGO", JSONObject())
        }
    }

    /**
     * The payload keys differ from the parameter names: "enable" holds enabled,
     * "hasMobileConnection" holds permitLTE, and "paused" holds isPlaying.
     */
    override fun onToggleEnableMobileNetwork(enabled: Boolean, permitLTE: Boolean, isPlaying: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("enable", enabled)
        jsonObject.put("hasMobileConnection", permitLTE)
        jsonObject.put("paused", isPlaying)
        update("TOGGLE_ENABLE_MOBILE_NETWORK", jsonObject)
    }

    /**
     * Showing or hiding the player UI, bookmark clicks and time updates raise no event.
     */
    override fun onShowPlayerUI() {
    }

    override fun onHidePlayerUI() {
    }

    override fun onClickedFullScreen() {
        update("FULL_SCREEN", JSONObject())
    }

    override fun onClickedNormalScreen() {
        update("NORMAL_SCREEN", JSONObject())
    }

    override fun onClickedBookmark() {
    }

    override fun lockScreen(isLock: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("isLock", isLock)
        update("LOCK_SCREEN", jsonObject)
    }

    override fun onRequestPermission_DrawOverlays() {
        update("REQUEST_PERMISSION_DRAW_OVERALAYS", JSONObject())
    }

    override fun onClickedSwitchPopup() {
        update("SWITCH_POPUP", JSONObject())
    }

    override fun onClickedExit() {
        update("DO_EXIT", JSONObject())
    }

    override fun updateTime(currentTime: Long, totalTime: Long) {
    }
}
