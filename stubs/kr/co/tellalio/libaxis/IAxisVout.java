// Stand-in for the maker's native media engine (not served, not rebuilt): video output that the
// player draws into. Only the members this app calls.
package kr.co.tellalio.libaxis;

import android.view.SurfaceView;

public interface IAxisVout {
    interface Callback {
        void onNewLayout(IAxisVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
        void onSurfacesCreated(IAxisVout vout);
        void onSurfacesDestroyed(IAxisVout vout);
        void onHardwareAccelerationError(IAxisVout vout);
    }

    void setVideoView(SurfaceView videoView);
    void attachViews();
    void detachViews();
    boolean areViewsAttached();
    /** The view given to setVideoView while views are attached, else null. */
    SurfaceView getAttachedSurfaceView();
    void addCallback(Callback callback);
    void removeCallback(Callback callback);
    void setWindowSize(int width, int height);
    void sendMouseEvent(int action, int x, int y, int buttons);
}
