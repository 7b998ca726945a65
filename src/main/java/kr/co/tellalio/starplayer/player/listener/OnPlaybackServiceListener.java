/*
 * Declares what a playback service reports to its client: connect and disconnect, raw MediaPlayer
 * events, hardware-acceleration errors, surface layout changes and surface loss. It also carries
 * requests from the service for info popups, play or pause, seeking, overlay progress,
 * learning-history upload and end or error handling.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;

public interface OnPlaybackServiceListener {

    public void onConnected();
    public void onDisconnected();
    public void onMediaPlayerEvent(MediaPlayer.Event event);
    public void onHardwareAccelerationError();
    /**
     * Display size comes as doubles and the surface width and the sarX, sarY and sarDen values as
     * ints.
     */
    public void changeSurfaceLayout(double displayW, double displayH, int mSurfaceWidth, int sarX, int sarY, int sarDen);
    public void setHasSubItems(boolean has_sub_items);
    public void onSurfacesDestroyed();
    void showInfo(String content, int duration, OnBasicsViewListener.ShowInfoImage showImage);
    public void speedRateTimer();
    public void doPlayPause();
    /**
     * The flag tells the listener whether the pause should check the info display.
     */
    public void mediaPause(boolean showInfoCheck);
    public void sendLearningHistory(LearningHistoryModel model);
    public void setSeekPositionWithTimer(long position, long length);
    public int setOverlayProgress();
    public void sendEmptyMessageDelayed();
    public void endReached();
    public void playingContentError(ResultData data);
}
