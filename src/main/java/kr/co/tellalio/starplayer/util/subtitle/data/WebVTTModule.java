package kr.co.tellalio.starplayer.util.subtitle.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The cues of one WebVTT file in file order. SubtitleLoader adds them from its background thread
 * and marks the module ready when the whole file was read.
 */
public class WebVTTModule {
    private final List<WebVTTData> mData = new ArrayList<>();
    private boolean mReady = false;

    public synchronized void addWebVTTData(WebVTTData data) {
        mData.add(data);
    }

    public synchronized void setReady() {
        mReady = true;
    }
}
