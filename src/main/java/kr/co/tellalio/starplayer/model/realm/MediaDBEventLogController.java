/*
 * Stores event logs in Realm under increasing integer keys, replays them to the server and removes
 * each one once the server accepts it. addEventLog saves an event's JSON with its id and request
 * time. sendEventLog passes this controller to MediaDBControllerManager as the callback receiver.
 * getEventLogs rebuilds each stored record into the event class chosen from its event id and hands
 * it to EventNetworkModel with its key. Results come back through successRestAPI, which deletes
 * accepted logs, and failRestAPI, which keeps them.
 */
package kr.co.tellalio.starplayer.model.realm;

import android.content.Context;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BaseData;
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
import kr.co.tellalio.starplayer.model.realm.result.ResultEventLog;

public class MediaDBEventLogController implements ReceiveAPI {

    /**
     * Gives the largest stored key, or 0 when the table is empty, so the first log gets key 1.
     */
    private Number eventLogIndex(Realm realm) {
        Number maxIndex = realm.where(EventLogModel.class).max("eventLogIndex");
        if (maxIndex == null) maxIndex = 0;

        return maxIndex;
    }

    /**
     * The new key is max + 1, e.g. stored keys 1, 2 and 5 give 6. The max is read before the
     * transaction; synchronized serializes only callers using this instance. Any exception is
     * printed, the transaction is cancelled and null is returned.
     */
    public synchronized ResultEventLog addEventLog(Realm realm, String error, String url, String eventId, String eventLogData, String requestTime) {
        EventLogModel eventLogModel = null;
        Number maxIndex = eventLogIndex(realm);

        realm.beginTransaction();
        try {
            // The second argument is the primary key value; if that key already exists Realm
            // throws, and the catch below cancels the transaction.
            eventLogModel = realm.createObject(EventLogModel.class, maxIndex.intValue() + 1);
            eventLogModel.setError(error);
            eventLogModel.setUrl(url);
            eventLogModel.setEventId(eventId);
            eventLogModel.setEventLogData(eventLogData);
            eventLogModel.setTime(requestTime);

        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
            return null;
        }

        realm.commitTransaction();

        return eventLogModel != null ? new ResultEventLog(eventLogModel) : null;
    }

    /**
     * The query is built first and the deletion runs in executeTransaction, which commits on
     * return; an unknown index deletes nothing.
     */
    public void deleteEventLog(Realm realm, int index) {
        final RealmResults<EventLogModel> queryResult = realm.where(EventLogModel.class).equalTo("eventLogIndex", index).findAll();
        realm.executeTransaction(_realm -> queryResult.deleteAllFromRealm());
    }

    /**
     * Empties the whole event log table in one transaction.
     */
    public void deleteEventLogs(Realm realm) {
        final RealmResults<EventLogModel> queryResult = realm.where(EventLogModel.class).findAll();
        realm.executeTransaction(_realm -> queryResult.deleteAllFromRealm());
    }


    public void getEventLogs(Realm realm, Context context, ReceiveAPI receiveAPI) {
        RealmResults<EventLogModel> queryResult =
                realm.where(EventLogModel.class).findAll();

        //실제로 전송하고 결과를 받하는 객체.
        EventNetworkModel networkModel = new EventNetworkModel(context, receiveAPI);

        // Records are sent one by one and stay stored here; only a later successful response
        // removes them.
        for (EventLogModel ele : queryResult) {
            //이벤트 ID에 맞는 클래스를 직접 구해야 함.
            Class eventDataClass = getEventClass(ele.getEventId());
            //GSON으로 변환.
            Gson gson = new Gson();
            Object baseData = gson.fromJson(ele.getEventLogData(), eventDataClass);

            //실제로 전송. 성공한 데이터의 키값을 전달.
            int primaryKey = ele.getIndex();
            networkModel.networkStart(baseData, primaryKey);
        }
    }


    public void sendEventLog(Context context) {
        //메시지 발송 하는 곳.
        MediaDBControllerManager.getInstance().getEventLogs(context, this);
    }

    /**
     * Only errorCode "0", compared ignoring case, counts as success; the log to delete is found
     * through the eventLogIndex of the BaseData source, and non-BaseData sources are left alone.
     */
    @Override
    public <T> void successRestAPI(T sourceData, T resultData) {
        ResultData parseData = (ResultData) resultData;

        //"0" 이면 정상처리된
        if (parseData.errorCode.equalsIgnoreCase("0")) {
            if (sourceData instanceof BaseData) {
                BaseData base = (BaseData) sourceData;
                MediaDBControllerManager.getInstance().deleteEventLog(base.eventLogIndex);
            }
        }
    }

    public void MediaDBEventLogController() {}

    /**
     * Does nothing, so a failed log stays stored and is sent again on the next sendEventLog.
     */
    @Override
    public <T> void failRestAPI(T sourceData, String message) {
    }

    /**
     * Chooses the class Gson parses the stored JSON into; an event id not listed here gives null.
     */
    private Class getEventClass(String eventId) {
        Class eventDataClass = null;
        switch (eventId) {
            case "begin_app":
                eventDataClass = BeginApp.class;
                break;

            case "begin_content":
                eventDataClass = BeginContent.class;
                break;

            case "delete_content":
                eventDataClass = DeleteContent.class;
                break;

            case "download_begin_content":
                eventDataClass = DownloadBeginContent.class;
                break;

            case "download_content":
                eventDataClass = DownloadContent.class;
                break;

            case "end_content":
                eventDataClass = EndContent.class;
                break;

            case "playing_content":
                eventDataClass = PlayingContent.class;
                break;

            case "playing_ratio_status":
                eventDataClass = PlayingRatioStatus.class;
                break;

            case "register_device_id":
                eventDataClass = RegisterDeviceId.class;
                break;

            case "unregister_device_id":
                eventDataClass = UnRegisterDeviceId.class;
                break;
        }
        return eventDataClass;
    }
}
