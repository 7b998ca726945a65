/*
 * Contract for an emulator check that reports through a Callback, plus an argument-free
 * detectComp.
 */
package kr.co.tellalio.starplayer.emulator;

import android.content.Context;

public interface IDetector {
    /**
     * 에뮬레이터 탐지.
     * @param context
     */
    void detect(Context context, Callback cb);

    void detectComp();
}
