/*
 * Runnable that shows a fixed device-registration failure text through DialogHelper, but only when
 * its context is an AppCompatActivity.
 */
package kr.co.tellalio.starplayerplus.view.splash.startup

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import kr.co.tellalio.starplayerplus.util.DialogHelper

/**
 * 기기등록 실패
 */
internal class RegistFailDialogTask(private val context: Context) : Runnable {
    override fun run() {
        if (context is AppCompatActivity) {
            DialogHelper.showActivityFinishDialog(context, "기기등록에 실패 하였습니다.", true)
        }
    }
}
