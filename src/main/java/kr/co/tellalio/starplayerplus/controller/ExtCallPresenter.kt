/*
 * Runs a license-then-action chain for an incoming IntentData and reports the result through
 * liveActionInfo, where null means the launch was dropped. goLicense either reuses a stored
 * license or asks networkModel for one. successRestAPI dispatches each reply by type, and
 * prepareLaunch hands off to checkExtCallData, which turns the intent's encrypted data into a URL
 * for requestUrl. The returned ActionInfo goes to a SplashResponseHandler, then the BeginApp and
 * RegisterDeviceId steps run before the action is posted. goLicense must run first because it sets
 * mIntentData and mContext.
 */
package kr.co.tellalio.starplayerplus.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.player.common.AppHelper
import app.player.download.ActionInfo
import app.player.download.IntentData
import app.player.download.LicenseData
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto
import kr.co.tellalio.starplayer.dialog.DialogManager
import kr.co.tellalio.starplayer.model.network.EventNetworkModel
import kr.co.tellalio.starplayer.model.network.NetworkModel
import kr.co.tellalio.starplayer.model.network.ReceiveAPI
import kr.co.tellalio.starplayer.model.network.data.event.BeginApp
import kr.co.tellalio.starplayer.model.network.data.event.RegisterDeviceId
import kr.co.tellalio.starplayer.model.network.data.event.ResultData
import kr.co.tellalio.starplayer.model.network.parser.HttpResultParse
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerViewSettingValue
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppConstants
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.splash.startup.SplashResponseHandler

class ExtCallPresenter : ReceiveAPI, SplashResponseHandler.SplashResponseListener {
    /**
     * Set by goLicense. Most methods dereference it with !!, so they must not run before a
     * non-null intent has been passed there.
     */
    private var mIntentData: IntentData? = null
    private var debug = false
    var mContext: Context? = null
    private var networkModel: NetworkModel<ReceiveAPI> = NetworkModel(this)
    private var eventNetworkModel: EventNetworkModel? = null
    /**
     * True while a selectUrl request is pending. It is cleared when an ActionInfo reply arrives,
     * or when a failure has no stored license to fall back on.
     */
    private var urlRequested = false

    /**
     * Built anew in each prepareLaunch and null before that. While it is null, ActionInfo,
     * BeginApp and device replies are not forwarded.
     */
    private var splashPresenter: SplashResponseHandler? = null
    /**
     * Final outcome of a goLicense run: the ActionInfo after device registration, or null on any
     * failure or cancel path. postValue lets it be set from any thread.
     */
    val liveActionInfo = MutableLiveData<ActionInfo?>()
    /**
     * Kept by successActionInfo so that the BeginApp and RegisterDeviceId steps and the final post
     * can use it.
     */
    private var actionInfo: ActionInfo? = null
    fun goLicense(context: Context, intent: IntentData?) {
        mContext = context
        // Rebuilt on every call, so it uses the context of the latest run.
        eventNetworkModel = EventNetworkModel(mContext, this)
        if (intent == null) {
            liveActionInfo.postValue(null)
            return
        }
        mIntentData = intent
        if (AppUtils.isOnline(context)) {
            // A stored license with no clickDate goes to the server. So does an empty clickDate,
            // or one where I.P.diffTimes to I.P.currentDate() is 24 or more. Only a non-empty
            // clickDate with a smaller diff is reused without a request.
            val license = MediaDBControllerManager.getInstance().getLicense(intent.license)
            if (license == null) {
                networkModel.selectLicense(intent.license)
            } else {
                if (license.clickDate == null) {
                    networkModel.selectLicense(intent.license)
                } else if (license.clickDate != ""
                        && I.P.diffTimes(license.clickDate, I.P.currentDate()) < 24) {
                    // data모델에 추가한다.
                    I.E.resultLicense = license
                    prepareLaunch(null, license.license)
                } else {
                    networkModel.selectLicense(intent.license)
                }
            }
        } else {
            // Offline with nothing checked: toast and a null result.
            Toast.makeText(context, context.getString(R.string.msg_delete_no_response_from_server), Toast.LENGTH_LONG).show()
            liveActionInfo.postValue(null)
        }
    }

    fun checkExtCallData(license: String) {
        // Both debug and android_referer_return are string flags: any text other than "true" (case
        // ignored) parses to false.
        debug = false
        if (mIntentData!!.debug != null) {
            debug = java.lang.Boolean.parseBoolean(mIntentData!!.debug)
        }
        val offlineCheck = mIntentData!!.offlineCheck
        if (offlineCheck != null && offlineCheck.length > 0) {
            var tempOffline = false
            tempOffline = offlineCheck.equals("true", ignoreCase = true)
        }
        val androidRefererReturn = mIntentData!!.android_referer_return
        val sharedPreferences = mContext?.getSharedPreferences(AppConstants.KEY_REFERER_RETURN, Context.MODE_PRIVATE)
        val editRef = sharedPreferences?.edit()
        // If the flag is present it is stored under isAndroidRefererReturn. If it is absent the
        // whole preference file is cleared, so no value from an earlier call stays behind. commit
        // writes synchronously.
        if (androidRefererReturn != null) {
            val refBool = java.lang.Boolean.parseBoolean(androidRefererReturn)
            editRef?.putBoolean("isAndroidRefererReturn", refBool)
        } else {
            editRef?.clear()
        }
        editRef?.commit()
        var element: String? = null
        if (mIntentData!!.data != null) {
            if (mIntentData!!.data.length > 0) {
                try {
                    // The license string is the decryption key. A thrown exception leaves element
                    // null, which is then reported like missing content.
                    element = StringCrypto.getDecryptedString(mIntentData!!.data, license).trim()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (element == null) {    // 컨텐츠 정보가 넘어오지 않음. 컨텐츠 확인을 위해 종료
                    val dm: DialogManager = DialogManager()
                    dm.showSimpleMsgPopup(mContext!!, false,
                            AppHelper.getAppContext().getString(R.string.msg_title_err_ext_call), mContext!!.getString(R.string.msg_err_contents_info),
                            { dialog, which ->
                                liveActionInfo.postValue(null)
                                dialog?.cancel()
                            }, false
                    ) { dialog, which: Int -> dialog?.cancel() }
                } else {
                    // In debug mode the decrypted text is shown first, and the fetch runs only
                    // from the first dialog listener. The second listener just cancels the dialog
                    // and posts no result.
                    if (debug) {
                        val dm: DialogManager = DialogManager()
                        dm.showSimpleMsgPopup(mContext!!, false, "DEBUG", element,
                                { dialog, which ->
                                    val actionUrl = element
                                    val refererUrl = mIntentData!!.referer
                                    fetchActionInfo(actionUrl, refererUrl, license)
                                    dialog?.cancel()
                                }, false
                        ) { dialog, which: Int -> dialog?.cancel() }
                    } else {
                        val actionUrl = element
                        val refererUrl = mIntentData!!.referer
                        fetchActionInfo(actionUrl, refererUrl, license)
                    }
                }
            } else {
                // An empty data string gets the same error popup and null result as a failed
                // decryption.
                val dm: DialogManager = DialogManager()
                dm.showSimpleMsgPopup(mContext!!, false,
                        AppHelper.getAppContext().getString(R.string.msg_title_err_ext_call), mContext!!.getString(R.string.msg_err_contents_info),
                        { dialog, which ->
                            liveActionInfo.postValue(null)
                            dialog?.cancel()
                        }, false
                ) { dialog, which: Int -> dialog?.cancel() }
            }
        } else {
            // With no data field at all, the intent's own url is requested as is.
            if (AppUtils.isOnline(mContext!!)) {
                requestUrl()
            } else {
                // Offline with a user_id, null is posted only when I.E.resultLicense is unset.
                // Without a user_id, a connection error popup posts null from its first listener.
                if (mIntentData!!.user_id != null && mIntentData!!.user_id.length > 0) {
                    if (I.E.resultLicense == null) {
                        liveActionInfo.postValue(null)
                    }
                } else {
                    val dm: DialogManager = DialogManager()
                    dm.showSimpleMsgPopup(mContext!!, false,
                            AppHelper.getAppContext().getString(R.string.msg_title_err_connect), mContext!!.getString(R.string.msg_err_connect_not),
                            { dialog, which ->
                                liveActionInfo.postValue(null)
                                dialog?.cancel()
                            }, false
                    ) { dialog, which: Int -> dialog?.cancel() }
                }
            }
        }
    }

    /**
     * The decrypted data is the action's URL: it is fetched like a link's plain url, and its
     * answer (the encrypted action) comes back through successRestAPI.
     */
    private fun fetchActionInfo(actionUrl: String?, refererUrl: String, license: String) {
        // requestUrl sends the whole mIntentData, so its url field must be replaced first. A
        // request that is already pending makes this call a no-op.
        mIntentData!!.url = actionUrl
        requestUrl()
    }

    override fun noIntentData() {
        // Listener callback that retries the URL request with the current intent, still limited by
        // the urlRequested guard.
        requestUrl()
    }

    /**
     * Every REST reply arrives through this one generic method, so it branches on the runtime type
     * of e. For the two ResultData cases it also checks the request parm to tell BeginApp from
     * RegisterDeviceId.
     */
    override fun <T> successRestAPI(parm: T, e: T) {
        // 라이선스 확인 부분
        if (e is LicenseData) {
            val response = e
            // errorCode 1 is handled below as an expired license. Any other code is checked for
            // licenseEnable.
            if (response.errorCode != 1) {
                val license = MediaDBControllerManager.getInstance().getLicense(response.license)
                if (response.licenseEnable) {
                    // data모델에 추가한다.
                    I.E.resultLicense = ResultLicense(response, mIntentData?.user_id)
                    prepareLaunch(response.serverTime, response.license)
                } else {
                    Toast.makeText(mContext, mContext?.getString(R.string.warn_title_expire_cp_license), Toast.LENGTH_LONG).show()
                    liveActionInfo.postValue(null)
                }
                if (license != null) {          // 로컬 라이센스에 라이센스 활성 여부 변화
                    if (license.isLicenseEnable != response.licenseEnable) {
                        license.setLicenseEnable(false)
                        MediaDBControllerManager.instance.addLicense(license)
                    }
                }
            } else {
                // 만료 메시지 라이센스
                Toast.makeText(mContext, mContext?.getString(R.string.warn_title_expire_cp_license), Toast.LENGTH_LONG).show()
                // On expiry, any stored copy of the license is saved as disabled before null is
                // posted.
                val license = MediaDBControllerManager.getInstance().getLicense(response.license)
                if (license != null) {
                    license.setLicenseEnable(false)
                    MediaDBControllerManager.instance.addLicense(license)
                }
                liveActionInfo.postValue(null)
            }
        } else if (e is ActionInfo) { // 라이서스 정상  다운로드 아닐때 얻어지는 정보
            // Copies the action's user ids onto I.E.resultLicense and forwards the action to the
            // splash handler. It then saves that license and frees the URL guard.
            val resultLicense: ResultLicense = I.E.resultLicense
            resultLicense.setUserId(e.userId)
            resultLicense.setDownloadUserId(e.downloadUserId)
            if (splashPresenter != null) {
                splashPresenter?.setActionInfo(mContext!!, e)
            }
            MediaDBControllerManager.instance.addLicense(I.E.resultLicense)
            urlRequested = false
        } else if (parm is BeginApp && e is ResultData) {
            // The BeginApp result is stored in the view settings before it is forwarded.
            StarPlayerViewSettingValue.getInstance().setBeginAppResultData((e as ResultData?)!!)
            if (splashPresenter != null) {
                splashPresenter?.setBeginApp(mContext!!, e)
            }
        } else if (parm is RegisterDeviceId && e is ResultData) {
            if (splashPresenter != null) {
                // Forwards the registration result with the intent's license and the user id from
                // I.A.
                splashPresenter?.setRegistDevice(mContext!!, e, mIntentData!!.license, I.A.getUserId(mContext))
            }
        }
    }

    override fun <T> failRestAPI(parm: T, e: String?) {
        // A BeginApp failure is forwarded as a null result so the chain goes on without the
        // server. It returns before the license lookup below.
        if (parm is BeginApp) {        // 서버가 없더라도 데이터를 연결해 처리한다.
            if (splashPresenter != null) {
                splashPresenter?.setBeginApp(mContext!!, null)
            }
            return
        }
        // For other failures, parm's string form is used as the license key. A stored match lets
        // the launch go on, as in goLicense's reuse path.
        val result = MediaDBControllerManager.instance.getLicense(java.lang.String.valueOf(parm))
        if (result != null) {
            // 저장된 라이선스가 있는 경우 페이지 이동
            I.E.resultLicense = result
            prepareLaunch(null, result.license)
        } else {
            urlRequested = false
            liveActionInfo.postValue(null)
            // The toast is posted to the main looper so it shows on the UI thread, whatever thread
            // this callback runs on.
            Handler(Looper.getMainLooper()).post { Toast.makeText(mContext, e, Toast.LENGTH_LONG).show() }
        }
    }

    override fun successActionInfo(response: ActionInfo) {
        // Online, it keeps the action and starts BeginApp; the listener's successBeginApp step
        // follows. Offline, the chain ends with null.
        if (AppUtils.isOnline(mContext!!)) {
            this.actionInfo = response
            eventNetworkModel?.networkStart(BeginApp(mContext, response.userId))
        } else {
            liveActionInfo.postValue(null)
        }
    }

    override fun successBeginApp() {
        // Uses the ActionInfo kept by successActionInfo. If that never ran, userId and type are
        // sent as null.
        eventNetworkModel?.networkStart(RegisterDeviceId(mContext, actionInfo?.userId, actionInfo?.type))
    }

    override fun successRegistDevice() {
        // Last step of the chain: the kept action becomes the observable result.
        liveActionInfo.postValue(actionInfo)
    }

    // EventInfo 정보 생성. 데이터 모델에 입력
    private fun prepareLaunch(serverTime: String?, license: String) {
        val eventInfo = I.E.resultLicense
        // Intent settings are copied onto I.E.resultLicense only when it is set. For example,
        // offlineCheck "true" gives offline_check 0, "false" or any other text gives 1, and a null
        // offlineCheck leaves the field unchanged.
        if (eventInfo != null) {
            eventInfo.pmpMode = mIntentData!!.pmpMode
        }
        if (mIntentData?.offlineCheck != null) {
            // 오프라인체크 요청이 있으면 요청에 따라
            if (eventInfo != null) {
                eventInfo.offline_check = if (mIntentData?.offlineCheck != "true") 1 else 0
            }
        }
        if (eventInfo != null) {
            eventInfo.offline_permit_days = mIntentData!!.offline_permit_days
        }
        // 서버 타임을 먼저 저장한다.
        if (serverTime != null) {
            // goLicense's reuse path passes null here, so a server time is saved only after a
            // fresh license reply.
            I.A.setServerTime(mContext!!, serverTime)
        }
        // A new handler, with this presenter as its listener, replaces any earlier one before
        // checkExtCallData can start the requests whose replies go to it.
        splashPresenter = SplashResponseHandler(this)
        checkExtCallData(license)
    }

    private fun requestUrl() {
        // Without an intent there is nothing to request, so the run ends with null.
        if (mIntentData == null) {
            liveActionInfo.postValue(null)
            return
        }
        if (AppUtils.isOnline(mContext!!)) {
            // Stops a second selectUrl while one is pending. The flag is cleared only by an
            // ActionInfo reply or a failure with no stored license.
            if (urlRequested) return
            urlRequested = true
            networkModel.selectUrl(mIntentData)
        } else {
            liveActionInfo.postValue(null)
        }
    }
}
