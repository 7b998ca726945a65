/*
 * Forwards activity lifecycle calls to the wrapped StarPlayerViewWrapper and turns two system
 * broadcasts into events passed to BaseObservable's update. initRegisterReceiver must run before
 * onDestroy, because unregistering a receiver that was never registered throws
 * IllegalArgumentException. onPause and onResume toggle a flag that mutes network events while the
 * activity is paused.
 */
package kr.co.tellalio.starplayerplus.view.player.bridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper
import org.json.JSONObject

class PlayerLifecycle(private val playerView: StarPlayerViewWrapper) : BaseObservable() {

    private var options: StarPlayerOptions = StarPlayerOptions.getInstance()
    /**
     * Written only by onPause and onResume, and read only by networkReceiver.
     */
    private var isActivityPaused = false

    /**
     * 네트워크 상태 변경 리시버
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Connectivity changes that arrive while paused are dropped rather than queued,
            // whereas configuration changes below are always forwarded.
            if (isActivityPaused) return
            update("NETWORK_STATUS", JSONObject())
        }
    }

    /**
     * 설정 변경 리시버 및 화면 전환
     */
    private val calcScreenSizeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            update("CALC_SCREEN_SIZE", JSONObject())
        }
    }

    /**
     * 플레이어에 관련된 모든 리시버를 등록한다.
     *
     * @param context Context of Application
     */
    fun initRegisterReceiver(context: Context) {
        context.registerReceiver(calcScreenSizeReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        context.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun onStart() {
        playerView.onStart()
    }

    fun onResume() {
        isActivityPaused = false
        // Resets the shared StarPlayerOptions instance before the view resumes.
        options.setKeepPlaybackOnChangeView(false)
        playerView.onResume()
    }

    fun onPause() {
        isActivityPaused = true
        playerView.onPause()
    }

    fun onStop() {
        playerView.onStop()
    }

    fun onDestroy(context: Context) {
        context.unregisterReceiver(calcScreenSizeReceiver)
        context.unregisterReceiver(networkReceiver)
        playerView.onDestroy()
    }

    /**
     * Returns false while the player view reports that it is locked.
     */
    fun isBackPressedEnabled(): Boolean {
        // 화면 잠금 중에는 뒤로 가기를 막는다.
        return !playerView.isIsLocked

    }

    fun onBackPressed() {
        playerView.onBackPressed()
    }

    fun actionSwitchPopup() {
        playerView.actionSwitchPopup()
    }


}
