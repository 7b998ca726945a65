package kr.co.tellalio.starplayer.util.media;

import android.os.Message;

import app.player.common.WeakOwnerHandler;

/**
 * Starts a media library scan again on the main thread, once the running one has finished. Dropped
 * when the library has been collected.
 */
public class RestartHandler extends WeakOwnerHandler<MediaLibrary> {

    public RestartHandler(MediaLibrary owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        MediaLibrary owner = getOwner();
        if (owner != null) {
            owner.scanMediaItems(false);
        }
    }
}
