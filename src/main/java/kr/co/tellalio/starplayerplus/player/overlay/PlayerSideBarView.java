/*
 * Inflates a side bar layout holding brightness and volume bars, and fills each bar by setting a
 * LinearLayout weight on its progress child. Callers pass the level directly as the weight, and
 * the matching bar is then made visible; nothing here hides the bars again.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayerplus.R;

public class PlayerSideBarView extends FrameLayout {
    private Context context;

    public View mBrightnessBar;
    public View mBrightnessBarProgress;
    public View mVolumeBar;
    public View mVolumeBarProgress;

    public PlayerSideBarView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    private void initView(){
        FrameLayout.inflate(context, R.layout.inflate_player_side_bar, this);

        this.mBrightnessBar = (View)this.findViewById(R.id.brightnessbar);
        this.mBrightnessBarProgress = (View)this.findViewById(R.id.brightnessbar_progress);
        this.mVolumeBar = (View)this.findViewById(R.id.volumebar);
        this.mVolumeBarProgress = (View)this.findViewById(R.id.volumebar_progress);
    }

    /**
     * This hook and setOnClickViewLister have empty bodies, so calling them changes nothing.
     */
    public void onResume(){

    }

    public void setOnClickViewLister(OnClickViewLisetener listener){

    }

    /**
     * The cast requires the progress view's parent to be a LinearLayout. Writing the params back
     * through setLayoutParams lays out the new fill: for example, value 30 gives the progress
     * child weight 30, and its share of the bar depends on its siblings' weights.
     */
    public void showInfoWithBrightnessBar(int value){
        LinearLayout.LayoutParams brightnessBarProgressParams = (LinearLayout.LayoutParams)this.mBrightnessBarProgress.getLayoutParams();
        brightnessBarProgressParams.weight = value;
        this.mBrightnessBarProgress.setLayoutParams(brightnessBarProgressParams);
        this.mBrightnessBar.setVisibility(VISIBLE);
    }

    /**
     * Works the same way as the brightness bar, on the volume views.
     */
    public void showInfoWithVolumeBar(int value){
        LinearLayout.LayoutParams volumBarProgressParam = (LinearLayout.LayoutParams)this.mVolumeBarProgress.getLayoutParams();
        volumBarProgressParam.weight = value;
        this.mVolumeBarProgress.setLayoutParams(volumBarProgressParam);
        this.mVolumeBar.setVisibility(VISIBLE);
    }

    public PlayerSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public PlayerSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }
}
