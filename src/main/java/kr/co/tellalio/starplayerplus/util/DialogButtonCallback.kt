/*
 * Adapts a two-argument Kotlin lambda to MaterialDialog's single-button callback, passing the
 * dialog and the pressed action through typed as Any.
 */
package kr.co.tellalio.starplayerplus.util

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class DialogButtonCallback(private val callback: (Any, Any) -> Unit) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        callback.invoke(dialog, which)
    }

}
