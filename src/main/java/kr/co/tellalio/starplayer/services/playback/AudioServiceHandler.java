/*
 * Runs two jobs for a PlaybackService held through WeakOwnerHandler. Message 0 drives a progress
 * refresh that reschedules itself every 1000 ms while the service's helper has callbacks. Message
 * 1 shows a toast whose text and duration come from the message's Bundle.
 */
package kr.co.tellalio.starplayer.services.playback;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.player.common.AppHelper;
import app.player.common.WeakOwnerHandler;

import kr.co.tellalio.starplayer.services.PlaybackService;

public class AudioServiceHandler extends WeakOwnerHandler<PlaybackService> {
    public AudioServiceHandler(PlaybackService owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        PlaybackService service = getOwner();
        // If there is no owner, the message is dropped, and this also ends a running progress
        // loop.
        if (service == null) {
            return;
        }
        int msgId = msg.what;
        switch (msgId) {
            case 0: {
                // With no callbacks the loop stops without rescheduling, so something must send 0
                // again to restart it.
                if (service.mServiceHelper.getCallbacks().size() <= 0) {
                    return;
                }
                // Clearing any pending 0 first keeps a single loop running when 0 is sent again
                // from elsewhere.
                removeMessages(0);
                service.mServiceHelper.executeUpdateProgress();
                sendEmptyMessageDelayed(0, 1000);
                break;
            }
            case 1: {
                Bundle bundle = msg.getData();
                String message = bundle.getString("text");
                int duration = bundle.getInt("duration");
                Toast.makeText(AppHelper.getAppContext(), message, duration).show();
                break;
            }
            default:
                break;
        }
    }
}
