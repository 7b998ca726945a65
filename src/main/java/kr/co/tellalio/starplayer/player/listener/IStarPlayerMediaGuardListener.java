/*
 * Declares guard-check callbacks, one per detected condition; only the process and user checks
 * carry an error message, and the user check adds a path and a Handler.
 */
package kr.co.tellalio.starplayer.player.listener;

import android.os.Handler;

public interface IStarPlayerMediaGuardListener {
    public static final int PLAY_ERROR = -1;

    void onCheckedHdmi();
    void onCheckedProcess(String errorMsg);
    void onCheckedRooting();
    void onCheckedVirtualPc();
    void onCheckedUser(String errorMsg, String path, Handler mHandler);
}
