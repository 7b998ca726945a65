/*
 * Shows a ResultData's device-registration message, and does nothing when that message is null or
 * blank or the context is not an AppCompatActivity.
 */
package kr.co.tellalio.starplayerplus.view.splash.startup

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import kr.co.tellalio.starplayer.model.network.data.event.ResultData
import kr.co.tellalio.starplayerplus.util.DialogHelper

/**
 * 기기등록 확인 메시지 표시
 */
internal class RegistDeviceDialogTask(private val response: ResultData, val context: Context) : Runnable {
    override fun run() {
        if (response.message != null && response.message.trim().isNotEmpty()) {
            if (context is AppCompatActivity) {
                // Unlike BeginAppDialogTask, RegistFailDialogTask and ShowFinishDialogTask, this
                // passes false as the last argument.
                DialogHelper.showActivityFinishDialog(context, response.message, false)
            }
        }
    }
}
