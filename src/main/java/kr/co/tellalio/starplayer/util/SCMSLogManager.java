/*
 * Reports player session events to a logging server as form-encoded POSTs to the URL in mLogUrl,
 * and hands each JSON reply with the caller's callback to ScmsLogHelper. Each public Log method
 * fills a ScmsLogModel. If an IScmsLogLIstener is set, the model and callback go to the listener
 * instead and no request is made here. LogConnected reloads mLogUrl from the "scms-url" option and
 * does nothing while mSessionId is non-empty; keep-alive and disconnect send only while it is
 * non-empty, and disconnect empties it. getInstance shares one object, so its URL, session id,
 * file size and listener are common to every caller that uses it.
 */
package kr.co.tellalio.starplayer.util;

import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.player.common.AppHelper;
import app.player.common.util.StarPlayerUtil;
import app.player.common.util.StorageDirectories;

import java.net.URLEncoder;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.model.network.RestClient;
import kr.co.tellalio.starplayer.player.listener.IScmsLogLIstener;
import kr.co.tellalio.starplayer.util.scms.ScmsLogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SCMSLogManager {

    private static final boolean ENABLE_LOG = true;

    /**
     * Created on the first getInstance call and returned afterwards; the constructor is public, so
     * objects built directly keep their own separate state.
     */
    private static SCMSLogManager instance;
    private String TAG = "SCMSLogManager";

    private final String KEY_DEVICE = "device-model";

    private IScmsLogLIstener iScmsLogLIstener;

    /**
     * Read once from the "mediaguard.referer" option when the object is built; setReferer can
     * replace it, and only connect records carry it.
     */
    private String mReferer = StarPlayerOptions.getProperty("mediaguard.referer");

    /**
     * Target of every POST. It is set from "scms-url" in the constructor and on each LogConnected,
     * and logConnectDuplexing may switch it to "scms-fallback-url". A null or empty value makes
     * the Log methods return without sending.
     */
    private String mLogUrl;

    private String mDeviceId;
    public String mDeviceModel;

    /**
     * Sent as total-bytes by open and as transferred-bytes by keep-alive and disconnect; it stays
     * 1 until setFileSize is called.
     */
    private long mFileSize = 1;
    /**
     * Public and initially empty. A non-empty value marks an open session: LogConnected then
     * returns early, while LogKeepAlive and LogDisconnected send only in that state.
     * LogDisconnected sets it back to empty.
     */
    public String mSessionId = "";
    private ScmsLogHelper scmsLogHelper;

    public static SCMSLogManager getInstance() {
        if(instance == null) {
            instance = new SCMSLogManager();
        }

        return instance;
    }

    public SCMSLogManager() {
        mLogUrl = StarPlayerOptions.getProperty("scms-url");
        scmsLogHelper = new ScmsLogHelper();
        mDeviceId = StarPlayerUtil.getDeviceHash();
        mDeviceModel = android.os.Build.MODEL;
    }

    /**
     * Shared by the first connect attempt and the retry from logConnectDuplexing, so a retry
     * rebuilds the same parameters against whatever mLogUrl holds at that moment.
     */
    private void LogConnectedSend(final ScmsLogModel scmsLogModel, final SCMSLogConnectedCallback callback) {
        if(iScmsLogLIstener != null) {
            iScmsLogLIstener.LogConnected(scmsLogModel, callback);
        }else {
            RequestParams params = new RequestParams();

            params.put("method", scmsLogModel.method);
            params.put("format", scmsLogModel.format);
            params.put("user-id", scmsLogModel.user_id);
            params.put("player-id", scmsLogModel.player_id);
            params.put("url", scmsLogModel.url);
            // Only the text before the first "::" is sent, so a referer of "site::extra" goes out
            // as "site"; a referer without "::" is sent whole.
            if(scmsLogModel.referer != null && scmsLogModel.referer.contains("::")){
                params.put("referer", scmsLogModel.referer.substring(0 , scmsLogModel.referer.indexOf("::")));
            }else{
                params.put("referer", scmsLogModel.referer);
            }

            params.put("os", scmsLogModel.os);
            params.put("os-version", scmsLogModel.os_version);
            // The app name resource and the app version are joined, so a name of "App" and a
            // version of "1.0" give "App/Android 1.0".
            params.put("user-agent", AppHelper.getAppContext().getString(R.string.app_name) + "/Android " +  StarPlayerUtil.appVersion());
            params.put("device-model", mDeviceModel);

            RestClient.getInstance().post(mLogUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONArray errorResponse) {
                    // Failures that carry a JSON body go straight to the retry-or-report path.
                    logConnectDuplexing(scmsLogModel, callback);
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                    logConnectDuplexing(scmsLogModel, callback);
                }

                // A failure that still has a string body is parsed as JSON and, if that parses, is
                // handled like a success reply. Only a body that is not a JSON object goes to the
                // retry-or-report path.
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if(scmsLogHelper!=null){
                            scmsLogHelper.LogConnectedOnSuccess(jsonObject, callback);
                        }
                    } catch (Exception e) {
                        logConnectDuplexing(scmsLogModel, callback);
                    }
                }

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {

                    if(scmsLogHelper!=null){
                        scmsLogHelper.LogConnectedOnSuccess(response, callback);
                    }
                }
            });
        }
    }

    /**
     * Retries at most once. The first failure switches mLogUrl to the scms-fallback-url one and
     * resends. A failure there finds mLogUrl already equal to it and reports the failure instead
     * of looping. The switch lasts until LogConnected reads "scms-url" again.
     */
    private void logConnectDuplexing(ScmsLogModel scmsLogModel, SCMSLogConnectedCallback callback){
        // With duplexing off, the first failure is reported to the helper at once and no retry is
        // made.
        if(I.P.scmsDuplexing){
            if(!mLogUrl.equalsIgnoreCase(StarPlayerOptions.getProperty("scms-fallback-url"))){
                mLogUrl = StarPlayerOptions.getProperty("scms-fallback-url");
                LogConnectedSend(scmsLogModel, callback);
            }else{
                if(scmsLogHelper!=null){
                    scmsLogHelper.LogConnectedOnFailure(callback);
                }
            }
        }else {
            if(scmsLogHelper!=null){
                scmsLogHelper.LogConnectedOnFailure(callback);
            }
        }
    }

    /**
     * Sends a block record with module, desc and type for the current mSessionId. It does not
     * reload mLogUrl, so it uses whatever URL the last connect set or switched to. Only a success
     * reply reaches the helper and callback.
     */
    public void LogBlock(String module, String desc, String type, final SCMSLogBlockCallback callback) {
        if (mLogUrl == null || mLogUrl.isEmpty()){
            return;
        }

        ScmsLogModel scmsLogModel = new ScmsLogModel();
        scmsLogModel.method = "block";
        scmsLogModel.format = "json";
        scmsLogModel.session_id = mSessionId;
        scmsLogModel.module = module;
        scmsLogModel.desc = desc;
        scmsLogModel.type = type;
        scmsLogModel.os = "android";
        scmsLogModel.os_version = StorageDirectories.getAndroidVersion();

        // A set listener takes over delivery, and the method returns without posting.
        if(iScmsLogLIstener !=null){
            iScmsLogLIstener.LogBlock(scmsLogModel, callback);
            return;
        }

        RequestParams params = new RequestParams();

        params.put("method", scmsLogModel.method);
        params.put("format", scmsLogModel.format);
        params.put("session-id", scmsLogModel.session_id);
        params.put("os", scmsLogModel.os);
        params.put("os-version", scmsLogModel.os_version);
        params.put("module", scmsLogModel.module);
        params.put("desc", scmsLogModel.desc);
        params.put("type", scmsLogModel.type);
        params.put(KEY_DEVICE, mDeviceModel);

        RestClient.getInstance().post(mLogUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                if(scmsLogHelper!=null) {
                    scmsLogHelper.LogBlockOnSuccess(response, callback);
                }
            }
        });
    }

    /**
     * Starts a session report. mLogUrl is re-read first, which also undoes any earlier switch to
     * the fallback URL. With no URL configured, the callback's Error is called. If a session id is
     * already held, the method returns without sending or calling back.
     */
    public void LogConnected(final String url, final SCMSLogConnectedCallback callback) {
        mLogUrl = StarPlayerOptions.getProperty("scms-url");
        if(mLogUrl == null || mLogUrl.isEmpty()) {
            if(callback != null) {
                callback.Error();
            }
            return;
        }

        if(!mSessionId.isEmpty()) {
            return;
        }

        final ScmsLogModel scmsLogModel = new ScmsLogModel();
        scmsLogModel.method = "connect";
        scmsLogModel.format = "json";
        // The user id is sent unencoded here, while LogDownloaded URL-encodes it.
        scmsLogModel.user_id =  I.A.getUserId(AppHelper.getAppContext());
        scmsLogModel.os = "android";
        scmsLogModel.os_version = StorageDirectories.getAndroidVersion();
        scmsLogModel.player_id = mDeviceId;
        scmsLogModel.url = url;
        scmsLogModel.referer = mReferer;

        LogConnectedSend(scmsLogModel, callback);
    }

    /**
     * Ends the session. The method does nothing when the session id is null or empty.
     */
    public void LogDisconnected(final SCMSLogDisconnectedCallback callback) {
        if(mSessionId==null || mSessionId.isEmpty()) {
            return;
        }

        // With no URL set, no record is sent, but the session id is kept and the sleep below still
        // runs.
        if(mLogUrl != null && !mLogUrl.isEmpty()) {
            final ScmsLogModel scmsLogModel = new ScmsLogModel();
            scmsLogModel.method = "disconnect";
            scmsLogModel.format = "json";
            scmsLogModel.session_id = mSessionId;
            scmsLogModel.transferred_bytes = mFileSize;
            scmsLogModel.os = "android";
            scmsLogModel.os_version = StorageDirectories.getAndroidVersion();

            if(iScmsLogLIstener != null) {
                iScmsLogLIstener.LogDisconnected(scmsLogModel, callback);
                return;
            }

            RequestParams params = new RequestParams();

            params.put("method", scmsLogModel.method);
            params.put("format", scmsLogModel.format);
            params.put("session-id", scmsLogModel.session_id);
            params.put("transferred-bytes", scmsLogModel.transferred_bytes);
            params.put("os", scmsLogModel.os);
            params.put("os-version", scmsLogModel.os_version);
            params.put(KEY_DEVICE, mDeviceModel);

            // The id is cleared when the request is issued, not when the reply arrives. A second
            // call right after this one returns at once, and a later LogConnected can start a new
            // session even if this request fails.
            mSessionId="";
            RestClient.getInstance().post(mLogUrl, params, new JsonHttpResponseHandler() {
                // These overrides only defer to the base handler, so failures reach neither the
                // helper nor the callback.
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                    if(scmsLogHelper!=null){
                        scmsLogHelper.LogDisconnectedOnSuccess(response, callback);
                    }
                }
            });
        }

        // Runs after the POST is issued or when no URL is set, but not after a hand-off to the
        // listener. The calling thread waits 500 ms; an interrupt is printed and swallowed, and
        // the thread's interrupt flag stays cleared.
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports a download of file_size bytes from url and needs no session id. The user id is
     * URL-encoded as UTF-8; if encoding throws, the raw id is sent instead.
     */
    public void LogDownloaded(final String url, long file_size, final SCMSLogDownloadedCallback callback) {
        if(mLogUrl == null || mLogUrl.isEmpty()) {
            return;
        }

        final ScmsLogModel scmsLogModel = new ScmsLogModel();
        scmsLogModel.method = "download";
        scmsLogModel.format = "json";
        try {
            scmsLogModel.user_id = URLEncoder.encode(I.A.getUserId(AppHelper.getAppContext()), "UTF-8");
        }catch (Exception e){
            scmsLogModel.user_id = I.A.getUserId(AppHelper.getAppContext());
        }
        scmsLogModel.os = "android";
        scmsLogModel.os_version = StorageDirectories.getAndroidVersion();
        scmsLogModel.device_model = Build.MODEL;
        scmsLogModel.device_id = mDeviceId;
        scmsLogModel.url = url;
        scmsLogModel.file_size = file_size;
        if(iScmsLogLIstener != null) {
            iScmsLogLIstener.LogDownloaded(scmsLogModel, callback);
        }else {
            RequestParams params = new RequestParams();

            params.put("method", scmsLogModel.method);
            params.put("format", scmsLogModel.format);
            params.put("user-id", scmsLogModel.user_id);
            params.put("os", scmsLogModel.os);
            params.put("os-version", scmsLogModel.os_version);
            // KEY_DEVICE is also "device-model", so the later put writes this same key again with
            // mDeviceModel.
            params.put("device-model", scmsLogModel.device_model);
            params.put("device-id", scmsLogModel.device_id);
            params.put("url", scmsLogModel.url);
            params.put("file-size", scmsLogModel.file_size);
            params.put(KEY_DEVICE, mDeviceModel);

            RestClient.getInstance().post(mLogUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {

                    if(scmsLogHelper!=null) {
                        scmsLogHelper.LogDownloadedOnSuccess(response, callback);
                    }
                }
            });
        }
    }

    /**
     * Sends the open session's id with mFileSize as transferred bytes. It returns without sending
     * when no URL or no session id is held.
     */
    public void LogKeepAlive(final SCMSLogKeepAliveCallback callback) {
        if(mLogUrl == null || mLogUrl.isEmpty()) {
            return;
        }

        if(mSessionId.isEmpty()) {
            return;
        }

        final ScmsLogModel scmsLogModel = new ScmsLogModel();
        scmsLogModel.method = "keepalive";
        scmsLogModel.format = "json";
        scmsLogModel.session_id = mSessionId;
        scmsLogModel.transferred_bytes = mFileSize;
        scmsLogModel.os = "android";
        scmsLogModel.os_version = StorageDirectories.getAndroidVersion();

        if(iScmsLogLIstener != null) {
            iScmsLogLIstener.LogKeepAlive(scmsLogModel, callback);
        }else {
            RequestParams params = new RequestParams();

            params.put("method", scmsLogModel.method);
            params.put("format", scmsLogModel.format);
            params.put("session-id", scmsLogModel.session_id);
            params.put("os", scmsLogModel.os);
            params.put("os-version", scmsLogModel.os_version);
            params.put("transferred-bytes", scmsLogModel.transferred_bytes);
            params.put(KEY_DEVICE, mDeviceModel);


            RestClient.getInstance().post(mLogUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                    if(scmsLogHelper!=null) {
                        scmsLogHelper.LogKeepAliveOnSuccess(response, callback);
                    }
                }
            });
        }
    }

    /**
     * Reports an opened file with mFileSize as total-bytes. It does not check mSessionId, so it
     * can send an empty session-id. transferred_bytes is set on the model, which a listener
     * receives, but it is not among the posted parameters.
     */
    public void LogOpened(final SCMSLogOpenedCallback callback) {
        if(mLogUrl == null || mLogUrl.isEmpty()) {
            return;
        }

        final ScmsLogModel scmsLogModel = new ScmsLogModel();
        scmsLogModel.method = "open";
        scmsLogModel.format = "json";
        scmsLogModel.session_id = mSessionId;
        scmsLogModel.total_bytes = mFileSize;
        scmsLogModel.transferred_bytes = mFileSize;
        scmsLogModel.os = "android";
        scmsLogModel.os_version = StorageDirectories.getAndroidVersion();


        if(iScmsLogLIstener != null) {
            iScmsLogLIstener.LogOpened(scmsLogModel, callback);
        }else  {
            RequestParams params = new RequestParams();

            params.put("method", scmsLogModel.method);
            params.put("format", scmsLogModel.format);
            params.put("session-id", scmsLogModel.session_id);
            params.put("os", scmsLogModel.os);
            params.put("os-version", scmsLogModel.os_version);
            // The size is sent as its decimal text, so 1048576 goes out as "1048576".
            params.put("total-bytes", ""+scmsLogModel.total_bytes);
            params.put(KEY_DEVICE, mDeviceModel);

            RestClient.getInstance().post(mLogUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                    if(scmsLogHelper!=null) {
                        scmsLogHelper.LogOpenedOnSuccess(response, callback);
                    }
                }
            });
        }
    }

    public IScmsLogLIstener getiScmsLogLIstener() {
        return iScmsLogLIstener;
    }

    /**
     * Only open, keep-alive and disconnect records built after this call carry the new size.
     */
    public void setFileSize(final long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setReferer(final String mReferer) {
        this.mReferer = mReferer;
    }

    /**
     * A non-null listener diverts every Log method to it; setting null sends records over HTTP
     * again.
     */
    public void setiScmsLogLIstener(IScmsLogLIstener iScmsLogLIstener) {
        this.iScmsLogLIstener = iScmsLogLIstener;
    }

    public interface SCMSLogOpenedCallback {
        void Opened(String result, String reason);
    }

    public interface SCMSLogKeepAliveCallback {
        void KeepAlive(String result, String reason);
    }

    public interface SCMSLogDownloadedCallback {
        void onSuccess(JSONObject response);
    }

    public interface SCMSLogDisconnectedCallback {
        void Disconnected(String result, String reason);
    }

    public interface SCMSLogBlockCallback {
        void Block(String reason);
    }

    /**
     * LogConnected calls Error directly when no "scms-url" is configured; every other path passes
     * this callback to ScmsLogHelper or to the listener.
     */
    public interface SCMSLogConnectedCallback {
        void Connected(String result, String url, String reason);
        void Error();
    }
}
