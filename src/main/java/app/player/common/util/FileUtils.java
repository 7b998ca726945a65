package app.player.common.util;

import java.io.File;

public class FileUtils
{
    private static final FileUtils INSTANCE  = new FileUtils();

    private FileUtils()
    {
    }

    /**
     * Returns 1 whenever the path existed, even if some deletes failed, and 0 otherwise. Children
     * are emptied first, because deleteDirectory can only remove an empty directory.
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
            if( path.renameTo(dir))
            {
                path.delete();
                // The result comes from deleting the renamed copy. The delete just above acts on a
                // path that no longer exists.
                result = dir.delete();
            }
            else
            {
                result = path.delete();
            }
        }

        return result;
    }

    public static FileUtils getInstance()
    {
        return INSTANCE;
    }

    public static boolean moveDirs(File src, File dest)
    {
        try
        {
            // Moves src inside dest, creating dest if needed. Any failure is reported only as
            // false.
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
            org.apache.commons.io.FileUtils.moveFileToDirectory(src, dest, true);
        }
        catch (Exception ex)
        {
            return false;
        }

        return true;
    }
    public String makeStorageContentPath(String stoargePath, String contentId)
    {
        // With a one-character separator the substring is empty, so "/data" and "abc" give
        // "/data/abc" with no trailing separator.
        return stoargePath + File.separator + contentId + File.separator.substring(0, File.separator.length() - 1);
    }
}
