/*
 * A FrameLayout that animates an equalizer by swapping the image in one ImageView to a randomly
 * chosen drawable every 500 ms. startAnimation creates a java.util.Timer whose task only posts an
 * empty message to eqChanger, so the image is changed on the Looper of the thread that constructed
 * the view rather than on the timer thread. stopAnimation cancels the timer and hides both the
 * view and the image. isRun records the state for isRunAnimation.
 */
package kr.co.tellalio.starplayer.popup;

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

import kr.co.tellalio.starplayer.R;

public class PopupEqualizer extends FrameLayout {
    public ImageView mEqualizerImageView;

    /**
     * Both the initial delay and the repeat period of the timer, in milliseconds.
     */
    private final int PLAYER_AUDIO_EQ_ANIMATION_TIMER_UNIT = 500;
    /**
     * Non-null only between startAnimation and stopAnimation; the null check keeps repeated starts
     * from stacking timers.
     */
    private Timer eqAnim;
    private Context mContext;
    private boolean isRun = false;

    public PopupEqualizer(Context context) {
        super(context);
        this.mContext = context;
        init();
    }


    public PopupEqualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PopupEqualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * A new Random is made on every call. nextInt(19) returns 0 to 18.
     */
    private int getNextImgRscId() {
        Random rand = new Random();

        // Each value 0 to 18 picks one drawable, value n giving img(n+1), e.g. 7 gives img8; the
        // same image can be picked twice in a row.
        int resId = R.drawable.playview_equalizer_img1;
        switch (rand.nextInt(19)) {
            case 0:
                resId = R.drawable.playview_equalizer_img1;
                break;
            case 1:
                resId = R.drawable.playview_equalizer_img2;
                break;
            case 2:
                resId = R.drawable.playview_equalizer_img3;
                break;
            case 3:
                resId = R.drawable.playview_equalizer_img4;
                break;
            case 4:
                resId = R.drawable.playview_equalizer_img5;
                break;
            case 5:
                resId = R.drawable.playview_equalizer_img6;
                break;
            case 6:
                resId = R.drawable.playview_equalizer_img7;
                break;
            case 7:
                resId = R.drawable.playview_equalizer_img8;
                break;
            case 8:
                resId = R.drawable.playview_equalizer_img9;
                break;
            case 9:
                resId = R.drawable.playview_equalizer_img10;
                break;
            case 10:
                resId = R.drawable.playview_equalizer_img11;
                break;
            case 11:
                resId = R.drawable.playview_equalizer_img12;
                break;
            case 12:
                resId = R.drawable.playview_equalizer_img13;
                break;
            case 13:
                resId = R.drawable.playview_equalizer_img14;
                break;
            case 14:
                resId = R.drawable.playview_equalizer_img15;
                break;
            case 15:
                resId = R.drawable.playview_equalizer_img16;
                break;
            case 16:
                resId = R.drawable.playview_equalizer_img17;
                break;
            case 17:
                resId = R.drawable.playview_equalizer_img18;
                break;
            case 18:
                resId = R.drawable.playview_equalizer_img19;
                break;
        }
        return resId;
    }

    private void init() {
        // The layout is attached to this view, so findViewById can then locate the image; every
        // constructor runs this before any animation call.
        inflate(mContext, R.layout.inflate_popup_equalizer, this);
        mEqualizerImageView = (ImageView) findViewById(R.id.player_bg_eq_img);
    }

    public boolean isRunAnimation() {
        return isRun;
    }

    public void startAnimation() {
        // Visibility and isRun are set on every call, even while a timer is already running.
        setVisibility(View.VISIBLE);
        isRun = true;
        if (eqAnim == null) {
            mEqualizerImageView.setVisibility(View.VISIBLE);
            eqAnim = new Timer(":::PopupTimer EQ");
            // The first tick comes 500 ms after the start and then repeats every 500 ms.
            eqAnim.schedule(new TimerTask() {
                @Override
                public void run() {
                    eqChanger.sendEmptyMessage(0);
                }
            }, PLAYER_AUDIO_EQ_ANIMATION_TIMER_UNIT, PLAYER_AUDIO_EQ_ANIMATION_TIMER_UNIT);
        }
    }

    public void stopAnimation() {
        isRun = false;
        setVisibility(View.GONE);
        if (eqAnim != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let the next
            // start create a new one.
            eqAnim.cancel();
            eqAnim = null;
        }
        mEqualizerImageView.setVisibility(View.GONE);
    }

    /**
     * Created at field initialisation, so it is bound to the Looper of the constructing thread.
     */
    private Handler eqChanger = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages still queued after stopAnimation are ignored because the image is GONE by
            // then.
            if (mEqualizerImageView.getVisibility() == View.VISIBLE) {
                int imgResId = getNextImgRscId();
                mEqualizerImageView.setImageResource(imgResId);
            }
        }
    };
}
