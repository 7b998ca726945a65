/*
 * Connects a media library model and a download-list controller to LiveData that a view observes.
 * attachView must run first: it creates MediaLibraryModel with this class as its OnMediaLibrary
 * callback, wraps that model and the shared Thumbnailer in MediaListViewModel, observes the
 * controller and posts its adapter. Model callbacks (updateList, updateItem, loadingProgress and
 * others) and controller notifications through update() become postValue calls or edits to the
 * adapter. Many methods read liveMediaListApdater.value, so they have an effect only once the
 * posted adapter has reached the main thread.
 */
package kr.co.tellalio.starplayerplus.media.grid

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import kr.co.tellalio.starplayer.model.MediaLibraryModel
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayer.util.OnMediaLibrary
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.util.media.Thumbnailer
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.download.list.adapter.DownloadListAdapter
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.main.controller.MediaListViewModel
import org.json.JSONException
import org.json.JSONObject
import java.util.Observable
import java.util.Observer

class MediaLibraryViewModel : BaseObservable(), Observer, OnMediaLibrary {

    lateinit var mediaLibraryModel: MediaLibraryModel
    private lateinit var downloadListModel: MediaListViewModel

    val liveJsonListData = MutableLiveData<JSONObject>()
    val liveIsTimerRun = MutableLiveData<Boolean>()
    val liveIsShowSetting = MutableLiveData<Boolean>()
    val liveIsProgress = MutableLiveData<Boolean>()
    val liveMainTitle = MutableLiveData<String>()
    val liveDisplayList= MutableLiveData<ArrayList<MediaWrapper>>()
    val liveIsSwifeFinish = MutableLiveData<Boolean>()
    val liveIsDisplayUpdate= MutableLiveData<Boolean>()
    val liveMediaListApdater = MutableLiveData<DownloadListAdapter>()
    val liveIsMediaListEmpty = MutableLiveData<Boolean>()

    private val thumbnailer = Thumbnailer()
    /**
     * Last sort code applied: -1 after a fresh listing from the model, 0 for name, 2 for date;
     * sortList saves it through AppUtils.
     */
    var mCurrentSort = -1


    fun attachView(context: Context, recyclerView: RecyclerView) {
        mediaLibraryModel = MediaLibraryModel(context, this)
        downloadListModel = MediaListViewModel(context, recyclerView, this.thumbnailer, this.mediaLibraryModel)
        downloadListModel.addObserver(this)
        // postValue delivers on the main thread later, so reads of value made straight after
        // attachView can still see null.
        liveMediaListApdater.postValue(downloadListModel.getmDownloadListAdapter())
    }

    fun setListMode(value: Boolean) {
        liveMediaListApdater.value?.isListMode = value
    }

    fun actionDelete() {
        downloadListModel.actionDelete()
    }

    fun sortList(sortType: String, context: Context?) {
        // The adapter's items are copied before the adapter is cleared, so the posted list keeps
        // them.
        val mediaSortList = ArrayList<MediaWrapper>()
        liveMediaListApdater.value?.datas?.let{
            mediaSortList.addAll(it)
        }
        if (mediaSortList.isNotEmpty()) {
            when (sortType) {
                "name" -> {
                    this.liveMediaListApdater.value?.clear()
                    mCurrentSort = 0
                    liveDisplayList.postValue(mediaSortList)
                }
                "date" -> {
                    this.liveMediaListApdater.value?.clear()
                    mCurrentSort = 2
                    liveDisplayList.postValue(mediaSortList)
                }
            }

            // Runs for any sortType once the list is non-empty, so an unrecognized type saves the
            // unchanged mCurrentSort; context must be non-null here.
            AppUtils.setSortValue(context!!, mCurrentSort)

        }
    }

    fun isListDataEmpty():Boolean {
        // True only when the controller's video list exists and has size 0; a null list counts as
        // not empty.
        var isEmpty = false
        downloadListModel.getmVideos()?.let {
            if(it.size == 0) {
                isEmpty = true
            }
        }
        return isEmpty
    }


    fun allSelectToggle() {
        downloadListModel.allSelectToggle()
    }

    fun onRefresh() {
        downloadListModel.onRefresh()
    }

    fun updateList(displayList: ArrayList<MediaWrapper>) {
        // Queued on the model's handler: the adapter's contents are replaced in full, then the
        // controller gets the model's times and the view is flagged to redraw.
        mediaLibraryModel.mHandler.post {
            this.liveMediaListApdater.value?.clear()
            this@MediaLibraryViewModel.liveMediaListApdater.value?.addAll(displayList)
            updateTimes()
            liveIsDisplayUpdate.postValue(true)
        }
    }

    fun onResume() {
        // The empty flag is posted before the model resumes, so it reflects the list as it stood
        // at that moment.
        liveIsMediaListEmpty.postValue(isListDataEmpty())
        updateTimes()
        mediaLibraryModel!!.onResume()
    }

    fun prevScanLocation(): Boolean {
        return mediaLibraryModel!!.prevScanLocation()
    }

    fun doPrevLocation() {
        mediaLibraryModel!!.doPrevLocation()
    }

    fun displayCurrentLocationTitle(context: Context) {
            if (context is Fragment && !context.isAdded)
                return

            if(mediaLibraryModel!!.isNowRootLocation()){
                this@MediaLibraryViewModel.liveMainTitle.postValue(context.getString(R.string.my_classroom_string))

            } else {
                //현재 경로 정보 알려주기.
                var locationTitle: String = mediaLibraryModel!!.displayScanLocation

                // Keeps only the last path segment; for example "root/dir/Course!@!user1" becomes
                // "Course!@!user1".
                locationTitle = locationTitle.substring(locationTitle.lastIndexOf("/") + 1)
                // A segment holding "!@!" splits into title and owner. The pair is reformatted
                // only if MediaDBControllerManager finds a license for (owner, title):
                // "Course!@!user1" gives "Course / user1", and an ANONYMOUS owner gives "Course ".
                // Without a license, or without the separator, the raw segment is posted.
                if (locationTitle.split("!@!").size > 1) {
                    if (MediaDBControllerManager.instance.getLicense(locationTitle.split("!@!")[1], locationTitle.split("!@!")[0]) != null) {
                        val locationInfo = locationTitle.split("!@!")
                        locationTitle = locationInfo[0] + " "
                        if (locationInfo[1] != "ANONYMOUS") {
                            locationTitle += "/ " + locationInfo[1]
                        }
                       this@MediaLibraryViewModel.liveMainTitle.postValue(locationTitle)
                    }else{
                        this@MediaLibraryViewModel.liveMainTitle.postValue(locationTitle)
                    }
                } else {
                    this@MediaLibraryViewModel.liveMainTitle.postValue(locationTitle)
                }

            }
    }

    fun scanMediaItems() {
        mediaLibraryModel!!.scanMediaItems(true)
    }

    fun updateTimes() {
        // Hands the model's tiems value to the list controller.
        downloadListModel.setTimes(mediaLibraryModel.tiems)
    }

    fun isPossibleSetting(): Boolean {
        return downloadListModel.isPossibleSetting
    }

    fun onPause() {
        // onResume does not restart the thumbnailer; it starts again only when updateList(list,
        // next) receives items to process.
        thumbnailer.stop()
        downloadListModel.stopPossibleSettingTimer()
    }

    //download controller

    fun notifyDataSetChanged() {
        if(liveMediaListApdater.value!=null)
        liveMediaListApdater.value!!.notifyDataSetChanged()
    }



    //beacause onmedialibrary

    override fun loadingProgress(isProgress: Boolean): Boolean {
        // Posts the flag and returns it unchanged.
        var isLoading = isProgress
        liveIsProgress.postValue(isLoading)
        return isLoading

    }

    override fun setItemToUpdate(item: MediaWrapper) {
        // Only items the adapter currently holds are forwarded to the model's handler, as a
        // message with what 0.
        if (liveMediaListApdater.value != null && liveMediaListApdater.value!!.contains(item)) {
            mediaLibraryModel!!.mHandler.sendMessage(mediaLibraryModel!!.mHandler.obtainMessage(0, item))

        }
    }

    override fun updateItem(item: MediaWrapper) {
        liveMediaListApdater.value?.update(item)
    }

    override fun listClear() {
        downloadListModel.listClear()
    }

    override fun updateList(list: ArrayList<MediaWrapper>?, next: ArrayList<MediaWrapper>?) {
        if(list!=null && next!=null) {
        // A new listing resets the sort code to -1, meaning no sort is applied.
        mCurrentSort = -1
        liveDisplayList.postValue(list)
        if (next.isNotEmpty()) {
                // Pending thumbnail jobs are dropped before the thumbnailer restarts, and only the
                // entries of next that are media files get a job.
                thumbnailer.clearJobs()
                thumbnailer.start(mediaLibraryModel)
                for (it in next) {
                    if (it.isMediaFile()) {
                        thumbnailer.addJob(it)
                    }
                }
            }
        }else{
            // If list or next is null, the screen is cleared and, below the root, the model steps
            // back to the previous location.
            this@MediaLibraryViewModel.liveMediaListApdater.value?.clear()
            liveIsDisplayUpdate.postValue(true)
            if(!mediaLibraryModel!!.isNowRootLocation()){
                doPrevLocation()
            }
        }

        // Posted on both paths to end the swipe-refresh state.
        liveIsSwifeFinish.postValue(false)
    }
    override fun showSettingLayout(isShow: Boolean) {
        downloadListModel.showSettingLayout(isShow)
    }

    override fun onSuccessMediaDelete(location: String?, mediaWrapper: MutableList<MediaWrapper>) {
        if(mediaWrapper.size>0) {
            downloadListModel?.onSuccessMediaDelete(mediaWrapper)
        }
        // After a delete, the location is rescanned 1000 ms later on the main looper, whether or
        // not any item was removed.
        Handler(Looper.getMainLooper()).postDelayed({
            mediaLibraryModel.scanMediaItems(true)
        }, 1000)
    }


    //for downloadListModel
    override fun update(o: Observable?, arg: Any?) {

        try {
            // Only JSONObject notifications are handled. The "key" field picks which LiveData gets
            // a value; unknown keys and other argument types are dropped.
            if(arg is JSONObject) {
                when (arg.opt("key")) {
                    MEDIA_LIST_UPDATE -> {
                        liveJsonListData.postValue(arg)
                    }
                    IS_TIME_RUN -> {
                        liveIsTimerRun.postValue(true)
                    }
                    SHOW_SETTING_LAYOUT -> {
                        liveIsShowSetting.postValue(arg.optBoolean("isShow"))
                    }
                    LOADING_PROGRESS -> {
                        liveIsProgress.postValue(arg.optBoolean("isProgress"))
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Values matched against the "key" field of JSONObject notifications in update().
     */
    companion object{
        const val MEDIA_LIST_UPDATE = "MEDIA_LIST_UPDATE"
        const val IS_TIME_RUN = "IS_TIME_RUN"
        const val SHOW_SETTING_LAYOUT = "SHOW_SETTING_LAYOUT"
        const val LOADING_PROGRESS = "LOADING_PROGRESS"
    }
}
