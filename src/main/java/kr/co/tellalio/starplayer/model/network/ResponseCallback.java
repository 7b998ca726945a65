/*
 * Adapts a Retrofit callback to a two-method listener, tagging each outcome with the request type
 * given at construction.
 */
package kr.co.tellalio.starplayer.model.network;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;

import okhttp3.ResponseBody;

/**
 * sp api callback
 *
 */
public class ResponseCallback implements Callback<ResponseBody> {


    /**
     * Passed back with every outcome so one listener can tell which request finished.
     */
    public enum CallbackType{
        BeginApp,
        BeginContent,
        DeleteContet,
        DownloadBeginContent,
        DownloadContent,
        EndContent,
        PlaingContent,
        RegisterDeviceId,
        UnRegisterDeviceId
    }

    private CallbackType mType;
    private OnResponseCallback onResponseCallback;

    public ResponseCallback(CallbackType type,OnResponseCallback onResponseCallback) {
        mType=type;
        this.onResponseCallback = onResponseCallback;
    }


    @Override
    public void onFailure(Call<ResponseBody> call, Throwable e) {
        onResponseCallback.OnFail(mType,e);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        // Retrofit leaves body() null for non-2xx responses, so error statuses end up as a failure
        // with message "null". A readable but empty body fails with "empty".
        if (response.body() != null) {
            String result = "";
            try {
                // string() consumes the body, so it is read once here and the text reused below.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                onResponseCallback.OnFail(mType,e);
                return;
            }
            if (!result.isEmpty()) {
                onResponseCallback.OnSuccss(mType,result);
            } else {
                onResponseCallback.OnFail(mType,new Throwable("empty"));
            }
        } else {
            onResponseCallback.OnFail(mType,new Throwable("null"));
        }
    }

    public interface OnResponseCallback{
        void OnSuccss(CallbackType type,String responseData);
        void OnFail(CallbackType type,Throwable error);
    }
}
