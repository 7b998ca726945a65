package app.util.path;

public class PathUtils
{
  /**
   * Null gives "", "a/b.txt" gives "b.txt" and "dir/" gives "".
   */
  public static String getFileNameFromPath(String paramString)
  {
    if (paramString == null)
    {
      paramString = "";
    }
    else
    {
      int i = paramString.lastIndexOf('/');
      if (i > -1) {
        paramString = paramString.substring(i + 1);
      }
    }
    return paramString;
  }
}
