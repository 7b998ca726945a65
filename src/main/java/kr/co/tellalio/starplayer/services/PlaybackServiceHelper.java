package kr.co.tellalio.starplayer.services;

import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.tellalio.libaxis.IAxisVout;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.services.playback.AudioServiceHandler;
import kr.co.tellalio.starplayer.services.playback.MediaSessionCallback;
import kr.co.tellalio.starplayer.services.playback.PlaybackIAxisVout;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.SubtitleManager;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryManager;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * The playback engine behind PlaybackService: one media player, the list of media and the index of
 * the current one, the registered callbacks and the learning history. Player events go to every
 * callback; while playing, the progress loop calls updateProgress once a second, and a media
 * session takes play, pause, seek and stop from outside the app.
 */
public class PlaybackServiceHelper {
    private static final long SESSION_ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP;

    public final PlaybackService mService;

    private final MediaPlayer mMediaPlayer;
    private final List<PlaybackService.Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<MediaWrapper> mMedias = new ArrayList<>();
    /** Index in mMedias of the current media, -1 for none. Moves past the media that ends. */
    private int mCurrentIndex = -1;
    /** True while mCurrentIndex was moved on by a media that ended and nothing was played since. */
    private boolean mIndexAdvancedByEnd = false;
    private LearningHistoryManager mLearningHistoryManager;
    private final AudioServiceHandler mHandler;
    private final PlaybackIAxisVout mVoutCallback = new PlaybackIAxisVout();
    private final MediaSessionCompat mMediaSession;
    private String mSpkId = "";
    private boolean mHasSubtitle = false;

    private final MediaPlayer.EventListener mMediaPlayerListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    MediaWrapper current = getCurrentMedia();
                    if (current != null) current.updateMeta(mMediaPlayer);
                    // Message 0 starts the once-a-second progress loop (AudioServiceHandler).
                    mHandler.sendEmptyMessage(0);
                    mMediaSession.setActive(true);
                    setSessionState(PlaybackStateCompat.STATE_PLAYING);
                    break;
                case MediaPlayer.Event.Paused:
                    setSessionState(PlaybackStateCompat.STATE_PAUSED);
                    break;
                case MediaPlayer.Event.Stopped:
                case MediaPlayer.Event.EndReached:
                    mHandler.removeMessages(0);
                    setSessionState(PlaybackStateCompat.STATE_STOPPED);
                    break;
            }

            for (PlaybackService.Callback callback : mCallbacks) {
                callback.onMediaPlayerEvent(event);
            }

            // The callbacks still see the media that ended as current; after them the index moves
            // on, so the next media is at the current position; past the last one it is -1, no
            // media, which the player's readers of the position (getContentId) check for.
            if (event.type == MediaPlayer.Event.EndReached && mCurrentIndex != -1) {
                mCurrentIndex = mCurrentIndex + 1 < mMedias.size() ? mCurrentIndex + 1 : -1;
                mIndexAdvancedByEnd = true;
            }
        }
    };

    public PlaybackServiceHelper(PlaybackService service) {
        mService = service;
        mMediaPlayer = new MediaPlayer(StarPlayerInstance.get());
        mMediaPlayer.setEventListener(mMediaPlayerListener);
        mMediaPlayer.getAxisVout().addCallback(mVoutCallback);
        mHandler = new AudioServiceHandler(service);
        mLearningHistoryManager = new LearningHistoryManager(this);
        mMediaSession = new MediaSessionCompat(service, PlaybackService.class.getSimpleName());
        mMediaSession.setCallback(new MediaSessionCallback(service));
    }

    private void setSessionState(int state) {
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(SESSION_ACTIONS)
                .setState(state, mMediaPlayer.getTime(), mMediaPlayer.getRate())
                .build());
    }

    public LearningHistoryManager getLearningHistoryManager() {
        return mLearningHistoryManager;
    }

    /** Replaces the learning history; it reports to this helper's callbacks from then on. */
    public void setLearningHistoryManager(LearningHistoryManager learningHistoryManager) {
        mLearningHistoryManager = learningHistoryManager;
        mLearningHistoryManager.setPlayBackServiceHelper(this);
    }

    public List<PlaybackService.Callback> getCallbacks() {
        return mCallbacks;
    }

    public void addCallback(PlaybackService.Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(PlaybackService.Callback callback) {
        mCallbacks.remove(callback);
    }

    /** One tick of the progress loop. */
    public void executeUpdateProgress() {
        for (PlaybackService.Callback callback : mCallbacks) {
            callback.updateProgress();
        }
    }

    // <------------------------------ media list ------------------------------>

    /** Makes medias the list and plays the one at position. medias may be this helper's own list. */
    public void load(List<MediaWrapper> medias, int position) {
        List<MediaWrapper> copy = new ArrayList<>(medias);
        mMedias.clear();
        mMedias.addAll(copy);
        playIndex(position);
    }

    public List<MediaWrapper> getMedias() {
        return mMedias;
    }

    /** Plays the media at position in the current list. */
    public void actionPlayIndex(int position) {
        playIndex(position);
    }

    public void next() {
        if (mIndexAdvancedByEnd) {
            playIndex(mCurrentIndex);
        } else if (mCurrentIndex + 1 < mMedias.size()) {
            playIndex(mCurrentIndex + 1);
        }
    }

    public void previous() {
        if (mCurrentIndex > 0) {
            playIndex(mCurrentIndex - 1);
        }
    }

    /**
     * An index outside the list leaves the player as it is. The subtitle of the previous media is
     * dropped; callers load the new one with loadSubtitle.
     */
    private void playIndex(int index) {
        if (index < 0 || index >= mMedias.size()) {
            return;
        }
        mCurrentIndex = index;
        mIndexAdvancedByEnd = false;
        MediaWrapper mediaWrapper = mMedias.get(index);

        Media media = new Media(StarPlayerInstance.get(), mediaWrapper.getUri());
        Media.Slave[] slaves = mediaWrapper.getSlaves();
        if (slaves != null) {
            for (Media.Slave slave : slaves) media.addSlave(slave);
        }
        mMediaPlayer.setMedia(media);
        media.release();
        mHasSubtitle = false;
        mMediaPlayer.play();

        for (PlaybackService.Callback callback : mCallbacks) {
            callback.update();
        }
    }

    public MediaWrapper getCurrentMedia() {
        return hasCurrentMedia() ? mMedias.get(mCurrentIndex) : null;
    }

    public boolean hasCurrentMedia() {
        return mCurrentIndex >= 0 && mCurrentIndex < mMedias.size();
    }

    public int getCurrentMediaPosition() {
        return mCurrentIndex;
    }

    /** Forgets which media is current; the list and the player are left as they are. */
    public void resetCurrentMediaPosition() {
        mCurrentIndex = -1;
        mIndexAdvancedByEnd = false;
    }

    public Uri getCurrentUri() {
        MediaWrapper media = getCurrentMedia();
        return media == null ? null : media.getUri();
    }

    // <------------------------------ player ------------------------------>

    public void play() {
        mMediaPlayer.play();
    }

    public void pause() {
        if (mMediaPlayer.isPausable()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Stops the player and takes the video views off it, so another surface can be attached. The
     * list and the current index stay, so the media can be loaded again.
     */
    public void stopPlayback() {
        mHandler.removeMessages(0);
        mMediaPlayer.stop();
        IAxisVout vout = mMediaPlayer.getAxisVout();
        if (vout.areViewsAttached()) {
            vout.detachViews();
        }
        mMediaSession.setActive(false);
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public boolean isPausable() {
        return mMediaPlayer.isPausable();
    }

    public boolean isSeekable() {
        return mMediaPlayer.isSeekable();
    }

    public long getLength() {
        return mMediaPlayer.getLength();
    }

    public long getTime() {
        return mMediaPlayer.getTime();
    }

    /** With a known length the seek goes by position (time / length), else by time. */
    public void seek(long time, double length) {
        if (length > 0) {
            mMediaPlayer.setPosition((float) (time / length));
        } else {
            mMediaPlayer.setTime(time);
        }
    }

    public float getRate() {
        return mMediaPlayer.getRate();
    }

    public void setRate(float rate) {
        mMediaPlayer.setRate(rate);
    }

    public int getVolume() {
        return mMediaPlayer.getVolume();
    }

    public int setVolume(int volume) {
        return mMediaPlayer.setVolume(volume);
    }

    public void setEqualizer(MediaPlayer.Equalizer equalizer) {
        mMediaPlayer.setEqualizer(equalizer);
    }

    public void setVideoTrackEnabled(boolean enabled) {
        mMediaPlayer.setVideoTrackEnabled(enabled);
    }

    public IAxisVout getAxisVout() {
        return mMediaPlayer.getAxisVout();
    }

    /** Subtitles are SMI/SRT files drawn by the app from SubtitleManager, not by the player. */
    public void loadSubtitle(String path) {
        mHasSubtitle = SubtitleManager.getInstance().loadSubtitleFile(path);
    }

    public boolean hasSubTitle() {
        return mHasSubtitle;
    }

    /** DRM key id of the content being played. */
    public void setSpkId(String spkId) {
        mSpkId = spkId;
    }

    public String getSpkId() {
        return mSpkId;
    }

    // <------------------------------ video / popup ------------------------------>

    /**
     * Marks that playback goes on without the current player screen (in the popup) and says
     * whether there is a media for that. The mark clears when the video surfaces are destroyed.
     */
    public boolean switchToVideo() {
        if (!hasCurrentMedia()) {
            return false;
        }
        mVoutCallback.mSwitchingToVideo = true;
        return true;
    }

    public boolean isSwitchingToVideo() {
        return mVoutCallback.mSwitchingToVideo;
    }

    public void removePopup() {
        if (I.P.mPopupManager != null) {
            I.P.mPopupManager.popupClose();
        }
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mCallbacks.clear();
        mMediaPlayer.getAxisVout().removeCallback(mVoutCallback);
        mMediaPlayer.release();
        mMediaSession.release();
    }
}
