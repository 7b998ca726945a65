package kr.co.tellalio.starplayer.player.service;

import android.content.Context;

import kr.co.tellalio.starplayer.services.PlaybackServiceClient;

/**
 * Ties the binding to PlaybackService to the owner's lifecycle: onStart binds and onStop unbinds.
 * The callback hears onConnected/onDisconnected.
 */
public class PlaybackServiceConnectHelper {
    private final PlaybackServiceClient mClient;

    public PlaybackServiceConnectHelper(Context context, PlaybackServiceClient.Callback callback) {
        mClient = new PlaybackServiceClient(context, callback);
    }

    public void onStart() {
        mClient.connect();
    }

    public void onStop() {
        mClient.disconnect();
    }
}
