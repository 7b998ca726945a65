/*
 * Home-screen callbacks on top of BaseView: bridge requests, login and logout, starting streaming,
 * and showing or hiding the data-loading spinner.
 */
package kr.co.tellalio.starplayerplus.bridge

import kr.co.tellalio.starplayer.view.activity.BaseView
import kr.co.tellalio.starplayerplus.util.jsbridge.WVJBWebView

import org.json.JSONObject

interface HomeView : BaseView {
    fun request(data: Any, callback: WVJBWebView.ResponseCallback)
    fun login()
    fun logout()
    fun showDataLoadingProgress()
    fun startStreaming(data: JSONObject)
    fun hideDataLoadingProgress()
}
