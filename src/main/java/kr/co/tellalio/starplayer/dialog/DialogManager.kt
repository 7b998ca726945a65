/*
 * Builds and shows small alert dialogs from the dialog_default layout, whose own TextViews act as
 * OK and cancel buttons in place of AlertDialog's buttons. Each overload inflates the layout,
 * fills title and content, creates the dialog, then wires the buttons through
 * OnClickListenerToDialogInterface so callers receive ordinary DialogInterface callbacks. Both
 * overloads make the window background transparent, switch to the white rounded backgrounds under
 * WHITE_THEME, and skip show when the Activity context is already finishing.
 */
package kr.co.tellalio.starplayer.dialog

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import kr.co.tellalio.starplayer.R
import kr.co.tellalio.starplayer.util.I

open class DialogManager {

    /**
     *
     * 좀 더 단순화된 /res/layout/dialog_default.xml 을 사용한다
     * negativeListener 가 없으면 취소 버튼을 숨긴다
     *
     */
   @TargetApi(11)
    fun showSimpleMsgPopup(
            ctx:Context, cancelable:Boolean, title:String?, content:String?,
            positiveListener:DialogInterface.OnClickListener?, cancelOnTouchOutside:Boolean,
            negativeListener:DialogInterface.OnClickListener?) {

       val builder =  AlertDialog.Builder(ctx)
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_default,null)
        builder.setView(view)
       // The back key can't close this dialog; the shorter overload keeps the builder's default,
       // so there back does close it.
       builder.setCancelable(false)

        val layout = view.findViewById<LinearLayout>(R.id.dialog_container)
        val btnOk = view.findViewById<TextView>(R.id.btn_ok)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val viewTitle = view.findViewById<TextView>(R.id.txt_ttl)
        val viewContent = view.findViewById<TextView>(R.id.txt_content)

        viewTitle.text=title
        viewContent.text  = content


       // Created before wiring the buttons because each adapter needs the dialog instance to hand
       // to the listener.
       val dialog = builder.create()



        // These views aren't AlertDialog buttons, so a click never dismisses the dialog on its own
        // and the listener must call dismiss. With no positive listener, OK does nothing when
        // tapped.
        if(positiveListener!=null){
            btnOk.setOnClickListener(OnClickListenerToDialogInterface(dialog,positiveListener,DialogInterface.BUTTON_POSITIVE))
        }
        if(negativeListener!=null){
            btnCancel.setOnClickListener(OnClickListenerToDialogInterface(dialog,negativeListener,DialogInterface.BUTTON_NEGATIVE))
        }else{
            btnCancel.visibility = View.GONE
        }
        // Transparent so the rounded background of the layout shows instead of the default window
        // frame.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (I.A.getAppTheme(ctx) == I.A.WHITE_THEME) {
            layout.setBackgroundResource(R.drawable.round_bg_dialog_white)
            btnOk.setBackgroundResource(R.drawable.round_bg_dialog_white)
            btnCancel.setBackgroundResource(R.drawable.round_bg_dialog_white)
        }


        // Showing a dialog on a finishing Activity can fail with a bad window token, so the dialog
        // is built but never shown.
        if (ctx is Activity && ctx.isFinishing()) {
            return
        }
        dialog.show()
       dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }




    /**
     *
     * Positive 버튼만 사용하는 다이얼로그에서 사용한다
     *
     */
    @TargetApi(11)
    fun showSimpleMsgPopup(ctx:Context, title:String?, content:String?,
    positiveListener:DialogInterface.OnClickListener?,
    cancelOnTouchOutside:Boolean) {

        val builder =  AlertDialog.Builder(ctx)
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_default,null)
        builder.setView(view)


        val btnOk = view.findViewById<TextView>(R.id.btn_ok)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val viewTitle = view.findViewById<TextView>(R.id.txt_ttl)
        val viewContent = view.findViewById<TextView>(R.id.txt_content)
        viewTitle.text = title
        viewContent.text = content

        val dialog =  builder.create()

        if(positiveListener!=null){
            btnOk.setOnClickListener(OnClickListenerToDialogInterface(dialog,positiveListener,DialogInterface.BUTTON_POSITIVE))
        }
        // Always hidden here, so only OK is visible whatever the listener.
        btnCancel.visibility = View.GONE

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }


        if (I.A.getAppTheme(ctx) == I.A.WHITE_THEME) {
            view.findViewById<View>(R.id.dialog_container).setBackgroundResource(R.drawable.round_bg_dialog_white)
            btnOk.setBackgroundResource(R.drawable.round_bg_dialog_white)
            btnCancel.setBackgroundResource(R.drawable.round_bg_dialog_white)
        }

        if (ctx is Activity && ctx.isFinishing()) {
            return
        }
       dialog.show()
       dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

}
