/*
 * Shows MaterialDialog message dialogs from any thread by posting a Runnable to the main looper;
 * each Runnable builds and shows its dialog there. Notice dialogs can finish the calling activity
 * with RESULT_OK when confirmed. Single and multi dialogs hand button presses to the caller's
 * lambdas, wrapped by DialogButtonCallback. Every dialog here turns off dismissal by touching
 * outside it.
 */
package kr.co.tellalio.starplayerplus.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import kr.co.tellalio.starplayerplus.R

object DialogHelper {

    /**
     * Uses the notice title resource and delegates to the four-argument overload.
     */
    fun showActivityFinishDialog(activity: Context, msg: String, finishOnOk: Boolean) {
        val title = activity.getString(R.string.msg_title_notice)
        showActivityFinishDialog(activity, title, msg, finishOnOk)
    }

    fun showActivityFinishDialog(activity: Context, title: String, msg: String, finishOnOk: Boolean) {
        // Because the work is posted to the main looper, the dialog appears on a later loop pass,
        // not before this call returns, even when called on the main thread.
        Handler(Looper.getMainLooper()).post(ActivityFinishRunnable(activity, title, msg, finishOnOk))
    }

    internal class ActivityFinishRunnable(private val context: Context, private val title: String, private val msg: String, private val finishOnOk: Boolean) : Runnable {
        override fun run() {
            MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(R.string.btn_ok)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The activity is finished only when finishOnOk is set and the context is
                        // an AppCompatActivity; any other context just gets the dialog.
                        if (finishOnOk) {
                            if (context is AppCompatActivity) {
                                context.setResult(Activity.RESULT_OK)
                                context.finish()
                            }
                        }
                    }
                })
                .show().setCanceledOnTouchOutside(false)
        }
    }

    /**
     * 다중버튼 메세지 다이얼로그
     * @param onPositive 클릭 확인 리스너
     * @param onNegative 클릭 취소 리스너
     */
    fun showMultiDialog(context: Context, content: String, title: String, onPositive: (Any, Any) -> Unit, onNegative: MaterialDialog.SingleButtonCallback) {
        // The argument order differs here: this method takes content before title, while the
        // runnable takes title before content.
        Handler(Looper.getMainLooper()).post(MultiDialogRunnable(context, title, content, onPositive, onNegative))
    }

    internal class MultiDialogRunnable(private val context: Context, private val title: String, private val content: String, private val onPositive: (Any, Any) -> Unit, private val onNegative: MaterialDialog.SingleButtonCallback) : Runnable {
        override fun run() {
            MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.btn_cancel)
                .onPositive(DialogButtonCallback(onPositive))
                .onNegative(onNegative)
                .show().setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Same posting pattern as showMultiDialog, but with only an OK button and no cancel handler.
     */
    fun showSingleDialog(context: Context, content: String, title: String, onPositive: (Any, Any) -> Unit) {
        Handler(Looper.getMainLooper()).post(SingleDialogRunnable(context, title, content, onPositive))
    }

    internal class SingleDialogRunnable(private val context: Context, private val title: String, private val content: String, private val onPositive: (Any, Any) -> Unit) : Runnable {
        override fun run() {
            MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.btn_ok)
                .onPositive(DialogButtonCallback(onPositive))
                .show().setCanceledOnTouchOutside(false)
        }
    }

}
