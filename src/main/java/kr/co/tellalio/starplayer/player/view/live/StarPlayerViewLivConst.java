package kr.co.tellalio.starplayer.player.view.live;

import android.view.MotionEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ExoPlaybackException;

import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewCallListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.view.activity.BasePresenter;
import kr.co.tellalio.starplayer.view.activity.BaseView;

/**
 * Constants and the view/presenter contract for the live player screen. Interface fields are
 * implicitly public static final.
 */
public interface StarPlayerViewLivConst {
    boolean ENABLE_LOG = true;

    /**
     * Touch state used by the gesture manager. TOUCH_NONE is restored on down, up and a confirmed
     * tap. BRIGHTNESS and VOLUME keep a drag bound to that control. SCROLL makes the next up clear
     * the stored horizontal size.
     */
    enum StarPlayerViewTouchType {
        TOUCH_NONE,
        TOUCH_VOLUME,
        TOUCH_BRIGHTNESS,
        TOUCH_SEEK,
        TOUCH_SCROLL;
    }

    /**
     * Operations the presenter calls on the live player screen.
     */
    interface View extends BaseView {
        void startLoading();

        void stopLoading();

        void onStop();

        void onPause();

        void onStart();

        float getVideoRatio();

        void changeSurfaceLayout(double aspectRatio, double displayAspectRatio);

        boolean isLoadingProgressShown();

        int getVideoWidth();

        int getVideoHeight();

        boolean isErrorDialogShowing();

        void setKeepScreen(boolean keep);

        void showDialog(String title, String message, boolean cancelable, String positiveStr, String negativeStr,
                        MaterialDialog.SingleButtonCallback positiveListener, MaterialDialog.SingleButtonCallback negativeListener, boolean autoHide);
    }

    /**
     * Playback, overlay, lock and touch handling driven by the view.
     */
    interface Presenter extends BasePresenter {
        /**
         * 미디어 시작
         */
        void shouldMediaLoad();

        /**
         * 미디어 로딩 시작
         */
        void startLoading();

        /**
         * 미디어 로딩 중지
         */
        void stopLoading(boolean cacel);

        /**
         * 미디어 준비
         */
        void setMediaIntent(MediaIntent intent);

        /**
         * 미디어 재시작
         */
        void shouldMediaReStart();

        /**
         * 미디어 준비
         */
        void shouldMediaRePrepare();

        /**
         * 미디어 재생
         */
        void shouldMediaPlay();

        /**
         * 미디어 일시 정지
         */
        void shouldMediaPause();

        /**
         * 미디어 정지
         */
        void shouldMediaStop();

        /**
         * 볼륨 업
         */
        void actionVolumeUp();

        /**
         * 볼륨 다운
         */
        void actionVolumeDown();

        /**
         * 백버튼 동작
         */
        void actionBack();

        /**
         * 콘텐츠 선택 처리
         */
        void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String title);

        /**
         * 네트워크 변경 처리 Receiver
         */
        void networkStatusReceiver(boolean status);

        /**
         * Exo Player 에러 처리
         */
        void onExoPlayerError(ExoPlaybackException error);

        /**
         * Exo Player 상태 확인
         */
        void onExoPlayerStateChanged(ExoPlayerLiveView.ExoPlayerStatus status);

        /**
         * 화면전환 button click 처리
         */
        void actionPlayerScreenChange();

        /**
         * 트리거 잠금화면 Click 처리
         */
        void actionPlayerLockScreen();

        /**
         * 네트워크 변경 처리
         */
        void actionNetwork(boolean status);

        /**
         * playLock 상태 변경
         */
        void setPlayLock(boolean isLock);

        /**
         * UI 잠금 여부
         */
        boolean isUiLocked();

        /**
         * Shows the player overlay.
         */
        void showOverlayTimeout();

        /**
         * dispatchTouchEvent 에서 사용
         */
        boolean dispatchTouchEvent(MotionEvent ev);

        /**
         * 일반 화면 여부
         */
        boolean getIsNormalScreen();

        /**
         * 전체 화면 or 일반 화면 구분을 위함
         */
        void setIsNormalScreenFlag(boolean flag);

        /**
         * 이벤트 리스너 등록
         */
        void setIStarPlayerViewCallListener(IStarPlayerViewCallListener callbackStar);

        /**
         * Touch handling forwarded from the view.
         */
        boolean onTouchEvent(MotionEvent event);

        void hideOverlay();
    }
}
