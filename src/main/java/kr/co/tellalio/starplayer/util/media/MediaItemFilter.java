/*
 * Accepts directories and files that exist, and checks for hidden entries first, so a hidden
 * directory is rejected even though other directories are accepted.
 */
package kr.co.tellalio.starplayer.util.media;

import java.io.File;
import java.io.FileFilter;

public class MediaItemFilter implements FileFilter
{
    private boolean isValidFile(File itemFile)
    {
        if(itemFile.exists())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean accept(File pathname)
    {
        if(pathname.isHidden())
        {
            return false;
        }
        else if(pathname.isDirectory())
        {
            return true;
        }
        return isValidFile(pathname);
    }
}
