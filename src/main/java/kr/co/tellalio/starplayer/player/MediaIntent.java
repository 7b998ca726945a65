/*
 * Unpacks a launch Intent into public fields describing what the player should start. A supplied
 * playlist is compared with the one already held by StarPlayerOptions to decide between a restart
 * and a first start, and the stored list is replaced when it changed. The remaining extras are
 * copied straight into fields, and any absent extra leaves its field at the Java default. All work
 * happens in the constructors, so the object is a one-shot snapshot of the Intent.
 */
package kr.co.tellalio.starplayer.player;

import android.content.Intent;
import android.text.TextUtils;

import app.player.common.util.StarPlayerUtil;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaContent;

/**
 * Represents an intent used to perform media based operations.
 */
public class MediaIntent {

    public boolean reStartPlayback = false;
    public boolean firstStartPlay = false;
    public boolean mIsStreamingPlaying = true;
    /**
     * Milliseconds, converted from the seconds in content_position.
     */
    public long mSavedTime;
    public String spkId;
    public String subtitleUrl;
    public int mSavedIndex;
    public String mSubpage;
    public String tracker;
    public String lockPlayMode;

    public MediaIntent(Intent intent, String lastPlayList) {
        setIntentData(intent, lastPlayList);
    }

    public MediaIntent(Intent intent) {
        setIntentData(intent, null);
    }

    @Override
    public String toString() {
        return "MediaIntent{" +
                "reStartPlayback=" + reStartPlayback +
                ", mIsStreamingPlaying=" + mIsStreamingPlaying +
                ", mSavedTime=" + mSavedTime +
                ", spkId='" + spkId + '\'' +
                ", subtitleUrl='" + subtitleUrl + '\'' +
                ", mSavedIndex=" + mSavedIndex +
                ", mSubpage='" + mSubpage + '\'' +
                ", tracker='" + tracker + '\'' +
                '}';
    }

    private void setIntentData(Intent data, String lastPlayList) {
        String reStartPlayList = "";
        long startTime = 0;
        long endTime = 0;
        String lastId = "";
        if (data.hasExtra("playlist")) {
            ArrayList<MediaContent> savedPlayList = StarPlayerOptions.getInstance().getPlayList();
            // Only the first MAIN entry is used. With no MAIN entry, the URL stays empty and both
            // times stay 0 for the comparison below.
            ArrayList<MediaContent> playList = data.getExtras().getParcelableArrayList("playlist");
            if (playList != null) {
                for (MediaContent mediaContent : playList) {
                    if (mediaContent.type == MediaContent.ContentType.MAIN) {
                        reStartPlayList = mediaContent.url;
                        startTime = mediaContent.begin;
                        endTime = mediaContent.end;
                        lastId = mediaContent.contentId;
                        break;
                    }
                }
            }
            if (savedPlayList != null) {
                for (MediaContent mediaContent : savedPlayList)
                    if (mediaContent.type == MediaContent.ContentType.MAIN) {
                        // Any difference in URL, begin or end of the first saved MAIN entry stores
                        // the incoming list and requests a restart. For example, the same URL with
                        // begin 0 saved and 10 incoming restarts.
                        if (!TextUtils.equals(mediaContent.url, reStartPlayList) || mediaContent.begin != startTime || mediaContent.end != endTime) {
                            StarPlayerOptions.getInstance().setPlayList(playList);
                            reStartPlayback = true;
                        }
                        break;
                    }
                // Runs even when the saved list has no MAIN entry. A last playlist id that fails
                // StarPlayerUtil.isNotNull or differs from the new MAIN content id also forces a
                // restart, but the stored list is not replaced in that case.
                if(!StarPlayerUtil.isNotNull(lastPlayList) || !lastPlayList.equals(lastId))
                     reStartPlayback = true;
            } else {
                // No saved playlist means a first start; the incoming list is stored as is, even
                // if it was null.
                firstStartPlay = true;
                StarPlayerOptions.getInstance().setPlayList(playList);
            }

            if (reStartPlayList != null && reStartPlayList.contains("file://")) {
                mIsStreamingPlaying = false;
            }

        }

        if (data.hasExtra("content_position")) {
            // The int product is computed before widening to long, so 90 becomes 90000, but values
            // above 2147483 seconds wrap around.
            mSavedTime = data.getExtras().getInt("content_position") * 1000;
        }

        if (data.hasExtra("content_spk_id")) {
            spkId = data.getExtras().getString("content_spk_id");
        }

        if (data.hasExtra("subtitle_url")) {
            subtitleUrl = data.getExtras().getString("subtitle_url");
        }

        if (data.hasExtra("index")) {
            mSavedIndex = data.getExtras().getInt("index");
        }

        if (data.hasExtra("subpage")) {
            mSubpage = data.getExtras().getString("subpage");
        }
        if (data.hasExtra("tracker")){
            tracker = data.getExtras().getString("tracker");
        }

        if (data.hasExtra("lock_play_mode")) {
            lockPlayMode = data.getExtras().getString("lock_play_mode");
        }
    }
}
