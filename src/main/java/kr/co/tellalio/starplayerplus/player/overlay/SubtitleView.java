/*
 * Inflates a subtitle layout into itself and exposes the MathView found in it as a public field
 * for callers to update.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import katex.hourglass.in.mathlib.MathView;

import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;
import kr.co.tellalio.starplayerplus.R;

public class SubtitleView<T extends StarPlayerViewWrapper> extends FrameLayout {

    private Context context;

    /**
     * Starts null; initView assigns it in every constructor.
     */
    public MathView mSubtitleTextView = null;

    public SubtitleView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    private void initView(){
        FrameLayout.inflate(context, R.layout.inflate_player_subtitle, this);

        this.mSubtitleTextView = (MathView)this.findViewById(R.id.player_subtitle_text_view);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    /**
     * This is the only place the type parameter T is used, and the argument is ignored, so passing
     * a wrapper has no effect on this view.
     */
    public void setStarPlayerViewWrapper(T playerViewWrapper){
        // do nothing
    }
}
