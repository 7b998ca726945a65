// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): task ids and save paths. Only the members this app calls.
package kr.co.tellalio.filedownloader.util;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDownloadUtils {
    private static String defaultSaveRootPath;

    /** The same url and path always give the same id. */
    public static int generateId(String url, String path) {
        return md5(url + File.separator + path).hashCode();
    }

    public static void setDefaultSaveRootPath(String path) {
        defaultSaveRootPath = path;
    }

    /**
     * root/title/md5(url), or root/md5(url) when title is null. root is the last
     * setDefaultSaveRootPath value, else the app's files directory.
     */
    public static String getDefaltDownloadSaveFilePath(String url, String title) {
        String root = defaultSaveRootPath != null ? defaultSaveRootPath : FileDownloadHelper.getAppContext().getFilesDir().getPath();
        String dir = title == null ? root : root + File.separator + title;
        return dir + File.separator + md5(url);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
