package kr.co.tellalio.libstarplayerview.lib

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Process

import app.player.common.AppHelper
import app.lib.core.res.Strings

import c.a.a.b_2
import c.a.a.f_2

class StarPlayerLibrary(context: Activity){

    private val activity: Activity = context

    /**
     * Finishes the activity, moves the task back, clears every notification of this app, then
     * kills its own process, so nothing after killProcess runs.
     */
    private fun exitApp() {
        activity.finish()
        activity.moveTaskToBack(true)
        val notifiManager = AppHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notifiManager.cancelAll()

        Process.killProcess(Process.myPid())
    }

    /**
     * Exit needs confirmation: only the positive button calls exitApp, and touching outside does
     * not dismiss.
     */
    fun onBackPressed() {

        f_2.e_2(activity)
                .title(activity.getString(Strings.msg_title_notice))
                .content(activity.getString(Strings.did_end))
                .positiveText(activity.getString(Strings.btn_ok))
                .negativeText(activity.getString(Strings.btn_cancel))
                .onPositive(object : f_2.n {
                    override fun onClick(dialog: f_2, action: b_2) {
                        exitApp()
                    }
                })
                .show()
                .setCanceledOnTouchOutside(false)
    }
}
