package kr.co.tellalio.starplayer.model.network;

/**
 * Listener given a query with either its result or an error message.
 */
public interface ReceiveAPI {

    <T> void successRestAPI(T query, T result);
    <T> void failRestAPI(T query, String result);

}
