/*
 * A video-output callback whose only effect is to clear the public mSwitchingToVideo flag when
 * surfaces are destroyed. Layout changes, surface creation and acceleration errors are ignored,
 * and nothing here sets the flag to true.
 */
package kr.co.tellalio.starplayer.services.playback;

import kr.co.tellalio.libaxis.IAxisVout;

public class PlaybackIAxisVout implements IAxisVout.Callback {

    public boolean mSwitchingToVideo = false;

    @Override
    public void onNewLayout(IAxisVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

    }

    @Override
    public void onSurfacesCreated(IAxisVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IAxisVout vlcVout) {
        mSwitchingToVideo = false;
    }

    @Override
    public void onHardwareAccelerationError(IAxisVout vlcVout) {

    }
}
