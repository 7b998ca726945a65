/*
 * Android Handler that keeps its owner only through a WeakReference, so getOwner returns null
 * after collection.
 */
package app.player.common;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Owner를 가진 Handler
 * 
 */
public class WeakOwnerHandler<T> extends Handler {
	
	private WeakReference< T > mOwner;

	public WeakOwnerHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}
	
	public T getOwner() {
		return mOwner.get();
	}
}
