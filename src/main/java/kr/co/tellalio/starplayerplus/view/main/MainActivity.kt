/*
 * Runs the main screen: a bottom navigation switches between a media grid fragment and a settings
 * fragment, and a sliding-up panel under the toolbar lists active downloads. Download state flows
 * from DownloadViewModel's live data into the panel height, the pause/start button text and the
 * SlideDownloadPanel view. MainViewModel drives navigation visibility, the options menu, the
 * action bar and back handling. Fragments call back through fragmentCall with an ActionEvent key,
 * which routes to back handling, theme changes, rescans and download queries. The page to show is
 * kept in currentFragmentTag and is shown again from onResumeFragments, so it survives recreation.
 */
package kr.co.tellalio.starplayerplus.view.main

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rey.material.widget.Switch
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import app.player.download.DownloadModel
import app.player.download.IntentData
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.filedownloader.manager.TasksManager
import kr.co.tellalio.libstarplayerview.lib.StarPlayerLibrary
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.ScreenShotContentObserver
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.ui.ActionEvent
import kr.co.tellalio.starplayerplus.ui.OnBackListener
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher
import kr.co.tellalio.starplayerplus.base.StarPlayerBaseActivity
import kr.co.tellalio.starplayerplus.view.main.downloadcontrol.DownloadViewModel
import kr.co.tellalio.starplayerplus.view.main.downloadcontrol.MainViewModel
import kr.co.tellalio.starplayerplus.view.main.downloadcontrol.OrientationController
import kr.co.tellalio.starplayerplus.view.main.slidepanel.SlideDownloadPanel
import kr.co.tellalio.starplayerplus.media.grid.MediaGridFragment
import kr.co.tellalio.starplayerplus.view.setting.SettingFragment
import kr.co.tellalio.starplayerplus.bridge.HomeFragment

/**
 * The activity also implements the item-selected listener, but onCreate registers the separate
 * navigationListener field. Both branch on the same two item ids in the same way.
 */
class MainActivity: StarPlayerBaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // nested class
    ///////////////////////////////////////////////////////////////////////////////////////////////
    class MessageHandler internal constructor() : Handler() {
        /**
         * Adds no handling of its own and passes every message to the base Handler. An instance is
         * handed to the screenshot observer below.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Main Logic variables
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private val mainPanelController          = MainViewModel()
    /**
     * Owns the download queue state and publishes button, panel, scan and progress changes as live
     * data, which observeViewModels consumes.
     */
    private val downloadViewModel            = DownloadViewModel()
    /**
     * Publishes a requested orientation that observePanelAndOrientation applies. It is fed window
     * focus changes from onWindowFocusChanged.
     */
    private val orientationController        = OrientationController()

    /**
     * Built once in onCreate and inserted into the download container. onWindowFocusChanged
     * dereferences it with !!, so it must be set before focus arrives.
     */
    private var slidingDownView:            SlideDownloadPanel? = null
    /**
     * Holds either "media_fragment" or "setting_fragment". It is changed by changeFragment and by
     * onCreate after a theme-change recreation, and onResumeFragments shows this page each time
     * fragments resume.
     */
    private var currentFragmentTag          = "media_fragment"
    /**
     * Set as a side effect of resolveFragment, so it holds the last fragment resolved by tag,
     * which is not always the visible one.
     */
    private var currentFragment:            Fragment? = null
    /**
     * Put as true by changeTheme and reopenWithDefaultRoot just before recreate. onCreate reads it
     * to open the settings page and then resets it to false.
     */
    private val changeThemeExtraKey         = "change_theme"
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Fragments
    // Media Fragment
    // Setting Fragment
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private val fragmentList: ArrayList<Fragment> =  arrayListOf(MediaGridFragment(), SettingFragment())
    /**
     * Constructed during field initialisation with this activity, before onCreate runs. It is only
     * used for its back handling in backPressedClose.
     */
    private val starPlayerLibrary: StarPlayerLibrary = StarPlayerLibrary(this)
    /**
     * The lazy lookups resolve on first access, so they must not be read before setContentView in
     * onCreate. After that, each one keeps returning the same view.
     */
    private val btn_download_all_delete by lazy { findViewById<View>(R.id.btn_download_all_delete) }
    private val btn_download_pause by lazy { findViewById<android.widget.TextView>(R.id.btn_download_pause) }
    private val download_list by lazy { findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.download_list) }
    private val ll_download_container by lazy { findViewById<android.view.ViewGroup>(R.id.ll_download_container) }
    private val main_sliding_panel_layout by lazy { findViewById<com.sothree.slidinguppanel.SlidingUpPanelLayout>(R.id.main_sliding_panel_layout) }
    private val main_toolbar by lazy { findViewById<androidx.appcompat.widget.Toolbar>(R.id.main_toolbar) }
    private val navi_bottom by lazy { findViewById<BottomNavigationView>(R.id.navi_bottom) }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // register content observer
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private val screenShotObserver = object: ScreenShotContentObserver(MessageHandler(), this) {
        // The screenshot callback does nothing. The observer is registered in onResume and
        // unregistered in onPause, so it is only active while the screen is in the foreground.
        override fun onScreenShot(path: String, fileName: String) {}
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // override functions
    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated layout uses its
        // attributes. A theme set after inflation would not restyle views that already exist.
        val theme = AppUtils.getThemeStyle(this)
        this.setTheme(theme)

        this.setContentView(R.layout.activity_main)

        // A zero panel height hides the collapsed download strip until refreshDownloadPanel finds
        // queued downloads.
        main_sliding_panel_layout.setPanelHeight(0)
        // The null check keeps a single panel view even if onCreate runs again on the same
        // instance.
        if (this.slidingDownView == null) {
            this.slidingDownView = SlideDownloadPanel(this)
        }

        // Index 0 makes the panel view the first child of the download container.
        ll_download_container.addView(slidingDownView, 0)

        this.observeViewModels()
        this.observePanelAndOrientation()
        // mainPanelController.onCreate runs before mActionInfo is read on the next lines.
        this.mainPanelController.onCreate(this)

        val intent = this.intent
        // When PlaybackLauncher treats the incoming URI as streaming, the download view model gets
        // no IntentData. A missing URI also yields null, and any other URI is wrapped in
        // IntentData.
        val data = if(PlaybackLauncher.isStreaming(this, this.mainPanelController.mActionInfo, intent?.data)) {
            null
        } else {
            intent?.data?.let { IntentData(it) }
        }
        this.downloadViewModel.onCreate(this, this.mainPanelController.mActionInfo, data)

        setSupportActionBar(this.main_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.btns_navigation)

        this.download_list.layoutManager = LinearLayoutManager(this)
        this.download_list.itemAnimator = null
        // The double-bang throws if the download service model or its adapter is still null at
        // this point. refreshDownloadPanel relies on this adapter being set.
        this.download_list.adapter = downloadViewModel.mDownloadServiceModel?.downloadIngListAdapter!!

        ///////////////////////////////////////////////////////////////////////////////////////////
        // download operate view init
        ///////////////////////////////////////////////////////////////////////////////////////////
        btn_download_pause.setOnClickListener {
            // The button text doubles as state. If it currently reads the pause string the tap
            // pauses, and any other text starts downloading. The text itself is set from
            // TasksManager's running flag elsewhere.
            if(btn_download_pause.text == this.getString(R.string.string_pause)) {
                downloadViewModel.actionDownloadPasue()
            } else {
                downloadViewModel.actionDownloadStart()
            }
        }
        btn_download_all_delete.setOnClickListener {
            downloadViewModel.actionDownloadDelete(this)
        }
        ///////////////////////////////////////////////////////////////////////////////////////////
        // download panel listener
        ///////////////////////////////////////////////////////////////////////////////////////////
        main_sliding_panel_layout.addPanelSlideListener(object: PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                // Maps the slide offset so that alpha equals one minus the offset. For example,
                // offset 0 (collapsed) gives 1 and alpha 1, offset 0.5 gives 1.5, then -0.5, then
                // alpha 0.5, and offset 1 (expanded) gives 2, then 0, so alpha is 0.
                var tempOffset = slideOffset + 1.0f
                if (tempOffset > 1.0f) {
                    tempOffset -= 2.0f
                }

                main_toolbar.alpha = Math.abs(tempOffset)
            }

            override fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState) {
                // The actual state handling is posted to the main looper by handlePanelState
                // rather than run inside the listener callback.
                handlePanelState(newState)
            }
        })
        // Passing 0 means the default 170 dp height is used if downloads are queued, and otherwise
        // the panel stays hidden.
        refreshDownloadPanel(0)

        // Initial page
        navi_bottom.setOnNavigationItemSelectedListener(this.navigationListener)

        // After a recreate triggered by a theme or storage change, the screen lands on the
        // settings page. onResumeFragments then shows it through changeFragment.
        if(intent.getBooleanExtra(changeThemeExtraKey, false)) {
            this.currentFragmentTag = "setting_fragment"
            val name = this.getString(R.string.string_setting)
            applyActionBarSetting(name, false)
            // Resetting the extra stops later recreations that reuse this same intent from
            // redirecting to settings again.
            intent.putExtra(changeThemeExtraKey, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val mediaFragment: MediaGridFragment? = this.getMediaFragment()
        // When the media grid is not yet added, the list is treated as not empty.
        val isListDataEmpty = mediaFragment?.isListDataEmpty() ?: false
        this.mainPanelController.onCreateOptionsMenu(menu, isListDataEmpty)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The result of super is ignored, and mainPanelController alone decides whether the item
        // was consumed.
        super.onOptionsItemSelected(item)

        return this.mainPanelController.onOptionsItemSelected(item, this.currentFragmentTag, this.isDownloading())
    }

    override fun onResume() {
        super.onResume()
        this.mainPanelController.onResume()
        // Invalidating forces onCreateOptionsMenu to run again, so the menu reflects the grid's
        // current emptiness.
        this.invalidateOptionsMenu()

        // Screenshot Content Observer 등록
        this.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.screenShotObserver)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The new intent is only handled when a fragment with the current tag exists. Otherwise it
        // is ignored entirely.
        val fragment = supportFragmentManager.findFragmentByTag(this.currentFragmentTag)
        fragment?.let {
            (it as? MediaGridFragment)?.mGridViewModel?.showSettingLayout(false)

            // actionInfo parses the intent into mActionInfo. A null result or a streaming URI ends
            // handling before any download is queued.
            this.mainPanelController.actionInfo(intent)
            if(this.mainPanelController.mActionInfo == null || PlaybackLauncher.isStreaming(this, this.mainPanelController.mActionInfo, intent.data)) {
                return
            }
            if(intent.data != null) {
                // Only non-streaming intents that carry a data URI reach the download view model.
                this.downloadViewModel.newIntent(IntentData(intent.data!!), this.mainPanelController.mActionInfo!!)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the registration in onResume, so the observer is never
        // registered twice.
        this.contentResolver.unregisterContentObserver(this.screenShotObserver)
    }

    override fun finish() {
        super.finish()
        // When isDownloadCount reports queued downloads, they are paused as the activity finishes.
        if(this.downloadViewModel.isDownloadCount()) {
            this.downloadViewModel.actionDownloadPasue()
        }

    }

    override fun onBackPressed() {
        // panel이 펼쳐져 있으면 panel부터 접는다.
        if (main_sliding_panel_layout.getPanelState() == PanelState.EXPANDED) {
            main_sliding_panel_layout.setPanelState(PanelState.COLLAPSED)
            return
        }

        // mainPanelController returns false to consume the press. Only true lets the default back
        // behaviour run.
        if(!this.mainPanelController.onBackPressed()) {
            return
        }

        super.onBackPressed()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Re-applies the stored tag each time fragments resume, which covers the first start and
        // restoration after recreation.
        changeFragment(this.currentFragmentTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Running tasks are paused before the download view model is torn down.
        this.downloadPause()
        this.downloadViewModel.onDestory()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.navigation_download -> {
                changeFragment("media_fragment")
                val currentFragment = this.currentFragment
                if(currentFragment is MediaGridFragment) {
                    // The double-bang throws if no main title has been posted yet. The up arrow is
                    // shown only when the grid is not at its root location.
                    applyActionBarSetting(currentFragment.mGridViewModel.liveMainTitle.value!!, !currentFragment.mGridViewModel.mediaLibraryModel.isNowRootLocation())
                }
            }
            R.id.navigation_setting -> {
                changeFragment("setting_fragment")
                val name = this.getString(R.string.string_setting)
                applyActionBarSetting(name, false)
            }
        }

        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        this.orientationController.onWindowFocusChanged(this, hasFocus)
        // Re-applying the panel's current height after a focus change keeps the panel matched to
        // the download queue.
        this.refreshDownloadPanel(this.slidingDownView!!.panelHeight)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if( requestCode == I.P.MEDIA_STREAMING_REQUEST_CODE) {
            // The double-bang chain throws if the service model, adapter or list is null. With any
            // item in the download list, the streaming result is ignored and the activity stays
            // open.
            val size = downloadViewModel.mDownloadServiceModel?.downloadIngListAdapter?.downloadList?.size!!

            if(size > 0) {
                return
            }

            // With an empty download list and RESULT_OK, the screen closes. If mPopupManager is
            // null, the whole task is removed on API 21 and later (finishAffinity on older
            // versions). Otherwise only this activity finishes.
            if(resultCode == Activity.RESULT_OK) {
                if(I.P.mPopupManager == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        finishAndRemoveTask()
                    else
                        finishAffinity()
                } else {
                    this.finish()
                }
            }
        }else {
            // Any other request code triggers a media rescan, but only when the current page is
            // the media grid.
            val fragmentByTag = supportFragmentManager.findFragmentByTag(this.currentFragmentTag)
            fragmentByTag?.let {
                (it as? MediaGridFragment)?.scanMediaItems()
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Any change into or out of multi-window mode pauses running downloads.
        this.downloadPause()
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // custom listener
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener {
        // Mirrors onNavigationItemSelected. Returning true marks the tapped item as selected.
        when(it.itemId) {
            R.id.navigation_download -> {
                changeFragment("media_fragment")
                val currentFragment = this.currentFragment
                if(currentFragment is MediaGridFragment) {
                    applyActionBarSetting(currentFragment.mGridViewModel.liveMainTitle.value!!, !currentFragment.mGridViewModel.mediaLibraryModel.isNowRootLocation())
                }
            }
            R.id.navigation_setting -> {
                changeFragment("setting_fragment")
                val name = this.getString(R.string.string_setting)
                applyActionBarSetting(name, false)
            }
        }

        return@OnNavigationItemSelectedListener true
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // public method
    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun addDownload(downloadModels: List<DownloadModel>) {
        // Passes the models straight to the download view model. Panel and button updates then
        // arrive through its live data observers.
        downloadViewModel.addDownload(downloadModels)
    }
    fun backPressedClose(tag: String) {
        // The media and webview tags pause downloads and hand the back press to the library. The
        // settings tag instead returns to the media page and selects the download navigation item.
        when (tag) {
            "media_fragment" -> {
                this.downloadPause()
                starPlayerLibrary.onBackPressed()
            }
            "webview_fragment" -> {
                this.downloadPause()
                starPlayerLibrary.onBackPressed()
            }
            "setting_fragment" -> {
                // setSelectedItemId also runs the registered selection listener, which switches to
                // the media page and updates the action bar.
                navi_bottom.setSelectedItemId(R.id.navigation_download)
                this.changeFragment("media_fragment")
            }
        }
    }
    fun downloadPause() {
        if(this.downloadViewModel != null) {
            // Pauses only when TasksManager reports running tasks, so calling this with nothing
            // running does nothing.
            if(TasksManager.getInstance().isRunning) {
                downloadViewModel.actionDownloadPasue()
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // private method (observe)
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private fun observeViewModels() {
        // The emitted value is not read. The button text is chosen from TasksManager's running
        // flag at the time of the change.
        downloadViewModel.liveIsDownloadBtnChange.observe(this, Observer {
            if(TasksManager.getInstance().isRunning) {
                btn_download_pause.text = this.getString(R.string.string_pause)
            } else {
                btn_download_pause.text = this.getString(R.string.axsup_btn_download)
            }
        })
        downloadViewModel.liveIsPanelViewChange.observe(this, Observer {
            // Re-applies the panel's current height, so a change re-evaluates visibility without
            // resetting a height the panel already has.
            this.slidingDownView?.panelHeight?.let {
                this.refreshDownloadPanel(it)
            }
        })
        downloadViewModel.liveIsMediaScan.observe(this, Observer {
            scanMedia()
        })
        downloadViewModel.liveDownloadData.observe(this, Observer {
            // Reads the model and totalCount from the emitted object. Progress is sent with event
            // code 3 to the slide panel, and also to the current fragment when it is a
            // HomeFragment.
            val downloadModel = it?.opt("downloadModel") as DownloadModel
            downloadModel?.let { dModel ->
                val totalCount = it.optInt("totalCount")
                this.slidingDownView?.sendDownloadEvent(dModel, 3, dModel.sizeDownload, dModel.sizeTotal, totalCount)
                (this.currentFragment as? HomeFragment)?.sendDownloadEvent(dModel, 3, dModel.sizeDownload, dModel.sizeTotal)
            }
        })
    }
    private fun observePanelAndOrientation() {
        this.mainPanelController.liveIsNavigationShow.observe(this, Observer {
            // A null value is treated as hidden.
            if(it != null) {
                setNavigationVisible(it)
            }else{
                setNavigationVisible(false)
            }
        })
        this.orientationController.liveRequestedOrientation.observe(this, Observer {
            // A null value leaves the current orientation unchanged.
            if(it != null) {
                requestedOrientation = it
            }
        })
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // private method
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private fun updatePanelHeight(defaultHeight: Int) {
        // Posting to the main looper defers the change until the current main-thread work
        // finishes. The settings storage option is disabled first and only re-enabled when the
        // height is 0, so it stays disabled while downloads are shown.
        val handler = Handler(Looper.getMainLooper())
        handler.post{
            this.notifySettingsStorage(false)
            if(defaultHeight == 0) {
                main_sliding_panel_layout.panelState = PanelState.COLLAPSED
                main_sliding_panel_layout.panelHeight = 0
                this.notifySettingsStorage(true)
            } else {
                // A hidden panel is brought back to collapsed so the strip can appear. The height
                // is written only when it differs.
                if(main_sliding_panel_layout.getPanelState() == PanelState.HIDDEN) {
                    main_sliding_panel_layout.panelState = PanelState.COLLAPSED
                }
                if(main_sliding_panel_layout.getPanelHeight() != defaultHeight) {
                    main_sliding_panel_layout.panelHeight = defaultHeight
                }

            }
        }
    }
    private fun refreshDownloadPanel(defaultHeight: Int) {
        // Before onCreate sets the adapter there is nothing to show, so the call does nothing.
        if(download_list.adapter == null) {
            return
        }

        if(this.isDownloading()) {
            // A 0 argument falls back to 170 dp converted by AppUtils.dpToPx. Any non-zero value
            // is used as given.
            val height = if(defaultHeight == 0) AppUtils.dpToPx(this@MainActivity, 170.0F) else defaultHeight
            updatePanelHeight(height)
            if(TasksManager.getInstance().isRunning){
                btn_download_pause.text = this.getString(R.string.string_pause)
            } else {
                btn_download_pause.text = this.getString(R.string.axsup_btn_download)
            }
        }else {
            // With no queued downloads, the panel is collapsed to zero height.
            updatePanelHeight(0)
        }
    }
    private fun isDownloading(): Boolean {
        return downloadViewModel.isDownloadCount()
    }
    private fun handlePanelState(panelState: PanelState?) {
        // The work is posted with zero delay through AxHandler on the main looper, keyed by this
        // class.
        AxHandler(Looper.getMainLooper()).postDelayedSafe(MainActivity::class.java, object: AxRunnable() {
            override fun Run() {
                if (panelState == PanelState.COLLAPSED) {
                    // Zero height only when no downloads remain, so a queue keeps its collapsed
                    // strip visible.
                    if (!isDownloading()) {
                        main_sliding_panel_layout.panelHeight = 0
                    }

                    // action bar visible
                    main_toolbar.visibility = View.VISIBLE
                    mainPanelController.closePanel()
                    slidingDownView?.panelStatus(false)
                } else if(panelState == PanelState.EXPANDED) {
                    // action bar gone
                    main_toolbar.visibility = View.GONE
                    // Expanding hides the toolbar and tells the controller and the slide panel
                    // that the full panel is open.
                    mainPanelController.showFullPanel()
                    slidingDownView?.panelStatus(true)
                }
            }
        }, 0)
    }
    private fun notifySettingsStorage(mode: Boolean) {
        // resolveFragment also overwrites currentFragment, so after this call it refers to the
        // settings fragment, even while the media page is visible.
        val currentFragment = this.resolveFragment("setting_fragment")
        if(currentFragment != null && currentFragment is SettingFragment) {
            currentFragment.storageEnabled(mode)
        }
    }
    private fun changeFragment(currentFragmentTag: String) {
        val new = this.resolveFragment(currentFragmentTag)
        if(new != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // Every added fragment is hidden first, so only the target is visible once the
            // transaction commits.
            supportFragmentManager.fragments.forEach {
                if (it.isAdded) {
                    transaction.hide(it)
                }
            }
            if (new.isAdded) {
                transaction.show(new)
            } else {
                // The fragment is added under its tag so that later findFragmentByTag calls return
                // this same instance.
                transaction.add(R.id.fragment_placeholder, new, currentFragmentTag)
            }
            // Committing with state loss allowed avoids the IllegalStateException a plain commit
            // throws after the state has been saved.
            transaction.commitAllowingStateLoss()
            this.currentFragmentTag = currentFragmentTag
        }

        // A page that implements OnBackListener becomes the controller's back listener for later
        // back presses.
        if(new != null && new is OnBackListener) {
            this.mainPanelController.setFragmentListner(new)
        }
    }

    private fun scanMedia() {
        // Does nothing until the media grid has been added to the fragment manager.
        this.getMediaFragment()?.scanMediaItems()
    }

    private fun updateMenuItems() {
        this.mainPanelController.menuItemChange()
    }

    /**
     * The fragment manager's instance is preferred, since it is the one restored after recreation.
     * The fragmentList entry is used only when none is attached, and unknown tags return null
     * without changing currentFragment.
     */
    private fun resolveFragment(fragmentTag: String): Fragment? {
        // 이미 만들어져서 참조가 있으면 그것을 재활용
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if(fragment != null) {
            this.currentFragment = fragment
            return this@MainActivity.currentFragment
        }

        // 없으면 수동으로 참조하여 할당
        when (fragmentTag) {
            "media_fragment"   -> this@MainActivity.currentFragment = this.fragmentList[0]
            "setting_fragment" -> this@MainActivity.currentFragment = this.fragmentList[1]
            else -> return null
        }
        return this@MainActivity.currentFragment
    }

    private fun getMediaFragment(): MediaGridFragment? {
        // 우선 참조 가져오기 시도
        val fragmentByTag = supportFragmentManager.findFragmentByTag("media_fragment")
        // Looks up by the fixed media tag, so this works whichever page is visible.
        if(fragmentByTag != null && fragmentByTag is MediaGridFragment){
           return  fragmentByTag
        }

        return null
    }
    private fun applyActionBarSetting(name: String, visible: Boolean) {
        // The current tag is passed along so the controller can set up the bar for the visible
        // page.
        this.mainPanelController.actionBarSetting(this.currentFragmentTag, name, visible)
    }
    private fun setNavigationVisible(visible: Boolean) {
        // Toggles between VISIBLE and GONE, so a hidden bar takes no layout space.
        if(visible) {
            val navigation = navi_bottom
            if(navigation != null) {
                navigation.visibility = View.VISIBLE
            }
        }else {
            val navigation = navi_bottom
            if(navigation != null) {
                navigation.visibility = View.GONE
            }
        }
    }

    private fun setShowSettingPanel(show: Boolean) {
        // Passes the flag to the controller unchanged.
        this.mainPanelController.setShowSetting(show)
    }

    private fun changeTheme(checked: Boolean, settingTheme: Switch?) {
        // While downloads exist, the theme is not changed. The switch is set back to match the
        // stored theme and a toast explains why. For example, under the white theme, unchecking
        // puts the switch back to checked.
        if(this.isDownloading()) {
            if(I.A.getAppTheme(this) == I.A.WHITE_THEME) {
                if(!checked){
                    settingTheme?.isChecked = !checked
                }
            } else {
                if(checked) {
                    settingTheme?.isChecked = !checked
                }
            }
            Toast.makeText(this, this.getString(R.string.setting_theme_validate), Toast.LENGTH_LONG).show()
            return
        }
        // Unchecked selects the dark theme and checked selects the white theme.
        if(!checked) {
            I.A.setAppTheme(this, I.A.DARK_THEME)
        } else {
            I.A.setAppTheme(this, I.A.WHITE_THEME)
        }
        val intent = this.intent
        // The old extras are cleared and the intent is replaced with a fresh one. The recreated
        // activity then sees no old data URI, only the change_theme extra.
        intent?.extras?.clear()
        this.intent = Intent()

        this.intent.putExtra(this.changeThemeExtraKey, true)
        this.recreate()

    }

    private fun reopenWithDefaultRoot(){
        // Follows the same recreate path as changeTheme, so the recreated screen opens on the
        // settings page.
        I.U.setDefaultRootDirectoryAndReopen(this.applicationContext, I.P.getFolderName())
        val intent = this.intent
        intent?.extras?.clear()
        this.intent = Intent()

        this.intent.putExtra(this.changeThemeExtraKey, true)
        this.recreate()
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // communication with fragments
    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun <T: Any?> fragmentCall(key: ActionEvent, vararg value: T): Any? {
        // Each key casts its arguments by position, and a wrong type or a missing value throws.
        // Only DOWNLOAD_ING returns a value; every other key returns null.
        when(key) {
            ActionEvent.ACTION_BACK         -> this.backPressedClose(value[0] as String)
            ActionEvent.ACTION_SETTINGS     -> this.applyActionBarSetting(value[0] as String, value[1] as Boolean)
            ActionEvent.MENU_ITEM_CHANGE    -> this.updateMenuItems()
            ActionEvent.SCAN_MEDIA          -> this.scanMedia()
            ActionEvent.SHOW_SETTINGS       -> this.setShowSettingPanel(value[0] as Boolean)
            ActionEvent.CHANGE_THEME        -> this.changeTheme(value[0] as Boolean, value[1] as? Switch)
            ActionEvent.DOWNLOAD_ING        -> { return this.isDownloading() }
            ActionEvent.CHANGE_STORAGE      -> { this.reopenWithDefaultRoot() }
            else -> {}
        }

        return null
    }

}
