// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): settings given to FileDownloader.init. Only the members this app calls.
package kr.co.tellalio.filedownloader.services;

import kr.co.tellalio.filedownloader.connection.FileDownloadUrlConnection;

public class DownloadMgrInitialParams {

    public static class InitCustomMaker {
        private FileDownloadUrlConnection.Creator connectionCreator =
                new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration());

        public InitCustomMaker connectionCreator(FileDownloadUrlConnection.Creator creator) {
            this.connectionCreator = creator;
            return this;
        }

        public FileDownloadUrlConnection.Creator getConnectionCreator() {
            return connectionCreator;
        }
    }
}
