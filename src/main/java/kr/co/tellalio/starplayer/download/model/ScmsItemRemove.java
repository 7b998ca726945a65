/*
 * Deletes downloaded items and then hands the removed wrappers to OnDownloadingListener; items are
 * looked up by list position through OnScmsItemRemove. noScmsRemove needs no server: it decides
 * from each item's kind and calls the listener at once. scmsRemove first builds a delete_file or
 * delete_category request. It then sends the request through the SCMS log listener if one is
 * registered, or posts it with the shared REST client otherwise, and waits. This class is the
 * response listener: onSuccess forwards the stored DeleteData to the host, and onFailure shows a
 * warning dialog with the status code.
 */
package kr.co.tellalio.starplayer.download.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener;
import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler.DeleteData;
import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler.DeleteJsonType;
import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.model.network.RestClient;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScmsItemRemove implements DeleteJsonHttpResponseHandler.OnDeleteJsonHttpResponse {

    private Context mContext;
    private OnDownloadingListener onDownloadingListener;
    private OnScmsItemRemove onScmsItemRemove;

    public ScmsItemRemove(Context context, OnDownloadingListener onDownloadingListener, OnScmsItemRemove onScmsItemRemove) {
        mContext = context;
        this.onDownloadingListener = onDownloadingListener;
        this.onScmsItemRemove = onScmsItemRemove;
    }

    /**
     * Both list overloads end at the host listener. The boolean is passed through to
     * successDeleteCategory unchanged.
     */
    private void removeMediaCategory(List<MediaWrapper> arrCategoryPaths, boolean IsCallBroadcast) {

        onDownloadingListener.successDeleteCategory(arrCategoryPaths, IsCallBroadcast);
    }

    private void removeMediaFile(List<MediaWrapper> arrMediaWrappers) {

        onDownloadingListener.successDeleteFile(arrMediaWrappers);
    }

    /**
     * The single-item overloads wrap their one wrapper in a new list, so both kinds of call reach
     * the listener the same way.
     */
    private void removeMediaCategory(MediaWrapper arrCategoryPaths, boolean IsCallBroadcast) {

        List<MediaWrapper> mediaWrappers = new ArrayList<>();
        mediaWrappers.add(arrCategoryPaths);

        removeMediaCategory(mediaWrappers, IsCallBroadcast);
    }

    private void removeMediaFile(MediaWrapper arrMediaWrappers) {

        List<MediaWrapper> mediaWrappers = new ArrayList<>();
        mediaWrappers.add(arrMediaWrappers);

        removeMediaFile(mediaWrappers);
    }

    /**
     * Deletes several items without the server. It gathers the wrappers at the selected positions,
     * skipping positions that have no item. The category paths are collected only to choose the
     * call: if any selected item is not a media file, the whole list, files included, goes to
     * successDeleteCategory; otherwise it goes to successDeleteFile. Example: positions [0, 2]
     * holding a file and a folder send both wrappers to successDeleteCategory with false.
     */
    private void multiRemove(ArrayList<Integer> mSelectedPositions) {

        List<MediaWrapper> arrFiles = new ArrayList<>();
        List<String> arrCategoryPaths = new ArrayList<>();

        for (int selectedPosition : mSelectedPositions) {

            MediaWrapper wrapper = onScmsItemRemove.getItem(selectedPosition);
            if (wrapper == null) {
                continue;
            }

            if (!wrapper.isMediaFile()) {
                arrCategoryPaths.add(wrapper.getAbsolutePath());
            }

            arrFiles.add(wrapper);
        }

        // With nothing to delete, the progress indicator is hidden and no delete callback is made.
        if (arrFiles.size() == 0) {
            onDownloadingListener.loadingProgress(false);
            return;
        }

        if (arrCategoryPaths.size() > 0) {
            removeMediaCategory(arrFiles, false);
        } else {
            removeMediaFile(arrFiles);
        }
    }

    /**
     * Deletes one item without the server, after checking the disk. The uri's path must exist: a
     * directory takes the category path and anything else the file path. A missing item or a
     * missing path does nothing.
     */
    private void singleRemove(int position) {

        MediaWrapper wrapper = onScmsItemRemove.getItem(position);
        if (wrapper == null)
            return;

        File file = new File(wrapper.getUri().getPath());
        if (file.exists()) {
            if (file.isDirectory()) {
                removeMediaCategory(wrapper, false);
            } else {
                removeMediaFile(wrapper);
            }
        }
    }

    /**
     * Deletes without the server. position is used for a single delete and mSelectedPositions for
     * a multi delete; the other argument is not read.
     */
    public void noScmsRemove(eREMOVE_TYPE eremoveType, int position, ArrayList<Integer> mSelectedPositions) {
        if (eremoveType == eREMOVE_TYPE.REMOVE_ITEM_TYPE_SINGLE_ITEM) {
            singleRemove(position);
        } else if (eremoveType == eREMOVE_TYPE.REMOVE_ITEM_TYPE_MULTI_ITEMS) {
            multiRemove(mSelectedPositions);
        }
    }

    /**
     * Deletes several items through the server. Media files contribute their uri and origin URL,
     * other items contribute their title and absolute path, and every item found is kept in
     * arrMediaWrappers.
     */
    private void scmsMutiRemove(String scmsUrl, RequestParams scmsRequestPostParams, ArrayList<Integer> mSelectedPositions) {

        ArrayList<Uri> arrFiles = new ArrayList<>();
        ArrayList<String> arrOriginUrls = new ArrayList<>();
        ArrayList<String> arrCategoryNames = new ArrayList<>();
        ArrayList<String> arrCategoryPaths = new ArrayList<>();
        ArrayList<MediaWrapper> arrMediaWrappers = new ArrayList<>();
        DeleteData mDeleteData = new DeleteData();
        DeleteJsonHttpResponseHandler deleteJsonHttpResponseHandler = null;

        ScmsLogModel mModel = new ScmsLogModel();

        for (int selectedPosition : mSelectedPositions) {
            MediaWrapper wrapper = onScmsItemRemove.getItem(selectedPosition);
            if (wrapper != null) {
                if (wrapper.isMediaFile()) {
                    arrFiles.add(wrapper.getUri());
                    arrOriginUrls.add(wrapper.getOriginUrl());
                } else {
                    arrCategoryNames.add(wrapper.getTitle());
                    arrCategoryPaths.add(wrapper.getAbsolutePath());
                }
                arrMediaWrappers.add(wrapper);
            }
        }

        // For files, the urls parameter is a JSON array string of origin URLs, such as
        // ["u1","u2"], and the handler is tagged MUTI_FILE_REMOVE.
        if (arrOriginUrls.size() > 0) {
            scmsRequestPostParams.put("method", "delete_file");
            JSONArray jsonArray = new JSONArray(arrOriginUrls);
            scmsRequestPostParams.put("urls", jsonArray.toString());
            mModel.method = "delete_file";
            mModel.urls = jsonArray.toString();
            mDeleteData.file_uris = arrFiles;
            mDeleteData.mediaWrappers.addAll(arrMediaWrappers);
            deleteJsonHttpResponseHandler = new DeleteJsonHttpResponseHandler(DeleteJsonType.MUTI_FILE_REMOVE, mDeleteData, this);
        }

        // This block runs after the file block. When both kinds are selected, the method value and
        // the handler set here are the ones that get sent.
        if (arrCategoryNames.size() > 0) {
            scmsRequestPostParams.put("method", "delete_category");
            JSONArray jsonArray = new JSONArray(arrCategoryNames);
            scmsRequestPostParams.put("names", jsonArray.toString());
            mModel.method = "delete_category";
            mModel.names = jsonArray.toString();
            mDeleteData.category_paths = arrCategoryPaths;
            // Wrappers are added here only when the file block added none, so each wrapper appears
            // in mediaWrappers once.
            if (arrOriginUrls.size() == 0)
                mDeleteData.mediaWrappers.addAll(arrMediaWrappers);
            deleteJsonHttpResponseHandler = new DeleteJsonHttpResponseHandler(DeleteJsonType.MULTI_CATEGORY_REMOVE, mDeleteData, this);
        }

        // A registered SCMS log listener receives the request as a ScmsLogModel together with the
        // handler. Otherwise the params are posted directly to scmsUrl.
        if (SCMSLogManager.getInstance().getiScmsLogLIstener() != null)
            SCMSLogManager.getInstance().getiScmsLogLIstener().LogFileDelete(scmsUrl, mModel, deleteJsonHttpResponseHandler);
        else
            scmsRequestpost(scmsUrl, scmsRequestPostParams, deleteJsonHttpResponseHandler);

    }

    private void scmsRequestpost(String scmsUrl, RequestParams scmsRequestParams, DeleteJsonHttpResponseHandler deleteJsonHttpResponseHandler) {
        RestClient.asyncHttpClient.post(scmsUrl, scmsRequestParams, deleteJsonHttpResponseHandler);
    }

    /**
     * Deletes one item through the server. position picks the item, while pos is only stored in
     * DeleteData for the response. A missing item hides the setting layout and sends nothing.
     */
    private void scmsSingleRemove(int position, RequestParams requestParams, String scmsUrl, int pos) {


        MediaWrapper mediaWrapper = onScmsItemRemove.getItem(position);

        if (mediaWrapper == null) {
            onDownloadingListener.showSettingLayout(false);
            return;
        }

        DeleteJsonHttpResponseHandler deleteJsonHttpResponseHandler;
        DeleteData mDeleteData = new DeleteData();

        ScmsLogModel mModel = new ScmsLogModel();

        // A file is named to the server by its origin URL, as a one-element JSON array.
        // DeleteData.path gets the title, which onSuccess later requires to be non-empty.
        if (mediaWrapper.isMediaFile()) {
            requestParams.put("method", "delete_file");
            mModel.method = "delete_file";
            ArrayList<String> arr = new ArrayList<>();
            arr.add(mediaWrapper.getOriginUrl());
            JSONArray jsonArray = new JSONArray(arr);
            requestParams.put("urls", jsonArray.toString());
            mModel.urls = jsonArray.toString();
            mDeleteData.uri = mediaWrapper.getUri();
            mDeleteData.path = mediaWrapper.getTitle();
            mDeleteData.pos = pos;
            mDeleteData.mediaWrappers.add(mediaWrapper);
            deleteJsonHttpResponseHandler = new DeleteJsonHttpResponseHandler(DeleteJsonType.SINGLE_FILE_REMOVE, mDeleteData, this);
        } else if (!mediaWrapper.isMediaFile()) {
            // A category is named to the server by its title, while DeleteData keeps the absolute
            // path for the local removal.
            requestParams.put("method", "delete_category");
            ArrayList<String> arr = new ArrayList<>();
            arr.add(mediaWrapper.getTitle());
            JSONArray jsonArray = new JSONArray(arr);
            requestParams.put("names", jsonArray.toString());
            mModel.method = "delete_category";
            mModel.names = jsonArray.toString();
            mDeleteData.uri = mediaWrapper.getUri();
            mDeleteData.path = mediaWrapper.getAbsolutePath();
            mDeleteData.pos = pos;
            mDeleteData.mediaWrappers.add(mediaWrapper);
            deleteJsonHttpResponseHandler = new DeleteJsonHttpResponseHandler(DeleteJsonType.SINGLE_CATEGORY_REMOVE, mDeleteData, this);

        } else {
            onDownloadingListener.showSettingLayout(false);
            return;
        }

        if (SCMSLogManager.getInstance().getiScmsLogLIstener() != null)
            SCMSLogManager.getInstance().getiScmsLogLIstener().LogFileDelete(scmsUrl, mModel, deleteJsonHttpResponseHandler);
        else
            scmsRequestpost(scmsUrl, requestParams, deleteJsonHttpResponseHandler);
    }

    /**
     * Shows an OK-only dialog that stays open when the user touches outside it. It is used for
     * every server delete failure and for responses that lack the expected key.
     */
    private void showCannotDeleteDialog(String title, String message) {
        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(message)
                .positiveText(R.string.btn_ok)
                .show()
                .setCanceledOnTouchOutside(false);
    }

    /**
     * Entry point for deletion through the server. requestParams is filled in place with method
     * plus urls or names, so any fields the caller already put in are sent along.
     */
    public void scmsRemove(eREMOVE_TYPE eremoveType, int position, RequestParams requestParams, String scmsUrl, int pos, ArrayList<Integer> mSelectedPositions) {
        if (eremoveType == eREMOVE_TYPE.REMOVE_ITEM_TYPE_SINGLE_ITEM) {
            scmsSingleRemove(position, requestParams, scmsUrl, pos);
        } else if (eremoveType == eREMOVE_TYPE.REMOVE_ITEM_TYPE_MULTI_ITEMS) {
            scmsMutiRemove(scmsUrl, requestParams, mSelectedPositions);
        }
    }

    /**
     * Multi deletes share one title, while single deletes pick a file or category title. Example:
     * a single file failing with 404 shows the file-delete warning, ending in "(Status Code :
     * 404)".
     */
    @Override
    public void onFailure(DeleteJsonType deleteJsonType, int statusCode) {
        switch (deleteJsonType) {
            case SINGLE_FILE_REMOVE:
                showCannotDeleteDialog(mContext.getString(R.string.msg_title_warn_file_delete),
                        String.format(Locale.getDefault(), "%s (Status Code : %d)", mContext.getString(R.string.msg_has_not_connect_delete), statusCode));
                break;
            case SINGLE_CATEGORY_REMOVE:
                showCannotDeleteDialog(mContext.getString(R.string.msg_title_warn_category_delete),
                        String.format(Locale.getDefault(), "%s (Status Code : %d)", mContext.getString(R.string.msg_has_not_connect_delete), statusCode));
                break;
            case MUTI_FILE_REMOVE:
                showCannotDeleteDialog(mContext.getString(R.string.msg_title_warn_selection_delete),
                        String.format(Locale.getDefault(),"%s (Status Code : %d)", mContext.getString(R.string.msg_has_not_connect_delete), statusCode));
                break;
            case MULTI_CATEGORY_REMOVE:
                showCannotDeleteDialog(mContext.getString(R.string.msg_title_warn_selection_delete),
                        String.format(Locale.getDefault(),"%s (Status Code : %d)", mContext.getString(R.string.msg_has_not_connect_delete), statusCode));
                break;
        }
    }

    @Override
    public void onSuccess(DeleteJsonType deleteJsonType, JSONObject response, DeleteData deleteData) {
        // Single deletes read the key named after their method. A value other than "ok" (in any
        // case) leaves the item in place with no message, while a missing key shows the
        // no-response dialog. Multi deletes do not inspect the response.
        switch (deleteJsonType) {
            case SINGLE_FILE_REMOVE:
                try {
                    String result = response.getString("delete_file");
                    if (result.equalsIgnoreCase("ok")) {
                        // Removal also needs the stored uri and a non-empty path: the title for a
                        // file, the absolute path for a category.
                        if (deleteData.uri != null && !TextUtils.isEmpty(deleteData.path)) {
                            removeMediaFile(deleteData.mediaWrappers.get(0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCannotDeleteDialog(mContext.getString(R.string.msg_title_warn_file_delete), mContext.getString(R.string.msg_delete_no_response_from_server));
                }
                break;
            case SINGLE_CATEGORY_REMOVE:
                try {
                    String result = response.getString("delete_category");
                    if (result.equalsIgnoreCase("ok")) {
                        if (deleteData.uri != null && !TextUtils.isEmpty(deleteData.path)) {
                            // Server-confirmed category removal passes true for the broadcast
                            // flag. The local and multi-category paths pass false.
                            removeMediaCategory(deleteData.mediaWrappers.get(0), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCannotDeleteDialog(mContext.getString(R.string.msg_title_warn_category_delete), mContext.getString(R.string.msg_delete_no_response_from_server));
                }
                break;
            case MUTI_FILE_REMOVE:
                // file_uris starts as an empty list, so this check passes unless the field was set
                // to null, and the listener receives all stored wrappers.
                if (deleteData.file_uris == null) return;
                removeMediaFile(deleteData.mediaWrappers);
                break;
            case MULTI_CATEGORY_REMOVE:
                if (deleteData.category_paths == null) return;
                removeMediaCategory(deleteData.mediaWrappers, false);
                break;
        }
    }

    public enum eREMOVE_TYPE {
        REMOVE_ITEM_TYPE_SINGLE_ITEM,
        REMOVE_ITEM_TYPE_MULTI_ITEMS
    }

    public interface OnScmsItemRemove {
        MediaWrapper getItem(int position);
    }
}
