package kr.co.tellalio.starplayer.util.subtitle.data;

/**
 * One WebVTT cue: start and end in milliseconds and its text (lines joined with a newline).
 */
public class WebVTTData {
    public final Long startTime;
    public final Long endTime;
    public final String text;

    public WebVTTData(Long startTime, Long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}
