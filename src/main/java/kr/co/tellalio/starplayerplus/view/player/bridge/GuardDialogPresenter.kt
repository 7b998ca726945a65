/*
 * Turns media-guard check callbacks (recording app, rooting, virtual machine, HDMI output, server
 * user status) into a blocking message that ends the screen. Every message goes through
 * showMessageDialog. If the Activity is already finishing, it posts a long toast; otherwise it
 * posts a task to the main looper that shows a modal dialog. The shared dialog field holds the
 * dialog currently shown, so a newer message dismisses the older one before replacing it. The
 * context is cast to Activity everywhere, so it must be one.
 */
package kr.co.tellalio.starplayerplus.view.player.bridge

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R

class GuardDialogPresenter(private val context: Context) : IStarPlayerMediaGuardListener {
    /**
     * The single dialog currently on screen, or null before the first message; replaced on each
     * new message.
     */
    private var dialog: MaterialDialog?=null

    /**
     * 노출 다이얼로그 체크
     */
    private fun showMessageDialog(message: String) {
        // A finishing Activity cannot host a new dialog, so the message falls back to a toast
        // built on the application context.
        if((context as Activity).isFinishing) {
            val handler = AxHandler(Looper.getMainLooper())
            handler.postDelayedSafe(GuardDialogPresenter::class.java, MediaGuardToastTask(message), 1)
        } else {
            val handler = AxHandler(Looper.getMainLooper())
            handler.postDelayedSafe(GuardDialogPresenter::class.java, object : AxRunnable() {
                override fun Run() {
                    // Closes any earlier guard dialog first, so only one is ever left open.
                    dialog?.dismiss()
                    dialog = MaterialDialog.Builder(context)
                            .content(message)
                            .positiveText(R.string.btn_ok)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                // This dialog parameter shadows the field and refers to the dialog
                                // that was clicked.
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    dialog.dismiss()
                                    (context as Activity).finish()
                                }
                            }).show()

                    // Touching outside does nothing; the back key still cancels, and the cancel
                    // listener below finishes the Activity just as OK does.
                    dialog?.setCanceledOnTouchOutside(false)

                    dialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            dialog.dismiss()
                            (context as Activity).finish()
                        }
                    })
                }
            }, 1)
        }
    }

    override fun onCheckedProcess(appName: String) {
        showMessageDialog(String.format(context.getString(R.string.recording_tool_cannot), appName))
    }

    override fun onCheckedRooting() {
        showMessageDialog(context.getString(R.string.rutted_device))
    }

    override fun onCheckedVirtualPc() {
        showMessageDialog(context.getString(R.string.cannnot_play_in_a_virtual_machine))
    }

    override fun onCheckedHdmi() {
        showMessageDialog(context.getString(R.string.hardware_equipment_found))
    }

    override fun onCheckedUser(status: String, message: String?, handler: Handler) {
        // Nothing is shown once the Activity is finishing.
        val finished = (context as Activity).isFinishing

        if(finished) return

        // Any status other than "Connected" first sends message -1 to the caller's handler. An
        // unknown status stops there with no dialog.
        if(status != "Connected") { // 정책에 따라 메시지박스를 노출시키고, 차단처리를 한다.
            handler.sendEmptyMessage(-1)

            var msg: String
            when(status) {
                "BlockedIP" -> {
                    // For BlockedIP, BlockedPID and BlockedUID, a non-empty server message wins
                    // over the local default string.
                    msg = if (message.isNullOrEmpty())
                        context.getString(R.string.ip_been_blocked_because_of_an_illegal_attempt)
                    else message
                    showMessageDialog(msg)
                    handler.sendEmptyMessage(-1)
                }

                "BlockedPID" -> {
                    msg = if (message.isNullOrEmpty())
                        context.getString(R.string.system_shut_down)
                    else message
                    showMessageDialog(msg)
                    handler.sendEmptyMessage(-1)
                }

                "BlockedUID" -> {
                    msg = if (message.isNullOrEmpty())
                        context.getString(R.string.id_been_blocked_because_of_an_illegal_attempt)
                    else message
                    showMessageDialog(msg)
                    handler.sendEmptyMessage(-1)
                }

                "BlockedDevice" -> {
                    // BlockedDevice and MultipleConnections always use local strings and ignore
                    // the server message.
                    msg = context.getString(R.string.device_registration_error)
                    showMessageDialog(msg)
                    handler.sendEmptyMessage(-1)
                }

                "MultipleConnections" -> {
                    msg = context.getString(R.string.simultaneous_access_to_the_same_id)
                    showMessageDialog(msg)
                    handler.sendEmptyMessage(-1)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Uses the application instance rather than the finishing Activity, so the toast can still be
     * shown after the screen goes away.
     */
    private class MediaGuardToastTask(private val message: String) : AxRunnable() {
        override fun Run() {
            Toast.makeText(AppApplication.instance, message, Toast.LENGTH_LONG).show()
        }
    }
}
