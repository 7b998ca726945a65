package kr.co.tellalio.starplayer.player.view;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import app.player.common.AppHelper;

import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;

/**
 * Applies brightness drags to the window only, never to the system setting.
 */
public class StarPlayerViewBrightness {
    /**
     * Baseline in the 0 to 1 range that each drag is added to. It is set on ACTION_DOWN and by
     * initBrightnessTouch.
     */
    public float mFirstBrightnessValue = 0;
    public boolean mIsFirstBrightnessGesture = true;

    private IStarPlayerViewBrightness iStarPlayerViewBrightness;

    public StarPlayerViewBrightness(IStarPlayerViewBrightness iStarPlayerViewBrightness) {
        this.iStarPlayerViewBrightness = iStarPlayerViewBrightness;
    }
    public interface IStarPlayerViewBrightness {
        void showInfo(String data, int time, OnBasicsViewListener.ShowInfoImage percent);
        void showInfoWithBrightnessBar(int percent);
    }

    /**
     * 밝기 조절 관련 터치 동작 처리
     * @param window 동영상 재생화면의 window
     * @param screenh 동영상 재생 화면의 높이
     * @param distanceY 터치로 이동시킨 수직 거리
     */
    private void doBrightnessTouch(Window window, int screenh, float distanceY) {
        // Conversion int -> float

        float fDiff = -(distanceY / (screenh / 1.5f)) * 1.0f;

        WindowManager.LayoutParams layout = window.getAttributes();
        // A drag of screenh / 1.5 changes brightness by 1.0, and dragging up raises it. With
        // screenh 1920, a drag 640 px up adds 0.5. The result is clamped to 0 to 1.
        float volume = Math.min(Math.max(mFirstBrightnessValue + fDiff, 0.0f), 1.0f);
        // Zero movement leaves the window untouched.
        if (fDiff != 0f) {
            layout.screenBrightness = volume;
            window.setAttributes(layout);
            int BrightnessValue = Math.round(volume * 100);
            iStarPlayerViewBrightness.showInfo(Integer.toString(BrightnessValue) + "%", 100, OnBasicsViewListener.ShowInfoImage.BRIGHT);
            iStarPlayerViewBrightness.showInfoWithBrightnessBar(BrightnessValue);
        }
    }

    /**
     * 제스처 터치시 밝기 관련 동작을 초기화
     *
     * @param window 밝기 제어를 수행하는 window
     */
    private void initBrightnessTouch(Window window) {
        //디바이스의 화면 밝기를 가져옴, 0~255
        float brightnessValue = Settings.System.getInt(
                AppHelper.getAppContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                128);
        //화면에서 사용하기 위해 0~1로 값을 변환
        float brightness = brightnessValue / 255.0f;
        // Starts the window from the system brightness, since the window value may still be -1.
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.screenBrightness = brightness;
        window.setAttributes(layout);

        int showValue = Math.round(brightness * 100);
        iStarPlayerViewBrightness.showInfoWithBrightnessBar(showValue);
        // Replaces the baseline captured on ACTION_DOWN.
        mFirstBrightnessValue = layout.screenBrightness;
        // Nothing in this class sets the flag back to true, so this runs once per instance.
        mIsFirstBrightnessGesture = false;
    }

    /**
     * 밝기 조절 터치 동작 처리
     * @param window 밝기 제어를 수행하는 window
     * @param Height 화면 크기
     * @param distanceY 터치로 이동시킨 수직 거리
     */
    public void brightnessTouch(Window window, int Height, float distanceY) {
        if (mIsFirstBrightnessGesture) {
            initBrightnessTouch(window);
        }
        doBrightnessTouch(window, Height, distanceY);
    }
}
