/*
 * Holds mutable playback counters for one piece of content: paired fields keep whole seconds and
 * milliseconds of the same total, the latest fields cover the window since the last report, and
 * the sum fields add up past windows. initValue restores a resume position into playTime and
 * zeroes everything else.
 */
package kr.co.tellalio.starplayer.player.playtime;

import android.content.Context;

import kr.co.tellalio.starplayer.util.I;

public class MediaPlayTime {
    /**
     * Whole seconds; playTime2 holds the same total in milliseconds, and both skip repeat
     * playback.
     */
    public long playTime;
    public long playTime2;
    public long latestPlaytime;
    public long latestPlaytime2;
    public float latestRatioPlaytime;
    /**
     * Whole seconds, at least one per timer tick, counted even during repeat playback.
     */
    public long loopbackPlaytime;
    public long sumLatestPlayTime;
    public long sumLatestPlayTime2;
    /**
     * Rate rounded to one decimal, filled in right before each report.
     */
    public float playRatio;
    public String beginContentDate;


    public MediaPlayTime() {
    }

    /**
     * cui must be non-null because it is trimmed; when the lookup succeeds it is made twice.
     */
    public void initValue(Context context, String cui, String cuk) {

        // 이어보기 되는 값일때만 시간을 가져온다.
        if (!cui.trim().isEmpty() && I.A.getContentPlaytime(context, cui, cuk) > -1)
            playTime = I.A.getContentPlaytime(context, cui, cuk);
        else
            playTime = 0;

        playTime2 = 0;
        latestPlaytime = 0;
        latestPlaytime2 = 0;
        latestRatioPlaytime = 0f;
        loopbackPlaytime = 0;
        sumLatestPlayTime = 0;
        sumLatestPlayTime2 = 0;
        beginContentDate = "";
        // Starts at the neutral rate 1.0 rather than 0.
        playRatio = 1.0f;
    }

    @Override
    public String toString() {
        return "MediaPlayTime{" +
                "playTime=" + playTime +
                ", playTime2=" + playTime2 +
                ", latestPlaytime=" + latestPlaytime +
                ", latestPlaytime2=" + latestPlaytime2 +
                ", latestRatioPlaytime=" + latestRatioPlaytime +
                ", loopbackPlaytime=" + loopbackPlaytime +
                ", sumLatestPlayTime=" + sumLatestPlayTime +
                ", sumLatestPlayTime2=" + sumLatestPlayTime2 +
                ", beginContentDate='" + beginContentDate + '\'' +
                '}';
    }
}
