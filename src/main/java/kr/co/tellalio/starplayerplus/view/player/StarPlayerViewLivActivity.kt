/*
 * Runs the live-stream player screen. onCreate sets the theme and layout, subscribes to LiveData
 * from two helpers, then gives the player view and logo to the PlayerViewModel. The
 * OrientationController publishes orientation and player layout values, which this activity
 * applies to its views. The PlayerViewModel publishes playback, lock, network and exit events,
 * which become screen changes, dialogs or closing. Lifecycle and key callbacks are forwarded to
 * both helpers. The screenModeChanging flag links doFullScreen/doNormalScreen to the next
 * onConfigurationChanged. Every exit path ends in closeActivity or finish.
 */
package kr.co.tellalio.starplayerplus.view.player

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.ColorChooserDialog

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.starplayer.player.MediaIntent
import kr.co.tellalio.starplayer.player.listener.IPlayerControlListener
import kr.co.tellalio.starplayer.player.view.live.ExoPlayerLiveView
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.UiTools
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.view.custom.StarPlayerLivView
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.base.HomeActivity
import kr.co.tellalio.starplayerplus.controller.PlayerViewModel
import kr.co.tellalio.starplayerplus.util.AppConstants
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.DialogHelper
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher
import kr.co.tellalio.starplayerplus.view.main.downloadcontrol.OrientationController

class StarPlayerViewLivActivity : HomeActivity(),
        ColorChooserDialog.ColorCallback,
        IPlayerControlListener {
    /**
     * Source of the orientation, normal-screen flag, layout params, gravity and background colour
     * observed in observeLiveData. It also receives the screen-size, lock, focus and configuration
     * calls.
     */
    private val liveScreenViewModel = OrientationController()
    /**
     * Publishes the playback events observed in observeLiveData2 and receives the lifecycle and
     * key calls. setStarPlayerView in onCreate gives it the player and logo views.
     */
    private val playerController = PlayerViewModel()

    /**
     * Set to true by doFullScreen/doNormalScreen just before a mode switch. onConfigurationChanged
     * passes it on once and then resets it to false, so only the first configuration change after
     * a switch is marked as caused by it.
     */
    private var screenModeChanging = false

    /**
     * Set by onExitListener and sent an empty message 0 in onDestroy. While it is null, nothing is
     * signalled.
     */
    private var exitHandler: Handler? = null

    /**
     * Shared by onNewIntent and setNewIntent. setIntent runs before playback starts, so later
     * reads of intent, in doExit and onSaveInstanceState, see the new intent.
     */
    private fun handleIntent(intent: Intent?) {
        findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
        setIntent(intent)
        startPlaybackFromIntent(intent)
    }

    /**
     * A null intent skips playback but still hides the logo. If the MediaIntent says neither
     * restart nor first start, the method returns early and the final logo hiding is skipped;
     * handleIntent has already hidden it in that path.
     */
    private fun startPlaybackFromIntent(intent: Intent?) {
        if (intent != null) {
            val playerView: ExoPlayerLiveView = findViewById(R.id.starplayer_view)
            val mediaIntent = MediaIntent(intent, playerView.contentId)
            if (!mediaIntent.reStartPlayback && !mediaIntent.firstStartPlay) {
                return
            }

            // The screen size is recalculated before the new source is set, and only when playback
            // will actually start.
            updateScreenSize()

            AppApplication.instance.currentIntent = intent

            playerController.setUriFromIntent(intent, true)
        }

        findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
    }

    private fun closeActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    /**
     * Reads a boolean from a private preferences file. A missing key gives false, and the elvis
     * operator turns a null preferences object into false.
     */
    private val isAndroidRefererReturn: Boolean
        get() = getSharedPreferences("android_referer_return", Context.MODE_PRIVATE)?.getBoolean("isAndroidRefererReturn", false) ?: false

    /**
     * True only for a non-empty license string that fully matches an entry of the block list,
     * ignoring case. For example, "abc" against ["ABC"] gives true, but "abcd" gives false.
     */
    private val isBlockedCpLicense: Boolean
        get() {
            val license = I.E.resultLicense?.license

            return if (!license.isNullOrEmpty()) {
                containsIgnoreCase(license, AppConstants.PMP_BLOCK_CP_ID_LIST)
            } else {
                false
            }
        }

    /**
     * Whole-string comparison, not a substring search. A null value or a null list gives false,
     * and an empty list gives false through any.
     */
    private fun containsIgnoreCase(value: String?, candidates: Array<String>?): Boolean =
            if ((value != null) && (candidates != null)) {
                candidates.any { value.equals(it, ignoreCase = true) }
            } else {
                false
            }

    /**
     * All observers here are tied to the activity lifecycle except livePlayerLayoutParam. That one
     * uses observeForever, which delivers values whatever the lifecycle state.
     */
    private fun observeLiveData() = with(liveScreenViewModel) {
        liveRequestedOrientation.observe(this@StarPlayerViewLivActivity, Observer { requestedOrientation ->
            requestedOrientation?.let {
                this@StarPlayerViewLivActivity.requestedOrientation = requestedOrientation
            }
        })

        // A null flag leaves the view flag unchanged, but the screen size is still recalculated.
        liveIsNormalScreen.observe(this@StarPlayerViewLivActivity, Observer { isNormalScreen ->
            isNormalScreen?.let {
                findViewById<StarPlayerLivView>(R.id.starplayer_view).setIsNormalScreenFlag(isNormalScreen)
            }

            updateScreenSize()
        })

        // After the container gets new layout params, doChangeSurfaceLayout re-lays the video
        // surface to fit the new bounds.
        livePlayerLayoutParam.observeForever { layoutParam ->
            layoutParam?.let {
                findViewById<RelativeLayout>(R.id.layout_player_view).layoutParams = layoutParam
                findViewById<StarPlayerLivView>(R.id.starplayer_view).doChangeSurfaceLayout()
            }
        }

        livePlayerGravity.observe(this@StarPlayerViewLivActivity, Observer { gravity ->
            gravity?.let {
                findViewById<RelativeLayout>(R.id.layout_player_view).gravity = gravity
            }
        })

        livePlayerBackgroundColor.observe(this@StarPlayerViewLivActivity, Observer { backgroundColor ->
            backgroundColor?.let {
                findViewById<RelativeLayout>(R.id.layout_player_view).setBackgroundColor(backgroundColor)
            }
        })
    }

    /**
     * A null or false full-screen value both lead to doNormalScreen. Most observers below ignore
     * the value they receive, so any emission, even false, triggers their action.
     */
    private fun observeLiveData2() = with(playerController) {
        liveIsFullScreenSize.observe(this@StarPlayerViewLivActivity, Observer { isFullScreenSize ->
            if ((isFullScreenSize != null) && isFullScreenSize) {
                doFullScreen()
            } else {
                doNormalScreen()
            }
        })

        liveIsLockScreen.observe(this@StarPlayerViewLivActivity, Observer { isLockScreen ->
            isLockScreen?.let {
                lockScreen(isLockScreen)
            }
        })

        liveIsCalcScreenSize.observe(this@StarPlayerViewLivActivity, Observer { isCalc ->
            updateScreenSize()
        })

        // Any value, including false, calls doExit(null). observeForever keeps this observer
        // active outside the lifecycle too.
        liveIsDoExit.observeForever { isDoExit ->
            doExit(null)
        }

        liveIsEndReached.observeForever { isEndReached ->
            onEndReached()
        }

        liveIsNetworkStatus.observe(this@StarPlayerViewLivActivity, Observer { isNetworkStatus ->
            checkOfflineLicense()
        })

        // Only enable and paused change behaviour in handleMobileNetwork. paused becomes the
        // warning task's startPlayback flag.
        liveEnableMobileNetwork.observe(this@StarPlayerViewLivActivity, Observer { enableMobileNetwork ->
            if (enableMobileNetwork != null) {
                handleMobileNetwork(enableMobileNetwork.optBoolean("enable"),
                        enableMobileNetwork.optBoolean("hasMobileConnection"),
                        enableMobileNetwork.optBoolean("paused"))
            }
        })

        liveIsPopupAllowLte.observe(this@StarPlayerViewLivActivity, Observer { isPopupAllowLte ->
            showPopupAllowLte()
        })

        // Any emission shows the replay-interval message and finishes the activity.
        liveIsInvalidPlayRange.observe(this@StarPlayerViewLivActivity, Observer { isInvalidPlayRange ->
            Toast.makeText(this@StarPlayerViewLivActivity, getString(R.string.interval_replay_time_message), Toast.LENGTH_SHORT).show()
            finish()
        })

        liveIsStreamingPlaying.observe(this@StarPlayerViewLivActivity, Observer { isStreamingPlaying ->
            onLinePlayerLock(this@StarPlayerViewLivActivity)
        })

        liveShowStarPlayerLogo.observeForever { show ->
            setLogoVisible(show)
        }
    }

    /**
     * First pushes the stored mobile-network preference to the player view. The finishing dialog
     * appears only when all four checks hold: a license result exists, it is not in pmpMode, the
     * device is offline, and the license is on the block list.
     */
    private fun checkOfflineLicense() {
        if (findViewById<StarPlayerLivView>(R.id.starplayer_view) != null) {
            findViewById<StarPlayerLivView>(R.id.starplayer_view)
                    .networkStatusReceiver(AppPreferences.getInstance().getPrefMobileNetwork(this))
        }

        val resultLicense = I.E.resultLicense
        if ((resultLicense != null) &&
                !resultLicense.pmpMode &&
                !AppUtils.isOnline(this) &&
                isBlockedCpLicense) {
            val title = getString(R.string.warn_title_not_supprot_pmp)
            val msg = getString(R.string.warn_msg_not_supprot_pmp)
            DialogHelper.showActivityFinishDialog(this, title, msg, true)
        }
    }

    private fun showPopupAllowLte() {
        playerController.showPopupAllowLTE(this)
    }

    /**
     * Only the MEDIA_RESTART command is handled, by hiding the logo; every other command and all
     * data are ignored.
     */
    override fun communityStarPlayerView(command: String?, data: Any?) {
        if (command == I.U.MEDIA_RESTART) {
            findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
        }
    }

    /**
     * Turns off fitsSystemWindows and sets all padding to 0, so the coordinator layout draws under
     * the system bars. doNormalScreen turns fitsSystemWindows back on.
     */
    override fun dimStatusbarNotNavBar() {
        val h = 0

        findViewById<CoordinatorLayout>(R.id.player_coordinator_layout)
                .setFitsSystemWindows(false)
        findViewById<CoordinatorLayout>(R.id.player_coordinator_layout)
                .setPadding(h, h, h, h)
    }

    /**
     * Returns at once while finishing, so repeated exit signals from LiveData, dialogs or back
     * handling run only once. The browser is opened only when the referer-return preference is
     * set, streamingIntentData exists and its referer is non-empty; every branch then calls
     * closeActivity.
     */
    fun doExit(intent: Intent?) {
        if (isFinishing) {
            return
        }

        if (isAndroidRefererReturn) {
            val title = getString(R.string.msg_program_exit)
            val msg = getString(R.string.msg_program_exit_msg)

            val intentData = PlaybackLauncher.streamingIntentData
            if (intentData != null) {
                val referer = intentData.referer
                if (!referer.isNullOrEmpty()) {
                    val uri = Uri.parse(referer)
                    val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                    // Marks the view intent with this package as the sending application id for
                    // the browser.
                    browserIntent.putExtra("com.android.browser.application_id", packageName)
                    startActivity(browserIntent)
                }

                // Clears the activity intent before closing, so onSaveInstanceState finds null and
                // writes nothing.
                this.intent = null

                closeActivity()
            } else {
                closeActivity()
            }
        } else {
            closeActivity()
        }
    }

    /**
     * The flag is set before the orientation controller is asked to switch, so the resulting
     * onConfigurationChanged sees it. The drawer stays locked closed while full-screen.
     */
    override fun doFullScreen() {
        screenModeChanging = true

        dimStatusBar(true)

        liveScreenViewModel.doFullScreen(this)

        findViewById<DrawerLayout>(R.id.player_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Restores fitsSystemWindows, which dimStatusbarNotNavBar removed, and locks the drawer
     * closed, the same as in full-screen mode.
     */
    override fun doNormalScreen() {
        screenModeChanging = true

        dimStatusBar(true)

        findViewById<CoordinatorLayout>(R.id.player_coordinator_layout)
                .setFitsSystemWindows(true)

        liveScreenViewModel.doNormalScreen(this)

        findViewById<DrawerLayout>(R.id.player_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Back handling is delegated entirely, together with the referer-return flag, so the
     * controller decides between exit and other behaviour.
     */
    @SuppressLint("WrongConstant")
    override fun onBackPressed() {
        playerController.onBackPressed(this, isAndroidRefererReturn)
    }

    /**
     * The flag is read before being cleared, and super is called last, after both helpers have
     * reacted.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        liveScreenViewModel.onConfigurationChanged(newConfig,
                findViewById<StarPlayerLivView>(R.id.starplayer_view).isNormalScreen, screenModeChanging,
                findViewById<StarPlayerLivView>(R.id.starplayer_view).isIsLocked)

        screenModeChanging = false

        playerController.onConfigurationChanged()

        super.onConfigurationChanged(newConfig)
    }

    /**
     * setTheme and setContentView run before initCreate and super.onCreate, so the player theme is
     * in place when the layout is inflated. The observers are registered before the controller
     * receives its views.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(I.P.getPlayerThemeStyle(this))
        setContentView(R.layout.activity_liv_starplayer_view)

        initCreate()

        super.onCreate(savedInstanceState)

        AppApplication.instance.currentIntent = intent

        // 플레이어창과 부모창 연결
        StarPlayerOptions.getInstance().setPlayerActivity(this)

        observeLiveData()
        observeLiveData2()

        playerController.setStarPlayerView(this,
                findViewById(R.id.starplayer_view),
                findViewById(R.id.iv_tellalio_logo),
                true)
    }

    /**
     * Playback is force-stopped before controller cleanup. Only then is the waiting exit handler
     * signalled and the activity unregistered from the global options.
     */
    public override fun onDestroy() {
        super.onDestroy()
        findViewById<StarPlayerLivView>(R.id.starplayer_view).onForceStop()

        playerController.onDestroy(this)

        exitHandler?.sendEmptyMessage(0)

        StarPlayerOptions.getInstance().setPlayerActivity(null)
    }

    /**
     * Stores the handler and starts the view's back handling. The handler is only signalled later,
     * from onDestroy.
     */
    public override fun onExitListener(handler: Handler?) {
        exitHandler = handler
        findViewById<StarPlayerLivView>(R.id.starplayer_view).onBackPressed()
    }

    /**
     * The controller gets the key first; if it consumes it, true is returned and the default
     * handling is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
            if (playerController.onKeyDown(keyCode)) {
                true
            } else {
                super.onKeyDown(keyCode, event)
            }

    /**
     * Same delegation as onKeyDown for key release.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean =
            if (playerController.onKeyUp(keyCode)) {
                true
            } else {
                super.onKeyUp(keyCode, event)
            }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    public override fun onPause() {
        super.onPause()

        playerController.onPause()
    }

    /**
     * The screen size is recalculated on every resume, the keep-playback-on-change-view option is
     * cleared, and the soft keyboard is hidden over the player.
     */
    public override fun onResume() {
        super.onResume()

        updateScreenSize()

        playerController.onResume()

        mStarplayerOpts.setKeepPlaybackOnChangeView(false)

        UiTools.setKeyboardVisibility(findViewById<StarPlayerLivView>(R.id.starplayer_view), false)
    }

    /**
     * The normal-screen flag is written into the activity intent rather than into outState, so it
     * travels with the intent. After doExit has cleared the intent, nothing is stored.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val currentViewIntent = intent
        if (currentViewIntent != null) {
            currentViewIntent.putExtra("isNormalScreen", findViewById<StarPlayerLivView>(R.id.starplayer_view).isNormalScreen)
        }
    }

    /**
     * When the device is offline, the controller's onStart is skipped entirely.
     */
    override fun onStart() {
        super.onStart()

        if (!AppUtils.isOnline(this)) {
            return
        }

        playerController.onStart()
    }

    public override fun onStop() {
        super.onStop()

        playerController.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        liveScreenViewModel.onWindowFocusChanged(this,
                findViewById<StarPlayerLivView>(R.id.starplayer_view).isIsLocked,
                findViewById<StarPlayerLivView>(R.id.starplayer_view).isNormalScreen)
    }

    /**
     * While the player is locked, the new intent is dropped and only a message is shown; otherwise
     * it goes through handleIntent.
     */
    override fun setNewIntent(newIntent: Intent?) {
        if (findViewById<StarPlayerLivView>(R.id.starplayer_view).isIsLocked) {
            Toast.makeText(this, getString(R.string.lock_mode_message), Toast.LENGTH_LONG).show()
        } else {
            handleIntent(newIntent)
        }
    }

    private fun updateScreenSize() {
        liveScreenViewModel.calcScreenSize(this, false, true,
                findViewById<StarPlayerLivView>(R.id.starplayer_view).isNormalScreen)
    }

    /**
     * Required by ColorChooserDialog.ColorCallback; the selected colour is ignored.
     */
    override fun onColorSelection(dialog: ColorChooserDialog, selectedColor: Int) {
    }

    private fun lockScreen(isLockScreen: Boolean) {
        liveScreenViewModel.lockScreen(isLockScreen, findViewById<StarPlayerLivView>(R.id.starplayer_view).isNormalScreen)
    }

    private fun setLogoVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
        }
    }

    /**
     * Enabling posts the warning dialog on the main looper after 1 ms. Disabling stores false for
     * the mobile-network preference without asking.
     */
    private fun handleMobileNetwork(enable: Boolean, hasMobileConnection: Boolean, paused: Boolean) {
        if (enable) {
            AxHandler(Looper.getMainLooper()).postDelayedSafe(StarPlayerViewLivActivity::class.java, MobileNetworkWarningTask(this, paused), 1L)
        } else {
            AppPreferences.getInstance().setPrefMobileNetwork(this, false)
        }
    }

    /**
     * When the stream ends, the activity closes and removes its task.
     */
    private fun onEndReached() {
        closeActivity()
    }

    // Asks whether playback may continue over the mobile network.
    internal class MobileNetworkWarningTask(private val activity: StarPlayerViewLivActivity,
                                            private val startPlayback: Boolean) : AxRunnable() {
        /**
         * Confirming saves the mobile-network permission. Playback is restarted only when
         * startPlayback, taken from the paused flag, is true.
         */
        internal class MobileNetworkConfirmListener(private val task: MobileNetworkWarningTask) : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                AppPreferences.getInstance().setPrefMobileNetwork(task.activity, true)

                if (task.startPlayback) {
                    task.activity.findViewById<StarPlayerLivView>(R.id.starplayer_view).mediaPlay()
                }
            }
        }

        /**
         * Cancelling stores the refusal and leaves through doExit, which returns early if the
         * activity is already finishing.
         */
        internal class MobileNetworkCancelListener(private val task: MobileNetworkWarningTask) : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                AppPreferences.getInstance()
                        .setPrefMobileNetwork(task.activity, false)

                task.activity.doExit(null)
            }
        }

        /**
         * The dialog cannot be dismissed by touching outside it, so the user must choose either
         * the confirm or the cancel listener.
         */
        override fun Run() {
            MaterialDialog.Builder(activity).title(R.string.msg_title_warn_net_mobile)
                    .content(R.string.msg_warn_net_mobile_play)
                    .positiveText(R.string.btn_ok)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(MobileNetworkConfirmListener(this))
                    .onNegative(MobileNetworkCancelListener(this))
                    .show()
                    .setCanceledOnTouchOutside(false)
        }
    }
}
