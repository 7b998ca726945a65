package kr.co.tellalio.starplayer.player.view.live;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Base of the live player view: it owns the ExoPlayer shown in the subclass's PlayerView, carries
 * out ExoPlayerInterface, and passes the player's analytics events to the exo_on* hooks. A live
 * stream has no playlist, bookmarks, index, subtitles, repeat range, speed or seek bar, so the
 * player-view calls for those do nothing here; the skip keys seek.
 */
public abstract class ExoPlayerLiveView extends StarPlayerViewWrapper implements ExoPlayerInterface {

    /** Playback state the view reports to the live presenter. */
    public enum ExoPlayerStatus {
        Opening,
        Buffering,
        Playing,
        Paused,
        Stopped
    }

    protected PlayerView mPlayerView;
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    /** Pixel width/height ratio of the video; 1 for square pixels. */
    protected float mVideoRatio = 1f;

    private SimpleExoPlayer mPlayer;
    private String mLiveUrl;
    private int mSubtitleTextColor;

    private final AnalyticsListener mAnalyticsListener = new AnalyticsListener() {
        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            exo_onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        }

        @Override
        public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
            exo_onPlayerError(eventTime, error);
        }

        @Override
        public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            exo_onTracksChanged(eventTime, trackGroups, trackSelections);
        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            exo_onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    };

    public ExoPlayerLiveView(Context context) {
        super(context);
    }

    public ExoPlayerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the player and shows it in playerView, which the subclass has inflated. The player's
     * own controls stay off: the app draws its overlay.
     */
    protected void init(Context context, PlayerView playerView) {
        mPlayerView = playerView;
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(mPlayer);
    }

    /** Starts delivering the player's events to the exo_on* hooks. */
    protected void addDefaultPlayerAnalyticsListener() {
        mPlayer.addAnalyticsListener(mAnalyticsListener);
    }

    protected void exo_onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    /** The player is idle after an error; exoPlayerRePrepare tries the stream again. */
    protected void exo_onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
    }

    protected void exo_onTracksChanged(AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    protected void exo_onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoRatio = pixelWidthHeightRatio;
    }

    // <------------------------------ ExoPlayerInterface ------------------------------>
    // After onDestroy or onForceStop the player is gone and these do nothing.

    @Override
    public void exoPlayerLiveLoad(String url) {
        if (mPlayer == null) return;
        mLiveUrl = url;
        mPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void exoPlayerPlay() {
        if (mPlayer == null) return;
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void exoPlayerPause() {
        if (mPlayer == null) return;
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void exoPlayerStop() {
        if (mPlayer == null) return;
        mPlayer.setPlayWhenReady(false);
        mPlayer.stop();
    }

    @Override
    public void exoPlayerReStart() {
        if (mPlayer == null) return;
        mPlayer.seekToDefaultPosition();
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void exoPlayerRePrepare() {
        if (mPlayer == null) return;
        mPlayer.prepare();
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer == null) return false;
        int state = mPlayer.getPlaybackState();
        return mPlayer.getPlayWhenReady() && (state == Player.STATE_BUFFERING || state == Player.STATE_READY);
    }

    // <------------------------------ StarPlayerViewWrapper ------------------------------>

    /** Releases the player; the view can no longer play. */
    @Override
    public void onDestroy() {
        releasePlayer();
    }

    /** Stops and releases the player when the hosting screen goes away. */
    @Override
    public void onForceStop() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mPlayer == null) return;
        mPlayer.removeAnalyticsListener(mAnalyticsListener);
        mPlayerView.setPlayer(null);
        mPlayer.release();
        mPlayer = null;
    }

    @Override
    public void doPlayPause() {
        if (isPlaying()) {
            exoPlayerPause();
        } else {
            exoPlayerPlay();
        }
    }

    @Override
    public void mediaPause(boolean mediaFlag) {
        exoPlayerPause();
    }

    @Override
    public void reStartPlayback() {
        exoPlayerReStart();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public String GetOriginUrl() {
        return mLiveUrl;
    }

    /** Content id of the saved playlist entry whose url is being played, or null. */
    @Override
    public String getContentId() {
        ArrayList<MediaContent> playList = StarPlayerOptions.getInstance().getPlayList();
        if (playList == null || mLiveUrl == null) return null;
        for (MediaContent content : playList) {
            if (mLiveUrl.equals(content.url)) return content.contentId;
        }
        return null;
    }

    /** A live stream is a single item, at index 0. */
    @Override
    public int getSavedIndex() {
        return 0;
    }

    @Override
    public void setSubtitleTextColor(int subtitleTextColor) {
        mSubtitleTextColor = subtitleTextColor;
    }

    @Override
    public int getSubtitleTextColor() {
        return mSubtitleTextColor;
    }

    @Override
    public void addPlayerView(View view) {
        addSubView(view);
    }

    @Override
    public void clearPlayerView() {
    }

    @Override
    public void actionPlayIndex(int position, boolean isForce) {
    }

    @Override
    public void actionBookmarkList() {
    }

    @Override
    public void actionClearSubtiltle() {
    }

    @Override
    public void actionAddBookmark() {
    }

    @Override
    public void actionSendLearningHistory() {
    }

    @Override
    public void actionPlayerContinue(boolean requestPlay) {
    }

    @Override
    public void actionShowProgressThumbnailImage(Integer position, ImageView imageView) {
    }

    @Override
    public void actionPlayerRepeat(RangeSeekBar.ShowType showType) {
    }

    @Override
    public void actionPlayerRepeatCancel() {
    }

    @Override
    public void actionPlayerSpeedRate(ActionType actionType) {
    }

    /** Moves the play position by delta ms; the skip keys pass it negative for a rewind. */
    @Override
    public void actionPlayerForward(int delta) {
        seekDelta(delta);
    }

    @Override
    public void actionPlayerRewind(int delta) {
        seekDelta(delta);
    }

    private void seekDelta(int delta) {
        if (mPlayer == null) return;
        mPlayer.seekTo(Math.max(0, mPlayer.getCurrentPosition() + delta));
    }

    @Override
    public void actionSwitchPopup() {
    }

    @Override
    public void actionSubtitlePopup() {
    }

    @Override
    public void actionShowIndexPopup() {
    }

    @Override
    public void startRepeatTimerTask() {
    }

    @Override
    public void resetCurrentMediaPosition() {
    }

    @Override
    public void onPositionChanged(Integer position) {
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void isSeekTouch(boolean status) {
    }

    @Override
    public void onEndTrackingTouch() {
    }

    @Override
    public void setSubtitleSize(int subtitleSize) {
    }

    @Override
    public void setSelectSubtitleLanguage(int position) {
    }
}
