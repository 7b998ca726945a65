package kr.co.tellalio.filedownloader.manager.listener;

import c.a.a.f_2;

/**
 * Asks the host to show a dialog. The two callbacks handle the positive and negative answers.
 */
public interface OnDownloadMessage {

    public void showDialog(int msgFlg, int fromDefaltFlg, f_2.n onPositiveCallback, f_2.n onNegativeCallback);
}
