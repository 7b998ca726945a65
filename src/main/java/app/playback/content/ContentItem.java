/*
 * Holds the metadata of one playable item and turns it into the JSON objects used for download and
 * for streaming. The setters for title, referer and range parse compound strings: a '::' suffix in
 * the title becomes the mirroring flag, a '::' suffix in the referer becomes the caption URL, and
 * a 'start:end' range is kept as two raw strings that getStreaming parses later. getDownloadJson
 * and getStreaming share buildIndexJson, which serialises the IndexPlaybackInfo list through
 * IndexPlaybackInfo.toJSON. Because getTitle rewrites the title field, JSON built before and after
 * that call can carry different title values.
 */
package app.playback.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem
{
    /**
     * Default pattern for setLimitDate when no format is given: fourteen digits, from the year
     * down to the seconds.
     */
    public final static String DATEFORMAT = "yyyyMMddHHmmss";
    public final static String DATEFORMAT_READABLE = "yyyy-MM-dd HH:mm:ss";
    public final static String DATEFORMAT_READABLE_MS = "yyyy-MM-dd HH:mm:ss.SSS";

    public String id;
    public String category;
    public String type;
    public String title;
    public String titleSd;
    public String url;
    public String urlSd;
    public String ccUrl;
    public String pr_thumb_url;
    public String referer;
    public String userId;
    /**
     * Null when no date was set or when the string failed to parse.
     */
    public Date limitDate;
    public Long limitTerm;
    public String option;
    public String spkId;
    public String tracker;
    public String mirroring_enable;
    /**
     * Sent as lock_play_mode by getStreaming and stays null unless it is set.
     */
    public String lockPlayMode = null;

    public List<IndexPlaybackInfo> indexPlaybackInfos;

    /**
     * Resume point that getStreaming sends as "position" only when neither range bound gives a
     * nonzero integer.
     */
    public long svcLastPlayPosition;

    /**
     * JSON key under which both export methods store the index array.
     */
    public static final String KET_INDEX_LIST = "index";
    public static final String KEY_THUMB_URL = "thumb_url";

    private String userParam = null;

    /**
     * Raw strings from setRange_playback. They are parsed as integers only in getStreaming, so bad
     * values are kept here and dropped there.
     */
    private String rangePlaybackStart = null;
    private String rangePlaybackEnd   = null;

    public String getMirroring_enable() {
        return mirroring_enable;
    }
    public void setMirroring_enable(String mirroring_enable) {
        this.mirroring_enable = mirroring_enable;
    }

    public String getLockPlayMode() {
        return lockPlayMode;
    }
    public void setLockPlayMode(String lockPlayMode) {
        this.lockPlayMode = lockPlayMode;
    }

    /**
     * Returns an empty array when the list is null, so both exports always have the index key.
     * Entries keep list order.
     */
    private JSONArray buildIndexJson()
    {
        JSONArray indexArray = new JSONArray();
        if( indexPlaybackInfos != null ) {
            for( IndexPlaybackInfo info : indexPlaybackInfos )
            {
                JSONObject indexJSON = info.toJSON();

                indexArray.put(indexJSON);
            }
        }

        return indexArray;
    }

    /**
     * Unlike getStreaming, this carries limitDate and limitTerm and has no begin, end, position,
     * mirroring or lock mode keys. The title is the raw field and keeps any '::' suffix unless
     * getTitle ran first. teacher is always an empty string.
     */
    public JSONObject getDownloadJson()
            throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("category", category);
        json.put("func", type);
        json.put("content_id", id);
        json.put("teacher", "");
        json.put("cc", ccUrl);
        json.put("url", url);
        json.put("limitDate", limitDate);
        json.put("limitTerm", limitTerm);
        json.put("user_param", userParam);
        json.put("spkId", spkId);
        json.put("tracker", tracker);
        json.put(KET_INDEX_LIST, buildIndexJson());

        // The thumb key is left out entirely when no thumbnail URL was set.
        if (pr_thumb_url != null)
            json.put(KEY_THUMB_URL, pr_thumb_url);

        return json;
    }

    public List<IndexPlaybackInfo> getIndexPlaybackInfos() {
        return indexPlaybackInfos;
    }

    public String getPrThumbUrl() {
        return pr_thumb_url;
    }


    public String getRange_Playback_End() {
        return rangePlaybackEnd;
    }


    public String getRange_Playback_Start() {
        return rangePlaybackStart;
    }


    public String getSpkId() {
        return spkId;
    }


    public JSONObject getStreaming()
            throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("category", category);
        json.put("func", type);
        json.put("content_id", id);
        json.put("teacher", "");
        json.put("cc", ccUrl);
        json.put("url", url);
        // These placeholders stay empty strings unless the matching range bound parses as an
        // integer below.
        json.put("begin", "");
        json.put("end", "");
        json.put("user_param", userParam);
        json.put("spkId", spkId);
        json.put("tracker", tracker);
        json.put("mirroring_enable", mirroring_enable);
        json.put("lock_play_mode", lockPlayMode);
        json.put(KET_INDEX_LIST, buildIndexJson());

        if (pr_thumb_url != null)
            json.put(KEY_THUMB_URL, pr_thumb_url);

        // start and end stay 0 when a bound is missing or not an integer. For example, the range
        // "abc:300" yields begin "" and end 300 with no position, while "0:0" leaves both at 0, so
        // position is still added.
        int start = 0;
        if (rangePlaybackStart != null)
        {
            try
            {
                start = Integer.parseInt(rangePlaybackStart);
                json.put("begin", start);
            }
            catch (Exception e) {}
        }
        int end = 0;
        if (rangePlaybackEnd != null)
        {
            try
            {
                end = Integer.parseInt(rangePlaybackEnd);
                json.put("end", end);
            }
            catch (Exception e) {}
        }
        // resume position is only sent when no playback range is set
        if ((start == 0) && (end == 0)) {
            json.put("position", svcLastPlayPosition);
        }
        return json;
    }


    /**
     * Keeps only the text before the first '::' and writes it back to the field, so "Intro::Y"
     * becomes "Intro". The mirroring flag that setTitle already took from the suffix stays set.
     */
    public String getTitle()
    {
        if (title != null)
        {
            String[] fields = title.split("::");
            if (fields.length > 1)
            {
                title = fields[0];
            }
        }
        return title;
    }

    public String getTracker()
    {
        return tracker;
    }

    public String getUser_param()
    {
        return userParam;
    }


    /**
     * Treats HLS playlist URLs as live: true for ".../a.m3u8" and for ".../a.m3u8?token=x", false
     * for null or any other URL.
     */
    public boolean isLivePlay() {
        return (this.url != null) && (this.url.endsWith(".m3u8") || this.url.contains(".m3u8?"));
    }


    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setCcUrl(String ccUrl)
    {
        this.ccUrl = ccUrl;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIndexPlaybackInfos(List<IndexPlaybackInfo> indexPlaybackInfos)
    {
        this.indexPlaybackInfos = indexPlaybackInfos;
    }


    /**
     * A null date clears limitDate, and a null format falls back to DATEFORMAT. Parsing uses the
     * device default locale. A ParseException is printed and leaves limitDate null rather than
     * keeping the previous value.
     */
    public void setLimitDate(String date, String format) {
        Date lDate = null;
        if (date != null) {
            try {
                if (format == null) {
                    format = DATEFORMAT;
                }

                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                lDate = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        limitDate = lDate;
    }
    public void setLimitTerm (long limitTerm) {this.limitTerm = limitTerm;}


    public void setOption(String option)
    {
        this.option = option;
    }


    public void setPrThumbUrl(String prThumbUrl)
    {
        this.pr_thumb_url = prThumbUrl;
    }


    /**
     * Splits on ':' into start and end, so "120:300" gives "120" and "300". A value without ':'
     * sets only the start and leaves any earlier end in place. Null clears both.
     */
    public void setRange_playback(String range_Playback)
    {
        if (range_Playback != null)
        {
            String[] temp = range_Playback.split(":");
            if ((temp.length >= 1) && (temp[0] != null)) {
                rangePlaybackStart = temp[0];
            }
            if ((temp.length >= 2) && (temp[1] != null)) {
                rangePlaybackEnd = temp[1];
            }
        }
        else
        {
            rangePlaybackStart = null;
            rangePlaybackEnd = null;
        }
    }

    /**
     * A '::' suffix is copied to ccUrl, so "page::cap.vtt" sets ccUrl to "cap.vtt", while the full
     * string is stored as referer.
     */
    public void setReferer(String referer)
    {
        if (referer != null)
        {
            String[] fields = referer.split("::");
            if (fields.length > 1) {
                setCcUrl(fields[1]);
            }
        }
        this.referer = referer;
    }

    public void setSpkId(String spkId)
    {
        this.spkId = spkId;
    }

    public void setSvcLastPlayPosition(long position)
    {
        svcLastPlayPosition = position;
    }

    /**
     * A '::' suffix becomes mirroring_enable, so "Intro::Y" sets it to "Y". The full string is
     * stored, and getTitle strips it later. "Intro::" changes nothing, because split drops
     * trailing empty fields.
     */
    public void setTitle(String title)
    {
        if (title != null)
        {
            String[] fields = title.split("::");
            if (fields.length > 1) {
                setMirroring_enable(fields[1]);
            }
        }
        this.title = title;
    }

    public void setTitleSd(String titleSd)
    {
        this.titleSd = titleSd;
    }

    public void setTracker(String tracker)
    {
        this.tracker = tracker;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setUrlSd(String urlSd)
    {
        this.urlSd = urlSd;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUser_param(String user_param)
    {
        userParam = user_param;
    }
}
