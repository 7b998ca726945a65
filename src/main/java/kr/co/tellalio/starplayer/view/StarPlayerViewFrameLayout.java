/*
 * A FrameLayout that, on construction, inflates a layout holding two SurfaceViews into itself. It
 * keeps references to the player surface and the subtitle surface.
 */
package kr.co.tellalio.starplayer.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import kr.co.tellalio.starplayer.R;

/**
 * StarPlayer 의 Frame
 */
public class StarPlayerViewFrameLayout extends FrameLayout {

    private Context mContext;

    private SurfaceView mPlayerSurface;
    private SurfaceView mSubtitlesSurface;

    public StarPlayerViewFrameLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this frame as the parent makes the views its children, so the
        // findViewById calls below can find them.
        inflate(mContext, R.layout.inflate_starplayer_surface_frame, this);

        mPlayerSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSubtitlesSurface = (SurfaceView) findViewById(R.id.subtitles_surface);
    }
}
