/*
 * Issues a GET to a caller-supplied URL through Retrofit and hands the raw response body straight
 * to the caller's callback. The OkHttp client either adds a format=json header to every request or
 * sends requests unchanged.
 */
package kr.co.tellalio.starplayer.model.network;

import retrofit2.Callback;
import retrofit2.Retrofit;

import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.learning.OkhttpClient;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class EventContentInfo {

    /**
     * When isJob is true, builds on the default client with a network interceptor that adds the
     * header just before each request goes out. Otherwise the default client is used as is.
     */
    private static OkHttpClient getClient(boolean isJob) {
        OkhttpClient okhttpClient = new OkhttpClient();
        if (isJob) {
            return okhttpClient.defaultClient().newBuilder()
                    .addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder().addHeader("format", "json").build()))
                    .build();
        } else {
            return okhttpClient.defaultClient();
        }
    }

    public static void selectUrl(String url, ReceiveAPI receiveAPI, Callback<ResponseBody> callback) {
        // A null I.E.resultLicense falls back to the plain client.
        OkHttpClient client = getClient((I.E.resultLicense!=null)?I.E.resultLicense.isJsonfFormat:false);
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(RestApi.BaseURL)
                .build();
        RestApi service = retrofit.create(RestApi.class);

        service.selectUrl(url).enqueue(callback);
    }
}
