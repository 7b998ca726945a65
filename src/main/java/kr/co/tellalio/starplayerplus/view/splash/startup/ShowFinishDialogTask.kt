/*
 * Runnable that shows a ResultData's server message through DialogHelper on an AppCompatActivity
 * context.
 */
package kr.co.tellalio.starplayerplus.view.splash.startup

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import kr.co.tellalio.starplayer.model.network.data.event.ResultData
import kr.co.tellalio.starplayerplus.util.DialogHelper

/**
 * 기기등록 실패
 */
internal class ShowFinishDialogTask(private val context: Context, val response: ResultData) : Runnable {
    override fun run() {
        if (context is AppCompatActivity) {
            // The message must be non-null here, and SplashResponseHandler posts this task only
            // for a non-blank message.
            DialogHelper.showActivityFinishDialog(context, response.message!!, true)
        }
    }
}
