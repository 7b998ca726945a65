/*
 * Sends playback and app events through an EventInfoSendManager that reports back to this object.
 * Each success or failure is forwarded to the wrapped listener, and a failure can also be stored
 * as a local event log. The isLog flag decides whether a failure is stored, and it is set by
 * whichever start method ran last. The two methods without an index turn it on, and the variant
 * taking an event-log index turns it off, so a failure is not saved as a new log entry.
 */
package kr.co.tellalio.starplayer.model.network;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import kr.co.tellalio.starplayer.model.network.data.event.BaseData;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.util.EventInfoSendManager;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

public class EventNetworkModel implements ReceiveAPI {
    EventInfoSendManager eventInfoSendManager;
    private boolean isLog = true;
    private Context mContext;
    ReceiveAPI receiveAPI;

    public EventNetworkModel(Context mContext, ReceiveAPI receiveAPI) {
        this.mContext = mContext;
        this.receiveAPI = receiveAPI;
    }

    @Override
    public <T> void failRestAPI(T query, String result) {
        if(receiveAPI!=null){
            receiveAPI.failRestAPI(query, result);
        }
        if(isLog){
            localSave(query, result);
        }
    }

    /**
     * Saves only EndContent, PlayingContent and BeginContent data; any other type leaves event
     * empty, so nothing is written. For BaseData, online is set to "no" before serializing, so the
     * stored JSON is marked offline, and its date becomes ymd. One of the three content types that
     * is not BaseData is saved with empty json and ymd.
     */
    public <T> void localSave(T data, String responseMessage) {
        if(!I.P.isEventLog()){
            return;
        }
        String event = "";
        String ymd = "";
        String json = "";
        if(data instanceof EndContent){
            event = ((EndContent)data).event;
        }else if(data instanceof PlayingContent){
            event = ((PlayingContent)data).event;
        }else if(data instanceof BeginContent){
            event = ((BeginContent)data).event;
        }

        if(data instanceof BaseData){
            ((BaseData)data).online="no";
            ymd = ((BaseData)data).date;
            Gson converter = new Gson();
            json = converter.toJson(data);
        }
        if(!event.isEmpty()) {
            MediaDBControllerManager.getInstance().addEventLog(responseMessage,StarPlayerOptions.getProperty("event-url"),event,json,ymd);
        }
    }

    public <T> void networkStart(T query) {
        isLog=true;
        String url = StarPlayerOptions.getProperty("event-url");
        // An empty event-url disables sending entirely, so no manager is created and no failure
        // can be logged.
        if (url.isEmpty()) {
            return;
        }
        eventInfoSendManager = new EventInfoSendManager(this);
        eventInfoSendManager.sendEventInfo(query);
        eventInfoSendManager.start();
    }

    public <T> void networkStartList(List<T> query) {
        isLog=true;
        String url = StarPlayerOptions.getProperty("event-url");
        if (url.isEmpty()) {
            return;
        }
        eventInfoSendManager = new EventInfoSendManager(this);
        eventInfoSendManager.sendEventInfoList(query);
        eventInfoSendManager.start();
    }

    @Override
    public <T> void successRestAPI(T query, T result) {
        if(receiveAPI!=null){
            // The last-access date is recorded only when a listener is attached, and before that
            // listener runs.
            I.A.setLastAccessDate(mContext,I.P.currentDate());
            receiveAPI.successRestAPI(query, result);
        }
    }

    /**
     * Skips the event-url check. It stamps the index onto a BaseData query so the manager receives
     * it together with the query.
     */
    public <T> void networkStart(T query, int eventlogIndex) {
        isLog=false;
        eventInfoSendManager = new EventInfoSendManager(this);
        if(query instanceof  BaseData){
            ((BaseData)query).eventLogIndex=eventlogIndex;
        }
        eventInfoSendManager.sendEventInfo(query);
        eventInfoSendManager.start();
    }
}
