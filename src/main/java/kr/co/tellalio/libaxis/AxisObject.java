/*
 * Reference-counted Java side of a native object that delivers its events to a listener on the
 * main thread. dispatchEventFromNative turns raw values into events through the subclass's
 * onEventNative and posts them with a Handler created lazily on the main looper. The count starts
 * at 1; the final release clears the listener, detaches native events and then calls
 * onReleaseNative.
 */
package kr.co.tellalio.libaxis;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

abstract class AxisObject<T extends AxisEvent> {
    private AxisEvent.Listener<T> mEventListener = null;
    private Handler mHandler = null;
    private int mNativeRefCount = 1;
    private long mInstance = 0; // used by native code

    /**
     * The event is dropped once the object is released or when onEventNative returns null;
     * otherwise the listener current at this moment is captured with the event.
     */
    private synchronized void dispatchEventFromNative(int type, long arg1, float arg2) {
        if (isReleased()) return;
        final T event = onEventNative(type, arg1, arg2);
        if (event != null) {
            if (mEventListener != null && mHandler != null) {
                class EventRunnable implements Runnable {
                    private final AxisEvent.Listener<T> listener;
                    private final T event;

                    EventRunnable(AxisEvent.Listener<T> listener, T event) {
                        this.listener = listener;
                        this.event = event;
                    }

                    @Override
                    public void run() {
                        listener.onEvent(event);
                    }
                }
                mHandler.post(new EventRunnable(mEventListener, event));
            }
        }
    }

    /**
     * If the referent was already collected, the event is silently dropped.
     */
    private static void dispatchEventFromWeakNative(Object weakObj, int type, long arg1, float arg2) {
        AxisObject obj = (AxisObject) ((WeakReference) weakObj).get();
        if (obj != null) {
            obj.dispatchEventFromNative(type, arg1, arg2);
        }
    }

    protected abstract T onEventNative(int type, long arg1, float arg2);
    protected abstract void onReleaseNative();
    private native void nativeDetachEvents();

    @SuppressWarnings({"unused"})
    private Object getWeakReference() {
        return new WeakReference<>(this);
    }

    public synchronized boolean isReleased() {
        return mNativeRefCount == 0;
    }

    /**
     * Example: after one retain the count is 2; the first release only lowers it to 1, and the
     * second lowers it to 0 and tears down.
     */
    public void release() {
        int newRefCount = -1;
        synchronized (this) {
            if (mNativeRefCount == 0) return;
            if (mNativeRefCount > 0) {
                newRefCount = --mNativeRefCount;
            }
            if (newRefCount == 0) {
                // This also removes posted events that have not yet run.
                setEventListener(null);
            }
        }
        if (newRefCount == 0) {
            // native events are detached outside the lock; the native release runs under it
            nativeDetachEvents();
            synchronized (this) {
                onReleaseNative();
            }
        }
    }

    /**
     * Returns false once the count has reached 0, so a released object cannot be revived.
     */
    public synchronized boolean retain() {
        if (mNativeRefCount > 0) {
            ++mNativeRefCount;
            return true;
        }
        return false;
    }

    protected synchronized void setEventListener(AxisEvent.Listener<T> listener) {
        // Queued events are removed so that the previous listener gets none after the swap.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mEventListener = listener;
        if (mEventListener != null) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        }
    }
}
