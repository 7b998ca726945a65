package kr.co.tellalio.starplayer.util.subtitle;

/**
 * WebVTT reading is done by SubtitleLoader on a background thread; this holds the callback it
 * calls once the cues are in the module.
 */
public class WebVTTParser {

    public interface ReadyCallBack {
        void onReady();
    }
}
