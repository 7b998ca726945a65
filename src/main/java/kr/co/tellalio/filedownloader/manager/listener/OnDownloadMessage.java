/*
 * Asks the host to show a MaterialDialog chosen by two int flags, with positive and negative
 * button callbacks.
 */
package kr.co.tellalio.filedownloader.manager.listener;

import com.afollestad.materialdialogs.MaterialDialog;

public interface OnDownloadMessage {

    public void showDialog(int msgFlg, int fromDefaltFlg, MaterialDialog.SingleButtonCallback onPositiveCallback, MaterialDialog.SingleButtonCallback onNegativeCallback);
}
