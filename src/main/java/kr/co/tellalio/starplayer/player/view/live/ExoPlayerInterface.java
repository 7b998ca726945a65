package kr.co.tellalio.starplayer.player.view.live;

/**
 * Playback commands the live presenter gives the view that owns the ExoPlayer.
 */
public interface ExoPlayerInterface {
    /** Opens the stream at url and starts playing it. */
    void exoPlayerLiveLoad(String url);

    void exoPlayerPlay();

    void exoPlayerPause();

    void exoPlayerStop();

    /** Starts the loaded stream again after a stop, from its live edge. */
    void exoPlayerReStart();

    /** Prepares the loaded stream again where it is, e.g. after an error, keeping play/pause. */
    void exoPlayerRePrepare();

    /** True while playback is requested and the stream is buffering or playing. */
    boolean isPlaying();
}
