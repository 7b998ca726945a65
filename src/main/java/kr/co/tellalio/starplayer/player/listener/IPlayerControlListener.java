/*
 * Declares one exit callback that is given an Android Handler for follow-up messages.
 */
package kr.co.tellalio.starplayer.player.listener;

import android.os.Handler;

public interface IPlayerControlListener {
    void onExitListener(Handler mHander);
}
