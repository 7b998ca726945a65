/*
 * Hosts the home page in a bridge-enabled WebView and connects the page's JavaScript to native
 * playback and download features. onCreateView builds the WebView, sets its client and user agent,
 * loads mWebUrl (optionally with a token query parameter) and registers this fragment as the
 * bridge handler. Bridge requests are posted to the main looper as JsBridgeHandler tasks, and
 * sendCallBack dispatches commands by their func name to streaming, download, login or logout.
 * Native events go back to the page through callHandler as JSON strings. The inner
 * HomeWebViewClient drives the loading bar, the pull-to-refresh state, deferred history clearing
 * and the interception of bridge and payment URLs.
 */
package kr.co.tellalio.starplayerplus.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.rey.material.widget.ProgressView

import app.player.common.util.CategoryPathHelper
import app.player.download.DownloadModel

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.starplayer.player.StreamingManager
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.PaymentSchemeHelper
import kr.co.tellalio.starplayerplus.ui.OnBackListener
import kr.co.tellalio.starplayerplus.util.jsbridge.BridgeWebViewClient
import kr.co.tellalio.starplayerplus.util.jsbridge.WVJBWebView
import kr.co.tellalio.starplayerplus.view.main.MainActivity
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity

import org.json.JSONObject

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

class HomeFragment : Fragment(), HomeView, OnBackListener, WVJBWebView.MessageHandler {
    override fun login() {
    }

    override fun logout() {
    }

    /**
     * 새 URL 을 로드한다.
     */
    private fun loadUrl(url: String, withToken: Boolean) {
        // An empty URL leaves both the current page and mWebUrl unchanged.
        if (TextUtils.isEmpty(url)) return
        // token append 가 필요한 시나리오
        if (withToken) {
            val token = I.A.getToken(context)
            // 웹 url append token
            mWebUrl = if (url.contains("?")) {
                String.format("%s&token=%s", url, token)
            } else {
                String.format("%s?token=%s", url, token)
            }
            // If there is no WebView yet, nothing loads, but mWebUrl still holds the new value.
            webView?.loadUrl(mWebUrl)
            return
        }
        // 홈 본연의 기능인 경우
        mWebUrl = url
        webView?.loadUrl(mWebUrl)
    }

    private var webView: WVJBWebView? = null
    private var loadingProgress: ProgressView? = null
    private var dataLoadingProgress: CircularProgressView? = null
    /**
     * Set by clearWeb. While it is true, onBack ignores WebView history. The next onPageFinished
     * clears the history and resets the flag.
     */
    private var needsHistoryClear = false
    var callbackRunnable: AxRunnable? = null
    /**
     * The handler name used both to register in onCreateView and to unregister in onDestroyView,
     * so the two calls must match.
     */
    private val webBridgeName = "StarPlayer"
    /**
     * Assigned in onCreateView. The lifecycle callbacks below use it without a check, so they rely
     * on the view having been created.
     */
    lateinit var mPresenter: BasePresenter2

    /**
     * 현재 웹 URL
     */
    var mWebUrl = StarPlayerOptions.getProperty("home-url")

    /**
     * 웹 URL 로드 시 토큰을 붙일지 여부
     */
    private var appendToken = true
    /**
     * Assigned in onCreateView and read by HomeWebViewClient.onPageFinished to stop the refresh
     * spinner.
     */
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Drops cached resources at once but only flags the history, which HomeWebViewClient clears
     * when the next page finishes. Does nothing while there is no WebView.
     */
    fun clearWeb() {
        if (webView != null) {
            webView!!.clearCache(true)
            needsHistoryClear = true
        }
    }

    /**
     * App token 연결
     */
    fun connectAppToken() {
        // Returns early without a WebView. Called on every resume, and once per HomeWebViewClient
        // after its first finished page.
        if (webView == null) {
            return
        }
        I.A.getToken(context)
    }

    override fun hideDataLoadingProgress() {
        // Runs on the UI thread whatever thread the caller is on, such as the streaming
        // listener's. Needs an attached activity, because activity!! throws otherwise.
        activity!!.runOnUiThread {
            dataLoadingProgress?.visibility = View.GONE
            dataLoadingProgress?.clearAnimation()
        }
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the player started by startStreaming with
        // I.P.MEDIA_REQUEST_CODE is reported to the page.
        if (resultCode == Activity.RESULT_OK && requestCode == I.P.MEDIA_REQUEST_CODE) {
            val contentId = data?.getStringExtra("contentId")
            // Defaults to 0 when the extra is absent. It is null only when no result Intent came
            // back.
            val currentPosition = data?.getLongExtra("currentPosition", 0)
            val url: String
            // The url is percent-encoded so it can be embedded in the event JSON. An
            // UnsupportedEncodingException falls back to the raw value. Any other failure, such as
            // a missing url extra that makes encode throw, gives an empty string.
            url = try {
                URLEncoder.encode(data?.getStringExtra("url"), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                data!!.getStringExtra("url").toString()
            } catch (e: Exception) {
                ""
            }
            sendPlayerClosedEvent(url, contentId, currentPosition)
        }
    }

    @Override
    override fun onBack() {
        // While a history clear is pending, back skips WebView navigation and goes straight to the
        // activity's close handling, which assumes a MainActivity host.
        if (!needsHistoryClear) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return
            }
        }
        (context as MainActivity).backPressedClose("webview_fragment")
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        webView = view.findViewById<View>(R.id.home_webview) as WVJBWebView
        if (webView != null) {
            webView!!.setActivity(activity as AppCompatActivity?)
        }
        swipeRefresh = view.findViewById(R.id.swipeLayoutHome)
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            @Override
            override fun onRefresh() {
                webView?.reload()
            }
        })

        // user agent setting
        val userAgent = webView!!.getSettings().getUserAgentString()
        // The user agent becomes a fixed app prefix and the version in front of the WebView
        // default. It is set before the first loadUrl so that every request carries it.
        val versionName = AppUtils.getAppVersion(context!!)
        val settings: WebSettings = webView!!.getSettings()
        settings.setUserAgentString("StarPlayer2/$versionName $userAgent")

        // 로딩 인디케이터 초기화
        loadingProgress = view.findViewById<View>(R.id.loading_progress_home) as ProgressView?
        webView?.setLoadingProgress(loadingProgress)

        // 데이터 로딩 인디케이터 초기화
        dataLoadingProgress =
            view.findViewById<View>(R.id.loading_data_progress) as CircularProgressView?
        webView?.setWebViewClient(HomeWebViewClient(webView!!))
        AppUtils.isOnline(activity!!)
        // The client is installed before this call so that its callbacks cover the first page. The
        // call uses mWebUrl and appendToken, so initWebUrl must run before the view is created if
        // it is to affect this first load.
        loadUrl(mWebUrl, appendToken)
        mPresenter = BasePresenter2(context!!, this)
        webView?.registerHandler(webBridgeName, this)
        if (savedInstanceState != null) {
            // Restores the WebView state that onSaveInstanceState wrote, after the initial loadUrl
            // has already been issued.
            webView?.restoreState(savedInstanceState)
        }
        return view
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    @Override
    override fun onDestroyView() {
        if (webView != null) {
            webView!!.unRegisterHandler(webBridgeName)
        }
        super.onDestroyView()
    }

    @Override
    override fun onPause() {
        super.onPause()
        mPresenter.onPause()
    }

    @Override
    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
        connectAppToken()
    }

    @Override
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (webView != null) {
            webView!!.saveState(outState)
        }
    }

    @Override
    override fun onStart() {
        super.onStart()
        mPresenter.onStart()
        if (activity != null) {
            activity!!.getActionBar()
        }
    }

    @Override
    override fun request(data: Any, callback: WVJBWebView.ResponseCallback) {
        // Each call posts a new JsBridgeHandler for this data and callback to the main thread with
        // a 1 ms delay, so the work runs later on the UI thread instead of inside the bridge call.
        // context!! requires the fragment to be attached.
        val handler = AxHandler(Looper.getMainLooper())
        handler.postDelayedSafe(
            HomeFragment::class.java, JsBridgeHandler(
                context!!, data, callback
            ), 1
        )
    }

    /**
     * js 에서 전달된 콜백 수행
     *
     * @param data
     */
    override fun sendCallBack(data: JSONObject) {
        // A missing func gives an empty string, which matches no branch, so the message is
        // ignored. Names are compared without regard to case.
        val func = data.optString("func")
        if (func.equals("streaming", ignoreCase = true) || func.equals(
                "callPlayer",
                ignoreCase = true
            )
        ) {
            // Playback starts only when the presenter reports no data load in progress and no
            // pause. Otherwise the request is dropped, not queued.
            if (mPresenter.isDataLoading == false) {
                // activity 중지 상태가 아닌 경우에만 실행
                if (mPresenter.isPause == false) {
                    try {
                        // The title goes through CategoryPathHelper's getBase64decode and is then
                        // URL-decoded as UTF-8; for example, a decoded "a%20b" becomes "a b". On
                        // any failure the original title is kept, or an empty string if there was
                        // no title.
                        data.put(
                            "title",
                            URLDecoder.decode(
                                CategoryPathHelper.getInstance().getBase64decode(data.optString("title")),
                                "UTF-8"
                            )
                        )
                    } catch (e: Exception) {
                        data.put("title", data.optString("title"))
                    }
                    startStreaming(data)
                }
            }
        } else if (func.equals("multiDownload", ignoreCase = true)) {
            val list = data.optJSONArray("list")
            val dms = ArrayList<DownloadModel>()
            if (list != null && list.length() > 0) {
                // Each entry in the list becomes one DownloadModel, built from the entry, the
                // value of I.A.getUserId(context) and an empty string. A missing or empty list
                // adds nothing.
                for (i in 0..list.length() - 1) {
                    val jo = list.getJSONObject(i)
                    val dm = DownloadModel(
                        jo,
                        I.A.getUserId(context),
                        ""
                    )
                    dms.add(dm)
                }
            }
            if (dms.size > 0) {
                // Downloads are handed over only when the host is MainActivity. Any other host
                // shows the not_possible_download_from_the_player_screen message.
                if (context is MainActivity) {
                    (context as MainActivity).addDownload(dms)
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.not_possible_download_from_the_player_screen),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else if (func.equals("login", ignoreCase = true)) {
            login()
        } else if (func.equals("logout", ignoreCase = true)) {
            logout()
        }
    }

    /**
     * 제이슨 다운로드 이벤트 전송
     */
    fun sendDownloadEvent(
        downloadModel: DownloadModel,
        status: Int,
        sofarBytes: Long,
        totalBytes: Long
    ) {
        val url: String = downloadModel.getUrl()
        // Builds the payload by hand. For example, status 1, sofarBytes 500 and totalBytes 1000
        // give {"url":"<url>", "status":1, "sofarBytes":500, "totalBytes":1000}, where the url has
        // first gone through AppUtils.replaceEncodeURL. The event is sent with no response
        // callback.
        val jsonData =
            "{\"url\":\"" + AppUtils.replaceEncodeURL(url) + "\", \"status\":" + status + ", \"sofarBytes\":" + sofarBytes + ", \"totalBytes\":" + totalBytes + "}"
        callHandler("downloadEvent", jsonData, null)
    }

    /**
     * Tells the page that the player has closed. The url is expected to be encoded already, as
     * onActivityResult does, and a null currentPosition is written as a bare null.
     */
    fun sendPlayerClosedEvent(url: String, contentId: String?, currentPosition: Long?) {
        val jsonData =
            "{\"url\":\"" + url + "\", \"contentId\":\"" + contentId + "\", \"currentPosition\":" + currentPosition + "}"
        callHandler("playerClosedEvent", jsonData, null)
    }

    override fun showDataLoadingProgress() {
        // Mirrors hideDataLoadingProgress and is also forced onto the UI thread.
        activity!!.runOnUiThread {
            dataLoadingProgress?.visibility = View.VISIBLE
            dataLoadingProgress?.startAnimation()
        }
    }

    override fun startStreaming(data: JSONObject) {
        // The listener shows the data spinner when streaming is ready and hides it on start or on
        // error. The request code sends the player's result back to onActivityResult.
        StreamingManager.getInstance().startStreamming(
            this, object : StreamingManager.StreammingStatusListener {
                @Override
                override fun streamingError() {
                    hideDataLoadingProgress()
                }

                @Override
                override fun streamingReady() {
                    showDataLoadingProgress()
                }

                @Override
                override fun streamingStart() {
                    hideDataLoadingProgress()
                }
            },
            StarPlayerViewActivity::class.java,
            data,
            I.P.MEDIA_REQUEST_CODE
        )
    }

    /**
     * Only stores the values. onCreateView loads the page from them, so a later call does not
     * reload a view that already exists.
     */
    fun initWebUrl(url: String, withToken: Boolean) {
        mWebUrl = url
        appendToken = withToken
    }

    /**
     * webview callhandler 메소드
     */
    private fun callHandler(handlerName: String, data: String, callback: WVJBWebView.ResponseCallback?) {
        // Drops the message silently when there is no WebView, for example before onCreateView.
        if (webView != null) {
            webView!!.callHandler(handlerName, data, callback)
        }
    }

    /**
     * One instance is created per onCreateView, so tokenConnected limits connectAppToken to the
     * first finished page of each WebView.
     */
    inner class HomeWebViewClient(view: WVJBWebView) : BridgeWebViewClient(view) {
        private var tokenConnected = false
        @Override
        override fun onPageFinished(
            view: WebView,
            url: String
        ) {
            // Every finished page stops the top loading bar and the pull-to-refresh spinner,
            // including a load started by onRefresh.
            loadingProgress?.stop()
            loadingProgress?.setVisibility(View.GONE)
            swipeRefresh.setRefreshing(false)
            if (needsHistoryClear) {
                // Clears the history that clearWeb left pending, once the following page has
                // loaded, and resets the flag so that onBack uses history again.
                needsHistoryClear = false
                webView?.clearHistory()
            }
            // 토큰 연결 수행
            // 한번만 연결 되도록 수행
            if (tokenConnected != true) {
                connectAppToken()
                tokenConnected = true
            }
        }

        @Override
        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            // 로딩 바 구현
            if (loadingProgress?.visibility == View.GONE) {
                loadingProgress?.setVisibility(View.VISIBLE)
                loadingProgress?.setProgress(0f)
                loadingProgress?.start()
            }
        }

        @Override
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Checks payment schemes first and then the two bridge marker URLs. Returning true
            // stops the WebView from navigating to them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // webview scheme
                val url = request?.url.toString()
                val context: Context = view?.getContext()!!
                if (PaymentSchemeHelper.isCompPaymentProcess(url, context)) {
                    return true
                }
                // __BRIDGE_LOADED__ triggers injection of the bridge script.
                // __WVJB_QUEUE_MESSAGE__ triggers a flush of the page's queued messages.
                if (url.contains("__BRIDGE_LOADED__")) {
                    webView?.injectJavascriptFile()
                    return true
                } else if (url.contains("__WVJB_QUEUE_MESSAGE__")) {
                    webView?.flushMessageQueue()
                    return true
                }
            }
            // Any other URL, and every URL below LOLLIPOP, is passed to BridgeWebViewClient.
            return super.shouldOverrideUrlLoading(view, request)
        }

        @Override
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // The string-URL overload runs the same checks in the same order as the request
            // overload above.
            val context: Context = view.getContext()
            if (PaymentSchemeHelper.isCompPaymentProcess(url, context)) {
                return true
            }
            if (url.contains("__BRIDGE_LOADED__")) {
                webView?.injectJavascriptFile()
                return true
            } else if (url.contains("__WVJB_QUEUE_MESSAGE__")) {
                webView?.flushMessageQueue()
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
