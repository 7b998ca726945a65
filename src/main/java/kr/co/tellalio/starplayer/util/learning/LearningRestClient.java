/*
 * Sends GET and POST requests through one shared asynchronous HTTP client, setting a fixed
 * User-Agent header before each call; responses arrive later on the given handler.
 */
package kr.co.tellalio.starplayer.util.learning;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LearningRestClient {
    /**
     * Static, so headers added here apply to every request made through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(); // 인터넷 연결 객체 생성

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) { // 데이터 요청(GET)
        client.addHeader("User-Agent", "StarPlayer/1.0"); // 전송헤더 설정
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) { // 데이터 전송 요청(POST)
        client.addHeader("User-Agent", "StarPlayer/1.0"); // 전송헤더 설정
        client.post(url, params, responseHandler);
    }

}
