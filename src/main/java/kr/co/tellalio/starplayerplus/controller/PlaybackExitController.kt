/*
 * Finishes the player activity in one of two ways, or opens the system screen for the
 * draw-over-other-apps permission. doExit either starts a supplied follow-up intent or returns the
 * playback state (origin URL, content id, position) as an OK result. onClickedSwitchPopup returns
 * that same state for a switch to popup mode, after storing the launch intent in the application
 * and telling the options to keep playback across the view change. Both exit paths do nothing if
 * the activity is already finishing.
 */
package kr.co.tellalio.starplayerplus.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper
import kr.co.tellalio.starplayerplus.AppApplication

class PlaybackExitController {
    fun doExit(
        mActivity: AppCompatActivity,
        intent: Intent?,
        starPlayerView: StarPlayerViewWrapper
    ) {
        if (mActivity.isFinishing) {
            return
        }
        // When a follow-up intent is given it is started and no result is set, so the caller
        // receives only the finish.
        if (intent != null) {
            mActivity.startActivity(intent)
        } else {
            val intent = Intent()
            intent.putExtra("url", starPlayerView.GetOriginUrl())
            intent.putExtra("contentId", starPlayerView.contentId)
            intent.putExtra("currentPosition", starPlayerView.currentPosition)
            mActivity.setResult(Activity.RESULT_OK, intent)
        }
        mActivity.finish()
    }

    fun onClickedSwitchPopup(
        mActivity: AppCompatActivity,
        mStarplayerOpts: StarPlayerOptions,
        starPlayerView: StarPlayerViewWrapper
    ) {
        if (mActivity.isFinishing) {
            return
        }
        mActivity.intent.putExtra("isNormalScreen", starPlayerView.isNormalScreen)
        mActivity.intent.putExtra("index", starPlayerView.savedIndex)
        // At this point the stored intent holds only the screen mode and index extras; the URL,
        // content id and position are added to the same intent just after.
        AppApplication.instance.setIntentReturnFromPopup(mActivity.intent)
        mStarplayerOpts.setKeepPlaybackOnChangeView(true)
        mActivity.intent.putExtra("url", starPlayerView.GetOriginUrl())
        mActivity.intent.putExtra("contentId", starPlayerView.contentId)
        mActivity.intent.putExtra("currentPosition", starPlayerView.currentPosition)
        mActivity.setResult(Activity.RESULT_OK, mActivity.intent)
        mActivity.finish()
    }


    fun onRequestPermissionDrawOverlays(mActivity: AppCompatActivity) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()))
        try {
            // The activity's result handler must match request code 1004; any exception from the
            // launch, such as no screen handling the action, is swallowed silently.
            mActivity.startActivityForResult(intent, 1004)
        } catch (e: Exception) {
        }
    }
}
