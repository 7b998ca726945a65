/*
 * Inflates an info overlay layout into itself and exposes its container, text and symbol views as
 * public fields for callers to fill in.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.tellalio.starplayerplus.R;

public class PlayerInfoView extends FrameLayout {

    private Context context;

    public View mOverlayInfo;
    public TextView mInfo;
    public ImageView mSymbol;

    public PlayerInfoView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Reads the context field, so every constructor stores it before calling this. A lookup stays
     * null if the inflated layout lacks that id.
     */
    private void initView(){
        FrameLayout.inflate(context, R.layout.inflate_player_info, this);

        this.mOverlayInfo = (View)this.findViewById(R.id.player_overlay_info);
        this.mInfo = (TextView)this.findViewById(R.id.player_overlay_textinfo);
        this.mSymbol = (ImageView)this.findViewById(R.id.player_overlay_symbol);
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

}
