/*
 * Shows an indeterminate notification, but routes error status -1 to NotificationItem.showError so
 * the error code appears in the text. A -1 with no registered item shows nothing, not even the
 * base display. Other item types and all other statuses fall through to the base
 * showIndeterminate.
 */
package kr.co.tellalio.filedownloader.manager.noti;

import kr.co.tellalio.filedownloader.notification.BaseNotificationItem;
import kr.co.tellalio.filedownloader.notification.FileDownloadNotificationHelper;

public class FileDownloadNotiHelper<T extends BaseNotificationItem> extends FileDownloadNotificationHelper {
    public void showIndeterminate(final int id, final int status, final int errorCode) {
        // -1: error status
        if (status == -1) {
            final BaseNotificationItem notificationItem = get(id);
            if (notificationItem == null) {
                return;
            }

            if (notificationItem instanceof NotificationItem) {
                ((NotificationItem) notificationItem).showError(notificationItem.isChanged(), false, errorCode);
                return;
            }
        }

        super.showIndeterminate(id, status);
    }
}
