/*
 * Connects the download screen to a DownloadPresenter. onCreate builds the presenter and registers
 * this object as its observer, user actions are forwarded to it, and update turns its keyed JSON
 * events into LiveData values for the UI. Every forwarded call is a safe call, so nothing happens
 * before onCreate. Values are set with postValue, which LiveData accepts from any thread.
 */
package kr.co.tellalio.starplayerplus.view.main.downloadcontrol

import android.content.Context
import android.content.DialogInterface

import androidx.lifecycle.MutableLiveData

import app.player.download.ActionInfo
import app.player.download.DownloadModel
import app.player.download.IntentData

import com.afollestad.materialdialogs.MaterialDialog

import kr.co.tellalio.starplayer.dialog.DialogManager
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.main.controller.DownloadPresenter
import kr.co.tellalio.starplayerplus.view.main.download.DownloadListAdapter

import org.json.JSONObject

import java.util.Observable
import java.util.Observer

class DownloadViewModel: Observer {


    /**
     * Stays null until onCreate, and every member below reads it through safe calls.
     */
    var mDownloadServiceModel: DownloadPresenter? = null

    val liveIsDownloadBtnChange = MutableLiveData<Boolean>()
    val liveIsPanelViewChange = MutableLiveData<Boolean>()
    val liveIsMediaScan = MutableLiveData<Boolean>()
    val liveDownloadData = MutableLiveData<JSONObject>()
    val liveDownloadIngListAdapter = MutableLiveData<DownloadListAdapter>()

    companion object{
        // Event keys that update compares against the key field of incoming JSON payloads.
        const val DOWNLOAD_SERVICE_DATA_CHANGE = "DOWNLOAD_SERVICE_DATA_CHANGE"
        const val PANEL_VIEW_CHANGE = "PANEL_VIEW_CHANGE"
        const val MEDIA_SCAN = "MEDIA_SCAN"
    }

    fun actionDownloadDelete(context: Context){
        // A running download is paused before the question is asked, so nothing advances while the
        // dialog is open; declining or cancelling resumes it through reDownloadStart.
        if (AppUtils.isDownloadRunning) {
            actionDownloadPasue()

            MaterialDialog.Builder(context)
                .content(context.getString(R.string.download_ing_delete))
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.btn_cancel)
                .onPositive { _, _ -> downloadModelAllDelete() }
                .onNegative { _, _ -> reDownloadStart() }
                .cancelListener { reDownloadStart() }
                .show()
                .setCanceledOnTouchOutside(false)
        } else {
            // With nothing running, a plain confirmation is shown. Its positive button deletes
            // everything and closes the dialog, and CancelDialogListener only closes it.
            DialogManager().showSimpleMsgPopup(
                context
                , false
                , context.getString(R.string.delete_all_media)
                , context.getString(R.string.confirm_delete_all_media)
                , DialogInterface.OnClickListener { dialogInterface, _ ->
                    downloadModelAllDelete()
                    dialogInterface?.cancel()
                }, true, CancelDialogListener
            )
        }
    }

    fun actionDownloadPasue() {
        mDownloadServiceModel?.onAllPause()
    }

    fun actionDownloadStart() {
        mDownloadServiceModel?.onAllPlay()
    }

    fun addDownload(downloadModels: List<DownloadModel>){
        mDownloadServiceModel?.addDownload(downloadModels)
    }


    /**
     * The presenter is told to delete first, and then the adapter's list is emptied in place so
     * the view keeps no stale rows.
     */
    fun downloadModelAllDelete() {
        mDownloadServiceModel?.onAllDownloadDelete()
        (mDownloadServiceModel?.downloadIngListAdapter?.downloadList as ArrayList<*>?)?.clear()
    }

    fun isDownloadCount():Boolean{
        // A missing presenter or adapter counts as zero rows, which gives false.
        return (mDownloadServiceModel?.downloadIngListAdapter?.itemCount ?: 0) > 0
    }

    fun newIntent(intentData: IntentData, actionInfo: ActionInfo){
        mDownloadServiceModel?.newIntent(intentData, actionInfo)
    }

    fun onCreate(context: Context, actionInfo: ActionInfo?, intentData: IntentData?){
        mDownloadServiceModel = DownloadPresenter(context, intentData, actionInfo)
        mDownloadServiceModel?.addObserver(this)
    }

    fun onDestory(){
        mDownloadServiceModel?.onDestroy()
    }

    /**
     * Resumes only if rows remain, so cancelling after the list was emptied starts nothing.
     */
    fun reDownloadStart() {
        if (mDownloadServiceModel?.downloadIngListAdapter?.downloadList != null
            && !mDownloadServiceModel?.downloadIngListAdapter?.downloadList!!.isEmpty()
        ) {
            actionDownloadStart()
        }
    }

    /**
     * Arguments that are not a JSONObject, and unknown keys, are ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        when (arg) {
            is JSONObject -> {
                when{
                    arg.opt("key") == DOWNLOAD_SERVICE_DATA_CHANGE ->{
                        liveDownloadData.postValue(arg)
                        liveIsDownloadBtnChange.postValue(true)
                        // The panel flag is posted only when the presenter has an adapter, while
                        // the data and button flags are posted regardless.
                        if (mDownloadServiceModel?.downloadIngListAdapter != null) {
                            liveIsPanelViewChange.postValue(true)
                        }
                    }

                    arg.opt("key") == PANEL_VIEW_CHANGE ->{
                        if (mDownloadServiceModel?.downloadIngListAdapter != null) {
                            liveIsPanelViewChange.postValue(true)
                        }
                    }

                    arg.opt("key") == MEDIA_SCAN ->{
                        liveIsMediaScan.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * Shared stateless listener that just cancels the dialog it is attached to.
     */
    private object CancelDialogListener  : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            dialogInterface?.cancel()
        }
    }
}
