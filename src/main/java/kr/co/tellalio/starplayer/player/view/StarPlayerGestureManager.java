/*
 * Turns raw touches on the video screen into player actions and reports them through
 * OnGestureListener. onTouchEvent is the entry point: single-finger events go first to the
 * optional external mDetector, then to an internal GestureDetector whose onScroll measures the
 * drag from its start point. Horizontal drags become seeks, and vertical drags at the screen edges
 * become brightness or volume changes. mTouchAction and gestureSize carry state from these
 * callbacks to the later ACTION_UP, which commits a seek only when mTouchAction is TOUCH_SCROLL.
 * The tap and lock-dispatch methods take extra arguments, so code outside this class must call
 * them.
 */
package kr.co.tellalio.starplayer.player.view;

import static kr.co.tellalio.starplayer.player.view.StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_NONE;
import static kr.co.tellalio.starplayer.player.view.StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_SCROLL;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import androidx.core.view.GestureDetectorCompat;

import app.player.common.util.StarPlayerUtil;

import kr.co.tellalio.starplayer.player.StarPlayerViewAudio;
import kr.co.tellalio.starplayer.player.service.MediaServiceManagerWrapper;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;

import org.florescu.android.view.ArrowAnimView;

public class StarPlayerGestureManager extends GestureDetector.SimpleOnGestureListener {
    /**
     * Minimum drag in MotionEvent pixel units, applied to the total distance from the gesture
     * start rather than to each step.
     */
    private static final int SCROLL_THRESHOLD = 20;
    private OnGestureListener mOnGestureListener;
    private Context mContext;
    /**
     * Public so other code can set it; ACTION_DOWN, ACTION_UP and both tap handlers reset it to
     * TOUCH_NONE.
     */
    public StarPlayerViewConst.StarPlayerViewTouchType mTouchAction = StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_NONE;
    private GestureDetector mGestureDetector;
    /**
     * Last horizontal distance sent to doScroll, held until ACTION_UP passes it to doTouchSeek and
     * clears it to zero.
     */
    private float gestureSize = 0;
    /**
     * Set from outside; when non-null it sees each single-pointer event first, and if it consumes
     * one, onTouchEvent returns true.
     */
    public GestureDetectorCompat mDetector = null;
    public boolean mIsAdvContent;

    public StarPlayerGestureManager(Context context, OnGestureListener onGestureListener) {
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, this);
        this.mOnGestureListener = onGestureListener;
    }

    /**
     * 화면에서 세로 방향 터치 발생시
     *
     * @param startX 스크롤 시작점의 x좌표
     * @param distY  터치 이동 거리
     */
    private void doVerticalScrollAction(float startX, float distY, StarPlayerViewConst.StarPlayerViewTouchType touchAction) {
        if (touchAction == StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_BRIGHTNESS
                || touchAction == StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_VOLUME
                || Math.abs(distY) > SCROLL_THRESHOLD) {
            DisplayMetrics dm = new DisplayMetrics();
            (((Activity) mContext).getWindowManager()).getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;

            // Only the outer strips react: on a 1080-pixel-wide screen, a start x below 324
            // adjusts brightness, above 756 adjusts volume, and anything between is ignored.
            if (startX < width * 0.3f) {
                mOnGestureListener.brightnessTouch(dm.heightPixels, distY);
            } else if (startX > width * 0.7f) {
                mOnGestureListener.doVolumeTouch(dm.heightPixels, distY);
            }
        }
    }

    /**
     * 사용자 터치에 대한 처리를 담당
     *
     * @param event          입력 터치 이벤트
     * @param mIsUiLocked    UI 잠김 여부
     * @param timerTaskManager 타이머 태스크 관리자
     * @param playType          값이 8일 때 타이머 태스크 관리자에 터치를 전달
     * @param cueText        터치 영역 검사 대상 뷰
     */
    public boolean dispatchTouchEvent(MotionEvent event, Boolean mIsUiLocked, StarPlayerTimerTaskManager timerTaskManager, int playType, View cueText) {
        // mIsUiLocked is unboxed, so a null value throws NullPointerException.
        if (!mIsUiLocked && playType == 8) {
            timerTaskManager.dispatchTouchEvent();
        }
        if (mIsUiLocked) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Uses the last pointer; a negative index means the id was not found, and the lift
                // still returns true.
                int pointerIndex = event.findPointerIndex(event.getPointerId(event.getPointerCount() - 1));
                if (pointerIndex < 0) {
                    // No valid index?
                    return true;
                }

                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                if (cueText != null) {
                    // While locked, a finger lift returns true unless it lands inside cueText.
                    return !(I.P.isTouchInside(cueText, (int) x, (int) y));
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 동영상에 대한 스크롤 동작 제어
     * 좌우 스크롤: 시크
     * 좌측 상하스크롤: 밝기
     * 우측 상하스크롤: 볼륨
     *
     * @param e1 시작 좌표
     * @param e2 목표 좌표
     */
    public void doScroll(MotionEvent e1, MotionEvent e2) {
        // Both distances run from the original down event e1, not from the previous move.
        float distY = e2.getY() - e1.getY();
        float distX = e2.getX() - e1.getX();

        if (mTouchAction == StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_BRIGHTNESS || mTouchAction == StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_VOLUME) {
            // While mTouchAction is brightness or volume, direction is not re-tested, so sideways
            // drift cannot turn the drag into a seek.
            doVerticalScrollAction(e1.getX(), distY, mTouchAction);
        } else {
            //화면에서 이동방향이 좌우인지 상하인지 확인
            if (Math.abs(distX) > Math.abs(distY)) {
                if (mIsAdvContent) {
                    return;
                }

                if (Math.abs(distX) > SCROLL_THRESHOLD) {
                    if (mTouchAction != StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_VOLUME && mTouchAction != StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_BRIGHTNESS) {
                        // Example: a drag from x 100 to x 400 sends and stores 300; moving back to
                        // x 250 then sends and stores 150.
                        mOnGestureListener.doScroll(distX);
                        gestureSize = distX;
                    }
                }
            } else if (Math.abs(distY) > Math.abs(distX)) {
                if (mTouchAction == StarPlayerViewConst.StarPlayerViewTouchType.TOUCH_NONE) {
                    doVerticalScrollAction(e1.getX(), distY, mTouchAction);
                }
            }
        }
    }

    /**
     * 스크롤(터치후 이동) 발생시 호출되는 이벤트
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags that start within 10dp of the top edge are ignored.
        if (e1.getY() < StarPlayerUtil.dpToPx(10)) {
            return false;
        }
        doScroll(e1, e2);

        // Returning false keeps mGestureDetector.onTouchEvent false, so onTouchEvent still
        // forwards the move to the player.
        return false;
    }

    /**
     * 더블탭 이벤트
     * 화면의 좌측을 탭하면 스킵타임 만큼 뒤로 이동하고
     * 화면의 우측을 탭하면 스킵타임 만큼 앞으로 이동한다.
     * 이 조작시 화면의 컨트롤바들도 사라진다.
     * @param e             입력 터치 이벤트
     * @param wrapper       미디어 플레이어 wrapper
     * @param isShowing     컨트롤 바 표시 여부
     */
    public boolean onDoubleTap(MotionEvent e, MediaServiceManagerWrapper wrapper, boolean isShowing) {

        // This is an overload, not the framework callback, so the detector never calls it. The
        // overlay is hidden only when it is shown and preSeekAmount is -1.
        if (isShowing) {
            if(wrapper.preSeekAmount == -1) {
                mOnGestureListener.hideOverlay();
            }
        }

        float touchPointX = e.getX();

        // A tap exactly at the midpoint counts as the left half and seeks backward.
        if ((wrapper.getScreenWidth() / 2) < touchPointX) {
            wrapper.seekPosition(wrapper.getTime() + I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(wrapper.getService())));
            mOnGestureListener.onDoubleTab(ArrowAnimView.DoubleTabType.SHOW_RIGHT);
        } else {
            wrapper.seekPosition(wrapper.getTime() - I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(wrapper.getService())));
            mOnGestureListener.onDoubleTab(ArrowAnimView.DoubleTabType.SHOW_LEFT);
        }

        mOnGestureListener.hideSeekInfo();
        // Resets touch state so drag state left from before the tap cannot reach the next
        // ACTION_UP.
        mTouchAction = TOUCH_NONE;

        return true;
    }

    /**
     * 탭 이벤트
     */
    public boolean onSingleTapConfirmed(MotionEvent e, boolean isShowing, MediaServiceManagerWrapper wrapper) {
        e.getX();

        // Also an overload. A tap shows the overlay with its timeout when hidden, or hides it when
        // shown and preSeekAmount is -1.
        if (!isShowing) {
            mOnGestureListener.showOverlayTimeout();
        } else {
            if(wrapper.preSeekAmount == -1) {
                mOnGestureListener.hideOverlay();
            }
        }

        mOnGestureListener.hideSeekInfo();
        mTouchAction = TOUCH_NONE;
        return true;
    }

    /**
     * 화면 터치이벤트 발생시 처리를 담당
     *
     * @param window           동영상 재생 화면의 window
     * @param event            입력 터치이벤트
     * @param mSurfaceView     미디어 재생 화면
     * @param isScreenLocked   화면 잠김 여부
     * @param wrapper          미디어 플레이어 wrapper
     * @param audio            오디오 매니저
     * @param starAudioManager 밝기 매니저
     */
    public boolean onTouchEvent(Window window, MotionEvent event, SurfaceView mSurfaceView, boolean isScreenLocked, MediaServiceManagerWrapper wrapper, StarPlayerViewAudio audio, StarPlayerViewBrightness starAudioManager) {
        // With gestures disabled, only mDetector sees the event, and the method returns true
        // either way.
        if(!AppPreferences.getInstance().getPrefGestureEbaled(mContext)) {
            if(mDetector != null) {
                if(mDetector.onTouchEvent(event)) {
                    return true;
                }
            }
        } else {
            // Multi-pointer events bypass both detectors; only an extra finger going down toggles
            // play and pause.
            if (event.getPointerCount() > 1) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    mOnGestureListener.gesturePlayPuase();
                }
            } else {
                if(mDetector != null) {
                    if(mDetector.onTouchEvent(event)) {
                        return true;
                    }
                }

                // A true result here returns false and skips the mouse-event forwarding below.
                if (mGestureDetector.onTouchEvent(event)) {
                    return false;
                }

                int[] location = new int[2];
                mSurfaceView.getLocationOnScreen(location);

                // Example: with the surface at x 0 and 540 wide and a 1920-wide video, a touch at
                // raw x 270 maps to 960.
                int x = Math.round((event.getRawX() - location[0]) * wrapper.getVideoWidth() / mSurfaceView.getWidth());
                int y = Math.round((event.getRawY() - location[1]) * wrapper.getVideoHeight() / mSurfaceView.getHeight());

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchAction = TOUCH_NONE; // reset action

                        audio.setVol();

                        // This is the baseline to which StarPlayerViewBrightness adds each drag
                        // offset.
                        starAudioManager.mFirstBrightnessValue = window.getAttributes().screenBrightness;

                        wrapper.sendMouseEvent(MotionEvent.ACTION_DOWN, 0, x, y);

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        wrapper.sendMouseEvent(MotionEvent.ACTION_UP, 0, x, y);
                        // Only a TOUCH_SCROLL drag commits a seek on lift.
                        if (mTouchAction == TOUCH_SCROLL) {
                            mOnGestureListener.doTouchSeek(gestureSize);
                            gestureSize = 0;
                        }

                        mTouchAction = TOUCH_NONE;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        wrapper.sendMouseEvent(MotionEvent.ACTION_MOVE, 0, x, y);
                        break;
                }
            }
        }

        return true;
    }

    /**
     * 광고 여부 설정
     *
     * @param isAdvContent 광고 컨텐츠 여부
     */
    public void setIsAdvContent(boolean isAdvContent) {
        // When true, doScroll drops horizontal drags, so no seek starts.
        mIsAdvContent = isAdvContent;
    }

    /**
     * 제스처 동작에 대응하는 인터페이스 정의
     */
    public interface OnGestureListener {

        /**
         * Called on ACTION_UP of a TOUCH_SCROLL drag with the final horizontal distance.
         */
        void doTouchSeek(float gestureSize);

        void brightnessTouch(int Height, float distanceY);

        void hideSeekInfo();

        void doVolumeTouch(int Height, float distanceY);

        /**
         * Called on each qualifying horizontal move with the distance from the drag start; the
         * seek is committed later through doTouchSeek.
         */
        void doScroll(float distanceX);

        void gesturePlayPuase();

        void onDoubleTab(ArrowAnimView.DoubleTabType type);

        void showOverlayTimeout();

        void hideOverlay();
    }
}
