/*
 * Decides the requested screen orientation, whether the player is in normal or full screen, and
 * the player's layout size, gravity and background. It publishes each of these through its own
 * MutableLiveData rather than touching views, and an observer applies the posted values. Callers
 * pass in the activity state each time, such as tab type, captioning, lock and the auto-rotate
 * setting, so the class keeps no state beyond these LiveData fields. Full and normal screen both
 * force an orientation first and, when the system auto-rotate setting is on, hand control back to
 * the sensor 3 seconds later.
 */
package kr.co.tellalio.starplayerplus.view.main.downloadcontrol

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup.LayoutParams
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

/**
 * 플레이어 화면 방향과 레이아웃 상태를 LiveData로 전달한다.
 */
class OrientationController {

    /**
     * Holds ActivityInfo.SCREEN_ORIENTATION_* constants, and every orientation method in this
     * class writes here.
     */
    val liveRequestedOrientation = MutableLiveData<Int>()
    val liveIsNormalScreen = MutableLiveData<Boolean>()
    val livePlayerLayoutParam = MutableLiveData<RelativeLayout.LayoutParams>()
    /**
     * Gravity and background color are posted only by the full-screen captioning branch of
     * calcScreenSize, so the other branches leave their previous values in place.
     */
    val livePlayerGravity = MutableLiveData<Int>()
    val livePlayerBackgroundColor = MutableLiveData<Int>()

    /**
     * 화면 너비에 맞춰 플레이어 레이아웃 크기를 계산한다.
     *
     */
    fun calcScreenSize(mActivity: AppCompatActivity, isNormalScreen: Boolean, isCaptioning:Boolean, onStatusSize: Boolean) {
        // Below API 13 the width comes from displayMetrics, otherwise from the default display's
        // size; both give the width in pixels.
        val width = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            @Suppress("DEPRECATION")
            mActivity.resources.displayMetrics.widthPixels
        } else {
            val defaultDisplay = mActivity.windowManager.defaultDisplay
            val size = Point()
            @Suppress("DEPRECATION")
            defaultDisplay.getSize(size)
            size.x
        }
        when {
            // A 16:9 height is used only when onStatusSize is true: height is width times 0.5625,
            // truncated, so a width of 1080 gives 607 px. Normal screen always gets this height,
            // while full screen gets it unless captioning, which fills the parent instead. When
            // onStatusSize is false the player fills its parent.
            onStatusSize -> {

                if (isNormalScreen) {
                    livePlayerLayoutParam.postValue(RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (0.5625f * width).toInt()))
                } else {
                    if (isCaptioning) {
                        livePlayerLayoutParam.postValue(RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                        livePlayerGravity.postValue(Gravity.CENTER_VERTICAL)
                        livePlayerBackgroundColor.postValue(Color.BLACK)
                    } else {
                        livePlayerLayoutParam.postValue(RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (0.5625f * width).toInt()))
                    }
                }
            }
            else -> livePlayerLayoutParam.postValue(RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Tab Type PlayerComponent Full Screen
     *
     */
    fun doFullScreen(mActivity: AppCompatActivity) {
        liveIsNormalScreen.postValue(false)
        liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)

        // ACCELEROMETER_ROTATION reads 1 when auto-rotate is on and defaults to 0 if unset; in
        // that case the landscape lock lasts 3000 ms before SENSOR is posted. Handler() binds to
        // the calling thread's Looper, so this must be called from a Looper thread.
        if (Settings.System.getInt(mActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            Handler().postDelayed({
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }, 3000)
            return
        }
    }

    /**
     * PlayerComponent Normal Screen
     *
     */
    fun doNormalScreen(mActivity: AppCompatActivity) {
        liveIsNormalScreen.postValue(true)
        liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // Releases the portrait lock to SENSOR after 3000 ms, on the same condition as
        // doFullScreen.
        if (Settings.System.getInt(mActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            Handler().postDelayed({
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }, 3000)
        }

    }

    /**
     * 재생 방식에 따라 화면 방향을 결정한다.
     */
    fun lockPlayMode(mIsTabActivity: Boolean, isLockScreen: Boolean) {
        // For a tab activity, locked forces portrait and unlocked gives sensor landscape, while
        // any other activity follows the sensor freely.
        if (mIsTabActivity) {
            if (isLockScreen) {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            }
        } else {
            liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        }
    }

    /**
     * 화면의 사용자 회전 방지 여부를 결정한다.
     *
     * @param isOnOff 회전방지 여부 정보
     */
    fun lockScreen(isOnOff: Boolean, mIsTabActivity: Boolean) {

        // Unlike lockPlayMode, here the non-tab case is the one locked to sensor landscape, and
        // turning the lock off always returns to SENSOR.
        if (isOnOff) {
            if (mIsTabActivity) {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            }
        } else {
            liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        }
    }
    /**
     * 화면의 회전에 따라 액션바를 보여줄지 결정한다.
     *
     * @param mIsTabActivity tab type activity 여부
     * @param orientationLandscape landscape 여부
     * @param newConfig configuration
     */
    fun onConfigurationChanged(newConfig: Configuration?, orientationLandscape: Boolean, mIsTabActivity: Boolean, isCaptioning: Boolean) {
        // Captioning suppresses any normal-screen change. Tab activities read
        // newConfig.orientation and post nothing for a null config or other orientation values,
        // while other activities use orientationLandscape and ignore newConfig.
        if (!isCaptioning) {
            if (mIsTabActivity) {
                when (newConfig?.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> liveIsNormalScreen.postValue(false)
                    Configuration.ORIENTATION_PORTRAIT -> liveIsNormalScreen.postValue(true)
                }
            } else {
                liveIsNormalScreen.postValue(!orientationLandscape)
            }
        }
    }

    /**
     * 화면이 시작될때 화면이 landscape 인지 portrait 인지를 결정한다.
     *
     * @param mActivity Activity
     * @param mIsTabActivity tab type activity 여부
     */
    fun onWindowFocusChanged(mActivity: AppCompatActivity, mIsTabActivity: Boolean, isCaptioning: Boolean) {
        // Settings.System returns the default 0 when the value is absent.
        val auto_rotate = Settings.System.getInt(mActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)

        // Tab activities ignore auto-rotate: captioning gets portrait, otherwise sensor landscape.
        // Non-tab activities make the same choice only when auto-rotate is 0; at 1 they follow the
        // sensor, and any other value posts nothing.
        if (mIsTabActivity) {
            if (isCaptioning) {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            }
        } else {
            when (auto_rotate) {
                0 // auto_rotate false
                -> if (isCaptioning) {
                    liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                }
                1 // auto_rotate true
                -> liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }
        }
    }

    fun onWindowFocusChanged(mActivity: AppCompatActivity, mIsTabActivity: Boolean) {
        val auto_rotate = Settings.System.getInt(mActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        // This overload never reads mIsTabActivity or captioning: 0 forces portrait, 1 gives
        // SENSOR, and any other value posts nothing.
        when (auto_rotate) {
            0 // auto_rotate false
            -> {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
            1 // auto_rotate true
            -> {
                liveRequestedOrientation.postValue(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }
        }
    }
}
