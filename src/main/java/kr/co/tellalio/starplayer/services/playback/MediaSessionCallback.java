/*
 * Forwards media-session transport commands to the PlaybackService given at construction. Pause,
 * play, seek (position passed unchanged) and stop call the matching service methods. Skip
 * previous, skip next, fast forward and rewind are accepted and do nothing.
 */
package kr.co.tellalio.starplayer.services.playback;

import android.support.v4.media.session.MediaSessionCompat;

import kr.co.tellalio.starplayer.services.PlaybackService;

public class MediaSessionCallback extends MediaSessionCompat.Callback {

    /**
     * Must not be null, since each forwarding callback dereferences it.
     */
    private PlaybackService mPlaybackService;

    public MediaSessionCallback(PlaybackService playbackService) {
        mPlaybackService = playbackService;
    }

    @Override
    public void onPause() {
        mPlaybackService.pause();
    }

    @Override
    public void onPlay() {
        mPlaybackService.play();
    }

    @Override
    public void onSeekTo(long position) {
        mPlaybackService.seek(position);
    }

    @Override
    public void onStop() {
        mPlaybackService.stop();
    }

    @Override
    public void onSkipToPrevious() {
        
    }

    @Override
    public void onSkipToNext() {
        
    }

    @Override
    public void onFastForward() {
        
    }

    @Override
    public void onRewind() {
        
    }
}
