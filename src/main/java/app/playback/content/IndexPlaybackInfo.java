/*
 * Describes one index entry of a content item, made of an id, a time and a title, and serialises
 * it to a JSON object under the KEY_ constants. ContentItem collects these entries into its index
 * array.
 */
package app.playback.content;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexPlaybackInfo
{
    public final static String KEY_ID = "id";
    public final static String KEY_TIME = "time";
    public final static String KEY_TITLE = "title";

    private String id = null;
    /**
     * Stays -1 until setTime is called, and toJSON writes it as it is.
     */
    private long time = -1;
    private String title = null;

    public IndexPlaybackInfo()
    {
    }

    /**
     * Copies all three fields from origin, which must not be null.
     */
    public IndexPlaybackInfo(IndexPlaybackInfo origin)
    {
        this.id = origin.id;
        this.time = origin.time;
        this.title = origin.title;
    }

    public String getId()
    {
        return id;
    }

    public long getTime()
    {
        return time;
    }

    public String getTitle()
    {
        return title;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * A JSONException is printed, and the object is returned with whatever keys were added before
     * it.
     */
    public JSONObject toJSON()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(KEY_ID, id);
            json.put(KEY_TIME, time);
            json.put(KEY_TITLE, title);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }
}
