/*
 * Bridges a player view to LiveData flags that the hosting activity observes. setStarPlayerView
 * must run first: it builds the binder, the dialog presenter and the lifecycle helper, subscribes
 * this object to both the lifecycle helper and the event forwarder given to the view, and then
 * applies the activity's intent. After that, activity callbacks are passed to the lifecycle helper
 * or the binder. JSON events arriving in update are turned into posts on the inherited LiveData
 * fields. The current intent is shared through the application instance: it is set when an intent
 * is applied and cleared on destroy.
 */
package kr.co.tellalio.starplayerplus.controller

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson

import java.util.Observable
import java.util.Observer

import kr.co.tellalio.starplayer.player.MediaIntent
import kr.co.tellalio.starplayer.player.keyboard.KeyEventManager
import kr.co.tellalio.starplayer.player.view.model.PlayerViewModelWrapper
import kr.co.tellalio.starplayer.util.ResultWaterMark
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.player.PlayerViewManager
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.player.bridge.GuardDialogPresenter
import kr.co.tellalio.starplayerplus.view.player.bridge.PlayerEventForwarder
import kr.co.tellalio.starplayerplus.view.player.bridge.PlayerLifecycle
import kr.co.tellalio.starplayerplus.view.player.bridge.PlayerViewBinder

import org.json.JSONObject

/**
 * [PlayerViewModel]
 *
 * 플레이어 기능을 조정하는 [ViewModel] 입니다.
 * 플레이어를 시작하고 멈추는 등 사이클 관련 이벤트를 제어하고 관찰합니다.
 */
class PlayerViewModel : PlayerViewModelWrapper(), Observer {

	private var playerPresenter: PlayerViewBinder? = null
	private var starPlayerView: StarPlayerViewWrapper? = null
	private var playerLauncher: GuardDialogPresenter? = null
	private var playerLifecycle: PlayerLifecycle? = null
	/**
	 * True for two seconds after a handled back press; a press while it is true closes the player
	 * instead of showing the toast.
	 */
	private var doubleBackToExitPressed = false
	/**
	 * Handed to the player view in setStarPlayerView; events it forwards reach update because this
	 * object subscribes to it.
	 */
	private val playerEventSource = PlayerEventForwarder()

	/**
	 * Parses the optional waterMark extra from JSON into ResultWaterMark; without the extra the
	 * watermark is cleared with null. Throws if setStarPlayerView has not set the view yet.
	 */
	private fun applyWaterMark(intent: Intent) {
		if (intent.hasExtra("waterMark")) {
			val waterMarkJson = intent.getStringExtra("waterMark")
			val waterMark = Gson().fromJson(waterMarkJson, ResultWaterMark::class.java)
			starPlayerView!!.setWaterMark(waterMark)
		} else {
			starPlayerView!!.setWaterMark(null)
		}
	}

	fun actionSwitchPopup() {
		playerLifecycle?.actionSwitchPopup()
	}

	/**
	 * [onBackPressed]
	 *
	 *  더블탭 백키에 대한 처리
	 */
	@SuppressLint("WrongConstant")
	fun onBackPressed(context: Context, hasRunAnimator: Boolean) {
		// Does nothing before setStarPlayerView; when the lifecycle helper disables back, the flag
		// is left untouched.
		playerLifecycle?.let {
			if (it.isBackPressedEnabled().not()) {
				return
			}
			if (doubleBackToExitPressed) {
				playerLifecycle?.onBackPressed()
			} else {
				val pressOneMoreTimeToExit = context.getString(R.string.press_one_more_time_to_exit)
				Toast.makeText(context, pressOneMoreTimeToExit, Toast.LENGTH_LONG).show()
			}
			// Example: a press at 0 s shows the toast, and a press at 1.5 s goes to the lifecycle
			// helper; a press after the delay has run shows the toast again. Each press posts its
			// own reset.
			doubleBackToExitPressed = true
			//back key 두번 클릭했을 때.
			Handler().postDelayed({ doubleBackToExitPressed = false }, 2000)
		}
	}

	fun onConfigurationChanged() {
		playerPresenter?.onConfigurationChanged()
	}

	fun onDestroy(context: Context) {
		playerLifecycle?.onDestroy(context)
		// Cleared here because setUriFromIntent stores the intent app-wide.
		AppApplication.instance.currentIntent = null
	}

	fun onKeyDown(keyCode: Int): Boolean {
		return KeyEventManager.onKeyDown(keyCode, starPlayerView)
	}

	fun onKeyUp(keyCode: Int): Boolean {
		return KeyEventManager.onKeyUp(keyCode, starPlayerView)
	}

	/**
	 * Locks playback while the device is offline and unlocks it once online.
	 */
	fun onLinePlayerLock(context: Context) {
		if (AppUtils.isOnline(context)) {
			//Online, Unlock
			starPlayerView?.setPlayLock(false)
		} else {
			//Offline, Lock
			starPlayerView?.setPlayLock(true)
		}
	}

	fun onPause() {
		playerLifecycle?.onPause()
	}

	fun onResume() {
		playerLifecycle?.onResume()
	}

	fun onStart() {
		playerLifecycle?.onStart()
	}

	fun onStop() {
		playerLifecycle?.onStop()
	}

	fun repeat() {
		playerPresenter?.repeat()
	}

	/**
	 * Order matters: observers are registered before the view receives the event forwarder, so
	 * early events reach update. The intent is applied last because setUriFromIntent needs the
	 * view and binder set here. contentImage is optional, and isStreamingPlaying is the caller's
	 * current streaming state.
	 */
	fun setStarPlayerView(mActivity: AppCompatActivity, starPlayerView: StarPlayerViewWrapper, contentImage: ImageView?, isStreamingPlaying: Boolean) {
		this.starPlayerView = starPlayerView

		playerLauncher = GuardDialogPresenter(mActivity)
		playerPresenter = PlayerViewBinder(PlayerViewManager(mActivity, starPlayerView))
		if (contentImage != null) {
			playerPresenter?.setImageView(contentImage)
		}
		playerEventSource.addObserver(this)
		playerLifecycle = PlayerLifecycle(starPlayerView)
		playerLifecycle?.run {
			addObserver(this@PlayerViewModel)
			initRegisterReceiver(mActivity)
		}
		this.starPlayerView!!.setStarPlayer(playerPresenter?.mView, mActivity, playerEventSource, playerLauncher)
		//Intent To Uri 로 강제 교체.
		val intent = mActivity.intent
		applyIntentState(intent, isStreamingPlaying)
	}

	fun setUriFromIntent(intent: Intent, isStreamingPlaying: Boolean) {
		applyWaterMark(intent)
		// MediaIntent is built from the intent together with the view's current content id.
		val mediaIntent = MediaIntent(intent, starPlayerView?.contentId)

		liveIsStreamingPlaying.postValue(mediaIntent.mIsStreamingPlaying)

		// A restart is requested on the binder before the new media intent is handed to the view.
		if(mediaIntent.reStartPlayback)
			playerPresenter?.repeat()

		starPlayerView?.setMediaIntent(mediaIntent)
		liveSubpage.value = mediaIntent.mSubpage // set at once: applyIntentState reads it next

		//Streaming Uri 체크
		val startedStreaming = mediaIntent.mIsStreamingPlaying
		// Screen size is recalculated only when the intent starts streaming and the caller was not
		// already streaming: caller false with intent true posts, caller true with intent true
		// does not.
		if (isStreamingPlaying != startedStreaming) {
			if (startedStreaming) {
				liveIsCalcScreenSize.postValue(true)
			}
		}
		AppApplication.instance.currentIntent = intent

		// Lock Play Mode
		val playMode = mediaIntent.lockPlayMode
		// lockPlayMode arrives as text; parseBoolean gives true only for "true" in any letter
		// case, so any other non-empty text turns the lock off, while null or empty leaves it
		// unchanged.
		if (playMode != null && playMode.isNotEmpty()) {
			val lockPlayMode = java.lang.Boolean.parseBoolean(playMode)
			playerPresenter?.mView?.setLockPlayMode(lockPlayMode)
		}
	}

	/**
	 * Pauses playback and asks whether to play over mobile data. OK enables the mobile network
	 * option globally and resumes; Cancel unlocks and posts an exit request. Touches outside the
	 * dialog do not dismiss it.
	 */
	fun showPopupAllowLTE(context: Context) {
		starPlayerView?.mediaPause(false)
		MaterialDialog.Builder(context).title(R.string.msg_title_warn_net_mobile).content(R.string.msg_warn_net_mobile_play)
			.positiveText(R.string.btn_ok).negativeText(R.string.btn_cancel)
			.onPositive(object : MaterialDialog.SingleButtonCallback {
				override fun onClick(dialog: MaterialDialog, which: DialogAction) {
					dialog.dismiss()
					// 3G LTE Play true
					StarPlayerOptions.setEnableMobileNetwork(true)
					starPlayerView?.setPlayLock(false)
					starPlayerView?.mediaPlay()
				}
			}).onNegative(object : MaterialDialog.SingleButtonCallback {
				override fun onClick(dialog: MaterialDialog, which: DialogAction) {
					starPlayerView?.setPlayLock(false)
					dialog.dismiss()
					liveIsDoExit.postValue(true)
				}
			}).show().setCanceledOnTouchOutside(false)
	}

	/**
	 * Receives events from both the event forwarder and the lifecycle helper. Only JSONObject
	 * arguments are handled, keyed by their "key" field; other arguments, unknown keys and
	 * LOCK_PLAY_MODE are ignored. postValue hands each value to the main thread, so when several
	 * posts reach one field quickly, observers may see only the last.
	 */
	override fun update(o: Observable?, arg: Any?) {
		if (arg is JSONObject) {
			val eventKey = arg.optString("key")
			when (eventKey) {
				"REQUEST_PERMISSION_DRAW_OVERALAYS" -> liveIsPermissiondrawOverlays.postValue(true)
				// 이벤트 객체 자체를 그대로 전달
				"TOGGLE_ENABLE_MOBILE_NETWORK" -> (liveEnableMobileNetwork as MutableLiveData<Any?>).postValue(arg)
				"NETWORK_STATUS" -> liveIsNetworkStatus.postValue(true)
				"POPUP_ALLOW_LTE" -> liveIsPopupAllowLte.postValue(true)
				"CALC_SCREEN_SIZE" -> liveIsCalcScreenSize.postValue(true)
				"END_REACHED" -> liveIsEndReached.postValue(true)
				"INVALID_PLAY_RANGE" -> liveIsInvalidPlayRange.postValue(true)
				"SHOW_SUBTITLE_POPUP" -> liveIsShowSubTitlePopup.postValue(true)
				"FULL_SCREEN" -> liveIsFullScreenSize.postValue(true)
				"NORMAL_SCREEN" -> liveIsFullScreenSize.postValue(false)
				"HIDE_EXIT_LOGO" -> liveShowStarPlayerLogo.postValue(false)
				"SHOW_EXIT_LOGO" -> liveShowStarPlayerLogo.postValue(true)
				"LOCK_SCREEN" -> liveIsLockScreen.postValue(arg.optBoolean("isLock"))
				"SWITCH_POPUP" -> liveIsSwitchPopup.postValue(true)
				"DO_EXIT" -> liveIsDoExit.postValue(true)
				"LOCK_PLAY_MODE" -> {
				}
				else -> {
				}
			}
		}
	}

	/**
	 * Applies the intent, then derives the subpage and screen-mode flags from it, and finishes by
	 * requesting a screen-size calculation and hiding the exit logo.
	 */
	private fun applyIntentState(intent: Intent, isStreamingPlaying: Boolean) {
		setUriFromIntent(intent, isStreamingPlaying)

		// A subpage counts as active when it is neither empty nor the literal text "null".
		livemIsActiveSubpage.postValue(!TextUtils.isEmpty(liveSubpage.value) && liveSubpage.value != "null")

		var isNormalScreenMode = false
		// Missing extras keep false, but extras without isNormalScreen read as false here and so
		// give true.
		if (intent.extras != null) {
			intent.extras?.let {
				isNormalScreenMode = !it.getBoolean("isNormalScreen")
			}
		}
		//세로/가로 모드 판별
		isNormalScreenMode = (Resources.getSystem().configuration.orientation != Configuration.ORIENTATION_PORTRAIT || isNormalScreenMode)
		// Full screen when the system orientation is not portrait or the step above gave true.
		// Example: portrait with isNormalScreen=true posts false; landscape always posts true.
		if (isNormalScreenMode) liveIsFullScreenSize.postValue(true)
		else liveIsFullScreenSize.postValue(false)
		liveIsCalcScreenSize.postValue(true)
		liveShowStarPlayerLogo.postValue(false)
	}
}
