/*
 * Shows the media library in a RecyclerView, either as a grid or as a list, and turns each
 * LiveData value from MediaLibraryViewModel into view changes and calls to the host activity.
 * onViewCreated first binds the host activity and registers the observers, then sets the click and
 * refresh listeners, hands the RecyclerView to the view model and registers for scan broadcasts;
 * applyListMode then picks the layout, and onResume runs it again. A tapped item arrives as a JSON
 * object holding a media and a license. It goes either to single playback or to continuous
 * playback from that item onward, and both paths run the same chain of date, connectivity, clock,
 * offline and device-license checks before PlaybackLauncher starts playback. Beyond its own
 * fields, the fragment shares the static AppUtils.mMediaListViewMode flag and the popup manager
 * reached through I.P.mPopupManager.
 */
package kr.co.tellalio.starplayerplus.media.grid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.rahatarmanahmed.cpv.CircularProgressView
import app.player.common.util.StarPlayerUtil
import kr.co.tellalio.libstarplayerview.lib.AutoFitRecyclerView
import kr.co.tellalio.libstarplayerview.lib.DeviceScreenHelper
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.services.PlaybackService
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerLibraryUtil
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil
import kr.co.tellalio.starplayer.util.media.MediaUtils
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.R.id as ViewIds
import kr.co.tellalio.starplayerplus.base.StarPlayerBaseActivity
import kr.co.tellalio.starplayerplus.realm.model.WaterMarkRepository
import kr.co.tellalio.starplayerplus.ui.ActionEvent
import kr.co.tellalio.starplayerplus.ui.OnBackListener
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.DialogHelper
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher
import kr.co.tellalio.starplayerplus.view.main.MainActivity
import java.util.ArrayList

/**
 * Acts as its own refresh, back, and click listener. The back button, the home button and the
 * previous-directory icon all close an open settings layout before they navigate.
 */
class MediaGridFragment : ViewCacheFragment(), SwipeRefreshLayout.OnRefreshListener, OnBackListener, View.OnClickListener {

    /**
     * Set in onViewCreated from the host activity. The observers use it for fragmentCall, so
     * reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: StarPlayerBaseActivity

    /**
     * Created by a plain constructor call together with the fragment instance, and every call in
     * this class goes to this one object.
     */
    var mGridViewModel = MediaLibraryViewModel()

    /**
     * Pull-to-refresh is enabled only while the first laid-out row's top is at or below the list's
     * top edge. For example, a top of -40 after scrolling down disables it, so a downward drag
     * scrolls the list back instead of starting a refresh. An empty list counts as top 0, which
     * keeps refresh enabled.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).isEnabled = topRowVerticalPosition >= 0
        }
    }

    /**
     * Registered with LocalBroadcastManager in onViewCreated for the scan start and scan stop
     * actions.
     */
    private val scanReceiver: ScanStateReceiver = ScanStateReceiver()

    /**
     * Copies the list into a SortedList whose ordering callback is a MediaWrapperLoader, then
     * reads it back by index. The returned order, and any merging of entries the callback reports
     * as the same item, therefore follow that callback. The caller's list is not reordered. It
     * needs an attached context because of context!!.
     */
    private fun sortedCopy(list: ArrayList<MediaWrapper>, i : Int): ArrayList<MediaWrapper> {
        val sort = SortedList(MediaWrapper::class.java, MediaWrapperLoader(context!!))
        sort.addAll(list)
        return ArrayList<MediaWrapper>().apply {
            for (i in (0 until sort.size())) {
                add(sort.get(i))
            }
        }
    }

    /**
     * isShown is true only if the layout and all of its ancestors are visible and attached, which
     * is stricter than checking its own visibility flag.
     */
    private fun isSettingLayoutShown(): Boolean {
        return requireView().findViewById<View>(ViewIds.setting_layout).isShown
    }

    private fun observeViewModel() {
        // The observers follow the view's lifecycle: they get values while the view is started and
        // are removed when it is destroyed, so requireView() and context!! find the fragment
        // attached with a view.
        mGridViewModel.liveJsonListData.observe(viewLifecycleOwner) {
            // The payload must hold a MediaWrapper under "media" and a ResultLicense under
            // "license". If either key is missing or holds another type, the cast throws.
            it?.let {
                // PlaybackService를 사용하는 기능인지 구분
                val isServiceRunning = PlaybackLauncher.isServiceRunning(context!!, PlaybackService::class.java)

                val mediaWrapper = (it.opt("media") as MediaWrapper)
                val resultLicense = (it.opt("license") as ResultLicense)

                // 연속 재생 설정 값
                val useAllPlay = AppPreferences.getInstance().getContinuousPlay(context)
                // Continuous play takes priority. With it on, playback starts from the tapped item
                // and continues through the rest of the sorted list. With it off while the service
                // runs and a popup exists, the popup's media is swapped. In every other case any
                // popup is told to end and the item plays alone.
                if (useAllPlay) {
                    playFromDisplayList(resultLicense, mediaWrapper)
                } else if (isServiceRunning && I.P.mPopupManager != null) {
                    // PlaybackService가 실행 중이고 PopupManager 객체가 있을 때
                    replacePopupMedia(mediaWrapper, resultLicense)
                } else {
                    // Popup 객체가 있을 경우 제거
                    I.P.mPopupManager?.sendEndContent()
                    playSingleMedia(mediaWrapper, resultLicense)
                }
            }
        }

        // Reacts to any non-null value, true or false, by closing the settings layout and showing
        // the "not possible" toast.
        mGridViewModel.liveIsTimerRun.observe(viewLifecycleOwner) {
            it?.let {
                mGridViewModel.showSettingLayout(false)
                AppUtils.showToastNotPossibleSetting(context!!, getString(R.string.msg_not_possible_download_setting))
            }
        }

        // Visibility is written only when it differs from the wanted state. Opening settings also
        // clears the all-select button's selected state. The activity is then told through
        // SHOW_SETTINGS so its own chrome can follow.
        mGridViewModel.liveIsShowSetting.observe(viewLifecycleOwner) {
            it?.let {
                val isShow = it

                if (isShow) {
                    if (requireView().findViewById<View>(ViewIds.setting_layout).visibility == View.GONE) {
                        requireView().findViewById<View>(ViewIds.setting_layout).visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView>(ViewIds.iv_setting).isSelected = true
                    requireView().findViewById<TextView>(ViewIds.iv_all_select).isSelected = false
                } else {
                    if (requireView().findViewById<View>(ViewIds.setting_layout).visibility == View.VISIBLE) {
                        requireView().findViewById<View>(ViewIds.setting_layout).visibility = View.GONE
                    }
                    requireView().findViewById<TextView>(ViewIds.iv_setting).isSelected = false
                }
                mActivity.fragmentCall(
                    ActionEvent.SHOW_SETTINGS,
                    isShow
                )
            }
        }

        mGridViewModel.liveIsProgress.observe(viewLifecycleOwner) {
            it?.let {
                // Does nothing when the inflated layout has no loading_progress view, so this
                // observer and setLoadingProgress apply the same guard.
                if (view?.findViewById<CircularProgressView>(ViewIds.loading_progress) != null) {
                    if (it) {
                        AppUtils.showMediaLoadingProgress(
                            activity,
                            requireView().findViewById<CircularProgressView>(ViewIds.loading_progress)
                        )
                    } else {
                        AppUtils.hideMediaLoadingProgress(
                            activity,
                            requireView().findViewById<CircularProgressView>(ViewIds.loading_progress)
                        )
                    }
                }
            }
        }

        // The my-classroom title hides the previous-directory arrow and any other title shows it.
        // The activity then receives the title together with the arrow's resulting visibility.
        mGridViewModel.liveMainTitle.observe(viewLifecycleOwner) { title ->
            title?.let {
                if (activity != null) {
                    if (it == getString(R.string.my_classroom_string)) requireView().findViewById<ImageView>(ViewIds.iv_prev_directory).visibility = View.INVISIBLE
                    else {
                        requireView().findViewById<ImageView>(ViewIds.iv_prev_directory).visibility = View.VISIBLE
                    }
                    mActivity.fragmentCall(
                        ActionEvent.ACTION_SETTINGS,
                        title,
                        requireView().findViewById<ImageView>(
                            ViewIds.iv_prev_directory
                        ).visibility == View.VISIBLE
                    )
                }
            }
        }

        mGridViewModel.liveDisplayList.observe(viewLifecycleOwner) {
            it?.let {
                // -1 marks the sort as unset. The first delivered list loads the saved sort value,
                // and later lists keep whatever mCurrentSort holds.
                if (mGridViewModel.mCurrentSort == -1) {
                    mGridViewModel.mCurrentSort = AppUtils.getSortValue(context!!)
                }
                // The displayed list is the sortedCopy of the emitted list, so the grid order
                // comes from MediaWrapperLoader and not from the order in which the view model
                // emitted it.
                mGridViewModel.updateList(sortedCopy(it, mGridViewModel.mCurrentSort))
            }
        }

        mGridViewModel.liveIsSwifeFinish.observe(viewLifecycleOwner) {
            // After a refresh, re-derives the location title, stops the swipe spinner and asks the
            // activity to rebuild its menu items. The spinner and menu steps are skipped when the
            // view is gone.
            activity!!.runOnUiThread {
                mGridViewModel.displayCurrentLocationTitle(context!!)
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout)?.let {
                    it.isRefreshing = false
                    mActivity.fragmentCall(ActionEvent.MENU_ITEM_CHANGE, null)
                }
            }
        }

        mGridViewModel.liveIsDisplayUpdate.observe(viewLifecycleOwner) {
            updateEmptyState()
        }

        // Installs each new adapter on the RecyclerView. List mode is forced on inside a
        // StarPlayerViewWrapperActivity and otherwise follows the shared static flag.
        mGridViewModel.liveMediaListApdater.observe(viewLifecycleOwner) {
            it?.let {
                val adapter = it

                requireView().findViewById<RecyclerView>(ViewIds.autoFitRecyclerView).adapter = adapter
                val listmode = if (activity is StarPlayerViewWrapperActivity) true else AppUtils.mMediaListViewMode
                adapter.isListMode = listmode
            }
        }

        mGridViewModel.liveIsMediaListEmpty.observe(viewLifecycleOwner) {
            it?.let {

                // Shares the no-media view with updateEmptyState. This observer hides it with
                // GONE, while updateEmptyState uses INVISIBLE.
                if (it) requireView().findViewById<LinearLayout>(ViewIds.llNoMedia).visibility = View.VISIBLE
                else requireView().findViewById<LinearLayout>(ViewIds.llNoMedia).visibility = View.GONE
            }
        }
    }

    /**
     * Runs from both onViewCreated and onResume, so on first display its steps, including
     * mGridViewModel.onResume, run twice. The settings button, options menu, spinner and
     * view-model resume happen before the early return. The layout work after the return needs
     * both a view and an activity.
     */
    private fun applyListMode() {
        if (activity is StarPlayerViewWrapperActivity) {
            showSettingButton(false)
        }

        setHasOptionsMenu(true)
        setLoadingProgress(true)
        mGridViewModel.onResume()
        
        if (view == null || activity == null) return
        var listmode = AppUtils.mMediaListViewMode
        // Only a wrapper activity that is not MainActivity forces list mode; MainActivity keeps
        // the stored mode.
        if (activity is StarPlayerViewWrapperActivity && activity !is MainActivity) listmode = true

        val metrics = DisplayMetrics()
        val wm = activity!!.windowManager
        wm.defaultDisplay.getMetrics(metrics)

        if (!listmode) {
            // In grid mode the auto-fit column width is derived from the card thumbnail width and
            // the default margin. setListLaout then installs a GridLayoutManager with a fixed
            // column count.
            requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).setNumColumns(GridView.AUTO_FIT)
            requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).setColumnWidth(
                requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).getPerfectColumnWidth(
                    resources.getDimensionPixelSize(R.dimen.grid_card_thumb_width),
                    resources.getDimensionPixelSize(R.dimen.default_margin)
                )
            )
            setListLaout("grid")
        } else {
            requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).setNumColumns(1)
            setListLaout("list")
        }

        mGridViewModel.setListMode(listmode)
        mGridViewModel.displayCurrentLocationTitle(context!!)

        // The no-argument Handler posts to the looper of the calling thread, which here is the
        // main thread. The spinner shown above is hidden one second later whether or not loading
        // has finished.
        Handler().postDelayed({ setLoadingProgress(false) }, 1000)
    }


    fun doPrevLocation() {
        mGridViewModel.doPrevLocation()
    }

    /**
     * editModel toggles the settings layout and reports whether it could. With editComplete true,
     * swipe is forced on. Otherwise swipe is disabled exactly when the toggle happened.
     */
    fun editMode(editComplete: Boolean): Boolean {
        // The toggle is computed from whether the layout is currently shown, so calling this twice
        // opens and then closes settings.
        val editModel = editModel(isSettingLayoutShown())
        if (editComplete) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).isEnabled = editComplete
        } else {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).isEnabled = !editModel
        }
        return editModel
    }

    /**
     * settingLayoutShown is whether the settings layout is currently shown; the layout is set to the
     * opposite. When settings are not possible, the method toasts, leaves the layout as is and
     * returns false.
     */
    fun editModel(settingLayoutShown: Boolean): Boolean {
        if (!mGridViewModel.isPossibleSetting()) {
            AppUtils.showToastNotPossibleSetting(context!!, getString(R.string.msg_not_possible_download_setting))
            return false
        } else {
            mGridViewModel.showSettingLayout(!settingLayoutShown)
            return true
        }
    }

    fun isListDataEmpty(): Boolean {
        return mGridViewModel.isListDataEmpty()
    }

    /**
     * Checks run in order. An open settings layout is closed first. Otherwise prevScanLocation is
     * asked to step back, and when it cannot and the host is MainActivity, the activity is asked
     * to close. In every remaining case, including a successful step back, the displayed list is
     * cleared.
     */
    override fun onBack() {
        if (isSettingLayoutShown()) {
            mGridViewModel.showSettingLayout(false)
        } else if (!mGridViewModel.prevScanLocation() && activity is MainActivity) {
            (context as MainActivity).backPressedClose("media_fragment")
        } else {
            resetList(false)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_all_select -> mGridViewModel.allSelectToggle()
            // The settings icon toggles the layout, and the previous-directory icon only closes
            // settings when they are open, without also navigating up.
            R.id.iv_setting -> if (isSettingLayoutShown()) {
                mGridViewModel.showSettingLayout(false)
            } else {
                mGridViewModel.showSettingLayout(true)
            }
            R.id.iv_prev_directory -> if (isSettingLayoutShown()) {
                mGridViewModel.showSettingLayout(false)
            } else {
                doPrevLocation()
            }

            R.id.iv_delete -> mGridViewModel.actionDelete()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_media_grid, container, false)
    }

    /**
     * Only the transition to visible does anything. The loading spinner is hidden three seconds
     * later, and nothing is shown on becoming hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Handler().postDelayed({ setLoadingProgress(false) }, 3000)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home behaves like the previous-directory icon. The method still returns super's result,
        // so the selection is not marked handled here.
        if (item.itemId == android.R.id.home) {
            if (isSettingLayoutShown()) {
                mGridViewModel.showSettingLayout(false)
            } else {
                doPrevLocation()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        mGridViewModel.onPause()
    }

    /**
     * Ignored when detached, because the view model's refresh ends in observers that need an
     * activity.
     */
    override fun onRefresh() {
        if (activity == null) return
        mGridViewModel.onRefresh()
    }

    override fun onResume() {
        super.onResume()
        applyListMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be a StarPlayerBaseActivity. Otherwise the user is asked to contact the
        // administrator and the activity is finished.
        if (activity !is StarPlayerBaseActivity) {
            Toast.makeText(activity, getString(R.string.contact_app_administrator), Toast.LENGTH_LONG).show()
            activity?.finish()
        }

        mActivity = activity as StarPlayerBaseActivity

        // The observers are tied to viewLifecycleOwner, so they start receiving values when the
        // view reaches the started state.
        observeViewModel()

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).addOnScrollListener(scrollListener)
        requireView().findViewById<TextView>(ViewIds.iv_all_select).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.iv_setting).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.iv_delete).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.iv_prev_directory).setOnClickListener(this)

        // Gives the view model the context and the RecyclerView it drives, before applyListMode
        // asks it to resume and set the list mode.
        mGridViewModel.attachView(context!!, requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView))

        // Long-pressing a RecyclerView item opens the fragment's context menu.
        registerForContextMenu(requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView))
        // Inside a wrapper activity, the default root path is reset from I.P's folder name each
        // time the view is created.
        if (activity is StarPlayerViewWrapperActivity) {
            I.U.setStarPlayerDefaultRootPath(
                context,
                I.P.getFolderName(),
                false
            )
        }

        //setting broadcast
        val filter = IntentFilter()
        // ScanStateReceiver receives only these two actions, and only from broadcasts sent through
        // LocalBroadcastManager in this process.
        filter.addAction(MediaUtils.ACTION_SCAN_START)
        filter.addAction(MediaUtils.ACTION_SCAN_STOP)
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(scanReceiver, filter)

        applyListMode()

        // The divider shadow is visible only in the white theme. INVISIBLE keeps its space in the
        // layout otherwise.
        if (I.A.getAppTheme(context) == I.A.WHITE_THEME) {
            requireView().findViewById<View>(ViewIds.shadow).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(ViewIds.shadow).visibility = View.INVISIBLE
        }
    }

    fun scanMediaItems() {
        mGridViewModel.scanMediaItems()
    }

    fun setListLaout(type: String) {
        // Grid mode uses 3 columns on tablets and 2 on other devices. Only MainActivity saves the
        // chosen mode in the static AppUtils flag, which applyListMode and the adapter observer
        // read back later. Every branch ends with notifyDataSetChanged, so existing rows are
        // rebound in the new mode.
        if (type == "grid") {
            // 그리드 형식
            val gridcolums = if (DeviceScreenHelper.getInstance().IsTablet(context)) 3 else 2
            val layoutManager = GridLayoutManager(activity, gridcolums)
            requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).layoutManager = layoutManager
            if (activity is MainActivity) {
                AppUtils.mMediaListViewMode = false
            }

            mGridViewModel.setListMode(false)
        } else {
            // 리스트 형식
            val layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<AutoFitRecyclerView>(ViewIds.autoFitRecyclerView).layoutManager = layoutManager
            if (activity is MainActivity) {
                AppUtils.mMediaListViewMode = true
            }
            mGridViewModel.setListMode(true)
        }
        mGridViewModel.notifyDataSetChanged()
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its space and the header layout does not shift.
     */
    fun showSettingButton(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<TextView>(ViewIds.iv_setting).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(ViewIds.iv_setting).visibility = View.INVISIBLE
        }
    }


    /**
     * Shows only the message, as a long toast. The title parameter is not displayed.
     */
    fun showSingleDialog(title: String, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }


    /**
     * Sorting is refused with the same toast that editModel shows whenever the view model reports
     * that settings are not possible.
     */
    fun sortList(type: String) {
        if (!mGridViewModel.isPossibleSetting()) {
            AppUtils.showToastNotPossibleSetting(context!!, getString(R.string.msg_not_possible_download_setting))
            return
        }

        mGridViewModel.sortList(type, context)
    }

    fun updateTimes() {
        mGridViewModel.updateTimes()
    }

    /**
     * Returns false without doing anything when there is no progress view, and otherwise returns
     * the requested state.
     */
    private fun setLoadingProgress(show: Boolean): Boolean {
        if (view?.findViewById<CircularProgressView>(ViewIds.loading_progress) == null) return false
        if (show) {
            AppUtils.showMediaLoadingProgress(
                activity,
                requireView().findViewById<CircularProgressView>(ViewIds.loading_progress)
            )
        } else
            AppUtils.hideMediaLoadingProgress(
                activity,
                requireView().findViewById<CircularProgressView>(ViewIds.loading_progress)
            )
        return show
    }

    /**
     * Expects the caller to have checked that the popup manager exists. If the popup already plays
     * the same origin URL, compared without case, nothing changes. Otherwise the popup is closed
     * and the service stopped before the new media starts.
     */
    private fun replacePopupMedia(
        mediaWrapper: MediaWrapper,
        resultLicense: ResultLicense
    ) {
        val currentMedia = I.P.mPopupManager.service.getCurrentMediaWrapper()
        if (currentMedia.getOriginUrl() != null && currentMedia.getOriginUrl()
                .equals(mediaWrapper.getOriginUrl(), ignoreCase = true)
        ) {
            //같음
            return
        }
        I.P.mPopupManager.popupClose()
        //서비스 중지
        activity?.stopService(Intent(getActivity(), PlaybackService::class.java))
        if (mediaWrapper != null) {
            playSingleMedia(mediaWrapper, resultLicense)
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails decides the outcome: content
     * expiry, online requirement, device clock, offline term, the global play flag, device
     * registration and license validity. Only when all of them pass does PlaybackLauncher start,
     * with a watermark model when there is a license and with null when there is none.
     */
    private fun playSingleMedia(
        mediaWrapper: MediaWrapper,
        resultLicense: ResultLicense?
    ) {
        val stringToDate = I.P.stringToDate(I.P.currentDate())
        val lastDate =
            I.P.stringToDate(I.A.getLastAccessDate(context))
        val checkTime = StarPlayerLibraryUtil.INSTANCE.checkCurrentTime(context!!)
        val dbManager = MediaDBControllerManager.getInstance()
        var result: ResultLicense? = null
        // The stored license is read from the database by key. It may be null, and it is used only
        // for the offline-term check below.
        result = dbManager.getLicense(resultLicense?.getLicense())

        // stringToDate holds the current date. A compareTo result above 0 means now is later than
        // the content's limit date, so the expiry message includes the limit date formatted with
        // seconds.
        if (mediaWrapper.getLimitDate() != null && stringToDate.compareTo(mediaWrapper.getLimitDate()) > 0) {//컨텐츠 유효 기간 검사
            val warnTitle = getString(R.string.warn_title_limit_date)
            val warnMsg = getString(R.string.warn_limit_date)
            val msg = String.format(warnMsg, mediaWrapper.getLimitDateString("yyyy-MM-dd HH:mm:ss"))
            showSingleDialog(warnTitle, msg)
        } else if (resultLicense != null && !resultLicense.pmpMode && !AppUtils.isOnline(context!!)) {
            val warnTitle = getString(R.string.warn_title_not_supprot_pmp)
            val warnMsg = getString(R.string.warn_msg_not_supprot_pmp)
            val msg = String.format(warnMsg)
            showSingleDialog(warnTitle, msg)
        } else if (checkTime != StarPlayerLibraryUtil.TIME_CHECK.CHECK_OK) {
            // A clock check that fails sends the user to the system time settings instead of
            // playing.
            AppUtils.showSettingSystemTime(activity!!)
        } else if (result != null && result.offline_check == 0 && !StarPlayerLibraryUtil.INSTANCE.checkOfflineTerm(
                getActivity(),
                mediaWrapper,
                result.offline_permit_days
            )
        ) {
            val warn = activity!!.getString(R.string.error_offline_play)
            DialogHelper.showActivityFinishDialog(activity!!, warn, false)
        }  else {
            if (AppUtils.isMediaPlay) {
                if (resultLicense != null) {
                    // The registration ID is derived from the license key concatenated directly
                    // with the user ID, and playback requires that the preferences mark this ID as
                    // registrable.
                    val resultReg =
                        StarPlayerUtil.getDeviceRegisterId(resultLicense.getLicense() + I.A.getUserId(context))
                    if (I.A.getPrefDeviceRegistable(context, resultReg)) {
                        if (resultLicense.isLicenseEnable) {
                            // The watermark model is looked up by license, user, the media's
                            // content ID and the "download" type, and is passed to the player
                            // as-is.
                            val result = WaterMarkRepository.selectWaterMarkModel(
                                context!!,
                                resultLicense.getLicense(),
                                I.A.getUserId(context),
                                mediaWrapper.contentID, "download"
                            )

                            PlaybackLauncher.playMediaContent(
                                activity as AppCompatActivity, mediaWrapper, result
                            )
                        } else {
                            val msg = getString(R.string.warn_expire_cp_license)
                            val mess = String.format(msg, resultLicense.companyName)
                            Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.unable_to_play_device_enable),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                } else {
                    PlaybackLauncher.playMediaContent(
                        activity as AppCompatActivity, mediaWrapper, null
                    )
                }
            } else {
                val msg = if (getActivity() != null) getActivity()!!.getString(R.string.play_media_error) else null
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Compares only the first list item with the popup's current media, so the list must not be
     * empty. playFromDisplayList always adds at least one item before calling.
     */
    private fun replacePopupList(
        list: ArrayList<MediaWrapper>?,
        resultLicense: ResultLicense
    ) {
        val currentMedia = I.P.mPopupManager.service.getCurrentMediaWrapper()
        if (currentMedia.getOriginUrl() != null && currentMedia.getOriginUrl()
                .equals(list!![0]!!.getOriginUrl(), ignoreCase = true)
        ) {
            //같음
            return
        }
        I.P.mPopupManager.popupClose()
        //서비스 중지
        activity?.stopService(Intent(getActivity(), PlaybackService::class.java))
        if (list != null) {
            playMediaList(list, resultLicense)
        }
    }

    /**
     * Runs the same checks as playSingleMedia, but the expiry and online checks run for each item.
     * A single expired item, or a non-PMP license while offline, cancels the whole list rather
     * than skipping that item.
     */
    private fun playMediaList(
        displayList: ArrayList<MediaWrapper>,
        resultLicense: ResultLicense?
    ) {
        val stringToDate = I.P.stringToDate(I.P.currentDate())
        val lastDate =
            I.P.stringToDate(I.A.getLastAccessDate(context))
        val checkTime = StarPlayerLibraryUtil.INSTANCE.checkCurrentTime(context!!)
        val dbManager = MediaDBControllerManager.getInstance()
        var result: ResultLicense? = null

        result = dbManager.getLicense(resultLicense?.getLicense())

        for (i in displayList.indices) {
            val mediaWrapper = displayList[i]
            if (mediaWrapper.getLimitDate() != null && stringToDate.compareTo(mediaWrapper.limitDate) > 0) {//컨텐츠 유효 기간 검사
                val warnTitle = getString(R.string.warn_title_limit_date)
                val warnMsg = getString(R.string.warn_limit_date)
                val msg = String.format(warnMsg, mediaWrapper.getLimitDateString("yyyy-MM-dd HH:mm:ss"))
                showSingleDialog(warnTitle, msg)
                return
            } else if (resultLicense != null && !resultLicense.pmpMode) {

                if (!AppUtils.isOnline(context!!)) {
                    val warnTitle = getString(R.string.warn_title_not_supprot_pmp)
                    val warnMsg = getString(R.string.warn_msg_not_supprot_pmp)
                    val msg = String.format(warnMsg)
                    showSingleDialog(warnTitle, msg)
                    return
                }
            }
        }
        // The clock and offline-term checks look at the list as a whole. The term check uses the
        // first item and passes -1 as the permitted days, unlike playSingleMedia.
        if (checkTime != StarPlayerLibraryUtil.TIME_CHECK.CHECK_OK) {
            AppUtils.showSettingSystemTime(activity!!)
        } else if (result != null && result.offline_check == 0 && !StarPlayerLibraryUtil.INSTANCE.checkOfflineTerm(
                getActivity(),
                displayList[0],
                -1
            )
        ) {//오프라인 사용기간
            val warn = activity!!.getString(R.string.error_offline_play)
            DialogHelper.showActivityFinishDialog(activity!!, warn, false)
        } else {
            if (AppUtils.isMediaPlay) {
                if (resultLicense != null) {
                    val resultReg =
                        StarPlayerUtil.getDeviceRegisterId(resultLicense.getLicense() + I.A.getUserId(context))
                    if (I.A.getPrefDeviceRegistable(context, resultReg)) {
                        if (resultLicense.isLicenseEnable) {
                            // The watermark is chosen once for the whole list, keyed by the first
                            // item's content ID.
                            val result = WaterMarkRepository.selectWaterMarkModel(
                                context!!,
                                resultLicense.getLicense(),
                                I.A.getUserId(context), displayList[0].getContentID(), "download"
                            )

                            PlaybackLauncher.playMediaContent(
                                activity as AppCompatActivity, displayList, result
                            )
                        } else {
                            val msg = getString(R.string.warn_expire_cp_license)
                            val mess = String.format(msg, resultLicense.getCompanyName())
                            Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.unable_to_play_device_enable),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                } else {
                    PlaybackLauncher.playMediaContent(
                        activity as AppCompatActivity, displayList, null
                    )
                }
            } else {
                val msg = if (getActivity() != null) getActivity()!!.getString(R.string.play_media_error) else null
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()

            }
        }
    }

    /**
     * Rebuilds the playlist from the current display list sorted the same way as the grid, so
     * playback order matches what is on screen. Entries whose isMediaFile is false are skipped.
     * For example, with sorted entries A (not media), B, C and D, tapping C yields the list C, D.
     */
    private fun playFromDisplayList(
        resultLicense: ResultLicense,
        mediaWrapper: MediaWrapper
    ) {
        // Service detection here goes through StarPlayerViewUtil, while the tap observer uses
        // PlaybackLauncher for the same question.
        val service = StarPlayerViewUtil.isServiceRunning(
            context!!, PlaybackService::class.java
        )
        val value = mGridViewModel.liveDisplayList.value as ArrayList<MediaWrapper>?
        val displayList = ArrayList<MediaWrapper>()
        if (value != null) {
            val sDisplayList: ArrayList<MediaWrapper> = sortedCopy(value, mGridViewModel.mCurrentSort)

            // 선택한 미디어부터 이후의 미디어 파일만 재생 목록에 추가
            var isStartPlay = false

            for (i in sDisplayList.indices) {
                if (sDisplayList[i].isMediaFile()) {
                    // Matched as the same file (MediaWrapper.equals compares URIs): a plain
                    // video has no content ID.
                    if (sDisplayList[i] == mediaWrapper) {
                        isStartPlay = true
                    }
                    if (isStartPlay)
                        displayList.add(sDisplayList[i])
                }
            }
        }
        // A tapped media that the list no longer holds plays alone.
        if (displayList.isEmpty()) displayList.add(mediaWrapper)
        // When the popup is active the whole list replaces it. Otherwise any popup is told to end
        // before the list plays.
        if (service && I.P.mPopupManager != null) {
            replacePopupList(displayList, resultLicense)

        } else {
            if (I.P.mPopupManager != null) I.P.mPopupManager.sendEndContent()
            playMediaList(displayList, resultLicense)
        }
    }

    /**
     * Clears the view model's list and then refreshes the empty-state view.
     */
    private fun resetList(search: Boolean) {
        mGridViewModel.listClear()
        updateEmptyState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the UI thread. It rebinds the adapter, then shows the no-media view when there is no
     * adapter or when the adapter has zero items. Returns early when detached.
     */
    protected fun updateEmptyState() {
        if (activity == null) return
        activity!!.runOnUiThread(Runnable {
            mGridViewModel.notifyDataSetChanged()
            if (mGridViewModel.liveMediaListApdater.value != null && mGridViewModel.liveMediaListApdater.value!!.getItemCount() > 0) {
                requireView().findViewById<LinearLayout>(ViewIds.llNoMedia).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<LinearLayout>(ViewIds.llNoMedia).visibility = View.VISIBLE
            }
        })
    }

    private class ScanStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action
        }
    }

}
