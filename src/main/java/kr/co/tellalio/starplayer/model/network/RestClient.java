/*
 * Process-wide singleton that sends loopj HTTP GETs and POSTs. For each call it picks between one
 * shared synchronous client and one shared asynchronous client.
 */
package kr.co.tellalio.starplayer.model.network;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class RestClient {

    private static RestClient instance = null;
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Both clients are static and public, so every caller shares the same instances and their
     * settings.
     */
    public static AsyncHttpClient syncHttpClient = new SyncHttpClient();
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * The async client delivers callbacks through the thread's Looper, so on a thread without one
     * the request runs synchronously on the calling thread instead.
     */
    private static AsyncHttpClient getClient() {
        // Return the synchronous client when the thread has no Looper
        if (Looper.myLooper() == null)
            return syncHttpClient;
        return asyncHttpClient;
    }

    public static RestClient getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new RestClient();

            }
            return instance;
        }
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().get(url, params, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().post(url, params, responseHandler);

    }
}
