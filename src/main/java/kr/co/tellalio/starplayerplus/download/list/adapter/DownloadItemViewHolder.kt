/*
 * Binds one row of the download list and routes its taps. Checkbox taps, and body taps while the
 * checkbox is shown, toggle delete selection through the listener. Non-type-3 items open in the
 * player through the adapter. Type-3 items first resolve a license, then make the adapter rescan
 * media. The license path chains network callbacks: selectLicense answers in successRestAPI, which
 * may start BeginApp; BeginApp and RegisterDeviceId results go to SplashResponseHandler, and the
 * listener callbacks successBeginApp and successRegistDevice continue the chain. The isDoubleClick
 * flag blocks taps until resetClickGuard restores it, and the license being worked on is held in
 * the shared I.E.resultLicense.
 */
package kr.co.tellalio.starplayerplus.download.list.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.player.download.ActionInfo
import app.player.download.LicenseData

import kr.co.tellalio.libstarplayerview.lib.SingleLinesTextView
import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.model.network.EventNetworkModel
import kr.co.tellalio.starplayer.model.network.NetworkModel
import kr.co.tellalio.starplayer.model.network.ReceiveAPI
import kr.co.tellalio.starplayer.model.network.data.event.BeginApp
import kr.co.tellalio.starplayer.model.network.data.event.RegisterDeviceId
import kr.co.tellalio.starplayer.model.network.data.event.ResultData
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.splash.startup.SplashResponseHandler

/**
 * @description DownloadItemViewHolder
 * @使用 버튼클릭 이벤트 관리
 */
class DownloadItemViewHolder(
    val mContext: Context,
    val mType: DownloadListAdapter.ViewType,
    val mDownloadListAdapter: DownloadListAdapter,
    itemView: View,
    var layoutInflater: LayoutInflater,
    val onDownloadingListener: OnDownloadingListener
) :
    RecyclerView.ViewHolder(itemView), ReceiveAPI,
    SplashResponseHandler.SplashResponseListener, View.OnClickListener {

    /**
     * True means taps are accepted. onClick sets it false on entry, and only resetClickGuard sets
     * it back, 100 ms later, so a path that ends without calling resetClickGuard leaves the row
     * ignoring taps.
     */
    private var isDoubleClick = true

    // 공통
    val chk_select: CheckBox? = itemView.findViewById(R.id.checkbox_select)
    // CP//폴더
    var container_cp: View? = itemView.findViewById(R.id.container_cp)
    /**
     * findViewById yields null when the layout inflated for this view type lacks that id, so every
     * row view is nullable and is reached with ?. apart from a few !! uses on chk_select.
     */
    var tv_cp_company_name: SingleLinesTextView? = itemView.findViewById(R.id.tv_cp_company_name)
    var tv_cp_userId: SingleLinesTextView? = itemView.findViewById(R.id.tv_cp_userId)
    var ml_cp_thumbnail: ImageView? = itemView.findViewById(R.id.ml_cp_thumbnail)
    var layout_item_cp: CardView? = itemView.findViewById(R.id.layout_item_cp)
    var container_folder: View? = itemView.findViewById(R.id.container_folder)
    var layout_item: CardView? = itemView.findViewById(R.id.layout_item)
    var mThumbnail: ImageView? = itemView.findViewById(R.id.ml_item_thumbnail)
    var ml_item_title: TextView? = itemView.findViewById(R.id.ml_item_title)
    var txt_childcount: TextView? = itemView.findViewById(R.id.txt_childcount)
    // 컨텐츠
    var container_file: View? = itemView.findViewById(R.id.container_file)
    var ml_item_thumbnail_file: ImageView? = itemView.findViewById(R.id.ml_item_thumbnail_file)
    var ml_item_progress_file: ProgressBar? = itemView.findViewById(R.id.ml_item_progress_file)
    var txt_content_ttl: TextView? = itemView.findViewById(R.id.txt_content_ttl)
    var txt_play_time: TextView? = itemView.findViewById(R.id.txt_play_time)
    var txt_play_time_st: TextView? = itemView.findViewById(R.id.txt_play_time_st)
    var txt_file_range: TextView? = itemView.findViewById(R.id.txt_file_range)
    val txt_play_date: TextView? = itemView.findViewById(R.id.txt_play_date)
    // 광고
    var icon: ImageView? = itemView.findViewById(R.id.icon)
    var icon_no_image: ImageView? = itemView.findViewById(R.id.icon_no_image)
    var ad_frame: FrameLayout? = itemView.findViewById(R.id.ad_frame)

    // 파일 목록에서만 사용
    var editMove: ImageView? = null

    /**
     * Passing this registers the holder as the handler's SplashResponseListener; successRestAPI
     * hands it the BeginApp and RegisterDeviceId results.
     */
    private val viewAdapter: SplashResponseHandler = SplashResponseHandler(this)

    /**
     * Used when the row body is tapped in delete mode: the checkbox did not toggle itself, so it
     * is flipped here and the new state is reported. Ads are ignored; the !! throws if the
     * position has no item or the layout has no checkbox.
     */
    private fun toggleItemCheck(position: Int) {
        val mediaWrapper = mDownloadListAdapter.getItem(position)
        mediaWrapper!!
        if (mediaWrapper.isAdvertise()) {
            return
        }
        val oldState = chk_select!!.isChecked // 이전 체크 상태
        chk_select?.isChecked = !oldState
        onDownloadingListener.notifyDeleteCheckChanged(!oldState, position)
    }

    override fun onClick(v: View) {
        if (!isDoubleClick) {
            return
        }
        isDoubleClick = false

        // A null item or an ad releases the guard and does nothing else.
        val pos = adapterPosition
        val mediaWrapper = mDownloadListAdapter.getItem(pos)
        if (mediaWrapper == null) {
            resetClickGuard()
            return
        } else if (mediaWrapper.isAdvertise()) {
            resetClickGuard()
            return
        }

        // Cleared on every handled tap, so only resolveLicenseAndPlay leaves a value in fileDec.
        mDownloadListAdapter.fileDec = ""

        // The checkbox has already changed itself when its own click arrives, so its current
        // isChecked is the new state and is reported unchanged.
        if (v.id == R.id.checkbox_select) {
            if (chk_select != null) {
                onDownloadingListener.notifyDeleteCheckChanged(chk_select.isChecked, pos)
            }
            resetClickGuard()
            return
        }

        val type = mediaWrapper.getType()
        // Type 3 items must go through the license check; every other type opens directly.
        if (type == 3) {
            // A visible checkbox means delete mode, set by showMediaItemUI and hideMediaItemUI.
            if (chk_select!!.isShown) { // 삭제 모드인지 일반 모드인지
                toggleItemCheck(pos)
                resetClickGuard()
            } else {
                val parentLocation = mediaWrapper.getLocation()
                val splitLocation = parentLocation.split("//".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val lastSplit = splitLocation[splitLocation.size - 1]

                if (lastSplit.isNotEmpty()) {
                    chk_select?.isChecked = false
                    resolveLicenseAndPlay(mediaWrapper, lastSplit)
                }
            }
        } else {
            // These paths wait for no network reply, so the guard is released at once below.
            if (chk_select!!.isShown) {
                toggleItemCheck(pos)
            } else {
                mDownloadListAdapter.startStarplayerView(mediaWrapper)
            }
            resetClickGuard()
        }
    }

    /**
     * 100ms 후 다시 클릭을 허용
     */
    private fun resetClickGuard() {
        // Posting to the main looper makes the flag change on the UI thread, whatever thread the
        // network callbacks that call this run on.
        Handler(Looper.getMainLooper()).postDelayed({ this.isDoubleClick = true }, 100)
    }

    /**
     * When the license request fails, a held license with pmpMode set still lets the user's
     * properties be stored and the list rescanned; otherwise a warning toast is posted to the main
     * thread.
     */
    override fun <T> failRestAPI(request: T, errorMessage: String?) {
        mDownloadListAdapter.loadingProgress(false)
        resetClickGuard()

        val nLicense = I.E.resultLicense
        if (nLicense != null && nLicense.pmpMode) {
            val userId = I.A.getUserId(mContext)
            AppUtils.insertProperties(mContext, userId)
            mDownloadListAdapter.scanMediaItems()
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(Runnable {
                Toast.makeText(
                    mContext,
                    mContext.getString(R.string.warn_msg_not_supprot_pmp),
                    Toast.LENGTH_LONG
                ).show()
            })
        }
    }

    /**
     * Ends the click chain: rescans and re-enables taps.
     */
    override fun noIntentData() {
        mDownloadListAdapter.scanMediaItems()
        resetClickGuard()
    }

    /**
     * Hides the delete-mode controls; onClick reads the checkbox visibility to choose between
     * toggling and opening.
     */
    fun hideMediaItemUI() {
        chk_select?.visibility = View.GONE
        editMove?.visibility = View.GONE
    }


    fun showMediaItemUI() {
        chk_select?.visibility = View.VISIBLE
        editMove?.visibility = View.VISIBLE
    }

    override fun successActionInfo(response: ActionInfo) {
    }

    /**
     * Second step after a successful BeginApp: registers the device for the current user, and the
     * result returns to successRestAPI for setRegistDevice.
     */
    override fun successBeginApp() {
        EventNetworkModel(mContext, this).networkStart(
            RegisterDeviceId(
                mContext,
                I.A.getUserId(mContext),
                " download"
            )
        )
    }

    /**
     * Last step of the license chain: rescans the list and re-enables taps.
     */
    override fun successRegistDevice() {
        mDownloadListAdapter.scanMediaItems()
        resetClickGuard()
    }

    /**
     * Dispatches on the response type. LicenseData answers selectLicense, and ResultData answers
     * BeginApp or RegisterDeviceId depending on the request.
     */
    override fun <T> successRestAPI(request: T, response: T) {
        mDownloadListAdapter.loadingProgress(false)

        if (response == null) {
            resetClickGuard()
            Toast.makeText(
                mContext,
                "서버 요청 결과가 없습니다. 다시 요청해 주세요",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        if (response is LicenseData) {
            val resultLicense: LicenseData = response
            val errorCode = resultLicense.errorCode

            // Error code 1 marks the held license disabled and saves it. The !! throws if no
            // license is held.
            when (errorCode) {
                1 -> {
                    Toast.makeText(
                        mContext,
                        mContext.getString(R.string.warn_title_expire_cp_license),
                        Toast.LENGTH_LONG
                    ).show()
                    resetClickGuard()

                    I.E.resultLicense!!.setLicenseEnable(false)

                    MediaDBControllerManager.instance
                        .addLicense(I.E.resultLicense)
                }

                else -> {
                    // An enabled license replaces the held one with a ResultLicense built for the
                    // current user, is saved as enabled, and BeginApp starts. The tap guard stays
                    // closed until the chain reaches successRegistDevice or a failure callback.
                    if (resultLicense.licenseEnable) {
                        I.E.resultLicense =
                            ResultLicense(
                                resultLicense,
                                I.A.getUserId(mContext)
                            )
                        if (I.E.resultLicense == null) {
                            resetClickGuard()
                        }
                        I.E.resultLicense!!.isUpdatePmp = false
                        I.E.resultLicense!!.setLicenseEnable(true)
                        MediaDBControllerManager.instance
                            .addLicense(I.E.resultLicense)

                        // Stored only when the server sent a time.
                        val serverTime = resultLicense.serverTime
                        if (serverTime != null) {
                            I.A.setServerTime(mContext, serverTime)
                        }

                        val userId = I.A.getUserId(mContext)
                        AppUtils.insertProperties(mContext, userId)
                        AppUtils.isMediaPlay = true

                        EventNetworkModel(mContext, this).networkStart(
                            BeginApp(
                                mContext,
                                I.A.getUserId(mContext)
                            )
                        )
                    } else {
                        Toast.makeText(
                            mContext,
                            mContext.getString(R.string.warn_title_expire_cp_license),
                            Toast.LENGTH_LONG
                        ).show()
                        resetClickGuard()
                        I.E.resultLicense!!.setLicenseEnable(false)
                        MediaDBControllerManager.instance
                            .addLicense(I.E.resultLicense)
                    }
                }
            }
        } else if (request is BeginApp && response is ResultData) {
            // Forwards the BeginApp result to the handler.
            viewAdapter.setBeginApp(mContext, response)
        } else if (request is RegisterDeviceId && response is ResultData) {
            // The stored license value and user id go with the registration result to the handler.
            val orderId = I.A.getLicense(mContext)
            val userId = I.A.getUserId(mContext)

            viewAdapter.setRegistDevice(mContext, response, orderId, userId)
        }
    }

    /**
     * Works only for items whose title has the form "A!@!B" with text before the separator and
     * whose path is directly under the default content root. For title "X!@!u1", pieces ["X","u1"]
     * are looked up as getLicense("u1", "X"), and "u1" becomes the user id for the app and
     * Crashlytics.
     */
    private fun resolveLicenseAndPlay(mediaWrapper: MediaWrapper, lastSplit: String) {
        mDownloadListAdapter.fileDec = lastSplit
        val defaultRoot = StarPlayerOptions.getInstance()
            .getDefaultContentRootDirectory() + "/" + mediaWrapper.getTitle()
        // 라이센스 전달 형식 검사
        if (mediaWrapper.getTitle() != null && mediaWrapper.getTitle()
                .indexOf("!@!") > 0 && lastSplit == defaultRoot
        ) {
            val splitString = mediaWrapper.getTitle().split("!@!")
            // 라이센스가 db에 있는지 여부 확인.
            I.E.resultLicense =
                MediaDBControllerManager.instance.getLicense(splitString[1], splitString[0])

            // No stored license: the guard is released and control falls through to the "try
            // again" toast below.
            if (I.E.resultLicense == null) {
                resetClickGuard()
            } else {
                I.A.setUserId(mContext, splitString[1])
                FirebaseCrashlytics.getInstance().setUserId(splitString[1])

                I.A.setDownloadUserId(
                    mContext,
                    I.E.resultLicense!!.getDownloadUserId()
                )

                // 네트워크가 되는지에 따라서 라이센스 확인 체크를 다르게 함.
                if (AppUtils.isOnline(mContext)) {
                    // Online, the license is checked against the server when its click date is
                    // missing or empty, or when diffTimes to now is 24 or more; the reply arrives
                    // in successRestAPI, so the loading indicator stays on until then. Otherwise
                    // BeginApp starts directly.
                    if (I.E.resultLicense!!.getClickDate() == null
                        || I.E.resultLicense!!.getClickDate() == ""
                        || I.P.diffTimes(
                            I.E.resultLicense!!.getClickDate(),
                            I.P.currentDate()
                        ) >= 24
                    ) {
                        // 라이센스를 확인해야함.
                        NetworkModel(this).selectLicense(
                            I.E.resultLicense?.getLicense()
                        )

                        mDownloadListAdapter.loadingProgress(true)
                    } else {
                        val userId = I.A.getUserId(mContext)
                        AppUtils.insertProperties(mContext, userId)

                        EventNetworkModel(mContext, this).networkStart(
                            BeginApp(
                                mContext,
                                I.A.getUserId(mContext)
                            )
                        )
                    }
                } else {
                    // Offline, the list opens only when the license has pmpMode set and is
                    // enabled. Otherwise a toast names the company for a disabled license, or
                    // reports that offline use is not supported.
                    if (I.E.resultLicense != null
                        && I.E.resultLicense!!.pmpMode
                        && I.E.resultLicense!!.isLicenseEnable
                    ) {
                        val userId = I.A.getUserId(mContext)
                        AppUtils.insertProperties(mContext, userId)
                        mDownloadListAdapter.scanMediaItems()
                    } else {
                        if (!I.E.resultLicense!!.isLicenseEnable) {
                            Toast.makeText(
                                mContext,
                                java.lang.String.format(
                                    mContext.getString(R.string.warn_expire_cp_license),
                                    I.E.resultLicense!!.getCompanyName()
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                mContext,
                                mContext.getString(R.string.warn_msg_not_supprot_pmp),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    resetClickGuard()
                }
                // Both the online and offline branches stop here, so the fallback below runs only
                // for a title that does not match or a missing license.
                return
            }
        } else {
            // A title that does not match only releases the guard; the check below then uses
            // whatever license is already held.
            resetClickGuard()
        }
        if (I.E.resultLicense == null) {
            Toast.makeText(mContext, mContext.getString(R.string.try_again_message), Toast.LENGTH_LONG)
                .show()
            resetClickGuard()
        } else {
            mDownloadListAdapter.scanMediaItems()
        }
    }

    /**
     * Row containers and the checkbox share this holder as click listener. editMove is looked up
     * only for file list and grid layouts, so it stays null elsewhere and the hide and show
     * methods skip it.
     */
    init {
        layout_item_cp?.setOnClickListener(this)
        layout_item?.setOnClickListener(this)
        container_file?.setOnClickListener(this)
        chk_select?.setOnClickListener(this)

        if (mType === DownloadListAdapter.ViewType.AD_LIST) {
        }

        if (mType === DownloadListAdapter.ViewType.FILE_LIST || mType === DownloadListAdapter.ViewType.FILE_GRID) {
            editMove = itemView.findViewById(R.id.edit_move)
        }
    }
}
