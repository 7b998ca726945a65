/*
 * Extends java.util.Observable so that one call both marks the object changed and notifies all
 * observers; setChanged must come first because notifyObservers does nothing while the changed
 * flag is clear. The JSON variants wrap the value in the given object, and the plain variants pass
 * it directly.
 */
package kr.co.tellalio.starplayer.player.view.model;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서비스 Observable 베이스 클래스
 */
public class BaseObservable extends Observable {

    public <T> void setChangedAndNotify(T param, JSONObject object) throws JSONException {
        // The caller's object is modified and any existing "key" entry is overwritten; if put
        // throws, no observer is notified.
        object.put("key", param);
        setChanged();
        notifyObservers(object);
    }

    public <T> void update(T param, JSONObject object) throws JSONException {
        object.put("key", param);
        setChanged();
        notifyObservers(object);
    }


    @SuppressWarnings("unused")
    public <T> void setChangedAndNotify(T param) {
        setChanged();
        notifyObservers(param);
    }

    @SuppressWarnings("unused")
    public <T> void update(T param) {
        setChanged();
        notifyObservers(param);
    }

}
