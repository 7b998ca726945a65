/*
 * Sends app event reports over HTTP on its own thread and reports the outcome to a ReceiveAPI. A
 * caller stages work with sendEventInfo for one request or with sendEventInfoList for several, and
 * then the thread runs; run executes the staged calls one after another through start. A single
 * request reports success or failure right away. A batch collects each outcome in resultMaps
 * through resultData and reports only once every entry of requestMaps has a result. Responses are
 * parsed as JSON when the response subtype is json, and as XML otherwise.
 */
package kr.co.tellalio.starplayer.model.network.util;

import android.os.Build;

import app.player.common.Logger;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginApp;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DeleteContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadBeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingRatioStatus;
import kr.co.tellalio.starplayer.model.network.data.event.RegisterDeviceId;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.network.data.event.UnRegisterDeviceId;
import kr.co.tellalio.starplayer.model.network.parser.AppEventResponseParser;
import kr.co.tellalio.starplayer.model.network.parser.HttpResultParser;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.learning.OkhttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EventInfoSendManager<T> extends Thread{

    private ReceiveAPI receiveAPI;
    /**
     * Batch mode pairs each request with its prepared call; when this map is empty, run uses the
     * single responseBodyCall and mRequestClass pair instead.
     */
    ArrayMap<T, Call<ResponseBody>> requestMaps;
    /**
     * Maps each request to a ResultData or to a String message; once its size reaches the size of
     * requestMaps, the success callback fires.
     */
    ArrayMap<T, Object> resultMaps;
    /**
     * Single-request state written by sendEventInfo; sendEventInfoList reads both fields right
     * after each call.
     */
    Call<ResponseBody> responseBodyCall = null;
    T mRequestClass;
    OkHttpClient client;

    public EventInfoSendManager(ReceiveAPI receiveAPI) {
        this.receiveAPI = receiveAPI;

        OkhttpClient okhttpClient = new OkhttpClient();
        ResultLicense resultLicense = I.E.resultLicense;
        if(resultLicense != null && resultLicense.isJsonfFormat ) {
            // When the license asks for JSON, every request from this client carries a format:
            // json header.
            client = okhttpClient.defaultClient().newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    request = request.newBuilder().addHeader("format", "json").build();
                    return chain.proceed(request);
                }
            }).build();
        }else {
            client = okhttpClient.defaultClient();
        }
        // run and start tell batch mode from single mode by the size of requestMaps, so both maps
        // must exist before either of them runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestMaps = new ArrayMap<>();
            resultMaps = new ArrayMap<>();
        }
    }
    /**
     * Runs one prepared call synchronously and routes the outcome: into resultData when a batch is
     * staged, or straight to receiveAPI otherwise. Caught exceptions become a failure carrying the
     * exception's message; any other Throwable is reported with an empty message and then
     * rethrown.
     */
    private synchronized void start(Call<ResponseBody> responseBodyCall, T requestEventInfo) {
        String type = null;
        String responseBodyStr = null;
        String failMessage = null;
        boolean failed = false;
        try {
            try {
                // Executing a clone leaves the stored Call unexecuted, since a Retrofit Call can
                // be executed only once. A null body, which Retrofit returns for non-2xx
                // responses, or a body with no content type throws NullPointerException here and
                // is handled as a failure.
                ResponseBody responseBody = responseBodyCall.clone().execute().body();
                responseBodyStr = responseBody.string();
                // The subtype picks the parser: application/json gives "json", and anything else,
                // such as "xml" from text/xml, takes the XML path.
                type = responseBody.contentType().subtype();
            } catch (IOException e) {
                e.printStackTrace();
                failMessage = e.getMessage();
                failed = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
                failMessage = e.getMessage();
                failed = true;
            }catch (Exception e) {
                e.printStackTrace();
                failMessage = e.getMessage();
                failed = true;
            }
        } catch (Throwable t) {
            // an error while fetching is still reported before it is rethrown
            if (requestMaps.size() <= 0) {
                receiveAPI.failRestAPI(requestEventInfo, "");
            }else {
                resultData(requestEventInfo, null, "", type);
            }
            throw t;
        }
        if (failed) {
            if (requestMaps.size() > 0) {
                resultData(requestEventInfo, null, failMessage, type);
            }else {
                receiveAPI.failRestAPI(requestEventInfo, failMessage);
            }
            return;
        }
        if (requestMaps.size() > 0) {
            // In batch mode the raw body is passed on and parsed inside resultData.
            resultData(requestEventInfo, responseBodyStr, "", type);
        }else {
            if(responseBodyStr != null) {
                try {
                    ResultData resultData;
                    // HttpResultParser supplies the error code and the message, and
                    // AppEventResponseParser supplies the payload; any exception, including one
                    // from getResultData on XML it cannot parse, ends in failRestAPI with the
                    // exception's message.
                    if(type != null && type.equals("json")) {
                        resultData = new HttpResultParser().getResultDataToJSON(responseBodyStr);
                    }else {
                        resultData = new HttpResultParser().getResultData(responseBodyStr);
                    }
                    AppEventResponseParser parser = new AppEventResponseParser();
                    if(type != null && type.equals("json")) {
                        resultData.setData(parser.parseJSON(responseBodyStr));
                    }else {
                        resultData.setData(parser.parseXml(responseBodyStr));
                    }
                    receiveAPI.successRestAPI(requestEventInfo, resultData);
                } catch (Exception e) {
                    e.printStackTrace();
                    receiveAPI.failRestAPI(requestEventInfo, e.getMessage());
                }
            }else {
                receiveAPI.failRestAPI(requestEventInfo, "");
            }
        }
    }
    @Override
    public void run() {
        // Thread.run does nothing here, because this thread is built without a Runnable.
        super.run();
        try {
            if (requestMaps.size() > 0) {
                // Batch entries run one after another in ArrayMap index order, all on this thread.
                for(int i = 0; i < requestMaps.size(); i++) {
                    Call<ResponseBody> responseBodyCall = requestMaps.valueAt(i);
                    T requestEventInfo = requestMaps.keyAt(i);
                    start(responseBodyCall, requestEventInfo);

                }
            }else {
                if(responseBodyCall != null) {
                    start(responseBodyCall, mRequestClass);
                }else {
                    receiveAPI.failRestAPI(mRequestClass, "responseBodyCall error");
                    return;
                }
            }

        }catch (IllegalThreadStateException e) {
            e.printStackTrace();
            // A fixed retry message is reported against mRequestClass, even when a batch was
            // running.
            receiveAPI.failRestAPI(mRequestClass, "다시 시도 해 주세요.");
        }
    }
    /**
     * Builds the call for one request from its runtime type through the matching I.E method and
     * stores it in responseBodyCall, with the request in mRequestClass; nothing is sent until run.
     * The local ENABLE_LOG passes false to every Logger.i call.
     */
    public void sendEventInfo(T requestEventInfo) {
        Boolean ENABLE_LOG = false;
        if(requestEventInfo instanceof BeginApp) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "BeginApp : " + requestEventInfo);
            responseBodyCall = I.E.getBeginAppResponseBody(client, (BeginApp)requestEventInfo);
        }else if(requestEventInfo instanceof BeginContent) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "BeginContent : " + requestEventInfo);
            responseBodyCall = I.E.getBeginContentResponseBody(client, (BeginContent)requestEventInfo);
        }else if(requestEventInfo instanceof PlayingContent) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "PlayingContent : " + requestEventInfo);
            responseBodyCall = I.E.getPlayingContentResponseBody(client, (PlayingContent)requestEventInfo);
        }else if(requestEventInfo instanceof PlayingRatioStatus) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "PlayingRatioStatus : " + requestEventInfo);
            responseBodyCall = I.E.getPlayingRatioStatusResponseBody(client, (PlayingRatioStatus)requestEventInfo);
        }else if(requestEventInfo instanceof EndContent) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "EndContent : " + requestEventInfo);
            responseBodyCall = I.E.getEndContentResponseBody(client, (EndContent)requestEventInfo);
        }else if(requestEventInfo instanceof DownloadBeginContent) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "DownloadBeginContent : " + requestEventInfo);
            responseBodyCall = I.E.getDownloadBeginContentResponseBody(client, (DownloadBeginContent)requestEventInfo);
        }else if(requestEventInfo instanceof DownloadContent) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "DownloadContent : " + requestEventInfo);
            responseBodyCall = I.E.getDownloadContentResponseBody(client, (DownloadContent)requestEventInfo);
        }else if(requestEventInfo instanceof DeleteContent) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "DeleteContent : " + requestEventInfo);
            responseBodyCall = I.E.getDeleteContentResponseBody(client, (DeleteContent)requestEventInfo);
        }else if(requestEventInfo instanceof RegisterDeviceId) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "RegisterDeviceId : " + requestEventInfo);
            responseBodyCall = I.E.getRegistDeviceResponseBody(client, (RegisterDeviceId)requestEventInfo);
        }else if(requestEventInfo instanceof UnRegisterDeviceId) {
            Logger.i  (ENABLE_LOG, "INFO_TAG", "UnRegisterDeviceId : " + requestEventInfo);
            responseBodyCall = I.E.getUnRegsterDeviceIdResponseBody(client, (UnRegisterDeviceId)requestEventInfo);
        }else{
            // An unsupported type is reported at once and leaves responseBodyCall unchanged;
            // sendEventInfoList clears the field first, so such items are skipped.
            receiveAPI.failRestAPI(requestEventInfo, "error-2");
        }

        mRequestClass = requestEventInfo;
    }

    /**
     * each request of a known type is paired with the call sendEventInfo has just built for it, so both fields
     * must be set by that call before the put
     */
    public void sendEventInfoList(List<T> pList) {
        for (T requestEventInfo : pList) {
            // Cleared first so that an item rejected by sendEventInfo is not paired with the
            // previous item's call.
            responseBodyCall = null;
            sendEventInfo(requestEventInfo);
            if (responseBodyCall != null) {
                // ArrayMap matches keys by equals, so equal requests share one entry and the later
                // call replaces the earlier one.
                requestMaps.put(mRequestClass, responseBodyCall);
            }
        }
    }

    /**
     * Adds the entry only when the key is new, because the old entries are put back last. For
     * example, with {A→"x"}, putResultMaps(A, "y") clears, puts A→"y", and then restores A→"x".
     */
    private void putResultMaps(T requestEventInfo , Object reponseClass) {
        ArrayMap<T, Object> responseMaps = new ArrayMap<>(resultMaps);
        resultMaps.clear();
        resultMaps.put(requestEventInfo, reponseClass);
        resultMaps.putAll((java.util.Map<T, Object>) responseMaps);
    }


    /**
     * Records one batch outcome, parsed the same way as the single path in start, as a ResultData,
     * an exception message or failMessage. Once every request has an entry, it fires
     * successRestAPI with both maps, so failures also arrive through the success callback as
     * String values.
     */
    private synchronized void resultData(T requestEventInfo, String responseBodyStr , String failMessage, String type) {
        if(responseBodyStr != null) {
            try {
                ResultData resultData;
                if(type != null && type.equals("json")) {
                    resultData = new HttpResultParser().getResultDataToJSON(responseBodyStr);
                }else {
                    resultData = new HttpResultParser().getResultData(responseBodyStr);
                }
                AppEventResponseParser parser = new AppEventResponseParser();
                if(type != null && type.equals("json")) {
                    resultData.setData(parser.parseJSON(responseBodyStr));
                }else {
                    resultData.setData(parser.parseXml(responseBodyStr));
                }
                putResultMaps(requestEventInfo, resultData);
            }catch(Exception e) {
                putResultMaps(requestEventInfo, e.getLocalizedMessage());
                e.printStackTrace();
            }
        }else {
            putResultMaps(requestEventInfo, failMessage);
            // This direct put overwrites, so for a key already present the failure message
            // replaces the old value that putResultMaps kept.
            resultMaps.put(requestEventInfo, failMessage);
        }
        // resultMaps gets keys only from staged requests, so equal sizes mean each one has a
        // result; with three requests, the callback fires on the third outcome.
        if (requestMaps.size() == resultMaps.size()) {
            receiveAPI.successRestAPI(requestMaps, resultMaps);
        }
    }
}
