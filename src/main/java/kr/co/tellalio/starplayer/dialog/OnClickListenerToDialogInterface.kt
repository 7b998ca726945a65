/*
 * Adapts a DialogInterface.OnClickListener into a View.OnClickListener, so a plain view inside a
 * custom dialog layout reports each click as onClick(dialog, buttonType), for example with
 * BUTTON_POSITIVE.
 */
package kr.co.tellalio.starplayer.dialog

import android.content.DialogInterface
import android.view.View

class OnClickListenerToDialogInterface(interfce: DialogInterface, interfaceClickListenr: DialogInterface.OnClickListener, buttonType: Int) :
        View.OnClickListener {
    private var dialogInterface: DialogInterface? = null

    private var interClickListenr: DialogInterface.OnClickListener? = null
    private var buttonType = -1

    init {
        this.dialogInterface = interfce
        this.interClickListenr = interfaceClickListenr
        this.buttonType = buttonType
    }

    override fun onClick(view:View) {
       interClickListenr!!.onClick(dialogInterface, buttonType)
    }
}
