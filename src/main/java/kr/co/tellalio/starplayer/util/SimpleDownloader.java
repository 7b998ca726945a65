/*
 * Downloads one URL to a local file on a background thread and reports the outcome through a
 * Callback. download stores the media URI, URL, path and callback in fields and then starts a
 * thread that runs downloadFile with them. Because these are fields, a second download on the same
 * object can overwrite them before the first thread reads them. An HTTP 200 reply streams the body
 * to the file and calls onDownloadEnd with true. Any other code calls it with false and a null
 * path, and an exception calls onDownloadError.
 */
package kr.co.tellalio.starplayer.util;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.player.common.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDownloader {

    private static final boolean ENABLE_LOG = true;
    private final String TAG = "SimpleDownloader";

    /**
     * Selects the Cache-Control request header: false sends no-cache, and true accepts a cached
     * copy up to one day stale.
     */
    private boolean mCache = false;
    private String mDownloadUrl;
    private String mSavePath;
    private Callback mCallback;
    private Uri mMediaUri;

    public SimpleDownloader() {

    }

    public SimpleDownloader(boolean cache) {
        mCache = cache;
    }

    public interface Callback {
        void onDownloadEnd(boolean success, final Uri mediaUri, final String localPath);
        void onDownloadError();
    }

    /**
     * Downloads a file from a URL
     * @param fileURL HTTP URL of the file to be downloaded
     * @param saveDir path of the file to save the download to
     * @throws Exception
     */
    private void downloadFile(String fileURL, String saveDir)
            throws Exception {

        // Null or empty arguments return without calling any callback, so the caller is never told
        // about them.
        if( fileURL == null || fileURL.isEmpty()
                || saveDir == null || saveDir.isEmpty())
        {
            return;
        }

        URL url = new URL(fileURL);
        HttpURLConnection httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());


        // The value is 86400, so the header reads "max-stale=86400".
        int max_age = 60 * 60 * 24; // 60 sec * 60 min * 24 hour
        if (!mCache)
            httpConn.addRequestProperty("Cache-Control", "no-cache");
        else
            httpConn.addRequestProperty("Cache-Control", "max-stale=" + max_age);
        httpConn.setRequestMethod("GET");
        httpConn.setDoInput(true);

        int responseCode = httpConn.getResponseCode();

        // always check HTTP response code first
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String fileName = "";
            String contentType = httpConn.getContentType();
            int contentLength = httpConn.getContentLength();

            Logger.d(ENABLE_LOG, TAG, "Content-Type = " + contentType);
            Logger.d(ENABLE_LOG, TAG, "Content-Length = " + contentLength);
            Logger.d(ENABLE_LOG, TAG, "fileName = " + fileName);

            // opens input stream from the HTTP connection
            InputStream inputStream = httpConn.getInputStream();
            // The stream stays null if the file fails to open, so the finally block closes only
            // what was opened. The inner finally disconnects even if closing a stream throws.
            FileOutputStream outputStream = null;
            try {
                // opens an output stream to save into file
                outputStream = new FileOutputStream(saveDir);

                int bytesRead = -1;
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    inputStream.close();
                } finally {
                    httpConn.disconnect();
                }
            }

            Logger.d(ENABLE_LOG, TAG, "File downloaded : " + mMediaUri + ":::" + saveDir);

            // The callback runs on the download thread, not on the thread that called download.
            if(mCallback != null) {
                Logger.d(ENABLE_LOG, TAG, "File downloaded2222 : " + mMediaUri + ":::" + saveDir);
                mCallback.onDownloadEnd(true, mMediaUri, saveDir);
            }

        } else {
            Logger.e(ENABLE_LOG, TAG, "No file to download. Server replied HTTP code: " + responseCode);
            if(mCallback != null) {
                mCallback.onDownloadEnd(false, mMediaUri, null);
            }

        }
        // Reached on both branches; on the success path the connection was already disconnected in
        // the finally block.
        httpConn.disconnect();
    }

    /**
     * Returns at once, and the result arrives later through the callback. Any exception from
     * downloadFile, including one thrown by onDownloadEnd, ends in onDownloadError.
     */
    public void download(Uri mediaUri, String downloadUrl, String savePath, Callback callback) {
        mMediaUri = mediaUri;
        mDownloadUrl = downloadUrl;
        mCallback = callback;
        mSavePath = savePath;

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try {
                    downloadFile(mDownloadUrl, mSavePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mCallback != null) {
                        mCallback.onDownloadError();
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
