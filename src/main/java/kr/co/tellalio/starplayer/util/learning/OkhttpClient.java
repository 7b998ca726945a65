package kr.co.tellalio.starplayer.util.learning;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP client of the event, license and learning-history calls. All instances share one
 * OkHttpClient, so connections and threads are pooled.
 */
public class OkhttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result of post, delivered on the main thread.
     */
    public interface RequestCallBack {
        void onSuccess(String response);

        void onFailure(Exception exception);
    }

    /**
     * The shared client; callers derive variants with newBuilder().
     */
    public OkHttpClient defaultClient() {
        return CLIENT;
    }

    /**
     * Sends params as a form to url in the background. Values are sent as given, so the caller
     * encodes any that need it. A non-2xx reply counts as a failure.
     */
    public void post(Map<String, String> params, String url, final RequestCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addEncoded(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();

        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException error = new IOException("HTTP " + response.code());
                        mMainHandler.post(() -> callBack.onFailure(error));
                        return;
                    }
                    String body = response.body().string();
                    mMainHandler.post(() -> callBack.onSuccess(body));
                } catch (IOException e) {
                    mMainHandler.post(() -> callBack.onFailure(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
