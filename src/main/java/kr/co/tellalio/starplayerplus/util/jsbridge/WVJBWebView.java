package kr.co.tellalio.starplayerplus.util.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rey.material.widget.ProgressView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a message bridge to the page's script.
 * <p>
 * Handshake: the page navigates to a URL holding "__BRIDGE_LOADED__" to ask for the bridge script
 * (injectJavascriptFile), and to one holding "__WVJB_QUEUE_MESSAGE__" whenever it has queued
 * messages (flushMessageQueue). The WebViewClient (BridgeWebViewClient) routes both here.
 * <p>
 * Messages are JSON objects in both directions: a call {handlerName, data, callbackId} (callbackId
 * only when an answer is wanted), or an answer {responseId, responseData} where responseId is the
 * callbackId of the call being answered. The app reads the page's queue with
 * WebViewJavascriptBridge._fetchQueue() and delivers to the page with
 * WebViewJavascriptBridge._handleMessageFromApp(message), both through evaluateJavascript.
 */
public class WVJBWebView extends WebView {

    /**
     * Given to a MessageHandler with each call from the page.
     */
    public interface ResponseCallback {
        /**
         * Answers the page's call; nothing is sent when the call carried no callbackId.
         */
        void callback(String data);

        /**
         * Hands data on to the sendCallBack of the handler that received the call.
         */
        void sendCallBack(JSONObject data);
    }

    /**
     * Receives the page's calls made to the name it was registered under.
     */
    public interface MessageHandler {
        void request(Object data, ResponseCallback callback);

        void sendCallBack(JSONObject data);
    }

    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var queue = [], handlers = {}, callbacks = {}, uid = 0;"
            + "var frame = document.createElement('iframe');"
            + "frame.style.display = 'none';"
            + "document.documentElement.appendChild(frame);"
            + "function send(message) {"
            + "  queue.push(message);"
            + "  frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: function(name, data, callback) {"
            + "    if (typeof data === 'function') { callback = data; data = null; }"
            + "    var message = {handlerName: name, data: data};"
            + "    if (callback) { message.callbackId = 'js_' + (++uid); callbacks[message.callbackId] = callback; }"
            + "    send(message);"
            + "  },"
            + "  _fetchQueue: function() { var q = queue; queue = []; return q; },"
            + "  _handleMessageFromApp: function(message) {"
            + "    if (message.responseId) {"
            + "      var callback = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId];"
            + "      if (callback) { callback(message.responseData); }"
            + "      return;"
            + "    }"
            + "    var handler = handlers[message.handlerName];"
            + "    if (!handler) { return; }"
            + "    handler(message.data, function(responseData) {"
            + "      if (message.callbackId) { send({responseId: message.callbackId, responseData: responseData}); }"
            + "    });"
            + "  }"
            + "};"
            + "var ready = window.WVJBCallbacks || [];"
            + "delete window.WVJBCallbacks;"
            + "for (var i = 0; i < ready.length; i++) { ready[i](window.WebViewJavascriptBridge); }"
            + "})();";

    private final Map<String, MessageHandler> messageHandlers = new HashMap<>();
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;
    private Activity activity;
    private ProgressView loadingProgress;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (loadingProgress != null) {
                    loadingProgress.setProgress(newProgress / 100f);
                }
            }
        });
    }

    /**
     * Messages to the page sent from other threads are run on this activity's UI thread.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the page load progress (0 to 1) on this view; null stops it.
     */
    public void setLoadingProgress(ProgressView loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void unRegisterHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    /**
     * Calls the page handler registered under handlerName; callback, when not null, gets the answer.
     * Calls made before the page has the bridge script are lost.
     */
    public void callHandler(String handlerName, Object data, ResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId;
                synchronized (responseCallbacks) {
                    callbackId = "app_" + (++uniqueId);
                    responseCallbacks.put(callbackId, callback);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        dispatchMessage(message);
    }

    /**
     * Runs the bridge script in the current page.
     */
    public void injectJavascriptFile() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    /**
     * Takes the page's queued messages: answers go to the waiting ResponseCallback, calls to the
     * registered MessageHandler (data missing gives an empty JSONObject).
     */
    public void flushMessageQueue() {
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", value -> {
            JSONArray messages;
            try {
                messages = new JSONArray(value);
            } catch (JSONException e) {
                return;
            }
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                if (message == null) {
                    continue;
                }
                String responseId = message.optString("responseId");
                if (!responseId.isEmpty()) {
                    ResponseCallback callback;
                    synchronized (responseCallbacks) {
                        callback = responseCallbacks.remove(responseId);
                    }
                    if (callback != null) {
                        callback.callback(message.optString("responseData"));
                    }
                    continue;
                }
                MessageHandler handler = messageHandlers.get(message.optString("handlerName"));
                if (handler == null) {
                    continue;
                }
                Object data = message.opt("data");
                handler.request(data != null && data != JSONObject.NULL ? data : new JSONObject(),
                        new PageCallback(handler, message.optString("callbackId")));
            }
        });
    }

    private void dispatchMessage(JSONObject message) {
        String script = "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromApp("
                + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else if (activity != null) {
            activity.runOnUiThread(() -> evaluateJavascript(script, null));
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    private class PageCallback implements ResponseCallback {
        private final MessageHandler handler;
        private final String callbackId;

        PageCallback(MessageHandler handler, String callbackId) {
            this.handler = handler;
            this.callbackId = callbackId;
        }

        @Override
        public void callback(String data) {
            if (callbackId.isEmpty()) {
                return;
            }
            JSONObject message = new JSONObject();
            try {
                message.put("responseId", callbackId);
                message.put("responseData", data);
            } catch (JSONException e) {
                return;
            }
            dispatchMessage(message);
        }

        @Override
        public void sendCallBack(JSONObject data) {
            handler.sendCallBack(data);
        }
    }
}
