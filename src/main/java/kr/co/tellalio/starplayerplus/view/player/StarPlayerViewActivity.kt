/*
 * Hosts the player screen: it inflates the layout, connects a StarPlayerView to a PlayerViewModel,
 * an OrientationController and a PlaybackExitController, and reacts to their LiveData through
 * observers registered once in onCreate. Incoming intents pass through handleNewIntent into
 * handleIntent, which builds a MediaIntent, gives it to the player view and the view model, and
 * recomputes the layout when playback switches to streaming. The screen-mode methods set
 * pendingOrientationChange, which onConfigurationChanged passes to the orientation controller and
 * then clears. Exit paths split on mIsStreamingPlaying: streaming closes the task, optionally
 * opening a referer URI first, while local playback hands exit to PlaybackExitController.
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
import android.provider.Browser
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.ColorChooserDialog

import org.json.JSONObject

import app.player.common.AppHelper
import app.player.common.util.StarPlayerUtil

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.starplayer.dialog.SubTitleDialog
import kr.co.tellalio.starplayer.player.MediaIntent
import kr.co.tellalio.starplayer.player.listener.IPlayerControlListener
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.UiTools
import kr.co.tellalio.starplayer.view.custom.StarPlayerView
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.bridge.HomeFragment
import kr.co.tellalio.starplayerplus.controller.PlaybackExitController
import kr.co.tellalio.starplayerplus.controller.PlayerViewModel
import kr.co.tellalio.starplayerplus.util.AppConstants
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.DialogHelper
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher
import kr.co.tellalio.starplayerplus.base.HomeActivity
import kr.co.tellalio.starplayerplus.media.grid.MediaGridFragment
import kr.co.tellalio.starplayerplus.recentlist.RecentListFragment
import kr.co.tellalio.starplayerplus.ui.ActionEvent
import kr.co.tellalio.starplayerplus.view.main.downloadcontrol.OrientationController

/**
 * StarPlayerView 라이브러리를 호출하여 Play 하는 Activity
 */
class StarPlayerViewActivity : HomeActivity(), View.OnClickListener, ColorChooserDialog.ColorCallback, IPlayerControlListener {

    // 자막 설정 팝업
    var subTitlePop: SubTitleDialog? = null
    /**
     * Cleared when a result with request code 100 comes back in onActivityResult; nothing in this
     * class sets it to true.
     */
    var isUsageAccessSettings: Boolean = false

    /**
     * Set by doFullScreen and doNormalScreen, then passed to the orientation controller and reset
     * to false in the next onConfigurationChanged.
     */
    private var pendingOrientationChange: Boolean = false
    /**
     * True from onPause until one second after the following onResume.
     */
    private var isPaused: Boolean = false
    /**
     * Recomputed on every updateTabTitle; when true, the back arrow is hidden and taps on tabBack
     * are ignored in onClick.
     */
    private var isMyClassroom: Boolean = false

    /**
     * Supplied through onExitListener and sent an empty message with what = 0 in onDestroy, after
     * the player has been torn down.
     */
    private var exitHandler: Handler? = null

    /**
     * Last tab title other than the recent-playlist title, so that returning from the recent tab
     * can restore it.
     */
    private var currentTabTitle: String = ""

    /**
     * The three controllers are constructed directly with the activity, so a recreated activity
     * gets fresh instances with no carried-over state.
     */
    private val viewModel = OrientationController()
    private val playerViewModel = PlayerViewModel()
    private var intentViewModel = PlaybackExitController()

    /**
     * Sets the header text, derives isMyClassroom from whether the title contains the user id, and
     * shows or hides the back control; for example, a title containing the user id with showBack
     * true leaves tabBack visible but hides its arrow.
     */
    private fun updateTabTitle(tabTitle: String, showBack: Boolean) {

        findViewById<TextView>(R.id.starplayer_tab_title).text = tabTitle
        isMyClassroom = false

        val userId = I.A.getUserId(this)
        // indexOf > -1 matches the user id anywhere in the title, not only an exact title.
        if (tabTitle.indexOf(userId) > -1) {
            isMyClassroom = true
        }
        // The recent-playlist title is never stored, so currentTabTitle keeps the last
        // download-side title for onClick to restore.
        if (getString(R.string.recent_playlist_string) != tabTitle) {
            currentTabTitle = tabTitle
        }
        if (showBack) {
            // The listener is attached even in my-classroom mode; onClick then ignores the tap
            // because isMyClassroom is true.
            findViewById<LinearLayout>(R.id.tabBack).setOnClickListener(this)
            findViewById<ImageView>(R.id.starplayer_tab_back).visibility = View.VISIBLE
            if (isMyClassroom) {
                findViewById<ImageView>(R.id.starplayer_tab_back).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.tabBack).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.tabBack).setOnClickListener(null)
            findViewById<ImageView>(R.id.starplayer_tab_back).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tabBack).visibility = View.GONE
        }
    }

    /**
     * Handle the Intent Data
     */
    private fun handleIntent(intent: Intent?) {

        // With a null intent only the logo is hidden; no playback state changes.
        if (intent != null) {
            // 재생하고 있는 mediaID 값 가져 오기
            val mediaId = findViewById<StarPlayerView>(R.id.starplayer_view).contentId
            // The MediaIntent is built from the intent together with the content id the player
            // view currently holds.
            val mediaIntent = MediaIntent(intent, mediaId)

            // Intents that neither restart playback nor start it for the first time are ignored,
            // and the early return also skips hiding the logo below.
            if (!mediaIntent.reStartPlayback && !mediaIntent.firstStartPlay) {
                return
            }
            // Resets the stored position before the new media is applied, so the next item does
            // not inherit the old position.
            findViewById<StarPlayerView>(R.id.starplayer_view).resetCurrentMediaPosition()

            // The previous streaming flag is kept so the layout is recomputed only on a switch
            // from local to streaming: false to true recalculates, while true to true does not.
            val prevIsStreamingPlaying = mIsStreamingPlaying
            mIsStreamingPlaying = mediaIntent.mIsStreamingPlaying

            // For a restart, repeat() is called on the view model before the view receives the new
            // MediaIntent.
            if (mediaIntent.reStartPlayback) {
                playerViewModel.repeat()
            }

            findViewById<StarPlayerView>(R.id.starplayer_view).setMediaIntent(mediaIntent)
            mSubpage = mediaIntent.mSubpage

            // streaming 재생으로 바뀌면 화면 크기 다시 계산
            if (prevIsStreamingPlaying != mediaIntent.mIsStreamingPlaying && mediaIntent.mIsStreamingPlaying) {
                calcScreenSize()
            }

            // Kept application-wide as well; onCreate stores the launching intent the same way.
            AppApplication.instance.currentIntent = intent

            // activate the starPlayerView with checking intent
            playerViewModel.setUriFromIntent(intent, mIsStreamingPlaying)
        }
        // Reached for a null intent and for every accepted intent, so the logo frame and image are
        // always hidden on those paths.
        findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
    }

    /**
     * 플레이어 뷰의 로고를 표시하거나 숨긴다.
     */
    private fun setLogoVisible(visible: Boolean) {
        // Driven by the liveShowStarPlayerLogo observer; the logo frame and image are toggled
        // together.
        if (visible) {
            findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
        }
    }

    /**
     * referer 로 돌아가야 하는 콘텐츠인지 확인한다.
     */
    private fun isRefererReturn(): Boolean {
        // Reads a private preference file; it returns false when the key was never written.
        val pref = getSharedPreferences("android_referer_return", Context.MODE_PRIVATE)
        return pref?.getBoolean("isAndroidRefererReturn", false) ?: false
    }

    /**
     * Returns false when there is no license result or its license string is empty; otherwise it
     * returns the case-insensitive membership of that license in PMP_BLOCK_CP_ID_LIST.
     */
    private fun isPmpBlockedCp(): Boolean {
        var pmpBlocked = false
        val resultLicense = I.E.resultLicense
        if (resultLicense != null && !TextUtils.isEmpty(resultLicense.license)) {
            pmpBlocked = isInList(resultLicense.license, AppConstants.PMP_BLOCK_CP_ID_LIST)
        }
        return pmpBlocked
    }

    /**
     * ViewModel 의 LiveData 를 관찰한다.
     */
    private fun observeViewModels() {
        // Called once from onCreate. Most observers are lifecycle-bound, but the layout-param,
        // exit, end-reached and logo observers use observeForever and keep receiving values in any
        // lifecycle state. Null values are skipped where checked.
        viewModel.liveRequestedOrientation.observe(this, Observer<Int?> { requestedOrientation ->
            if (requestedOrientation != null) {
                setRequestedOrientation(requestedOrientation)
            }
        })
        // calcScreenSize runs on every emission, including a null one that leaves the view flag
        // unchanged.
        viewModel.liveIsNormalScreen.observe(this, Observer<Boolean?> { isNormalScreen ->
            if (isNormalScreen != null) findViewById<StarPlayerView>(R.id.starplayer_view).setIsNormalScreenFlag(isNormalScreen)
            calcScreenSize()
        })
        viewModel.livePlayerLayoutParam.observeForever(Observer<RelativeLayout.LayoutParams?> { layoutParam ->
            if (layoutParam != null) findViewById<RelativeLayout>(R.id.layout_player_view).layoutParams = layoutParam
        })
        viewModel.livePlayerGravity.observe(this, Observer<Int?> { gravity ->
            if (gravity != null) findViewById<RelativeLayout>(R.id.layout_player_view).gravity = gravity
        })
        viewModel.livePlayerBackgroundColor.observe(this, Observer<Int?> { color ->
            if (color != null) findViewById<RelativeLayout>(R.id.layout_player_view).setBackgroundColor(color)
        })
        // Both null and false select normal screen; only an explicit true goes full screen.
        playerViewModel.liveIsFullScreenSize.observe(this, Observer<Boolean?> { isFullScreenSize ->
            if (isFullScreenSize != null && isFullScreenSize) {
                doFullScreen()
            } else {
                doNormalScreen()
            }
        })
        playerViewModel.liveIsLockScreen.observe(this, Observer<Boolean?> { isLockScreen ->
            if (isLockScreen != null) lockScreen(isLockScreen)
        })
        playerViewModel.liveIsLockPlayMode.observe(this, Observer<Boolean?> { isLockPlayMode ->
            if (isLockPlayMode != null) lockPlayMode(isLockPlayMode)
        })
        // These observers ignore the emitted value: any emission, including false, triggers the
        // action.
        playerViewModel.liveIsShowSubTitlePopup.observe(this, Observer<Boolean?> {showSubTitleDialog()})
        playerViewModel.liveIsCalcScreenSize.observe(this, Observer<Boolean?> { calcScreenSize() })
        // Every emission requests an exit; doExit itself returns early once the activity is
        // finishing.
        playerViewModel.liveIsDoExit.observeForever(Observer<Boolean?> { doExit(null) })
        playerViewModel.liveIsSwitchPopup.observe(this, Observer<Boolean> { showSwitchPopup() })
        playerViewModel.liveIsEndReached.observeForever(Observer<Boolean> { handleEndReached() })
        playerViewModel.liveIsNetworkStatus.observe(this, Observer<Boolean?> { checkNetworkAndLicense() })
        // optBoolean yields false for missing keys, and the "paused" field is passed on as
        // playOnConfirm.
        playerViewModel.liveEnableMobileNetwork.observe(this, Observer<JSONObject?> { o-> if(o!=null) handleMobileNetwork(o.optBoolean("enable"), o.optBoolean("hasMobileConnection"),o.optBoolean("paused")) })
        playerViewModel.liveIsPermissiondrawOverlays.observe(this, Observer<Boolean> { showDrawOverlaysPermissionDialog() })
        playerViewModel.liveIsPopupAllowLte.observe(this, Observer<Boolean?> { showPopupAllowLte() })
        // An invalid repeat range shows a short message and closes the player.
        playerViewModel.liveIsInvalidPlayRange.observe(this, Observer<Boolean> {
            Toast.makeText(this, getString(R.string.interval_replay_time_message), Toast.LENGTH_SHORT).show()
            finish()
        })
        // Keeps the activity's streaming flag in step with the view model, and asks the view model
        // to apply its online-player lock whenever streaming becomes true.
        playerViewModel.liveIsStreamingPlaying.observe(this, Observer<Boolean?> { isStreamingPlaying ->
            if (isStreamingPlaying != null) {
                mIsStreamingPlaying = isStreamingPlaying
                if (mIsStreamingPlaying) {
                    playerViewModel.onLinePlayerLock(this)
                }
            }
        })
        playerViewModel.liveSubpage.observe(this, Observer<String?> { subpage -> mSubpage = subpage })
        // A null value keeps the previous mIsActiveSubpage but still switches fragments; for
        // example, streaming with no active subpage selects media_fragment.
        playerViewModel.livemIsActiveSubpage.observe(this, Observer<Boolean?> { isActiveSubpage ->
            if (isActiveSubpage != null) {
                mIsActiveSubpage = isActiveSubpage
            }

            if (mIsStreamingPlaying && mIsActiveSubpage) {
                changeFragment("webview_fragment")
            } else {
                changeFragment("media_fragment")
            }
        })
        // 로고 표시 여부 이벤트를 받아 로고를 표시하거나 숨긴다.
        playerViewModel.liveShowStarPlayerLogo.observeForever(Observer<Boolean?> { isVisible -> setLogoVisible(isVisible!!) })
    }

    /**
     * Runs two independent checks: when streaming, the stored mobile-network preference is passed
     * to the player view; then, outside PMP mode, being offline with a blocked content provider
     * shows a dialog that finishes the activity.
     */
    private fun checkNetworkAndLicense() {
        if (findViewById<StarPlayerView>(R.id.starplayer_view) != null) {
            if (mIsStreamingPlaying) {
                val preferences = AppPreferences.getInstance()
                val prefMobileNetwork = preferences.getPrefMobileNetwork(this)
                findViewById<StarPlayerView>(R.id.starplayer_view).networkStatusReceiver(prefMobileNetwork)
            }
        }
        val resultLicense = I.E.resultLicense
        if (resultLicense != null) {
            // PMP 모드가 아닌 경우
            if (!resultLicense.pmpMode) {
                // Both conditions are needed: offline with an unblocked license, or online with a
                // blocked one, shows nothing.
                if (!AppUtils.isOnline(this) && isPmpBlockedCp()) { //offline only
                    val warnTitle = getString(R.string.warn_title_not_supprot_pmp)
                    val warnMessage = getString(R.string.warn_msg_not_supprot_pmp)
                    DialogHelper.showActivityFinishDialog(this, warnTitle, warnMessage, true)
                }
            }
        }
    }

    // Show color selector.
    private fun showSubTitleDialog() {
        // Each call creates a new SubTitleDialog and replaces the previous reference; colour picks
        // from the supplied ColorChooserDialog builder come back to this activity through
        // onColorSelection.
        var alternativeBuilder = ColorChooserDialog.Builder(this, R.string.color_palette).titleSub(R.string.colors)

        subTitlePop = SubTitleDialog(this, alternativeBuilder, findViewById(R.id.starplayer_view))
        if (subTitlePop != null) {
            subTitlePop!!.show()
        }
    }

    // 팝업(창 모드) 전환을 요청한다.
    private fun showSwitchPopup() {
        // Passes the shared player options and the player view to the exit controller, which
        // performs the switch to window mode.
        intentViewModel.onClickedSwitchPopup(this, mStarplayerOpts, findViewById(R.id.starplayer_view))
    }

    private fun showDrawOverlaysPermissionDialog() {
        // Avoids showing a dialog on an activity that is already closing.
        if (this.isFinishing) {
            return
        }

        val builder = MaterialDialog.Builder(this)
                .title(R.string.allow_draw_overlays_title)
                .content(R.string.allow_draw_overlays_description)
                .iconRes(android.R.drawable.ic_dialog_alert)
                .positiveText(R.string.btn_ok)
                .onPositive(MaterialDialog.SingleButtonCallback { materialDialog, dialogAction ->
                    materialDialog.dismiss()
                    // The dialog is dismissed first, then the controller asks for the overlay
                    // permission; onActivityResult re-checks the permission for request code 1004.
                    intentViewModel.onRequestPermissionDrawOverlays(this@StarPlayerViewActivity)
                })
        val dialog = builder.show()
        // Outside touches do not close the dialog; only the OK button does.
        dialog.setCanceledOnTouchOutside(false)

    }

    private fun showPopupAllowLte() {
        playerViewModel.showPopupAllowLTE(this)
    }

    // Playview로 부터 온 Receiver를 데이터 핸들링
    override fun communityStarPlayerView(type: String?, mediaId: Any?) {
        // Only MEDIA_RESTART is acted on, and it hides the logo so it does not cover restarted
        // playback.
        if (type == I.U.MEDIA_RESTART) {
            findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE
        }
    }

    override fun dimStatusbarNotNavBar() {
        // Removes system-window fitting and padding so content can extend under the status bar;
        // doNormalScreen sets fitsSystemWindows back to true.
        findViewById<CoordinatorLayout>(R.id.player_coordinator_layout).fitsSystemWindows = false
        findViewById<CoordinatorLayout>(R.id.player_coordinator_layout).setPadding(0, 0, 0, 0)
    }

    /**
     * Non-back key down and up events go to the view model, and its return value is returned
     * without calling super. The back key, other actions and a null event fall through to the
     * default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val action = event?.action
        val keyCode = event?.keyCode
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (keyCode != null) {
                    return playerViewModel.onKeyDown(keyCode)
                }
            } else if (action == KeyEvent.ACTION_UP && keyCode != null) {
                return playerViewModel.onKeyUp(keyCode)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 플레이어가 제거되는 구간을 정리한다.
     */
    fun doExit(intent: Intent?) {

        // Guard so that repeated exit requests do nothing once finishing has started. Streaming
        // exits close the task, first opening a non-empty referer as an ACTION_VIEW intent when
        // the referer-return preference is set; local playback stops through the view model and
        // delegates to PlaybackExitController.
        if (isFinishing) return
        if (mIsStreamingPlaying) {
            // Referer에서 접근했는지에 따라 처리(Referral)
            if (isRefererReturn()) {
                val msg_title = getString(R.string.msg_program_exit)
                val msg_content = getString(R.string.msg_program_exit_msg)
                val streamingIntentData = PlaybackLauncher.streamingIntentData
                if (streamingIntentData != null) {
                    val referer = streamingIntentData.referer
                    if (referer != null && referer.isNotEmpty()) {
                        val refererUri = Uri.parse(referer)
                        val intentReferer = Intent(Intent.ACTION_VIEW, refererUri)
                        // EXTRA_APPLICATION_ID tags the view intent with this app's package name.
                        intentReferer.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                        startActivity(intentReferer)
                    }
                    // The activity's intent is cleared before finishing, whether or not a referer
                    // was opened.
                    setIntent(null)
                    finishActivity()
                } else {
                    finishActivity()
                }
            } else {
                finishActivity()
            }
        } else {
            // Keep-playback is turned off before stopping, so the view change caused by exiting
            // does not keep playback running.
            mStarplayerOpts!!.setKeepPlaybackOnChangeView(false)
            playerViewModel.onStop()
            intentViewModel.doExit(this, intent, findViewById(R.id.starplayer_view))
        }
    }

    /**
     * 화면 Scene 타입에 따른 처리
     */

    // Draw the player into fullScreen mode
    override fun doFullScreen() {
        // Marks the coming configuration change as requested by the app; the flag is cleared in
        // onConfigurationChanged.
        pendingOrientationChange = true

        dimStatusBar(true)   //setStateBar
        viewModel.doFullScreen(this)
        findViewById<DrawerLayout>(R.id.player_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    // Draw the player into normal mode
    override fun doNormalScreen() {
        // Same sequence as doFullScreen, but restores system-window fitting first; in both modes
        // the drawer stays locked closed.
        pendingOrientationChange = true

        dimStatusBar(true) //setStateBar
        findViewById<CoordinatorLayout>(R.id.player_coordinator_layout).fitsSystemWindows = true
        viewModel.doNormalScreen(this)
        findViewById<DrawerLayout>(R.id.player_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    // Override 된 fragmentCall 함수 호출
    override fun <T> fragmentCall(key: ActionEvent, vararg value: T): Any? {
        // ACTION_SETTINGS expects a String title and a Boolean showBack in the first two values;
        // every key is then forwarded to the superclass.
        when (key) {
            ActionEvent.ACTION_SETTINGS -> {
                updateTabTitle(value[0] as String, value[1] as Boolean)
            }
            else -> {}
        }
        return super.fragmentCall(key, *value)
    }


    // 다른 Activity 에서 돌아온 결과를 처리한다.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 100 clears isUsageAccessSettings; code 1004 starts the window-mode switch if
        // overlays are now allowed, and otherwise shows a long toast.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            isUsageAccessSettings = false
        } else if (1004 == requestCode) {
            // 팝업 윈도우 권한 획득
            if (StarPlayerUtil.canDrawOverlays(AppHelper.getAppContext())) {
                // 팝업 기능 수행
                playerViewModel.actionSwitchPopup()
            } else {
                Toast.makeText(this, getString(R.string.allow_permission_to_use_window_mode), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onBackPressed() {
        // super is not called; the view model decides how back is handled, using the
        // referer-return flag.
        playerViewModel.onBackPressed(this, isRefererReturn())
    }

    @SuppressLint("ResourceType")
    override fun onClick(view: View?) {

        // Indices into recentTabStyledAttributes follow recentTabAttrs: 0 is the selected
        // background, 1 the unselected background, 2 the selected text and 3 the unselected text
        // colour.
        val typedValue = TypedValue()

        val recentTabAttrs = intArrayOf(
                R.attr.starplayer_recent_clicked_bg,
                R.attr.starplayer_recent_non_clicked_bg,
                R.attr.starplayer_recent_clicked_text_color,
                R.attr.starplayer_recent_non_clicked_text_color
        )
        val recentTabStyledAttributes = obtainStyledAttributes(typedValue.data, recentTabAttrs)

        when (view?.id) {
            R.id.tv_download_list -> {
                // While streaming, the download tab shows the webview only when a subpage is
                // active; in either case the tab colours below are still updated.
                if (mIsStreamingPlaying) {
                    if (mIsActiveSubpage) {
                        changeFragment("webview_fragment")
                    }
                } else {
                    // From the lecture-room title the header switches to the my-classroom title
                    // without a back control; any other title restores currentTabTitle with back
                    // enabled.
                    if (findViewById<TextView>(R.id.starplayer_tab_title).text == getString(R.string.nav_item_lecture_room)) {
                        updateTabTitle(getString(R.string.my_classroom_string), false)
                    } else {
                        updateTabTitle(currentTabTitle, true)
                    }
                    changeFragment("media_fragment")
                }

                findViewById<TextView>(R.id.tv_download_list).setTextColor(recentTabStyledAttributes.getColor(2, 0))
                findViewById<TextView>(R.id.tv_download_list).setBackgroundColor(recentTabStyledAttributes.getColor(0, 0))
                findViewById<TextView>(R.id.tv_recent_list).setTextColor(recentTabStyledAttributes.getColor(3, 0))
                findViewById<TextView>(R.id.tv_recent_list).setBackgroundColor(recentTabStyledAttributes.getColor(1, 0))
            }
            R.id.tv_recent_list -> {
                val tabTitle = getString(R.string.recent_playlist_string)
                updateTabTitle(tabTitle, false)
                findViewById<LinearLayout>(R.id.tabBack).visibility = View.GONE

                changeFragment("recent_fragment")

                findViewById<TextView>(R.id.tv_download_list).setTextColor(recentTabStyledAttributes.getColor(3, 0))
                findViewById<TextView>(R.id.tv_download_list).setBackgroundColor(recentTabStyledAttributes.getColor(1, 0))
                findViewById<TextView>(R.id.tv_recent_list).setTextColor(recentTabStyledAttributes.getColor(2, 0))
                findViewById<TextView>(R.id.tv_recent_list).setBackgroundColor(recentTabStyledAttributes.getColor(0, 0))
            }
            // Back navigation inside the media grid is skipped in my-classroom mode; otherwise the
            // fragment tagged media_fragment is cast to MediaGridFragment and moved up one
            // location.
            R.id.tabBack -> if (!isMyClassroom) {
                val fm = supportFragmentManager
                val fragment = fm.findFragmentByTag("media_fragment")
                if (fragment != null) {
                    val mg = fragment as MediaGridFragment
                    mg.doPrevLocation()
                }
            }
        }
        // Recycled on every path, including clicks on views not handled above.
        recentTabStyledAttributes.recycle()
    }

    // Called when a color is selected from the picker dialog
    override fun onColorSelection(dialog: ColorChooserDialog, @ColorInt selectedColor: Int) {
        // The dialog's colour button is updated only while a subtitle dialog exists; the player's
        // subtitle colour is set regardless.
        if (subTitlePop != null) {
            subTitlePop!!.setSubtitleColorButtonBackground(selectedColor)
        }
        findViewById<StarPlayerView>(R.id.starplayer_view).setSubtitleTextColor(selectedColor)
    }

    // Manifest 에서 정의한 Size 변경 시, Override 하여 사용
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The controller receives the current normal-screen state, the pending flag and the lock
        // state before the flag is reset, so only the first change after a screen-mode request is
        // reported as pending.
        viewModel.onConfigurationChanged(newConfig, findViewById<StarPlayerView>(R.id.starplayer_view).getIsNormalScreen(), pendingOrientationChange, findViewById<StarPlayerView>(R.id.starplayer_view).isIsLocked)
        pendingOrientationChange = false
        playerViewModel.onConfigurationChanged()
        super.onConfigurationChanged(newConfig)
    }

    // Activity 가 만들어 질 때, 초기화 값
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied and the content view set before super.onCreate, so views exist when
        // the base class initialises.
        setTheme(I.P.getPlayerThemeStyle(this))
        setContentView(R.layout.activity_star_player_view)
        initCreate()

        super.onCreate(savedInstanceState)
        AppApplication.instance.currentIntent = intent

        val gl = StarPlayerOptions.getInstance()
        gl.setPlayerActivity(this)
        // Observers are registered before the player view is handed to the view model below.
        observeViewModels() // from now, handle viewModel via liveData Observer

        // Fragments are added in the order media grid, home, recent.
        fragments.add(MediaGridFragment())
        fragments.add(HomeFragment())
        fragments.add(RecentListFragment())

        // Connects the view model to the player view and logo image, using the streaming flag as
        // it stands at creation time.
        playerViewModel.setStarPlayerView(this, findViewById(R.id.starplayer_view), findViewById(R.id.iv_tellalio_logo), mIsStreamingPlaying)

        // 최근 본 목록
        findViewById<TextView>(R.id.tv_download_list).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_recent_list).setOnClickListener(this)

        registerSystemUiVisibility()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Releases player resources after the base teardown, then lets the view model clean up.
        findViewById<StarPlayerView>(R.id.starplayer_view).onForceStop() // playerView 의 리소스를 해제한다.
        playerViewModel.onDestroy(this)

        if(exitHandler!=null) exitHandler!!.sendEmptyMessage(0)

        val gl: StarPlayerOptions = StarPlayerOptions.getInstance()
        // Clears the activity reference held by the StarPlayerOptions instance so it no longer
        // points at this activity.
        gl.setPlayerActivity(null)
    }

    /**
     * Stores the handler for onDestroy to signal, then lets the player view run its own back
     * handling.
     */
    override fun onExitListener(exitHandler: Handler?) {
        this.exitHandler = exitHandler
        findViewById<StarPlayerView>(R.id.starplayer_view).onBackPressed()
    }

    /**
     * Reached only for events that dispatchKeyEvent passes to super, since non-back keys are
     * consumed there.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    // 이미 실행된 Activity 로 새 Intent 가 전달되면 호출 됨.
    override fun onNewIntent(intent: Intent) {
        // Routes the new intent through the same path as setNewIntent, apart from its lock check.
        super.onNewIntent(intent)
        // After the activate this playerActivity, setIntent value
        handleNewIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
        // Pauses playback through the view model before marking the activity as paused.
        playerViewModel.onPause()
        isPaused = true
    }

    // Activity 다시 시작될 때 발생
    public override fun onResume() {
        // Recomputes the layout, resumes playback and turns keep-playback off, then hides the soft
        // keyboard.
        super.onResume()

        val version = android.os.Build.VERSION.SDK_INT
        if (version < 20 && version > 20) {
        } else {
            calcScreenSize()
            playerViewModel.onResume()
            mStarplayerOpts!!.setKeepPlaybackOnChangeView(false)
        }

        UiTools.setKeyboardVisibility(findViewById(R.id.starplayer_view), false)

        // isPaused stays true for one second after resuming.
        Handler().postDelayed({
            isPaused = false
        }, 1000)

    }

    /**
     * If the current fragment is the media grid, its settings button is hidden whenever fragments
     * resume.
     */
    public override fun onResumeFragments() {
        super.onResumeFragments()
        val fastFactoryMethod = supportFragmentManager.findFragmentByTag(mCurrentFragmentTag)
        if (fastFactoryMethod != null && fastFactoryMethod is MediaGridFragment) {
            fastFactoryMethod.showSettingButton(false)
        }

    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 현재 화면 모드를 intent 에 저장
        val intent = intent
        if (intent != null) {
            // The screen mode is written into the activity's intent extras, not into outState.
            intent.putExtra("isNormalScreen", findViewById<StarPlayerView>(R.id.starplayer_view).getIsNormalScreen())
        }
    }

    public override fun onStart() {
        super.onStart()
        val isOnline = AppUtils.isOnline(this)
        // Offline streaming skips starting playback entirely.
        if (!isOnline && this.mIsStreamingPlaying)
            return

        val version = android.os.Build.VERSION.SDK_INT
        if (version < 20 && version > 20) {
        } else {
            playerViewModel.onStart()
        }
    }

    public override fun onStop() {
        super.onStop()
        // Stops playback through the view model whenever the activity leaves the foreground.
        playerViewModel.onStop()
    }

    public override fun onUserLeaveHint() {
        super.onUserLeaveHint()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes the lock state and normal-screen flag on every focus change, gained or lost.
        viewModel.onWindowFocusChanged(this, findViewById<StarPlayerView>(R.id.starplayer_view).isIsLocked, findViewById<StarPlayerView>(R.id.starplayer_view).getIsNormalScreen())
    }

    // 호출되는 문맥에서 intent 꺼집어 내서, 결과적으로 Activity는 새로운 상태를 유지함
    override fun setNewIntent(intent: Intent?) {
        // While the player is locked, new intents are refused with a message. Otherwise the media
        // grid's times are refreshed before the intent is handled, and the recent list is reloaded
        // afterwards.
        if (findViewById<StarPlayerView>(R.id.starplayer_view).isIsLocked) {
            Toast.makeText(this, getString(R.string.lock_mode_message), Toast.LENGTH_LONG).show()
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("media_fragment")
            if (fragment != null && fragment is MediaGridFragment) {
                fragment.updateTimes()
            }

            handleNewIntent(intent)

            val recentFragment = supportFragmentManager.findFragmentByTag("recent_fragment")
            if (recentFragment != null && recentFragment is RecentListFragment) {
                recentFragment.listReload()
            }
        }
    }

    /**
     * On API 21 and higher the task is also removed from recents; older versions only finish the
     * activity.
     */
    private fun finishActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    /**
     *  handling the Intent Data
     *  when a new Intent arrives while the Player is working, handling the Intent Data
     */
    private fun handleNewIntent(intent: Intent?) {
        // The logo is hidden before handleIntent, so it is hidden even when handleIntent returns
        // early.
        findViewById<FrameLayout>(R.id.fl_tellalio_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_tellalio_logo).visibility = View.GONE

        // Replaces the activity's intent so later getIntent calls, such as in onSaveInstanceState,
        // see the new one.
        setIntent(intent)
        handleIntent(intent)
    }

    // 화면 방향 Flag를 변경하여 ScreenLock 구현
    private fun lockScreen(lock: Boolean) {
        // Passes the lock request and the current screen mode to the orientation controller.
        viewModel.lockScreen(lock, findViewById<StarPlayerView>(R.id.starplayer_view).getIsNormalScreen())
    }

    /**
     * The end of local playback is not handled here; only streaming playback closes the task when
     * it ends.
     */
    private fun handleEndReached() {
        // streaming 재생 중이면 종료
        if (mIsStreamingPlaying) {
            finishActivity()
        }
    }

    // 전재생 영역을 계산 하여 화면 구성
    private fun calcScreenSize() {
        // Layout depends on subpage activity, streaming state and the current normal-screen flag.
        viewModel.calcScreenSize(this, mIsActiveSubpage, mIsStreamingPlaying, findViewById<StarPlayerView>(R.id.starplayer_view).getIsNormalScreen())
    }

    /**
     * Case-insensitive linear search that stops at the first match; a null target or array gives
     * false, and "abc" against ["ABC"] gives true.
     */
    private fun isInList(target: String?, arrays: Array<String>?): Boolean {
        var result = false
        if (target != null && arrays != null) {
            for (i in arrays.indices) {
                if (target.equals(arrays[i], ignoreCase = true)) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    // 화면 방향 Flag를 변경하여 PlayMode Lock 구현
    private fun lockPlayMode(lock: Boolean) {
        // Passes the play-mode lock request and the current screen mode to the orientation
        // controller.
        viewModel.lockPlayMode(lock, findViewById<StarPlayerView>(R.id.starplayer_view).getIsNormalScreen())
    }

    /**
     * When enable is true a confirmation dialog is scheduled instead of playing; otherwise the
     * mobile-network preference is stored as false without asking.
     */
    private fun handleMobileNetwork(enable: Boolean, hasMobileConnection: Boolean, playOnConfirm: Boolean) {
        // Show a warning dialog instead of playing.
        if (enable) {
            val warnTask = ShowMobileNetworkWarningTask(this, playOnConfirm)
            // The dialog is posted to the main looper with a 1 ms delay, keyed by this activity's
            // class.
            AxHandler(Looper.getMainLooper()).postDelayedSafe(StarPlayerViewActivity::class.java, warnTask, 1)
        } else {
            val preferences = AppPreferences.getInstance()
            preferences.setPrefMobileNetwork(this, false)
        }
    }

    /**
     * Holds the activity and the play-on-confirm flag; both button listeners reach them through
     * this task.
     */
    internal class ShowMobileNetworkWarningTask(private val mActivity: StarPlayerViewActivity?, private val mPlayOnConfirm: Boolean) : AxRunnable() {

        /**
         * Builds an OK/Cancel warning dialog that an outside touch cannot dismiss.
         */
        override fun Run() {
            val builder = MaterialDialog.Builder(this.mActivity!!)
                    .title(R.string.msg_title_warn_net_mobile)
                    .content(R.string.msg_warn_net_mobile_play)
                    .positiveText(R.string.btn_ok)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(MobileNetworkPositiveListener(this))
                    .onNegative(MobileNetworkNegativeListener(this))
            val dialog = builder.show()
            dialog.setCanceledOnTouchOutside(false)
        }

        private class MobileNetworkPositiveListener(private val mOwner: ShowMobileNetworkWarningTask?) : MaterialDialog.SingleButtonCallback {

            /**
             * OK stores the mobile-network preference as true and, if playOnConfirm was set,
             * starts playback on the player view.
             */
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                // Remember answer as 'YES'
                val preferences = AppPreferences.getInstance()
                preferences.setPrefMobileNetwork(this.mOwner!!.mActivity!!, true)

                // Start playback of media if requested.
                if (mOwner.mPlayOnConfirm) {
                    mOwner.mActivity!!.findViewById<StarPlayerView>(R.id.starplayer_view).mediaPlay()
                }
            }
        }

        private class MobileNetworkNegativeListener(private val mOwner: ShowMobileNetworkWarningTask?) : MaterialDialog.SingleButtonCallback {

            /**
             * Cancel stores the preference as false and exits the player through doExit.
             */
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                // Remember answer as 'NO'
                val preferences = AppPreferences.getInstance()
                preferences.setPrefMobileNetwork(this.mOwner!!.mActivity!!, false)
                mOwner.mActivity!!.doExit(null)
            }
        }
    }



}
