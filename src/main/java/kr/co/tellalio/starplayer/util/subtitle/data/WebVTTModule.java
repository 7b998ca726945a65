package kr.co.tellalio.starplayer.util.subtitle.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The cues of one WebVTT file in file order. SubtitleLoader adds them from its background thread
 * and marks the module ready when the whole file was read; SubtitleManager reads the cue of a time.
 */
public class WebVTTModule {
    private final List<WebVTTData> mData = new ArrayList<>();
    private boolean mReady = false;
    private long mSync = 0;

    public synchronized void addWebVTTData(WebVTTData data) {
        mData.add(data);
    }

    public synchronized void setReady() {
        mReady = true;
    }

    /** Shifts every cue by the change of one step, so the shifts add up (as SrtInfo.setSync). */
    public synchronized void setSync(long sync) {
        mSync += sync;
    }

    /** The text of the first cue whose [start, end) holds the time; null before ready or in a gap. */
    public synchronized String getText(long time) {
        if (!mReady) return null;
        for (WebVTTData data : mData) {
            if (data.startTime + mSync <= time && time < data.endTime + mSync) return data.text;
        }
        return null;
    }
}
