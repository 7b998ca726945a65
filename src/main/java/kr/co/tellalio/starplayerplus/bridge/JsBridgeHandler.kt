/*
 * Runs one command posted by a web page through the JS bridge. Run casts the payload to a
 * JSONObject and picks a branch from its "func" string. Some branches answer through
 * callback.callback with a small JSON string. Others pass the whole command object on unchanged
 * with sendCallBack. Login decodes the middle dot-separated segment of the token to read user_name
 * and user_id before storing the token, and logout clears those values and closes the current
 * screen or popup. Streaming, player and multi-download commands are forwarded only when a stored
 * user id is non-empty; otherwise a toast is shown.
 */
package kr.co.tellalio.starplayerplus.bridge

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import app.player.common.AppHelper
import app.player.common.util.StarPlayerUtil
import com.jaredrummler.android.device.DeviceName
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.timroes.base64.Base64
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CertificateHasher
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.jsbridge.WVJBWebView
import org.json.JSONException
import org.json.JSONObject

class JsBridgeHandler(val mContext: Context, val data: Any, val callback: WVJBWebView.ResponseCallback) : AxRunnable() {

    private val deviceID: Unit
        get() {
            // Reading this property sends the response, which is how the getDeviceId branch in Run
            // answers. The page receives an MD5 hash of ANDROID_ID, not the raw value.
            val hashMD5String = CertificateHasher.getHashMD5String(CertificateHasher.getHashMD5Bytes(Settings.Secure.getString(AppHelper.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)))
            val result = "{\"deviceId\":\"" + hashMD5String + "\"}"
            sendResponse(result)

        }

    private fun handleLogin(json: JSONObject) {
        val token = json.getString("token")
        // A token with no second segment, e.g. "abc", splits to ["abc"], so getOrNull(1) is null,
        // and the token is stored without reading any user fields.
        val base64Info = token.split('.').getOrNull(1) ?: ""
        when (base64Info.isNullOrEmpty()) {
            true -> I.A.setToken(mContext, token)
            false -> {
                val decodeToken = Base64.decodeAsString(getBase64(base64Info))
                // The decoded payload must be JSON with both user_name and user_id; a missing key
                // throws JSONException, which Run catches, and the token is then not stored.
                val jsonToken = JSONObject(decodeToken)
                val userName = jsonToken.getString("user_name")
                val userId = jsonToken.getString("user_id")
                I.A.setUserId(mContext, userId)
                FirebaseCrashlytics.getInstance().setUserId(userId)
                I.A.setUserName(mContext, userName)
                I.U.getContentRootPath(mContext, I.P.getFolderName())
                I.A.setToken(mContext, token)

            }
        }
    }

    // Converts a base64url segment to standard base64 with padding
    private fun getBase64(data: String): String {
        var base64Info = data.replace('-', '+').replace('_', '/')
        val missing: Int
        val defaultPadding = "="

        // Example: a 10-character segment gives missing 2, so the loop 0..1 appends two "=" to
        // reach 12; an 11-character one gives 0..0 and a single "=".
        missing = base64Info.length % 4

        if (missing != 0) {
            for (i in 0..3 - missing) {
                base64Info += defaultPadding
            }
        }
        return base64Info
    }

    private fun getToken() {
        val token = I.A.getToken(mContext)
        // The stored token is sent back wrapped as {"token": ...}.
        val response = "{\"token\":\"$token\"}"
        sendResponse(response)
    }

    private fun handleLogout() {
        I.A.apply {
            setUserId(mContext, "")
            FirebaseCrashlytics.getInstance().setUserId("")
            setUserName(mContext, "")
            setToken(mContext, "")
            setUserId(mContext, "")
            FirebaseCrashlytics.getInstance().setUserId("")
        }

        // After clearing, a wrapper activity is finished; any other context gets the toast and
        // popupClose only when mPopupManager is non-null.
        when (mContext) {

            is StarPlayerViewWrapperActivity -> {

                Toast.makeText(mContext, mContext.getString(R.string.no_login), Toast.LENGTH_LONG).show()
                (mContext as StarPlayerViewWrapperActivity).finish()

            }
            else -> {
                if (I.P.mPopupManager != null) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_login), Toast.LENGTH_LONG).show()
                    I.P.mPopupManager.popupClose()
                }
            }
        }
    }

    // "{"func": "login", "token": token}"
    override fun Run() {
        try {
            val json = data as JSONObject
            // optString returns "" when "func" is absent, so no branch matches and nothing is
            // sent.
            val func = json.optString("func")
            // Some command names are matched exactly, others ignoring case through equals(...,
            // true).
            when {
                func == "change_properties" -> {
                    val key = json.optString("key")
                    val url = json.optString("url")
                    StarPlayerOptions.getInstance().setProperties(key, url)
                }
                func == "openDownloadBox" -> {

                }
                func.equals("getDownloadStatus", true) || func.equals("pause_download", true) -> {

                }
                func == "openSettingBox" -> {

                }
                func == "getDeviceInfo" -> getDeviceInfo()
                func.equals("getDeviceId", true) -> deviceID
                func.equals("getToken", true) -> getToken()
                func.equals("login", true) -> {

                    handleLogin(json)

                    // The login command is forwarded only when getUserName returns a non-empty
                    // value after handleLogin has run.
                    if (I.A.getUserName(mContext).isNotEmpty()) {
                        callback.sendCallBack(json)
                    }
                }
                func.equals("logout", true) -> {
                    handleLogout()
                    callback.sendCallBack(json)
                }
                func.equals("multiDownload", true) -> handleMultiDownload(json)

                func.equals("streaming", true) || func.equals("callPlayer", true) -> handleIfLoggedIn(json)

                func == "authUrl" -> {
                    val url = json.optString("url")
                    // The same url is set under both property keys.
                    StarPlayerOptions.getInstance().setProperties("checked-content-url", url)
                    StarPlayerOptions.getInstance().setProperties("learning-history-url", url)

                }
            }
        } catch (e: JSONException) {
            // No response is sent when the JSON is malformed.
            e.printStackTrace()
        }
    }

    private fun handleIfLoggedIn(json: JSONObject) {

        if (I.A.getUserId(mContext).isEmpty()) {
            Toast.makeText(mContext, mContext.getString(R.string.no_login), Toast.LENGTH_LONG).show()
            return
        }

        callback.sendCallBack(json)
    }

    /**
     * Uses the same user-id gate as handleIfLoggedIn.
     */
    private fun handleMultiDownload(json: JSONObject) {

        if (I.A.getUserId(mContext).isEmpty()) {
            Toast.makeText(mContext, mContext.getString(R.string.no_login), Toast.LENGTH_LONG).show()
            return
        }

        callback.sendCallBack(json)

    }

    private fun sendResponse(msg: String) {
        // Sends a plain string answer, whereas sendCallBack elsewhere forwards a JSONObject.
        callback.callback(msg)
    }

    private fun getDeviceInfo() {
        val nDeviceId = StarPlayerUtil.getDeviceID()
        // Unlike the deviceID getter, this hashes StarPlayerUtil.getDeviceID() instead of reading
        // ANDROID_ID.
        val hashMD5String = CertificateHasher.getHashMD5String(CertificateHasher.getHashMD5Bytes(nDeviceId))

        val strDeviceName = DeviceName.getDeviceName()
        val modelName = Build.MODEL

        // JSONObject quotes the values, unlike the hand-built strings above.
        val json = JSONObject()
        json.put("deviceId", hashMD5String)
        json.put("deviceName", strDeviceName)
        json.put("deviceModel", modelName)
        val result = json.toString()

        sendResponse(result)
    }

}
