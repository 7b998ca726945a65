/*
 * Runnable that, on an AppCompatActivity context, shows the start-up result dialog through
 * DialogHelper. When the ResultData carries no message, it shows a string resource instead.
 */
package kr.co.tellalio.starplayerplus.view.splash.startup

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import kr.co.tellalio.starplayer.model.network.data.event.ResultData
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.DialogHelper

internal class BeginAppDialogTask(private val context: Context, val data: ResultData) : Runnable {
    override fun run() {
        if (context is AppCompatActivity) {
            val msg = data.message ?: context.getString(R.string.warn_limit_date_not_content_info)
            DialogHelper.showActivityFinishDialog(context, msg, true)
        }
    }
}
