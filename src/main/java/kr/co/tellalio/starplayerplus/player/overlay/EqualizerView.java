/*
 * Shows an equalizer picture that switches to a randomly chosen frame every half second while it
 * is animating. startAnimation makes the view visible and starts a java.util.Timer whose
 * background task only posts an empty message. The Handler is created with the view, on the looper
 * of the thread that builds it, and swaps the image on that thread, so the timer thread never
 * touches the ImageView. stopAnimation hides the view and cancels the timer, and the two calls may
 * alternate.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.tellalio.starplayerplus.R;

public class EqualizerView extends FrameLayout {
    private Context context;

    public ImageView mEqualizerImageView;

    /**
     * Runs on the looper of the thread that constructed the view. Frames are skipped while the
     * image is not VISIBLE, so messages still queued when stopAnimation runs leave the hidden
     * image unchanged.
     */
    private Handler animationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(mEqualizerImageView.getVisibility() == View.VISIBLE){
                int nextImgRscId = getNextImgRscId();
                mEqualizerImageView.setImageResource(nextImgRscId);
            }
        }
    };

    private Timer animationTimer;

    private int getNextImgRscId(){
        Random random = new Random();
        // nextInt(19) returns 0 to 18. A 0 falls to the default and keeps img1, and 1 to 18 map to
        // img2 to img19, so each of the 19 frames is equally likely; for example, next = 5 selects
        // img6.
        int next = random.nextInt(19);

        int imgRscId = R.drawable.playview_equalizer_img1;
        switch (next){
            case 1: imgRscId = R.drawable.playview_equalizer_img2; break;
            case 2: imgRscId = R.drawable.playview_equalizer_img3; break;
            case 3: imgRscId = R.drawable.playview_equalizer_img4; break;
            case 4: imgRscId = R.drawable.playview_equalizer_img5; break;
            case 5: imgRscId = R.drawable.playview_equalizer_img6; break;
            case 6: imgRscId = R.drawable.playview_equalizer_img7; break;
            case 7: imgRscId = R.drawable.playview_equalizer_img8; break;
            case 8: imgRscId = R.drawable.playview_equalizer_img9; break;
            case 9: imgRscId = R.drawable.playview_equalizer_img10; break;
            case 10: imgRscId = R.drawable.playview_equalizer_img11; break;
            case 11: imgRscId = R.drawable.playview_equalizer_img12; break;
            case 12: imgRscId = R.drawable.playview_equalizer_img13; break;
            case 13: imgRscId = R.drawable.playview_equalizer_img14; break;
            case 14: imgRscId = R.drawable.playview_equalizer_img15; break;
            case 15: imgRscId = R.drawable.playview_equalizer_img16; break;
            case 16: imgRscId = R.drawable.playview_equalizer_img17; break;
            case 17: imgRscId = R.drawable.playview_equalizer_img18; break;
            case 18: imgRscId = R.drawable.playview_equalizer_img19; break;
            default: break;
        }

        return imgRscId;
    }

    public void startAnimation(){
        setVisibility(VISIBLE);

        // The null check stops repeated calls from starting a second timer, so a running animation
        // is left as it is.
        if(animationTimer == null){
            mEqualizerImageView.setVisibility(VISIBLE);

            animationTimer = new Timer();
            // The first frame comes after 500 ms and the next ones every 500 ms, on the Timer's
            // own thread.
            animationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    animationHandler.sendEmptyMessage(0);
                }
            }, 500, 500);
        }
    }

    public void stopAnimation(){
        setVisibility(GONE);

        if(animationTimer != null){
            animationTimer.cancel();
            // Clearing the field lets the next startAnimation build a new Timer, because a
            // cancelled java.util.Timer cannot schedule tasks again.
            animationTimer = null;
        }

        mEqualizerImageView.setVisibility(GONE);
    }

    public EqualizerView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    private void initView(){
        FrameLayout.inflate(context, R.layout.inflate_player_equalizer, this);

        this.mEqualizerImageView = (ImageView)this.findViewById(R.id.player_bg_eq_img);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }
}
