/*
 * Callbacks for refreshing a video download list: data-set changes, thumbnails, bulk adds, an
 * existing-download notice and single-item changes.
 */
package kr.co.tellalio.filedownloader.manager.listener;

import app.player.download.DownloadModel;

import java.util.List;

public interface OnVideoDownloadService {

    void notifyDataSetChanged(boolean isResume);

    void updateMediaThumbnail();

    void addAllItem(List<DownloadModel> list);

    void downloadExist(DownloadModel item);

    void dataChange(DownloadModel downloadModel);
}
