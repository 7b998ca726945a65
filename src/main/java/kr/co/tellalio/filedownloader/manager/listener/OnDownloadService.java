/*
 * Callbacks for a download service host. They cover progress, completion, the start of a content
 * item at a list position, dialogs chosen by MsgType over a download list, list changes and a
 * file-existence check. The two MsgType values stand for the LTE-use setting being on or off.
 */
package kr.co.tellalio.filedownloader.manager.listener;

import app.player.download.DownloadModel;

import java.util.List;

import kr.co.tellalio.filedownloader.BaseDownloadTask;

public interface OnDownloadService {
    enum MsgType {
        SETTING_TRUE_USE_LTE_STATUS, SETTING_FALSE_USE_LTE_STATUS
    }

    void sendDownloadEvent(DownloadModel downloadModel);

    void completeDownloadEvent(BaseDownloadTask task, DownloadModel downloadModel);

    void downloadBeginContent(DownloadModel downloadModel, int currentPosition, boolean isTheEnd);

    void showDialog(MsgType msgFlg, List<DownloadModel> downloadList, boolean callEvent);

    void downloadListChange(List<DownloadModel> downloadList);

    boolean fileExist(DownloadModel downloadModel);
}
