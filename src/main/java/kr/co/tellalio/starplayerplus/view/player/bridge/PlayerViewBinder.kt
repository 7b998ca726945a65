package kr.co.tellalio.starplayerplus.view.player.bridge

import android.widget.ImageView
import kr.co.tellalio.starplayerplus.player.PlayerViewManager

/**
 * Thin wrapper that exposes a PlayerViewManager and forwards selected calls to it.
 */
class PlayerViewBinder(private val view: PlayerViewManager) {
    val mView: PlayerViewManager
        get() = view

    /**
     * 플레이어의 화면 전환을 위한 설정
     */
    fun onConfigurationChanged() {
        view.onConfigurationChanged()
    }

    /**
     * repeat이 켜져 있다면, 이를 처리한다.
     */
    fun repeat() {
        // Does nothing unless repeat is enabled on the view.
        if (view.isRepeat) {
            view.actionPlayerRepeat()
        }
    }

    /**
     * 로고 이미지 뷰를 설정한다.
     */
    fun setImageView(imageView: ImageView) {
        view.setTellalioLogo(imageView)
    }
}
