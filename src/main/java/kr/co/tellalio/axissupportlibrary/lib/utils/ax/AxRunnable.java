/*
 * Runnable that, after running its Run body, deregisters itself from AxHandlerManager.
 */
package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

public abstract class AxRunnable implements Runnable {
    public abstract void Run();
    public void run() {
        Run();
        AxHandlerManager.getInstance().remove(this);
    }
}
