/*
 * Declares, as abstract methods only, what a concrete media manager must supply: loading a media
 * list at a start position, reading playback time, volume, video and screen size, seeking,
 * subtitles, the equalizer, surface layout, mouse events and stopping the service. The single
 * concrete member is the public field preSeekAmount.
 */
package kr.co.tellalio.starplayer.player.service;

import java.util.List;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public abstract class MediaServiceManagerWrapper {

    /**
     * Starts at -1L, and nothing in this class reads or changes it.
     */
    public long preSeekAmount = -1L;
    public abstract void load(List<MediaWrapper> mMediaList, int mediaPosition);
    public abstract long getTime();
    public abstract int getCurrentMediaPosition();
    public abstract List<MediaWrapper> getMedias();
    public abstract void loadSubtitle(String filename);
    public abstract void setEqualizer(MediaPlayer.Equalizer mEqualizer);
    public abstract void changeSurfaceLayout();
    public abstract PlaybackService getService();
    public abstract int setVolume(int vol);
    public abstract int getVolume();
    public abstract void seekPosition(long position);
    public abstract int getVideoWidth();
    public abstract int getVideoHeight();
    public abstract int getScreenWidth();
    public abstract boolean isPlaying();
    public abstract void serviceStop();
    public abstract void sendMouseEvent(int action, int x, int y, int buttons);



}
