/*
 * Delivers list-refresh requests to a video browser on the handler's thread and holds the browser
 * only weakly through WeakOwnerHandler. Message code 0 updates the single item carried in obj, and
 * code 100 rebuilds the whole list.
 */
package kr.co.tellalio.starplayer.util.media;

import android.os.Message;

import app.player.common.WeakOwnerHandler;

import kr.co.tellalio.starplayer.player.listener.IVideoBrowser;

public class DownloadListHandler extends WeakOwnerHandler<IVideoBrowser> {
    public DownloadListHandler(IVideoBrowser owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IVideoBrowser owner = getOwner();
        if(owner == null) return;

        switch(msg.what) {
            case 0:
                owner.updateItem((MediaWrapper)msg.obj);
                break;
            case 100:
                owner.updateList();
                break;
        }
    }


}
