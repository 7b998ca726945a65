/*
 * Handler subclass whose Safe methods keep AxHandlerManager's records in step with the message
 * queue.
 */
package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

import android.os.Handler;
import android.os.Looper;

/**
 * 등록한 Runnable을 AxHandlerManager에서 함께 관리하는 Handler
 */
public class AxHandler extends Handler {

    public AxHandler() {}

    public AxHandler(Looper looper) {
        super(looper);
    }

    public final boolean postDelayedSafe(Class klass, AxRunnable r, long delayMillis) {
        // Registers before posting, so the entry already exists when the runnable finishes and
        // removes itself.
        AxHandlerManager.getInstance().add(klass, this, r);
        return super.postDelayed(r, delayMillis);
    }

    public final void removeCallbacksSafe(Runnable r) {
        AxHandlerManager.getInstance().remove(r);
        super.removeCallbacks(r);
    }
}
