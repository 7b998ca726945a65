/*
 * Parses one streaming item from a JSON object into public fields and builds its playlist:
 * optional advertisement intros first, then exactly one MAIN content entry. The main url and every
 * quality URL pass through I.U.replaceDecodeURL. The no-argument constructor only creates an empty
 * playlist and leaves webPage as an empty string.
 */
package kr.co.tellalio.starplayer.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamingModel {
    public String url;
    public String decodeUrl;
    public String cc;
    public String title;
    public Integer position;
    public String contentId;
    public String subpage;
    public int begin;
    public int end;
    public String user_param;
    public String tracker;
    public String mirroring_enable;
    public String indexList;
    public String category;
    public String pr_thumb_url;
    public JSONArray intros;
    public ArrayList<MediaContent> playlist;
    /**
     * The JSON constructor overwrites this with optString, which gives an empty string when the
     * key is missing.
     */
    public String webPage = "";
    public String lockPlayMode;

    public StreamingModel() {
        playlist = new ArrayList<>();
    }


    @Override
    public String toString() {
        return "StreamingModel{" +
                "url='" + url + '\'' +
                ", decodeUrl='" + decodeUrl + '\'' +
                ", cc='" + cc + '\'' +
                ", title='" + title + '\'' +
                ", position=" + position +
                ", contentId='" + contentId + '\'' +
                ", subpage='" + subpage + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                ", intros=" + intros +
                ", playlist=" + playlist +
                ", webPage='" + webPage + '\'' +
                ", user_param='" + user_param + '\'' +
                '}';
    }

    public StreamingModel(JSONObject obj) {
        // optString gives "" for a missing key, and optInt gives 0. position is the exception: it
        // falls back to -1, so a missing position is distinct from a real 0.
        this.url = obj.optString("url");
        this.decodeUrl = I.U.replaceDecodeURL(url);
        this.cc = obj.optString("cc");
        this.title = obj.optString("title");
        this.position = obj.optInt("position", -1);
        this.contentId = obj.optString("content_id");
        this.subpage = obj.optString("subpage");
        this.begin = obj.optInt("begin");
        this.end = obj.optInt("end");
        this.user_param = obj.optString("user_param");
        this.intros = obj.optJSONArray("intros");
        this.webPage = obj.optString("webPage");
        this.tracker = obj.optString("tracker");
        this.mirroring_enable = obj.optString("mirroring_enable");
        this.indexList = obj.optString("index");
        this.pr_thumb_url = obj.optString("thumb_url");
        this.category = obj.optString("category");
        this.lockPlayMode = obj.optString("lock_play_mode");

        playlist = new ArrayList<>();
        JSONObject qualityObj = obj.optJSONObject("qualities");
        Map<String, String> qualityMap = new HashMap<>();
        /**
         * quality parsing
         */
        if (qualityObj != null) {
            // Each key in "qualities" maps to its decoded URL. If the value is absent or not an
            // object, the map stays empty.
            Iterator<String> iterator = qualityObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = qualityObj.optString(key);
                qualityMap.put(key, I.U.replaceDecodeURL(value));
            }
        }

        // Intros are added only when position is exactly 0, so an item with a missing (-1) or any
        // other position plays without them. For example, position 0 with two intro strings gives
        // ADV, ADV, then MAIN.
        if (intros != null && position == 0) {
            try {
                for (int i = 0; i < intros.length(); i++) {
                    playlist.add(new MediaContent(0, 0, 0, intros.getString(i), MediaContent.ContentType.ADV, user_param, tracker, pr_thumb_url));
                }
            } catch (JSONException e) {
                // If reading an intro throws, the intros already added stay in the playlist and
                // the remaining ones are skipped.
                e.printStackTrace();
            }
        }

        // When any quality is present, the MAIN entry carries the quality map and leaves out
        // mirroring_enable and indexList. Otherwise it carries those two values and no qualities.
        // MAIN is always added last, so the playlist holds the intro count plus one when position
        // is 0, and one entry otherwise.
        if (qualityMap.size() > 0)
            playlist.add(new MediaContent(begin, end, position, decodeUrl, MediaContent.ContentType.MAIN, title, contentId, "", user_param, tracker, qualityMap, pr_thumb_url, category));
        else
            playlist.add(new MediaContent(begin, end, position, decodeUrl, MediaContent.ContentType.MAIN, title, contentId, "", user_param, tracker, mirroring_enable, indexList, pr_thumb_url, category));

    }


}
