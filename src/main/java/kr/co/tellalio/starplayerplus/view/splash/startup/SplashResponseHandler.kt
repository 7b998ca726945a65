/*
 * Interprets splash-screen server replies by their errorCode. Accepted codes end in a call to an
 * optional SplashResponseListener, while rejected ones show a toast or post a dialog Runnable.
 * Dialogs go through a Handler on the main looper, so they run on the UI thread whichever thread
 * calls in. The no-argument constructor leaves the listener null, and success callbacks are then
 * skipped.
 */
package kr.co.tellalio.starplayerplus.view.splash.startup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import app.player.download.ActionInfo

import app.player.common.util.StarPlayerUtil

import kr.co.tellalio.starplayer.model.network.data.event.ResultData
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppUtils

import java.io.File

class SplashResponseHandler {
    interface SplashResponseListener {
        fun successActionInfo(actionInfo: ActionInfo)     // 정상 응답(errorCode 0)을 받았을 경우
        fun successBeginApp()                               // 어플을 시작할 수 있을 경우
        fun successRegistDevice()                           // 기기등록이 확인된 경우
        fun noIntentData()                                // Intent 데이터가 없을 경우
    }

    private var listener: SplashResponseListener? = null

    constructor(listener: SplashResponseListener?) {
        this.listener = listener
    }

    constructor()

    /**
     * Only errorCode 0 is accepted: the user id goes to I.A, Crashlytics and AppUtils, then to the
     * listener. Any other code skips the listener and shows a long toast, e.g. code 5 appends
     * "_errorCode(5)" to the contact-administrator text.
     */
    fun setActionInfo(context: Context, response: ActionInfo) {
        if (response.errorCode == 0) {
            I.A.setUserId(context, response.userId)
            // 크래시리틱스 식별자 등록
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(response.userId)

            AppUtils.insertProperties(context, response.userId)

            listener?.successActionInfo(response)
        } else {
            Toast.makeText(context, context.getString(R.string.contact_app_administrator) + "_errorCode(" + response.errorCode + ")", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null result counts as success. Otherwise codes "0", "2" and "11" let the app start, and
     * any other code, e.g. "7", posts BeginAppDialogTask instead of calling successBeginApp.
     */
    fun setBeginApp(context: Context, data: ResultData?) {
        if (data != null) {
            if (data.errorCode.equals("0", true) || data.errorCode.equals("2", true) || data.errorCode.equals("11", true)) {
                // errorCode 0, 2, 11 은 모두 정상
                listener?.successBeginApp()
            } else {
                Handler(Looper.getMainLooper()).post(BeginAppDialogTask(context, data))
            }
        } else {
            listener?.successBeginApp()
        }
    }

    // 하위 파일과 폴더를 모두 지운 뒤 폴더 자체를 삭제
    fun setDirEmpty(path: String) {
        var folder = File(path)
        var files = folder.listFiles()
        if (folder.exists()) {
            for (file in files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied recursively first, since File.delete removes a
                    // directory only when it is empty.
                    setDirEmpty(file.absolutePath)
                } else {
                    file.delete()
                }
            }
            folder.delete()
        }
    }

    /**
     * 기기등록
     */
    fun setRegistDevice(context: Context, response: ResultData, license: String, userId: String) {
        // Codes "0" and "3" call I.A.putPrefDeviceRegistable with true and an id derived from
        // license + userId (e.g. "L1" and "u9" give "L1u9"), then notify the listener without a
        // dialog.
        if (response.errorCode.equals("0", true) || response.errorCode.equals("3", true)) {
            var deviceRegisterId = StarPlayerUtil.getDeviceRegisterId(license + userId)
            I.A.putPrefDeviceRegistable(context, deviceRegisterId, true)
            listener?.successRegistDevice()
        } else if (response.errorCode.equals("2", true)) {
            var deviceRegisterId = StarPlayerUtil.getDeviceRegisterId(license + userId)
            I.A.putPrefDeviceRegistable(context, deviceRegisterId, true)
            listener?.successRegistDevice()

            Handler(Looper.getMainLooper()).post(RegistDeviceDialogTask(response, context))
        } else if (response.errorCode.equals("2", true)) {      // 위 분기와 같은 조건이라 실행되지 않음
            var deviceRegisterId = StarPlayerUtil.getDeviceRegisterId(license + userId)
            I.A.putPrefDeviceRegistable(context, deviceRegisterId, true)
            listener?.successRegistDevice()
        } else if (response.errorCode.equals("1", true)) {      // 1 = 기기등록 실패
            if (response.message == null || response.message.trim().isEmpty()) {
                Handler(Looper.getMainLooper()).post(RegistFailDialogTask(context))
            } else {
                Handler(Looper.getMainLooper()).post(ShowFinishDialogTask(context, response))
            }
        }
    }
}
