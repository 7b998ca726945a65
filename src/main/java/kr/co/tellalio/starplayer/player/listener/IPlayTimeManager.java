/*
 * Lets PlayTimeManager read the playback rate and push learning-history updates;
 * updateLearningHistory is called from its timer thread, and PlayTimeManager catches anything
 * sendLearningHistory throws.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;

public interface IPlayTimeManager {
    float getRate();
    void sendPlayingContent(MediaPlayTime mediaPlayTime);
    void sendLearningHistory(String contentId) throws Exception;
    void updateLearningHistory();
    int getDuration();
}
