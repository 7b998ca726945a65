package kr.co.tellalio.starplayer.player.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the player's tap detector: confirmed single taps and double taps go to the
 * presenter. onDown keeps the default false, so the detector never consumes a touch down and the
 * scroll handling that sees the event after it still does.
 */
public class StarPlayerGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public interface IGestureDetector {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);
    }

    private final IGestureDetector mListener;

    public StarPlayerGestureDetector(IGestureDetector listener) {
        mListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mListener.onDoubleTap(e);
    }
}
