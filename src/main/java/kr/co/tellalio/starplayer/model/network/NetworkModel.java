/*
 * Runs two Retrofit requests, a license lookup and a fetch of an arbitrary URL. Parsed results or
 * error messages go to one ReceiveAPI listener, with the original license string or IntentData as
 * the query. Every listener call is posted to a main-looper Handler, so the listener always runs
 * on the Android main thread. selectLicense rebuilds the client, Retrofit instance and service in
 * the shared fields on each call. selectUrl builds its own through EventContentInfo.
 */
package kr.co.tellalio.starplayer.model.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.player.download.IntentData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import kr.co.tellalio.starplayer.model.network.parser.HttpResultParse;
import kr.co.tellalio.starplayer.util.learning.OkhttpClient;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class NetworkModel<T extends ReceiveAPI> {

    ReceiveAPI receiveAPI;
    OkHttpClient client;
    Retrofit retrofit;

    private RestApi restApi;

    public NetworkModel(T context) {
        this.receiveAPI = context;
    }

    /**
     * Stores the result in the client field instead of returning it; selectLicense only ever asks
     * for the plain client.
     */
    private void getClient(boolean isJob) {
        OkhttpClient okhttpClient = new OkhttpClient();
        if(isJob) {
            client = okhttpClient.defaultClient().newBuilder()
                    .addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder().addHeader("format", "json").build()))
                    .build();
        }else{
            client = okhttpClient.defaultClient();
        }
    }

    public void selectLicense(final String license) {
        getClient(false);
        retrofit = new Retrofit.Builder().baseUrl(RestApi.BaseURL).client(client).build();
        restApi = retrofit.create(RestApi.class);

        Call<okhttp3.ResponseBody> call = restApi.selectLicens(license);

        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    receiveAPI.failRestAPI(license, t.getMessage());
                });
            }

            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, final retrofit2.Response<okhttp3.ResponseBody> response) {
                try {
                    // string() reads the whole body once. A null body or a read error throws here
                    // and is reported as a failure carrying the exception message.
                    final String result = response.body().string();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.successRestAPI(license, new HttpResultParse().parseAuthXml(license, result));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.failRestAPI(license, e.getMessage());
                    });
                }

            }

        });

    }

    public void selectUrl(final IntentData data) {
        // Percent-encodes every character except letters, digits and those listed, so existing
        // escapes and URL syntax survive: "a b/c?x=%41" becomes "a%20b/c?x=%41".
        EventContentInfo.selectUrl(Uri.encode(data.url,"@&=*+-_.,:!?()/~'%"),receiveAPI, new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    receiveAPI.failRestAPI(data, t.getMessage());
                });
            }

            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, final retrofit2.Response<okhttp3.ResponseBody> response) {
                try {
                    okhttp3.ResponseBody responseBody = response.body();
                    // The text is captured before posting. contentType() is read later inside the
                    // posted task, and its subtype is passed to the parser along with the data.
                    String result = responseBody.string();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.successRestAPI(data, new HttpResultParse().procUrlAction(result,data,responseBody.contentType().subtype()));
                    });
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.failRestAPI(data,e.getMessage());
                    });
                }

            }

        });
    }
}
