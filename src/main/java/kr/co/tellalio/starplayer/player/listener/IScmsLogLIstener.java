/*
 * Declares one log call per event kind, from downloaded through disconnected, and each takes a
 * ScmsLogModel and a callback type of its own from SCMSLogManager. A call's result therefore comes
 * back through a typed callback that matches that event. File deletion is the exception: it first
 * takes a target URL and reports through a DeleteJsonHttpResponseHandler.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler;
import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.util.SCMSLogManager;

public interface IScmsLogLIstener {
    void LogDownloaded(ScmsLogModel scmsLogModel, SCMSLogManager.SCMSLogDownloadedCallback callback);
    void LogOpened(ScmsLogModel scmsLogModel, SCMSLogManager.SCMSLogOpenedCallback callback);
    void LogConnected(ScmsLogModel scmsLogModel, SCMSLogManager.SCMSLogConnectedCallback callback);
    void LogBlock(ScmsLogModel scmsLogModel, SCMSLogManager.SCMSLogBlockCallback callback);
    void LogKeepAlive(ScmsLogModel scmsLogModel, SCMSLogManager.SCMSLogKeepAliveCallback callback);
    void LogDisconnected(ScmsLogModel scmsLogModel, SCMSLogManager.SCMSLogDisconnectedCallback callback);
    void LogFileDelete(String url, ScmsLogModel scmsLogModel, DeleteJsonHttpResponseHandler callback);
}
