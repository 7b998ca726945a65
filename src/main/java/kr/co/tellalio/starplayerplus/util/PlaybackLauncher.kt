/*
 * Starts playback in the player activities from either a streaming ActionInfo or one or more
 * MediaWrapper items. For streaming, StreamingManager receives a watermark built from the
 * ActionInfo and either the live or the regular player class, chosen from the first content URL.
 * Local media is turned into MediaContent entries, an intent is built from them and the first
 * item's ids, and the intent is passed to startPlayerActivity. startPlayerActivity uses the shared
 * AppUtils.isShowStarplayerViewDelay flag as a 500 ms guard, so a second launch inside that window
 * is dropped.
 */
package kr.co.tellalio.starplayerplus.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.player.common.AppHelper
import app.player.download.ActionInfo
import app.player.download.IntentData
import kr.co.tellalio.starplayer.model.network.parser.Drm
import kr.co.tellalio.starplayer.player.StreamingManager
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.ResultWaterMark
import kr.co.tellalio.starplayer.util.StarPlayerLibraryUtil
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil
import kr.co.tellalio.starplayer.util.media.MediaContent
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.base.HomeActivity
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewActivity
import kr.co.tellalio.starplayerplus.view.player.StarPlayerViewLivActivity

object PlaybackLauncher {

    /**
     * isStreaming assigns this only when it gets a non-null uri and never resets it, so it keeps
     * the data of the last such request.
     */
    var streamingIntentData: IntentData? = null

    /**
     * Returns null when neither watermark text nor image is set. It reads contentItems[0], so it
     * needs a non-empty list, which isStreaming ensures by calling it only in its non-empty
     * branch.
     */
    private fun buildWaterMark(data: ActionInfo): ResultWaterMark? {
        if (data.wmText == null && data.wmImage == null) return null
        val waterMark = ResultWaterMark()

        waterMark.actionType = data.type
        waterMark.license = data.license
        waterMark.contentId = data.contentItems[0].id
        waterMark.userId = data.userId
        waterMark.watermarkHorzalign = data.wmHorzAlign
        waterMark.watermarkVertalign = data.wmVertAlign
        waterMark.watermarkImage = data.wmImage
        waterMark.watermarkText = data.wmText
        waterMark.watermarkTextcolor = data.wmTextColor
        waterMark.watermarkTextsize = data.wmTextSize
        waterMark.watermarkType = data.wmType

        return waterMark
    }

    fun isServiceRunning(context: Context, classes: Class<*>): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on the fully qualified class name, and Int.MAX_VALUE asks for every running
        // service the system will report.
        for (service in activityManager.getRunningServices(Int.MAX_VALUE)) {
            if (classes.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun isStreaming(context: Context, data: ActionInfo?, uri: Uri?): Boolean {
        // The type check ignores case, so "STREAMING" also counts, and only null data or another
        // type returns false.
        if (data == null || !data.type.equals("streaming", ignoreCase = true)) {
            return false
        }

        if (uri != null) {
            streamingIntentData = IntentData(uri)
        }

        // Throws when contentItems is null; an empty list takes the toast-and-finish branch but
        // still returns true.
        if (data.contentItems!!.isNotEmpty()) {
            var activityClass: Class<*> = StarPlayerViewActivity::class.java
            // URLs that StarPlayerViewUtil.isLivePlay accepts go to StarPlayerViewLivActivity, and
            // all others go to StarPlayerViewActivity.
            if (StarPlayerViewUtil.isLivePlay(data.contentItems[0].url)) {
                activityClass = StarPlayerViewLivActivity::class.java
            }
            // context must be an Activity, otherwise the cast throws ClassCastException, and the
            // empty listener callbacks mean streaming status is ignored.
            StreamingManager.getInstance().startStreamming(
                context as Activity,
                object : StreamingManager.StreammingStatusListener {
                    override fun streamingStart() {}
                    override fun streamingError() {}
                    override fun streamingReady() {}
                },
                buildWaterMark(data),
                activityClass,
                data.contentItems?.get(0)!!.streaming
            )
            // The referer option is set only after startStreamming has been called, in the same
            // order on every call.
            StarPlayerOptions.getInstance().setProperties("mediaguard.referer", data.contentItems[0].referer)
        } else {
            Toast.makeText(context, context.getString(R.string.no_streaming_data_try_again), Toast.LENGTH_LONG).show()
            (context as Activity).finish()
        }
        return true
    }

    /**
     * One shared Runnable instance is posted on each launch to clear the launch guard.
     */
    private object ShowDelayResetTask : Runnable {
        override fun run() {
            AppUtils.isShowStarplayerViewDelay = false
        }
    }

    fun playMediaContent(activity: AppCompatActivity, media: MediaWrapper, waterMark: ResultWaterMark?) {
        // Playback is refused with a device registration error dialog when AppHelper reports
        // isPlaying as false.
        if (!AppHelper.getInstance().isPlaying) {
            DialogHelper.showActivityFinishDialog(activity, activity.getString(R.string.device_registration_error), false)
            return
        }

        val contentList = ArrayList<MediaContent>()
        // The single-item path passes prThumbUrl, which the list version does not.
        contentList.add(MediaContent(
            0, 0, 0,
            media.uri.toString(),
            MediaContent.ContentType.MAIN,
            media.title,
            media.contentID,
            media.contentKey,
            media.user_param,
            media.tracker,
            media.mirrorEnabled,
            media.indexPlayBack,
            media.prThumbUrl
        ))

        // Drm._spk_id is global and changed only by a non-null spkId, so a null keeps the previous
        // value.
        if (media.spkId != null) {
            Drm._spk_id = media.spkId
        }

        val viewUtil = I.P
        val intent = viewUtil.start(activity, StarPlayerViewActivity::class.java, contentList, 0, "", 0,
            media.contentID, media.contentKey, media.spkId,
            media.subtitlePath, null, null,
            AppPreferences.getInstance().getPrefInitFullScreen(activity), "", waterMark)

        startPlayerActivity(activity, intent)
    }

    fun startPlayerActivity(activity: Activity?, intent: Intent) {
        // For example, a call 200 ms after a launch returns here, and one after the 500 ms reset
        // goes through.
        if (AppUtils.isShowStarplayerViewDelay) return
        AppUtils.isShowStarplayerViewDelay = true

        val viewUtil = I.P
        // Any open popup is closed and the playlist cleared, then the reference is dropped so the
        // player starts without a popup.
        if (viewUtil.mPopupManager != null) {
            StarPlayerOptions.getInstance().setPlayList(null)
            viewUtil.mPopupManager.popupClose()
        }
        viewUtil.mPopupManager = null

        if (activity != null) {
            if (activity is HomeActivity) {
                activity.setNewIntent(intent)
            } else {
                // The player's result comes back to the caller's onActivityResult with
                // MEDIA_REQUEST_CODE.
                activity.startActivityForResult(intent, viewUtil.MEDIA_REQUEST_CODE)
            }
        } else {
            // Without an activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppApplication.instance.startActivity(intent)
        }
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        Handler().postDelayed(ShowDelayResetTask, 500)
    }

    fun playMediaContent(activity: AppCompatActivity, medias: ArrayList<MediaWrapper>, waterMark: ResultWaterMark?) {
        if (!AppHelper.getInstance().isPlaying) {
            DialogHelper.showActivityFinishDialog(activity, activity.getString(R.string.device_registration_error), false)
            return
        }

        val contentList = ArrayList<MediaContent>()
        var firstWrapper: MediaWrapper? = null
        for ((i, mediaWrapper) in medias.withIndex()) {
            if (i == 0) {
                // Only the first item is checked for its offline term, and a failure aborts the
                // whole list.
                if (!StarPlayerLibraryUtil.INSTANCE.checkOfflineTerm(activity, mediaWrapper, -1)) {
                    DialogHelper.showActivityFinishDialog(activity, activity.getString(R.string.error_offline_play), false)
                    return
                }
                firstWrapper = mediaWrapper
            }
            contentList.add(MediaContent(
                0, 0, 0,
                mediaWrapper.uri.toString(),
                MediaContent.ContentType.MAIN,
                mediaWrapper.title,
                mediaWrapper.contentID,
                mediaWrapper.contentKey,
                mediaWrapper.user_param,
                mediaWrapper.tracker,
                mediaWrapper.mirrorEnabled,
                mediaWrapper.indexPlayBack
            ))
        }

        // The first item's spkId, ids and subtitle are used for the whole list; an empty list
        // leaves firstWrapper null, so those intent values are null.
        if (firstWrapper?.spkId != null) {
            Drm._spk_id = firstWrapper.spkId
        }

        val viewUtil = I.P
        val intent = viewUtil.start(activity, StarPlayerViewActivity::class.java, contentList, 0, "", 0,
            firstWrapper?.contentID, firstWrapper?.contentKey, firstWrapper?.spkId,
            firstWrapper?.subtitlePath, null, null,
            AppPreferences.getInstance().getPrefInitFullScreen(activity), "", waterMark)

        startPlayerActivity(activity, intent)
    }
}
