/*
 * Holds one content folder's location and its thumbnail, kept both as a URL and as a local path,
 * in public fields that also have plain getters and setters.
 */
package app.playback.content;

public class ContentFolder
{
    public String path;
    public String getPath()
    {
        return path;
    }
    public void setPath(String path)
    {
        this.path = path;
    }

    public String thumbnailUrl;
    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }
    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String thumbnailPath;
    public String getThumbnailPath()
    {
        return thumbnailPath;
    }
    public void setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
    }


    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString()
    {
        return "ContentFolder{" +
                "path='" + path + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                '}';
    }
}
