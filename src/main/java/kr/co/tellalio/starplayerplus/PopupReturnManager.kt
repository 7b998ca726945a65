/*
 * Listens on the app-local broadcast bus for the popup player's expand request and relaunches the
 * full player activity from the intent the application keeps for returning from the popup. A
 * single instance, created lazily through getInstance, registers its receiver once at
 * construction. On each request the receiver copies the popup's current position into the shared
 * option playlist and passes the saved extras on to the launcher. The instance wraps the
 * application context, so the registration is not tied to any activity.
 */
package kr.co.tellalio.starplayerplus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.player.common.PlayerConstants
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.media.MediaContent
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity

class PopupReturnManager(context: Context) : ContextWrapper(context) {

    companion object {
        /**
         * Holds the only instance; creation is guarded by lock so that concurrent first calls
         * register a single receiver.
         */
        private var receiverInstance: PopupReturnManager? = null
        private val lock = Any()

        /**
         * Builds the instance from the application context on the first call, which also registers
         * the receiver; later calls return the same object, so the result is non-null after the
         * first call.
         */
        fun getInstance(): PopupReturnManager? {
            synchronized(lock, {
                if (receiverInstance == null) {
                    receiverInstance = PopupReturnManager(AppApplication.instance)
                }
            })

            return receiverInstance
        }
    }

    private val receiver = PopupReturnReceiver()

    /** Reopens the full player when the popup player asks to expand. */
    class PopupReturnReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, PlayerConstants.POPUP_TO_EXPAND)) {
                val playerIntent = AppApplication.instance.getIntentReturnFromPopup()
                if (playerIntent != null) {
                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    StarPlayerPreferences.setPrefPlayContinue(context, true)
                    // Uses the position reported by the popup broadcast; when that extra is absent
                    // it falls back to the saved intent's content_position, which requires the
                    // saved intent to carry extras.
                    val position = intent.getIntExtra("current_position", playerIntent.extras!!.getInt("content_position"))

                    val playList: ArrayList<MediaContent>? = playerIntent.extras?.getParcelableArrayList("playlist")
                    val index = playerIntent.extras?.getInt("index")

                    val otherPlayList = StarPlayerOptions.getInstance().playList
                    if (otherPlayList != null) {
                        val playListSize = otherPlayList.size
                        // Writes the position into the shared playlist entry only when index is in
                        // range: with 3 entries, index 1 updates entry 1, while index 3 is
                        // skipped.
                        if (playListSize > index!!) {
                            otherPlayList[index].position = position
                        }
                    }

                    val contentId = playerIntent.extras?.getString("content_id")
                    val key = playerIntent.extras?.getString("content_key")
                    val spkId = playerIntent.extras?.getString("content_spk_id")
                    val subUrl = playerIntent.extras?.getString("subtitle_url")
                    val subpage = playerIntent.extras?.getString("subpage")
                    val webPage = playerIntent.extras?.getString("webPage")

                    // Rebuilds the launch intent from the saved extras; the fourth argument is
                    // always an empty string, and the full-screen flag comes from the current app
                    // preference rather than from the saved intent.
                    val returnIntent = I.P.start(
                        AppApplication.instance,
                        StarPlayerViewActivity::class.java,
                        playList,
                        index!!,
                        "",
                        position,
                        contentId,
                        key,
                        spkId,
                        subUrl,
                        subpage,
                        webPage,
                        AppPreferences.getInstance().getPrefInitFullScreen(context))

                    PlaybackLauncher.startPlayerActivity(AppApplication.instance.activity, returnIntent)
                }
            }
        }
    }

    /**
     * Registration happens at construction, so getInstance must run before the popup broadcasts
     * POPUP_TO_EXPAND, or that request goes unhandled.
     */
    init {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(PlayerConstants.POPUP_TO_EXPAND))
    }
}
