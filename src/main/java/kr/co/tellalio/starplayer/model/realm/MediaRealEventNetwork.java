/*
 * Queues delete requests for media records, grouped by category, and then either reports them
 * through the event network or applies the deletions locally. removeCategorySendEvent and
 * removeMediaSendEvent fill mapDeleteContents, and sendDeleteNetwork drains it. With
 * I.P.isEventLog() on, each list goes to EventNetworkModel, which answers through successRestAPI
 * or failRestAPI. There, only entries with errorCode "0" are removed from the media database, and
 * all answered entries leave the queue. Otherwise every queued entry is removed at once and the
 * queue is cleared.
 */
package kr.co.tellalio.starplayer.model.realm;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.player.common.AppHelper;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.DeleteContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class MediaRealEventNetwork implements ReceiveAPI {

    /**
     * Set by sendDeleteNetwork and read by both callbacks. While it is null, results are applied
     * without notification.
     */
    private MediaRealM.OnMediaDelete onMediaDelete;
    private EventNetworkModel eventNetworkModel;
    /**
     * Maps a category string to its pending DeleteContent entries, which persist across
     * sendDeleteNetwork calls until answered or cleared.
     */
    private Map<String, List<DeleteContent>> mapDeleteContents = new HashMap<>();

    /**
     * Combines the record's userId, contentId, originUrl and categoryMD5 with the caller's
     * category, relativeUrl and absolutePath, and with MediaDBController's current mRelativePath.
     */
    private DeleteContent addDeleteContent(MediaModel mediaModel, String category, String relativeUrl, String absolutePath, MediaWrapper mediaWrapper) {
        return new DeleteContent(AppHelper.getAppContext(), mediaModel.getUserId(), mediaModel.getContentId(),
                mediaModel.getOriginUrl(), "yes", category, mediaModel.getCategoryMD5(), relativeUrl, MediaDBController
                .getInstance().mRelativePath, absolutePath, mediaWrapper);
    }

    /**
     * Removes the media by the entry's path and url, then calls getFile for its category. It
     * returns the wrapper carried in the entry so callers can report it.
     */
    private MediaWrapper requestDeleteContentMediaWrapper(DeleteContent deleteContent) {
        MediaDBControllerManager.getInstance().removeMedia(deleteContent.path, deleteContent.url);
        MediaDBControllerManager.getInstance().getFile(deleteContent.category, deleteContent.categoryMD5);
        return deleteContent.mediaWrapper;
    }

    /**
     * Registering this object as the ReceiveAPI routes every network response back to
     * successRestAPI or failRestAPI.
     */
    public MediaRealEventNetwork() {
        eventNetworkModel = new EventNetworkModel(AppHelper.getAppContext(), this);
    }

    /**
     * The queue is left untouched, so the unanswered entries are sent again on the next
     * sendDeleteNetwork.
     */
    @Override
    public <T> void failRestAPI(T restMap, String errorMessage) {
        if (onMediaDelete != null) {
            onMediaDelete.onFaileMediaDelete();
        }
    }

    @Override
    public <T> void successRestAPI(T restMap, T responseMap) {

        // Only ArrayMap requests are handled, and the response is cast to ArrayMap without a
        // check.
        if (restMap instanceof ArrayMap) {

            SimpleArrayMap _responseMap = (ArrayMap) responseMap;
            List<MediaWrapper> list = new ArrayList<>();
            for (int i = 0; i < _responseMap.size(); i++) {
                // For a response of {A: errorCode "0", B: errorCode "1"}, only A's media is
                // removed and reported, yet both A and B leave the queue in the block below.
                if (_responseMap.keyAt(i) instanceof DeleteContent && _responseMap.valueAt(i) instanceof ResultData) {
                    if (((ResultData) _responseMap.valueAt(i)).errorCode.equalsIgnoreCase("0")) {
                        DeleteContent deleteContent = (DeleteContent) _responseMap.keyAt(i);
                        list.add(requestDeleteContentMediaWrapper(deleteContent));
                    }
                }
            }

            // Called even when no entry succeeded, with an empty list.
            if (onMediaDelete != null) {
                onMediaDelete.onSuccessMediaDelete("", list);
            }

            // Drops every answered entry from each category list and removes categories that end
            // up empty. For example, "music" holding [A, B, C] becomes [C] when A and B were
            // answered.
            synchronized (this) {
                List<Object> answered = new ArrayList<>();
                for (int i = 0; i < _responseMap.size(); i++) {
                    answered.add(_responseMap.keyAt(i));
                }
                Iterator<Map.Entry<String, List<DeleteContent>>> it = mapDeleteContents.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<DeleteContent>> entry = it.next();
                    List<DeleteContent> rest = new ArrayList<>(entry.getValue());
                    rest.removeAll(answered);
                    if (rest.isEmpty()) {
                        it.remove();
                    } else {
                        entry.setValue(rest);
                    }
                }
            }
        }
    }

    /**
     * Uses put, so this replaces any list already queued under the same category, whereas
     * removeMediaSendEvent merges into it.
     */
    public void removeCategorySendEvent(RealmResults<MediaModel> data, String category, String absolutePath, MediaWrapper mediaWrapper) {

        List<DeleteContent> listDeleteContents = new ArrayList<>();

        // data may include records outside the category. The test below selects only matching
        // ones.
        for (MediaModel item : data) {

            String relativeUrl = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, item.getId());

            // Matches the category itself and any of its subcategories.
            if (item.getCategory().equals(category) || item.getCategory().startsWith(category + "/") || item
                    .getCategoryMD5().equals(category) || item.getCategoryMD5().startsWith
                    (category + "/")) {
                // With category "music", items in "music" or "music/live" are
                // queued. Both category and categoryMD5 must be non-null on every item.
                listDeleteContents.add(addDeleteContent(item, item.getCategory(), relativeUrl, absolutePath, mediaWrapper));
            }
        }

        mapDeleteContents.put(category, listDeleteContents);
    }

    /**
     * The new entry goes first, followed by any entries already queued under the record's exact
     * category. A list queued under a parent category is not merged.
     */
    public synchronized void removeMediaSendEvent(MediaWrapper mediaWrapper, String relativeUrl, MediaModel mediaModel) {
        List<DeleteContent> listDeleteContents = new ArrayList<>();
        listDeleteContents.add(addDeleteContent(mediaModel, mediaModel.getCategory(), relativeUrl, mediaWrapper.getAbsolutePath(), mediaWrapper));
        if (mapDeleteContents.containsKey(mediaModel.getCategory()))
            listDeleteContents.addAll(mapDeleteContents.get(mediaModel.getCategory()));
        mapDeleteContents.put(mediaModel.getCategory(), listDeleteContents);
    }

    /**
     * An empty queue returns before the listener is stored, so the callback never fires and the
     * previous listener stays.
     */
    public synchronized void sendDeleteNetwork(MediaRealM.OnMediaDelete onMediaDelete) {

        if (mapDeleteContents.keySet().isEmpty()) {
            return;
        }

        this.onMediaDelete = onMediaDelete;

        // The queue is not cleared on this path. successRestAPI removes entries as their responses
        // arrive, with one networkStartList call per non-empty category.
        if (I.P.isEventLog()) {
            for (String key : mapDeleteContents.keySet()) {
                if (mapDeleteContents.get(key).size() > 0) {
                    List<DeleteContent> list = mapDeleteContents.get(key);
                    eventNetworkModel.networkStartList(list);
                }
            }
        } else {
            // In the local path, every entry is removed, the listener is notified once with all
            // the wrappers, and then the queue is emptied.
            List<MediaWrapper> list = new ArrayList<>();
            for (String key : mapDeleteContents.keySet()) {
                if (mapDeleteContents.get(key).size() > 0) {
                    List<DeleteContent> _list = mapDeleteContents.get(key);
                    for (DeleteContent deleteContent : _list) {
                        list.add(requestDeleteContentMediaWrapper(deleteContent));
                    }
                }
            }

            if (onMediaDelete != null) {
                onMediaDelete.onSuccessMediaDelete("", list);
            }

            mapDeleteContents.clear();
        }
    }
}
