/*
 * Wraps binding to PlaybackService. connect binds with BIND_AUTO_CREATE, the connection hands the
 * service instance to the caller's Callback, and disconnect unbinds. mBound tracks whether a bind
 * is outstanding, so repeated connect or disconnect calls do nothing.
 */
package kr.co.tellalio.starplayer.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PlaybackServiceClient {

    public static final String TAG = "PlaybackService.Client";

    public interface Callback {
        void onConnected(final PlaybackService service);
        void onDisconnected();
    }

    /**
     * Set from the result of bindService. While it is false, onServiceConnected ignores
     * deliveries, so a connection arriving after disconnect is not reported.
     */
    private boolean mBound = false;

    private Context mContext;
    private Callback mCallback;


    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing mBound lets connect bind again, and it also makes onServiceConnected ignore
            // any later reconnect.
            mBound = false;
            mCallback.onDisconnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!mBound) {
                return;
            }

            PlaybackService playbackService = PlaybackService.getService(service);
            if (null != playbackService) {
                mCallback.onConnected(playbackService);
            }
        }
    };


    public PlaybackServiceClient(Context context, Callback callback) {
        // Both are required at construction, so the connection callbacks never check them for
        // null.
        if (null == context || null == callback) {
            throw new IllegalArgumentException("Context and callback can't be null");
        }

        mContext = context;
        mCallback = callback;
    }


    public void connect() {
        if (mBound) {
            return;
        }

        if (null != mContext) {
            mBound = mContext.bindService(getServiceIntent(mContext),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect() {
        if (mBound) {
            mBound = false;
            mContext.unbindService(mServiceConnection);
        }
    }

    private static Intent getServiceIntent(Context context) {
        return new Intent(context, PlaybackService.class);
    }
}
