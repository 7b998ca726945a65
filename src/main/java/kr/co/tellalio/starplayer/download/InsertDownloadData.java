/*
 * Records a finished download and reports it. It builds an AddMediaModel from the download's
 * metadata and stores it through I.M. Once the entry is stored, a background thread extracts a
 * thumbnail, writes it to the media database and notifies the caller's IUpdateMediaThumbnail
 * callback. The download is also reported twice: once through SCMSLogManager, and once as a form
 * post to the "learning-history-url" option when that option is set. Both reports only log their
 * outcomes.
 */
package kr.co.tellalio.starplayer.download;

import android.os.Build;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.player.common.AppHelper;
import app.player.download.DownloadModel;
import app.player.common.util.StorageDirectories;
import app.player.common.util.StarPlayerUtil;

import java.net.URLEncoder;

import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.network.RestClient;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsertDownloadData {

    private DownloadModel mModel;
    private long mFileSize;
    private String mPath;
    private String mCategory;

    public InsertDownloadData(DownloadModel model, String path, long fileSize, String category) {
        mModel = model;
        mPath = path;
        mFileSize = fileSize;
        // The category is stored with a leading slash, so a category "news" becomes "/news".
        mCategory = "/" + category;
    }

    public void saveFileInfoToDb(IUpdateMediaThumbnail iUpdateMediaThumbnail) {
        // The arguments are positional: three empty strings fill the slots between the content id
        // and the limit date. getIndexPlayback() is turned into a string, so a null value would
        // throw before anything is stored.
        AddMediaModel media = new AddMediaModel(mPath, mModel.getTitle(),
                mCategory, mModel.getCategoryMD5(), mModel.getCc(), mModel.getUrl(),
                mModel.getContent_id()
                , "", "", "", mModel.getLimitDate(),
                mModel.getLimitTerm(), mModel.getUser_param(),
                mModel.getTracker(), mModel.getExpiry_date() , mModel.getReferer(),
                mModel.getIndexPlayback().toString(), mModel.mirrorEabled, mModel.getPrThumbUrl());
        I.M.addMedia(media, new MediaRealM.OnMediaAddDBResult() {
            @Override
            public void onSuccssAddMedia(MediaModel media, final MediaWrapper wrapper) {

                // Thumbnail extraction runs off the calling thread
                new Thread(() -> {
                    // The download's referer is passed along with the wrapper. A null result skips
                    // both the database update and the callback, so the caller hears back only
                    // when a thumbnail was actually stored.
                    final byte[] thumbnailBytes = I.P.extractThumbnail(wrapper, 0.1f, mModel.getReferer());
                    if (thumbnailBytes != null) {
                        MediaDBControllerManager.getInstance().updateMediaThumbnail(wrapper.getUri(), thumbnailBytes);
                        // This runs on the worker thread, not on the thread that called
                        // saveFileInfoToDb. Any view update the callback makes has to be moved to
                        // the main thread.
                        iUpdateMediaThumbnail.updateMediaThumbnail();
                    }
                }).start();
            }

            @Override
            public void onFailAddMedia() {

            }
        }, mModel.getSpkId());
        // Both log calls are made right after addMedia returns, without waiting for either of its
        // callbacks.
        SCMSLogManager.getInstance().LogDownloaded(mModel.getUrl(), mFileSize, response -> {
            Log.i("INFO_TAG", "response11111 : " + response);
        });

        LogDownloaded(mModel.getUrl(), mModel.getContent_id(), mFileSize);
    }

    /**
     * Posts a "downloaded" event to the configured learning-history URL, with user, device,
     * content, file size and app version. It returns early and sends nothing when the option is
     * absent or empty.
     */
    private void LogDownloaded(String contentUrl, String contentId, long fileSiez) {
        String userId = I.A.getUserId(AppHelper.getAppContext());
        String url = StarPlayerOptions.getProperty("learning-history-url");

        if (url == null || url.isEmpty())
            return;

        RequestParams params = new RequestParams();

        params.put("event", "downloaded");
        try {
            // The user id is URL-encoded as UTF-8 before it goes into the form params. If encoding
            // throws, for instance on a null id, the raw value is sent instead.
            params.put("user_id", URLEncoder.encode(userId, "UTF-8"));
        } catch (Exception e) {
            params.put("user_id", userId);
        }
        params.put("os", "android");
        params.put("os_version", StorageDirectories.getAndroidVersion());
        params.put("device_model", Build.MODEL);
        params.put("device_id", StarPlayerUtil.getDeviceHash());
        params.put("content_url", contentUrl);
        params.put("content_id", contentId);
        params.put("file_size", fileSiez);
        params.put("app_version", StarPlayerUtil.appVersion());

        // Every callback only logs, and nothing is retried or passed back to saveFileInfoToDb. The
        // overload with a String body handles responses that could not be parsed as JSON.
        RestClient.asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Log.e("ERROR_TAG", "onFailure1 : " + responseString + ":::" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {
                Log.e("ERROR_TAG", "onSuccess : " + statusCode + ":::" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.e("ERROR_TAG", "onFailure2 : :::" + throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.e("ERROR_TAG", "onFailure3 : :::" + throwable.getMessage());
            }
        });
    }

    public interface IUpdateMediaThumbnail{
        void updateMediaThumbnail();
    }
}
