/*
 * Adapts the async HTTP client's JSON callbacks for a delete request into the two methods of
 * OnDeleteJsonHttpResponse. Each call is tagged with the DeleteJsonType the handler was built
 * with. On success the listener gets the parsed JSON object plus the DeleteData captured when the
 * request was made; on failure it gets only the status code.
 */
package kr.co.tellalio.starplayer.download.model;

import android.net.Uri;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

import org.json.JSONObject;

public class DeleteJsonHttpResponseHandler extends JsonHttpResponseHandler {

    DeleteJsonType deleteJsonType;
    private OnDeleteJsonHttpResponse onDeleteJsonHttpResponse;
    private DeleteData mDeleteData;

    public DeleteJsonHttpResponseHandler(DeleteJsonType deleteJsonType, DeleteData deleteData, OnDeleteJsonHttpResponse onDeleteJsonHttpResponse) {
        this.deleteJsonType = deleteJsonType;
        this.onDeleteJsonHttpResponse = onDeleteJsonHttpResponse;
        this.mDeleteData = deleteData;
    }

    public DeleteJsonType getDeleteJsonType() {
        return deleteJsonType;
    }

    public OnDeleteJsonHttpResponse getOnDeleteJsonHttpResponse() {
        return onDeleteJsonHttpResponse;
    }

    public DeleteData getmDeleteData() {
        return mDeleteData;
    }

    /**
     * Handles a failure whose body is not JSON. The base handler runs first, then the listener
     * hears only the status code.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        onDeleteJsonHttpResponse.onFailure(deleteJsonType, statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onDeleteJsonHttpResponse.onSuccess(deleteJsonType, response, mDeleteData);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onDeleteJsonHttpResponse.onFailure(deleteJsonType, statusCode);
    }

    /**
     * Carries the request's details through to its response. The single-item paths fill pos, path,
     * uri and one wrapper. The multi-item paths fill file_uris or category_paths, plus the list of
     * wrappers.
     */
    public static class DeleteData {
        public int pos;
        public String path;
        public Uri uri;
        public ArrayList<Uri> file_uris = new ArrayList<>();
        public ArrayList<String> category_paths = new ArrayList<>();
        public ArrayList<MediaWrapper> mediaWrappers = new ArrayList<>();
    }

    /**
     * ScmsItemRemove uses the type to pick the warning title on failure and the removal call on
     * success.
     */
    public enum DeleteJsonType {
        SINGLE_FILE_REMOVE,
        MUTI_FILE_REMOVE,
        SINGLE_CATEGORY_REMOVE,
        MULTI_CATEGORY_REMOVE
    }

    public interface OnDeleteJsonHttpResponse {
        void onFailure(DeleteJsonType deleteJsonType, int statusCode);

        void onSuccess(DeleteJsonType deleteJsonType, JSONObject response, DeleteData deleteData);
    }

}
