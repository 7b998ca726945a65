/*
 * Works out a download path inside a category's content root. It also makes that root the default
 * save root for FileDownloadUtils.
 */
package kr.co.tellalio.filedownloader.manager.util;

import android.content.Context;

import java.io.File;

import kr.co.tellalio.filedownloader.util.FileDownloadUtils;
import kr.co.tellalio.starplayer.util.I;

public class FileUtil {
    private static final FileUtil ourInstance = new FileUtil();

    private FileUtil() {
    }

    /**
     * The default root is set even when savePath is null, and then "" is returned; for example,
     * root "/r" and "a.mp4" give "/r/a.mp4".
     */
    public String makeCategoryDirectory(Context context, String categoryName, String savePath, boolean isForBackUp) throws Exception {
        String rootPath = "";
        String path = "";

        rootPath = I.U.getContentRootPath(context, categoryName, false);
        FileDownloadUtils.setDefaultSaveRootPath(rootPath);

        if (savePath == null) {
            return path;
        }
        path = rootPath + File.separator + savePath;
        return path;
    }

    public static FileUtil getInstance() {
        return ourInstance;
    }
}
