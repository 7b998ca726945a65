// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): where a download's bytes are written. Only the members this app calls.
package kr.co.tellalio.filedownloader.stream;

import java.io.IOException;

public interface FileDownloadOutputStream {

    void write(byte[] b, int off, int len) throws IOException;
}
