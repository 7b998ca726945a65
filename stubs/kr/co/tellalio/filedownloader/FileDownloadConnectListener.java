// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): told when the downloader becomes ready (FileDownloader.bindService). Only the members
// this app calls.
package kr.co.tellalio.filedownloader;

public abstract class FileDownloadConnectListener {

    public abstract void connected();

    /** Never called here: downloads run in this process, so there is no service to lose. */
    public abstract void disconnected();
}
