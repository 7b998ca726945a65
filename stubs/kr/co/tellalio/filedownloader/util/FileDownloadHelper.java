// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): holds the application context given to FileDownloader.init. Only the members this app
// calls.
package kr.co.tellalio.filedownloader.util;

import android.content.Context;

public class FileDownloadHelper {
    private static Context appContext;

    public static void holdContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
