// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): raised (to the listener's error) when the response is larger than the free space.
// Only the members this app calls.
package kr.co.tellalio.filedownloader.exception;

import java.io.IOException;

public class FileDownloadOutOfSpaceException extends IOException {

    public FileDownloadOutOfSpaceException(long freeSpaceBytes, long requiredSpaceBytes) {
        super("Not enough space: " + requiredSpaceBytes + " bytes needed, " + freeSpaceBytes + " free");
    }
}
