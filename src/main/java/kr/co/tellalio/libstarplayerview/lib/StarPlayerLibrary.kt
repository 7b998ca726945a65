/*
 * Asks the user, through a confirm dialog that a touch outside can't dismiss, whether to quit when
 * back is pressed, and on OK tears the app down. exitApp finishes the activity, moves its task to
 * the back, clears all notifications this app posted and then kills its own process, so nothing
 * after it runs.
 */
package kr.co.tellalio.libstarplayerview.lib

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Process

import app.player.common.AppHelper
import kr.co.tellalio.starplayerplus.R

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class StarPlayerLibrary(context: Activity){

    private val activity: Activity = context

    private fun exitApp() {
        activity.finish()
        activity.moveTaskToBack(true)
        val notifiManager = AppHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Cancelled before the kill, since notifications the app posted would otherwise stay in
        // the shade after the process is gone.
        notifiManager.cancelAll()

        Process.killProcess(Process.myPid())
    }

    fun onBackPressed() {

        MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.msg_title_notice))
                .content(activity.getString(R.string.did_end))
                .positiveText(activity.getString(R.string.btn_ok))
                .negativeText(activity.getString(R.string.btn_cancel))
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        exitApp()
                    }
                })
                .show()
                .setCanceledOnTouchOutside(false)
    }
}
