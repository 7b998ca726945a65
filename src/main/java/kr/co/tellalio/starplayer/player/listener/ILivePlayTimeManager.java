/*
 * Receives begin, playing and end notifications for live content; PlayTimeManager's live
 * constructor holds one and passes it the shared MediaPlayTime, with playRatio forced to 1.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;

public interface ILivePlayTimeManager {

    void sendEndContent(MediaPlayTime mediaPlayTime);
    void sendBeginContent();
    void sendPlayingContent(MediaPlayTime mediaPlayTime);
}
