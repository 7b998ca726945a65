/*
 * Static helpers for file-system work: recursive deletion, single-file deletion, directory
 * creation, copying a tree out of the app assets, and moving files or directories through Apache
 * Commons IO. deleteDir empties a folder bottom-up by calling itself and then hands the empty
 * folder to deleteDirectory, since File.delete only removes empty directories. copyAssetFolder and
 * copyAsset recurse the same way over AssetManager listings. Only makeStorageContentPath needs the
 * single instance from getInstance; every other method is static.
 */
package app.player.common.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
    /**
     * The only instance; the private constructor keeps others from being made.
     */
    private static final FileUtils INSTANCE  = new FileUtils();

    private FileUtils()
    {
    }

    /**
     * Returns 1 when the path existed and 0 when it did not. The result does not show whether any
     * delete succeeded.
     */
    public static int deleteDir(String path)
    {
        int result = 0;

        File folder = new File(path);

        if (folder.exists())
        {
            File[] file_list = folder.listFiles();

            for (File file : file_list)
            {
                if (file.isDirectory())
                {
                    // Recursion empties and removes each subfolder, so by the end of the loop only
                    // this folder itself remains for deleteDirectory.
                    deleteDir(file.getAbsolutePath());
                }
                else
                {
                    file.delete();
                }
            }

            FileUtils.deleteDirectory(folder);

            result = 1;
        }

        return result;
    }

    public static boolean deleteDirectory(File path)
    {
        boolean result = false;

        if (path.exists())
        {
            // rename first so the original path is released immediately
            File dir = new File(path.getAbsolutePath() + ".rename");
            // After a successful rename the original path no longer exists, so the result comes
            // from deleting the renamed entry. If the rename fails, the method falls back to
            // deleting in place.
            if( path.renameTo(dir))
            {
                path.delete();
                result = dir.delete();
            }
            else
            {
                result = path.delete();
            }
        }

        return result;
    }

    /**
     * Deletes one file. False when it did not exist or could not be removed.
     */
    public static boolean deleteFile(String path)
    {
        return new File(path).delete();
    }

    /**
     * Creates the directory and any missing parents. True when it exists afterwards.
     */
    public static boolean createDirectory(String path)
    {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies an asset folder and everything below it to toPath, creating directories as needed and
     * overwriting files. An entry that lists no children is copied as a file. False on the first
     * failure.
     */
    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath)
    {
        try
        {
            String[] files = assetManager.list(fromAssetPath);
            // The target directory is created before the loop, so an asset folder with no entries
            // still gives an empty directory and true.
            if (!createDirectory(toPath))
            {
                return false;
            }
            for (String name : files)
            {
                String from = fromAssetPath + "/" + name;
                String to = toPath + "/" + name;
                String[] children = assetManager.list(from);
                boolean copied = (children != null && children.length > 0)
                        ? copyAssetFolder(assetManager, from, to)
                        : copyAsset(assetManager, from, to);
                if (!copied)
                {
                    return false;
                }
            }
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath)
    {
        // Both streams are closed by try-with-resources, even when a read or a write fails.
        try (InputStream in = assetManager.open(fromAssetPath); OutputStream out = new FileOutputStream(toPath))
        {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at end of stream. Only the bytes
            // actually read are written, so a short last chunk is not padded.
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public static FileUtils getInstance()
    {
        return INSTANCE;
    }

    public static boolean moveDirs(File src, File dest)
    {
        try
        {
            // Moves src inside dest and creates dest if needed. Any exception from Commons IO is
            // turned into false.
            org.apache.commons.io.FileUtils.moveDirectoryToDirectory(src, dest, true);
        }
        catch (Exception ex)
        {
            return false;
        }

        return true;
    }

    public static boolean moveFiles(File src, File dest)
    {
        try
        {
            // The file keeps its name inside dest, and any exception is turned into false.
            org.apache.commons.io.FileUtils.moveFileToDirectory(src, dest, true);
        }
        catch (Exception ex)
        {
            return false;
        }

        return true;
    }
    /**
     * Instance method, so callers reach it through getInstance().
     */
    public String makeStorageContentPath(String stoargePath, String contentId)
    {
        return stoargePath + File.separator + contentId + File.separator.substring(0, File.separator.length() - 1);
    }
}
