/*
 * Turns JSON responses from the SCMS log service into calls on the matching SCMSLogManager
 * callback interfaces. Each handler reads fields such as "id", "status", "desc" or "message" and
 * forwards them. A null callback is skipped. The connect and disconnect handlers also set and
 * clear the session id held in the shared SCMSLogManager singleton. A missing key prints a stack
 * trace and skips the callback, except on connect, where Error is reported.
 */
package kr.co.tellalio.starplayer.util.scms;

import app.player.common.Logger;

import kr.co.tellalio.starplayer.util.SCMSLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ScmsLogHelper {

    private static final boolean ENABLE_LOG = true;
    private String TAG = "ScmsLogHelper";

    public void LogBlockOnSuccess(JSONObject result, SCMSLogManager.SCMSLogBlockCallback in) {
        try {
            Logger.error(ENABLE_LOG, TAG, "LogBlockOnSuccess : " + result.toString());
            // A missing "desc" key throws here, so Block is never called for that response.
            String status = result.getString("desc");
            if (in != null) in.Block(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void LogConnectedOnFailure(SCMSLogManager.SCMSLogConnectedCallback in) {
        if (in != null) in.Error();
    }

    public void LogConnectedOnSuccess(JSONObject result, SCMSLogManager.SCMSLogConnectedCallback in) {
        try {
            // The id is stored before the status is read. If a later key is missing, the singleton
            // keeps the new id while the callback gets Error.
            SCMSLogManager.getInstance().mSessionId = result.getString("id");
            String status = result.getString("status");
            String message = "";

            // Only these two statuses carry no message. Any other status needs a "message" key, or
            // the catch below reports Error.
            if (status.equals("Connected") || status.equals("MultipleConnections"))
                message = "";
            else
                message = result.getString("message");

            if (in != null)
                in.Connected(SCMSLogManager.getInstance().mSessionId, status, message);
        } catch (JSONException e) {
            if (in != null)
                in.Error();
            e.printStackTrace();
        }
    }

    public void LogDisconnectedOnSuccess(JSONObject result, SCMSLogManager.SCMSLogDisconnectedCallback in) {
        try {
            String sessionId = result.getString("id");
            String status = result.getString("status");
            // The callback runs before the shared id is cleared, so it can still read the old
            // session id from the manager. If "id" or "status" is missing, the id is not cleared.
            if (in != null) in.Disconnected(sessionId, status);

            SCMSLogManager.getInstance().mSessionId = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void LogDownloadedOnSuccess(JSONObject result, SCMSLogManager.SCMSLogDownloadedCallback in) {
        // The raw response is passed through without parsing, so this handler has no failure path
        // of its own.
        if (in != null) in.onSuccess(result);
    }

    public void LogKeepAliveOnSuccess(JSONObject result, SCMSLogManager.SCMSLogKeepAliveCallback in) {
        try {
            String sessionId = result.getString("id");
            String status = result.getString("status");
            if (in != null) in.KeepAlive(sessionId, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void LogOpenedOnSuccess(JSONObject result, SCMSLogManager.SCMSLogOpenedCallback in) {
        try {
            String sessionId = result.getString("id");
            String status = result.getString("status");
            if (in != null) in.Opened(sessionId, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
