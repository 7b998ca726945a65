/*
 * Turns a View click into a DialogInterface.OnClickListener call, passing the dialog and button
 * type stored when the object was built.
 */
package kr.co.tellalio.starplayer.dialog;

import android.content.DialogInterface;
import android.view.View;

public class Testinterface implements View.OnClickListener{


    private DialogInterface dialogInterface = null;
    private DialogInterface.OnClickListener interfaceClickListenr = null;
    private int buttonType = -1;

    Testinterface(DialogInterface dialog, DialogInterface.OnClickListener listener, int what){
       dialogInterface= dialog;
       interfaceClickListenr = listener;
       buttonType = what;
    }

    /**
     * The stored listener is called without a null check, so it must be non-null.
     */
    @Override
    public void onClick(View v) {
        // Passes the stored button type with the stored dialog.
        interfaceClickListenr.onClick(dialogInterface, buttonType);

    }
}
