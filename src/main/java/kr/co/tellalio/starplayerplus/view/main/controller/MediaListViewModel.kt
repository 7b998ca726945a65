/*
 * Backs a media list screen: it fills a DownloadListAdapter, attaches drag-to-reorder support, and
 * tracks which adapter positions the user has checked for deletion. Deletion goes through
 * ScmsItemRemove, either as SCMS requests split into folders and files or as a local removal. UI
 * changes reach observers through update calls that carry one of the CMD_* keys and a JSONObject
 * payload. The checked positions in removeItemPositions are shared by adapter callbacks, dialog
 * callbacks and the delete path, and are mostly changed under delArrayLock. Opening the edit
 * (setting) layout starts a one-second polling timer. That timer asks observers to refresh the
 * list as soon as editing is no longer possible, then stops itself.
 */
package kr.co.tellalio.starplayerplus.view.main.controller

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import com.loopj.android.http.RequestParams

import app.player.common.util.StarPlayerUtil
import app.player.common.util.StorageDirectories

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kr.co.tellalio.filedownloader.FileDownloadList
import kr.co.tellalio.libstarplayerview.lib.AutoFitRecyclerView
import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.download.model.ScmsItemRemove
import kr.co.tellalio.starplayer.model.MediaLibraryModel
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.util.media.Thumbnailer
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.DialogHelper
import kr.co.tellalio.starplayerplus.download.list.adapter.DownloadListAdapter
import kr.co.tellalio.starplayerplus.download.list.adapter.DownloadItemViewHolder as MediaViewHolder
import kr.co.tellalio.starplayerplus.download.list.helper.DragStartListener
import kr.co.tellalio.starplayerplus.ui.media.helper.MediaListTouchCallback
import kr.co.tellalio.starplayerplus.media.grid.MediaWrapperLoader
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable

import org.json.JSONObject

/**
 * Acts as both the download listener and the drag-start listener for its adapter, so the adapter
 * reports checkbox changes and drag starts back here.
 */
class MediaListViewModel(
        private val context: Context,
        private val recyclerView: RecyclerView,
        private val thumbnailer: Thumbnailer,
        val mediaLibraryModel: MediaLibraryModel
) : BaseObservable(),
        OnDownloadingListener,
        DragStartListener
{
    // True when every row is checked. It is flipped by allSelectToggle, recomputed by
    // notifyDeleteCheckChanged, and reset to false when the setting layout closes.
    private var allSelected: Boolean = false
    // Non-null only while the polling timer runs. startPossibleSettingTimer relies on this to
    // avoid starting a second timer.
    private var possibleSettingTimer: Timer? = null
    private lateinit var possibleSettingTimerTask: TimerTask

    // Checked rows, stored as adapter positions rather than items, so they stay valid only while
    // the adapter order is unchanged. notifyDeleteCheckChanged keeps entries unique.
    private val removeItemPositions = ArrayList<Int>()
    // Filled by removeItems on the SCMS path with the positions whose MediaWrapper is a directory.
    private val folderRemoveItemPositions = ArrayList<Int>()
    // Positions that are not directories. If folders were sent first, these stay here until
    // onSuccessMediaDelete sends them.
    private val fileRemoveItemPositions = ArrayList<Int>()

    private lateinit var mMediaListAdapter: DownloadListAdapter
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var m_ScmsItemRemove: ScmsItemRemove

    // The touch callback lets drags started through onStartDrag reorder adapter rows.
    // ScmsItemRemove resolves positions back to items through getMediaWrapper, so any out-of-range
    // position reaches it as null.
    init {
        val mVideos = SortedList<MediaWrapper>(MediaWrapper::class.java, MediaWrapperLoader(context))
        val videos = ArrayList<MediaWrapper>()
        for (i in 0 until mVideos.size()) {
            videos.add(mVideos[i])
        }

        mMediaListAdapter = DownloadListAdapter(context, this, this)
        mMediaListAdapter.addAll(videos)

        val callback = MediaListTouchCallback(mMediaListAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(recyclerView)

        m_ScmsItemRemove = ScmsItemRemove(context, this, object : ScmsItemRemove.OnScmsItemRemove {
            override fun getItem(position: Int): MediaWrapper? {
                return getMediaWrapper(position)
            }
        })
    }

    // Requires a connection; without one it shows a warning and returns before the progress
    // indicator is shown. With the scms-url property set and I.P.isSendDelEvent true, folders and
    // files go as separate requests, folders first. Example: selection [0,2,5] with only 2 a
    // directory sends [2], leaves [0,5] in fileRemoveItemPositions, closes the setting layout and
    // returns. Otherwise every selected position goes to noScmsRemove in one call. Lists are
    // passed as copies, so the clear calls that follow do not empty the request data.
    private fun removeItems(eRemoveType: ScmsItemRemove.eREMOVE_TYPE, position: Int) {
        if (!StorageDirectories.hasConnection()) {
            MaterialDialog.Builder(context).title(R.string.msg_title_warn_delete)
                    .content(R.string.msg_has_not_connect_delete)
                    .positiveText(R.string.btn_ok)
                    .show()
                    .setCanceledOnTouchOutside(false)
            return
        }
        // 데이타 로딩중 표시(Progress)
        loadingProgress(true)
        val url: String? = StarPlayerOptions.getProperty("scms-url")
        if (!TextUtils.isEmpty(url) && I.P!!.isSendDelEvent) {
            // scms 연동 다운로드 인 경우 삭제 요청시 분류(폴더, 파일) 구분하여 삭제 처리
            // 선택 삭제인 경우 목록에 있는 아이템을 폴더/파일 구분하여 각각의 목록 처리
            for (removeItemPosition in removeItemPositions) {
                val mediaWrapper: MediaWrapper? = getMediaWrapper(removeItemPosition)
                // type 3 : 폴더 항목
                if (mediaWrapper != null && mediaWrapper.type == MediaWrapper.TYPE_DIR) {
                    folderRemoveItemPositions.add(removeItemPosition)
                } else {
                    fileRemoveItemPositions.add(removeItemPosition)
                }
            }
            if (folderRemoveItemPositions.size > 0) {
                m_ScmsItemRemove.scmsRemove(eRemoveType, position, buildScmsParams(), url, position, ArrayList(folderRemoveItemPositions))
                folderRemoveItemPositions.clear()
                showSettingLayout(false)
                return
            }
            if (fileRemoveItemPositions.size > 0) {
                m_ScmsItemRemove.scmsRemove(eRemoveType, position, buildScmsParams(), url, position, ArrayList(fileRemoveItemPositions))
                fileRemoveItemPositions.clear()
            }
        } else {
            // scms 연동이 아닌 경우
            m_ScmsItemRemove.noScmsRemove(eRemoveType, position, ArrayList(removeItemPositions))
        }
        showSettingLayout(false)
    }

    // Rebuilds the list without the entry equal to position, matching by value. Indices are taken
    // from the untouched original, and removeAt(i) removes by index, not by Int value. The nested
    // synchronized is safe when the caller already holds delArrayLock, because JVM monitors are
    // reentrant.
    private fun removeRemoveItemPosition(position: Int) {
        synchronized(delArrayLock) {
            val tempItemPositions = ArrayList<Int>()
            tempItemPositions.addAll(removeItemPositions)
            for (i in removeItemPositions.indices) {
                val removeItemPosition = removeItemPositions[i]
                if (removeItemPosition == position) {
                    tempItemPositions.removeAt(i)
                }
            }
            removeItemPositions.clear()
            removeItemPositions.addAll(tempItemPositions)
        }
    }

    // Does nothing when the position is out of range. Non-media items such as folders get the
    // category warning title instead of the file title.
    private fun confirmDeleteSingle(position: Int) {
        val mediaWrapper: MediaWrapper? = getMediaWrapper(position)

        mediaWrapper?.let {
            var msg: String = context.resources.getString(R.string.msg_title_warn_file_delete)
            if(true!= it.isMediaFile()){
                msg = context.resources.getString(R.string.msg_title_warn_category_delete)
            }

            val content: String = context.resources.getString(R.string.msg_warn_file_delete)
            DialogHelper.showMultiDialog(
                    context, msg, content,
                    { dialog, which ->
                        synchronized(delArrayLock) {
                            // Runs only after the user confirms, with the lock held so the
                            // selection cannot change while removeItems reads it.
                            removeItems(
                                    ScmsItemRemove.eREMOVE_TYPE.REMOVE_ITEM_TYPE_SINGLE_ITEM, position)
                        }
                    },
                    DismissClickListener
            )
        }
    }

    // Plain monitor object that guards removeItemPositions across UI and dialog callbacks.
    private var delArrayLock:Any = Object()

    // Branches on the selection count, which is read under the lock: 0 shows a notice, 1 runs the
    // single-item confirmation for that position, and more than 1 runs a multi-item confirmation
    // that passes -1 as the position.
    fun actionDelete() {
        val size: Int = synchronized(delArrayLock) {
            removeItemPositions.size
        }

        if (size == 0) { // no item selected
            MaterialDialog.Builder(context)
                    .title(R.string.msg_title_notice)
                    .content(R.string.msg_no_select_item)
                    .positiveText(R.string.btn_ok)
                    .show()
                    .setCanceledOnTouchOutside(true)
        } else if (size == 1) { // one item selected
            synchronized(delArrayLock) {
                val value = removeItemPositions[0]
                confirmDeleteSingle(value)
            }
        } else if (size > 1) { // item selection is more than one
            val title: String = context.resources.getString(R.string.msg_title_warn_selection_delete)
            val content: String = context.resources.getString(R.string.msg_warn_file_delete)

            DialogHelper.showMultiDialog(context, title, content,
                    { _, _ ->
                        synchronized(delArrayLock) {
                            removeItems(
                                    ScmsItemRemove.eREMOVE_TYPE.REMOVE_ITEM_TYPE_MULTI_ITEMS, -1)
                        }
                    },
                    CancelClickListener
            )
        }
    }

    // Always clears the selection first, then flips allSelected and adds every position when it is
    // now true. Example: with 4 rows unselected, one call selects [0,1,2,3] and the next call
    // leaves the selection empty. An empty adapter forces allSelected to false.
    fun allSelectToggle() {
        val all_size: Int = mMediaListAdapter.itemCount
        synchronized(delArrayLock) {
            removeItemPositions.clear()
        }
        if (all_size <= 0) {
            allSelected = false
            return
        }
        allSelected = true != allSelected

        for (i in 0 until all_size) {
            if (recyclerView is AutoFitRecyclerView
                    && recyclerView.findViewHolderForAdapterPosition(i) is MediaViewHolder) {
                val holder: MediaViewHolder = recyclerView.findViewHolderForAdapterPosition(i) as MediaViewHolder
            }
            synchronized(delArrayLock) {
                if (allSelected) {
                    removeItemPositions.add(i)
                }
            }
        }
        // Rebinds every row so each checkbox redraws from containRemoveItemArray.
        mMediaListAdapter.notifyItemRangeChanged(0, all_size)
    }

    // Reads the selection without taking delArrayLock.
    override fun containRemoveItemArray(position: Int): Boolean {
        if( removeItemPositions.contains(position)) {
            return true
        }
        return false
    }

    // Returns the live list, not a copy; onSuccessMediaDelete clears it through this getter.
    val fileArrayRemoveItemPositions
        get() = fileRemoveItemPositions


    val folderArrayRemoveItemPositions
        get() = folderRemoveItemPositions

    // Falls back to 0 when the RecyclerView is not an AutoFitRecyclerView.
    override fun getGridColumnWidth(): Int {
        return if (recyclerView is AutoFitRecyclerView) {
            recyclerView.columnWidth
        } else 0
    }

    val mAllSelectToggle: Boolean
        get() = allSelected

    val mContext: Context
        get() = context


    var mItemTouchHelper: ItemTouchHelper?
        get() = itemTouchHelper
        set(p) {itemTouchHelper = p}


    val mRecyclerView: RecyclerView
        get() = recyclerView


    val mThumbnailer: Thumbnailer
        get() = thumbnailer


    // Returns the live selection list, so callers that change it change this model's state.
    override fun getmArrayRemoveItemPositions(): ArrayList<Int> {
        return removeItemPositions
    }


    fun getmDownloadListAdapter(): DownloadListAdapter {
        return mMediaListAdapter
    }

    fun getmVideos(): List<MediaWrapper> {
        return mMediaListAdapter.datas
    }

    override fun isAllSelectToggle(): Boolean {
        return allSelected
    }

    // True only when the media library is idle, FileDownloadList is empty, and the thumbnailer has
    // no pending jobs. Any one of these failing blocks editing.
    val isPossibleSetting: Boolean
        get() {
            if (thumbnailer == null) {
                return false
            }
            if (mediaLibraryModel.isPossibleSetting) { //true -> 현재 미디어 라이브러리가 쉬고 있는 상태입니다. (폴더 스캔 중이 아닌경우)
                val fileDownloadList = FileDownloadList.getImpl()
                return if (!fileDownloadList.isEmpty()) { //다운로드중인 파일이 있는 경우 불가능
                    false
                } else thumbnailer.getJobsCount() <= 0 //썸네일 작업을 진행중인 것이 없는 경우 가능
            }
            return false
        }

    fun listClear() {
        mMediaListAdapter.clear()
    }

    // Sends {"isProgress": isProgress} to observers under CMD_LOADING_PROGRESS, and always returns
    // false.
    override fun loadingProgress(isProgress: Boolean): Boolean {
        val jsonObject = JSONObject()
        jsonObject.put("isProgress", isProgress)
        update(CMD_LOADING_PROGRESS, jsonObject)
        return false
    }

    // Adds the position only when it is absent and removes it on uncheck. allSelected is then
    // recomputed by count: 3 checked out of 3 rows gives true, and 2 out of 3 gives false.
    override fun notifyDeleteCheckChanged(bChecked: Boolean, position: Int) {

        synchronized(delArrayLock) {
            if(bChecked) {
                if(false== removeItemPositions.contains(position)) {
                    removeItemPositions.add(position)
                }
            } else {
                removeRemoveItemPosition(position)
            }
            allSelected = removeItemPositions.size == mMediaListAdapter.itemCount
        }
    }

    override fun onRefresh() {
        mediaLibraryModel.onRefresh()
    }

    // Does nothing when no ItemTouchHelper is attached.
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (itemTouchHelper != null) {
            itemTouchHelper!!.startDrag(viewHolder!!)
        }
    }

    fun onSuccessMediaDelete(itemList: List<MediaWrapper>) {
        val itemCount: Int = mMediaListAdapter.itemCount
        val list: MutableList<MediaWrapper?> = ArrayList<MediaWrapper?>(itemCount)
        // File positions left over from a folder-first removal are sent as one multi-item SCMS
        // request, posted to the main thread. The copy is taken before the shared list is cleared.
        if (fileRemoveItemPositions.size > 0) {
            val url: String? = StarPlayerOptions.getProperty("scms-url")
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    m_ScmsItemRemove.scmsRemove(ScmsItemRemove.eREMOVE_TYPE.REMOVE_ITEM_TYPE_MULTI_ITEMS, -1, buildScmsParams(),
                        url, -1, ArrayList(fileArrayRemoveItemPositions))
                    fileArrayRemoveItemPositions.clear()
                }
            })
        }

        for (i in list.indices) {
            for (mediaWrapper in itemList) {
                if (mediaWrapper !== mMediaListAdapter.getItem(i)) {
                    continue
                }
                val position: Int = i
                if (position == -1 || mMediaListAdapter.itemCount <= position) {
                    return
                }
                loadingProgress(false)
                mMediaListAdapter.notifyItemRemoved(position)
                val pos: Int = position
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        mMediaListAdapter.notifyItemRemoved(pos)
                    }
                })
                break
            }
        }
    }

    // Shows progress before delegating; clearing it is left to whoever handles the scan result.
    override fun scanMediaItems(folder: String?) {
        loadingProgress(true)
        mediaLibraryModel.scanMediaItems(folder)
    }

    fun setFileListMove(showMoveHandle: Boolean) {
        mMediaListAdapter.setTouch(showMoveHandle)
    }

    fun setMAllSelectToggle(allSelectToggle: Boolean) {
        allSelected = allSelectToggle
    }

    // Only media files are updated, matched by their location key. A location missing from the map
    // reads as null, so that item keeps its current time.
    fun setTimes(times: SimpleArrayMap<String, Long>) {
        for (i in 0 until mMediaListAdapter.itemCount) {
            val mediaWrapper: MediaWrapper? = mMediaListAdapter.getItem(i)
            if (mediaWrapper != null && mediaWrapper.isMediaFile()) {
                val time: Long? = times[mediaWrapper.location]
                if (time != null) {
                    mediaWrapper.setTime(time)
                }
            }
        }
    }

    fun settingToggle(clickCheckClicked: Boolean, isShow: Boolean) {
        mMediaListAdapter.settingToggle(clickCheckClicked, isShow)
    }

    // Clears the selection in both directions, even when showing is then refused. Showing is
    // refused with a toast when editing is not possible or a popup manager is present. On success
    // it starts polling, puts the adapter into edit mode with the current allSelected, and sends
    // {"isShow": true}. Hiding resets allSelected, stops polling and sends {"isShow": false}.
    // notifyDataSetChanged runs only when no early return happened.
    override fun showSettingLayout(show: Boolean) {
        synchronized(delArrayLock) {
            removeItemPositions.clear()
        }
        if (show) { // show
            //만약, 지금 파일리스트가 조회중일경우
            if (false== isPossibleSetting) { // possible == false -> 현재 작업중인 작업이 있습니다.
                val notPossibleSettingDownload:String = context.getString(R.string.msg_not_possible_download_setting)
                AppUtils.showToastNotPossibleSetting(context, notPossibleSettingDownload)
                return
            }
            if( null!= I.P!!.mPopupManager ) {
                val notPossibleSettingDownload:String = context.getString(R.string.cannot_edit_the_running)
                AppUtils.showToastNotPossibleSetting(context, notPossibleSettingDownload)
                return
            }
            startPossibleSettingTimer()
            settingToggle(allSelected, true)
            val jsonObject = JSONObject()
            jsonObject.put("isShow", true)
            update(CMD_SHOW_SETTING_LAYOUT, jsonObject)
        } else {
            allSelected = false
            settingToggle(allSelected, false)
            stopPossibleSettingTimer()
            val jsonObject = JSONObject()
            jsonObject.put("isShow", false)
            update(CMD_SHOW_SETTING_LAYOUT, jsonObject)
        }
        mMediaListAdapter.notifyDataSetChanged()
    }

    // The task first runs after 1000 ms and then every 1000 ms on the Timer's own thread. It
    // checks isPossibleSetting there and hops to the main looper only to send
    // CMD_MEDIA_LIST_UPDATE, after which it cancels itself. Calls made while a timer is already
    // running do nothing.
    fun startPossibleSettingTimer() {
        if (possibleSettingTimer == null) {
            possibleSettingTimer = Timer()
            possibleSettingTimerTask = object : TimerTask() {
                override fun run() {
                    if (false== isPossibleSetting) {
                        AxHandler(Looper.getMainLooper())
                                .postDelayedSafe(javaClass, object : AxRunnable() {
                                    override fun Run() {
                                        update(CMD_MEDIA_LIST_UPDATE, JSONObject())
                                    }
                                }, 1
                                )
                        stopPossibleSettingTimer()
                    }
                }
            }
            possibleSettingTimer?.schedule(possibleSettingTimerTask, 1000, 1000)
        }
    }

    // Starts playback with no license.
    override fun startStarplayerView(media: MediaWrapper) {
        startStarplayerView(media, null)
    }

    // Cancelling drops any remaining runs. Resetting to null lets startPossibleSettingTimer create
    // a fresh timer, and this holds even when the timer's own task calls this method.
    fun stopPossibleSettingTimer() {
        possibleSettingTimer?.cancel()
        possibleSettingTimer = null
    }

    override fun successDeleteCategory(mediaWrapperList: List<MediaWrapper>?, delete: Boolean) {
        mediaLibraryModel.successDeleteCategory(mediaWrapperList, delete)
    }

    override fun successDeleteFile(mediaWrapperList: List<MediaWrapper>?) {
        mediaLibraryModel.successDeleteFile(mediaWrapperList)
    }

    // Stops thumbnailing first if jobs are pending, then asks observers to open the media and
    // hides the progress indicator 1000 ms later. On Android's JSONObject, putting a null value
    // removes the key, so a null license leaves "license" out of the payload. The no-argument
    // Handler binds to the calling thread's looper, so this must run on a thread that has one.
    override fun startStarplayerView(mediaWrapper: MediaWrapper?, license: ResultLicense?) {
        if (thumbnailer.jobsCount > 0) {
            thumbnailer.stop()
        }
        loadingProgress(true)
        val jsonObject = JSONObject()
        jsonObject.put("media", mediaWrapper)
        jsonObject.put("license", license)
        update(CMD_MEDIA_LIST_UPDATE, jsonObject)
        Handler().postDelayed(object : Runnable {
            override fun run() {
                loadingProgress(false)
            }
        }, 1000)
    }

    // Returns null for -1 or any index outside 0 until itemCount, so callers can pass unchecked
    // positions.
    private fun getMediaWrapper(position: Int): MediaWrapper? {
        return if (position >= 0 && position < mMediaListAdapter.getItemCount()) {
            mMediaListAdapter.getItem(position)
        } else null
    }

    // Common request parameters for every SCMS delete call; file-size is always sent as 0.
    private fun buildScmsParams(): RequestParams {
        val value = RequestParams()
        value.put("format", "json")
        value.put("device-model", Build.MODEL)
        value.put("device-id", StarPlayerUtil.getDeviceHash())
        value.put("user-id", String.format("%s", *arrayOf<Any?>(I.A.getUserId(context))))
        value.put("os", "android")
        value.put("os-version", AppUtils.getAndroidVersion())
        val scmsFileSize: Int = 0
        value.put("file-size", scmsFileSize)
        return value
    }

    // Always reports the setting layout as hidden, whatever showSettingLayout last did.
    override public fun isShownSettingLayout(): Boolean {
        return false
    }

    // Command keys that observers receive through update, plus two dialog callbacks that do
    // nothing when clicked.
    companion object {
        val CMD_SHOW_SETTING_LAYOUT: String? = "SHOW_SETTING_LAYOUT"
        val CMD_MEDIA_LIST_UPDATE: String? = "MEDIA_LIST_UPDATE"
        val CMD_LOADING_PROGRESS: String? = "LOADING_PROGRESS"
        private object CancelClickListener : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {

            }
        }
        private object DismissClickListener : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {

            }
        }
    }
}
