package kr.co.tellalio.starplayerplus.util.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for a WVJBWebView: the page's two bridge URLs are answered by the view instead of
 * being loaded; every other URL loads normally.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public BridgeWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleBridgeUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleBridgeUrl(url);
    }

    private boolean handleBridgeUrl(String url) {
        if (url.contains("__BRIDGE_LOADED__")) {
            webView.injectJavascriptFile();
            return true;
        }
        if (url.contains("__WVJB_QUEUE_MESSAGE__")) {
            webView.flushMessageQueue();
            return true;
        }
        return false;
    }
}
