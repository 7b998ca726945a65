/*
 * Groups the MutableLiveData holders through which the player's views share state: one part of the
 * code sets a value and every observer registered on that holder is told of it. Each holder starts
 * empty, so an observer gets no callback until a first value is set. Most holders carry a Boolean
 * flag; liveEnableMobileNetwork carries a JSONObject, and liveSubpage and selectContent carry
 * strings. The companion object adds string keys, a 9:16 ratio pair and integer request codes.
 */
package kr.co.tellalio.starplayer.player.view.model

import androidx.lifecycle.MutableLiveData

import org.json.JSONObject

/**
 * 플레이어를 구성하는 모든 뷰의 LiveData 를 담게될 클래스
 */
open class PlayerViewModelWrapper {

    /*Live Data*/

    /*전체화면 또는 아닌경우*/
    val liveIsFullScreenSize:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsLockScreen:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsLockPlayMode:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsShowSubTitlePopup:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    // Player CalcScreenSize 호출 하기.
    val liveIsCalcScreenSize:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsDoExit:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsSwitchPopup:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsEndReached:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsNetworkStatus:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Unlike its neighbours this holder carries a JSONObject, so observers must read the keys they
     * expect from it.
     */
    val liveEnableMobileNetwork:MutableLiveData<JSONObject> = MutableLiveData<JSONObject>()
    val liveIsPermissiondrawOverlays:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsPopupAllowLte:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveIsInvalidPlayRange:MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    val liveIsStreamingPlaying:MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val liveSubpage:MutableLiveData<String> = MutableLiveData<String>()
    val livemIsActiveSubpage:MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    // Star Player 로고 표시
    val liveShowStarPlayerLogo:MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    // 선택된 콘텐츠
    val selectContent:MutableLiveData<String> = MutableLiveData<String>()

    companion object {
        // Together these give 9/16 = 0.5625; a width of 1920 times that is 1080.
        const val PLAYER_DAR_NUM = 9.0f
        const val PLAYER_DAR_DEN = 16.0f

        // Each string key here holds the same text as its constant name, so a logged or received
        // value can be matched back to its constant by sight.
        const val SWITCH_POPUP = "SWITCH_POPUP"
        const val SHOW_EXIT_LOGO = "SHOW_EXIT_LOGO"
        const val HIDE_EXIT_LOGO = "HIDE_EXIT_LOGO"
        const val SHOW_OTHER_CONTENT = "SHOW_OTHER_CONTENT"
        const val SHOW_SUBTITLE_POPUP = "SHOW_SUBTITLE_POPUP"
        const val LOCK_PLAY_MODE = "LOCK_PLAY_MODE"

        // 전체화면
        const val FULL_SCREEN = "FULL_SCREEN"
        // 기본 화면
        const val NORMAL_SCREEN = "NORMAL_SCREEN"
        // screen Size 계산이 필요할때
        const val CALC_SCREEN_SIZE = "CALC_SCREEN_SIZE"

        const val TOGGLE_ENABLE_MOBILE_NETWORK = "TOGGLE_ENABLE_MOBILE_NETWORK"

        const val END_REACHED = "END_REACHED"

        // network status
        const val NETWORK_STATUS = "NETWORK_STATUS"
        // 화면잠금
        const val LOCK_SCREEN = "LOCK_SCREEN"

        // 종료
        const val DO_EXIT = "DO_EXIT"

        const val REQUEST_PERMISSION_DRAW_OVERALAYS = "REQUEST_PERMISSION_DRAW_OVERALAYS"
        const val REQUEST_OVERAY_CODE = 1004
        const val REQUEST_PERMISSION_CHECKED = 22
        const val POPUP_ALLOW_LTE = "POPUP_ALLOW_LTE"
        const val INVALID_PLAY_RANGE = "INVALID_PLAY_RANGE"
    }
}
