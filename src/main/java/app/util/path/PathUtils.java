package app.util.path;

public class PathUtils
{
  /**
   * Null gives "", "a/b.txt" gives "b.txt" and "dir/" gives "".
   */
  public static String getFileNameFromPath(String path)
  {
    if (path == null)
    {
      path = "";
    }
    else
    {
      int i = path.lastIndexOf('/');
      if (i > -1) {
        path = path.substring(i + 1);
      }
    }
    return path;
  }

  /**
   * The text after the last '.' of the file name, without the dot: "a/b.mp4" gives "mp4". A name
   * with no dot, or null, gives "". A query or fragment of a URL is not part of the extension.
   */
  public static String getExtFromPath(String path)
  {
    String name = path == null ? "" : path;
    int end = name.length();
    int query = name.indexOf('?');
    if (query > -1) {
      end = query;
    }
    int fragment = name.indexOf('#');
    if (fragment > -1 && fragment < end) {
      end = fragment;
    }
    name = getFileNameFromPath(name.substring(0, end));
    int i = name.lastIndexOf('.');
    return i > -1 ? name.substring(i + 1) : "";
  }

  /**
   * The file name without its last extension: "a/b.c.mp4" gives "b.c".
   */
  public static String getNameWithoutExt(String path)
  {
    String name = getFileNameFromPath(path);
    int i = name.lastIndexOf('.');
    return i > -1 ? name.substring(0, i) : name;
  }

  /**
   * The directory part, without the trailing '/': "a/b.mp4" gives "a". A path with no '/' gives "".
   */
  public static String getPathFromFullPath(String path)
  {
    int i = path.lastIndexOf('/');
    return i > -1 ? path.substring(0, i) : "";
  }
}
