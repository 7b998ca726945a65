// Stand-in for the maker's native media engine (not served, not rebuilt): the player. Nothing is
// decoded; a state machine advances the media time by the uptime clock times the rate and posts
// events to the main looper; a video's picture size goes to the attached views' callbacks as it
// opens. Only the members this app calls.
package kr.co.tellalio.libaxis;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayer {
    public static class Event extends AxisEvent {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int TimeChanged = 267;
        public static final int SeekableChanged = 269;
        public static final int PausableChanged = 270;
        /** Sent on a seek; carries the time before the jump. */
        public static final int SendOldTime = 512;

        Event(int type) {
            super(type);
        }

        Event(int type, long arg1) {
            super(type, arg1);
        }

        Event(int type, float arg2) {
            super(type, arg2);
        }

        public long getTimeChanged() {
            return arg1;
        }

        public float getBuffering() {
            return arg2;
        }

        public boolean getSeekable() {
            return arg1 != 0;
        }

        public boolean getPausable() {
            return arg1 != 0;
        }

        public long getSendOldTime() {
            return arg1;
        }
    }

    public interface EventListener extends AxisEvent.Listener<Event> {
    }

    /** Band gains in dB; nothing is filtered, so a preset is only remembered by its number. */
    public static class Equalizer {
        private static final int BAND_COUNT = 10;

        private final int mPreset;
        private float mPreAmp = 0f;
        private final float[] mAmps = new float[BAND_COUNT];

        private Equalizer(int preset) {
            mPreset = preset;
        }

        public static Equalizer create() {
            return new Equalizer(-1);
        }

        public static Equalizer createFromPreset(int index) {
            return new Equalizer(index);
        }

        public static int getBandCount() {
            return BAND_COUNT;
        }

        /** The preset this was created from, or -1. */
        public int getPreset() {
            return mPreset;
        }

        public float getPreAmp() {
            return mPreAmp;
        }

        public boolean setPreAmp(float preAmp) {
            mPreAmp = preAmp;
            return true;
        }

        public float getAmp(int index) {
            return mAmps[index];
        }

        public boolean setAmp(int index, float amp) {
            if (index < 0 || index >= BAND_COUNT) return false;
            mAmps[index] = amp;
            return true;
        }
    }

    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int ENDED = 3;
    /** How often TimeChanged is sent and the end is checked while playing. */
    private static final long TICK_MS = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Vout mVout = new Vout();
    private final List<Uri> mSpuTracks = new ArrayList<>();
    private EventListener mListener;
    private Media mMedia;
    private int mState = STOPPED;
    /** Media time at mClockBase; the current time while not playing. */
    private long mTimeBase = 0;
    private long mClockBase = 0;
    private float mRate = 1f;
    private int mVolume = 100;
    private int mSpuTrack = -1;
    private boolean mVideoTrackEnabled = true;
    private Equalizer mEqualizer;
    private String mAspectRatio;
    private float mScale = 0f;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (MediaPlayer.this) {
                if (mState != PLAYING) return;
                long time = getTime();
                if (time >= getLength()) {
                    mTimeBase = time;
                    mState = ENDED;
                    post(new Event(Event.EndReached));
                } else {
                    post(new Event(Event.TimeChanged, time));
                    schedule();
                }
            }
        }
    };

    public MediaPlayer(LibAxis libAxis) {
    }

    /** Next tick after TICK_MS, or sooner when the end comes first at the current rate. */
    private void schedule() {
        long delay = TICK_MS;
        if (mRate > 0) {
            delay = Math.min(delay, Math.max(1, (long) Math.ceil((getLength() - getTime()) / mRate)));
        }
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, delay);
    }

    private void post(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener;
                synchronized (MediaPlayer.this) {
                    listener = mListener;
                }
                if (listener != null) listener.onEvent(event);
            }
        });
    }

    /** Events are delivered on the main looper to the listener set when they run. */
    public synchronized void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public synchronized void setMedia(Media media) {
        if (mState != STOPPED) stop();
        if (mMedia != null) mMedia.release();
        if (media != null) media.retain();
        mMedia = media;
        mSpuTracks.clear();
        mSpuTrack = -1;
    }

    /** The caller releases the returned media. */
    public synchronized Media getMedia() {
        if (mMedia != null) mMedia.retain();
        return mMedia;
    }

    public synchronized void play() {
        if (mMedia == null || mState == PLAYING) return;
        boolean opening = mState != PAUSED;
        if (opening) {
            post(new Event(Event.Opening));
            if (!mMedia.isParsed() && !mMedia.parse()) {
                mState = STOPPED;
                post(new Event(Event.EncounteredError));
                return;
            }
            mTimeBase = 0;
            post(new Event(Event.Buffering, 100f));
        }
        mClockBase = SystemClock.uptimeMillis();
        mState = PLAYING;
        post(new Event(Event.Playing));
        if (opening) {
            post(new Event(Event.SeekableChanged, 1L));
            post(new Event(Event.PausableChanged, 1L));
            final int w = mMedia.videoWidth(), h = mMedia.videoHeight();
            if (w > 0 && mVout.areViewsAttached()) mHandler.post(() -> mVout.newLayout(w, h));
        }
        schedule();
    }

    public synchronized void pause() {
        if (mState != PLAYING) return;
        mTimeBase = getTime();
        mState = PAUSED;
        mHandler.removeCallbacks(mTick);
        post(new Event(Event.Paused));
    }

    public synchronized void stop() {
        if (mState == STOPPED) return;
        mState = STOPPED;
        mTimeBase = 0;
        mHandler.removeCallbacks(mTick);
        post(new Event(Event.Stopped));
    }

    public synchronized boolean isPlaying() {
        return mState == PLAYING;
    }

    public synchronized boolean isSeekable() {
        return mState == PLAYING || mState == PAUSED;
    }

    public synchronized boolean isPausable() {
        return mState == PLAYING || mState == PAUSED;
    }

    /** Length in ms of the current media, or -1 before it is opened. */
    public synchronized long getLength() {
        return mMedia == null ? -1 : mMedia.getDuration();
    }

    public synchronized long getTime() {
        if (mState != PLAYING) return mTimeBase;
        long time = mTimeBase + (long) ((SystemClock.uptimeMillis() - mClockBase) * mRate);
        return Math.min(time, getLength());
    }

    /** Seeks while playing or paused; sends SendOldTime with the time before the jump. */
    public synchronized void setTime(long time) {
        if (!isSeekable()) return;
        long oldTime = getTime();
        mTimeBase = Math.max(0, Math.min(time, getLength()));
        mClockBase = SystemClock.uptimeMillis();
        post(new Event(Event.SendOldTime, oldTime));
        post(new Event(Event.TimeChanged, mTimeBase));
        if (mState == PLAYING) schedule();
    }

    public synchronized float getPosition() {
        long length = getLength();
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public synchronized void setPosition(float position) {
        setTime((long) (position * getLength()));
    }

    public synchronized float getRate() {
        return mRate;
    }

    public synchronized void setRate(float rate) {
        mTimeBase = getTime();
        mClockBase = SystemClock.uptimeMillis();
        mRate = rate;
        if (mState == PLAYING) schedule();
    }

    public synchronized int getVolume() {
        return mVolume;
    }

    /** Returns 0, or -1 when the volume is outside 0 to 200. */
    public synchronized int setVolume(int volume) {
        if (volume < 0 || volume > 200) return -1;
        mVolume = volume;
        return 0;
    }

    /** null turns the equalizer off. */
    public synchronized boolean setEqualizer(Equalizer equalizer) {
        mEqualizer = equalizer;
        return true;
    }

    public synchronized Equalizer getEqualizer() {
        return mEqualizer;
    }

    public synchronized String getAspectRatio() {
        return mAspectRatio;
    }

    /** e.g. "16:9"; null for the source ratio. */
    public synchronized void setAspectRatio(String aspect) {
        mAspectRatio = aspect;
    }

    public synchronized float getScale() {
        return mScale;
    }

    /** 0 fits the video to the view. */
    public synchronized void setScale(float scale) {
        mScale = scale;
    }

    public synchronized void setVideoTrackEnabled(boolean enabled) {
        mVideoTrackEnabled = enabled;
    }

    public synchronized boolean isVideoTrackEnabled() {
        return mVideoTrackEnabled;
    }

    /** Only subtitle slaves become tracks; track ids are 0.. in the order added, -1 is none. */
    public synchronized boolean addSlave(int type, Uri uri, boolean select) {
        if (type != Media.Slave.TYPE_SUBTITLE) return false;
        mSpuTracks.add(uri);
        if (select) mSpuTrack = mSpuTracks.size() - 1;
        return true;
    }

    public synchronized int getSpuTracksCount() {
        return mSpuTracks.size();
    }

    public synchronized int getSpuTrack() {
        return mSpuTrack;
    }

    public synchronized boolean setSpuTrack(int index) {
        if (index < -1 || index >= mSpuTracks.size()) return false;
        mSpuTrack = index;
        return true;
    }

    public IAxisVout getAxisVout() {
        return mVout;
    }

    public synchronized void release() {
        mListener = null;
        mHandler.removeCallbacks(mTick);
        mState = STOPPED;
        mTimeBase = 0;
        if (mMedia != null) mMedia.release();
        mMedia = null;
        if (mVout.areViewsAttached()) mVout.detachViews();
    }

    /** Holds the view; nothing is drawn, only the picture size is reported. */
    private static class Vout implements IAxisVout {
        private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
        private SurfaceView mVideoView;
        private boolean mAttached = false;

        @Override
        public void setVideoView(SurfaceView videoView) {
            mVideoView = videoView;
        }

        @Override
        public void attachViews() {
            if (mVideoView == null) throw new IllegalStateException("no video view set");
            mAttached = true;
            for (Callback cb : mCallbacks) cb.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            mAttached = false;
            for (Callback cb : mCallbacks) cb.onSurfacesDestroyed(this);
        }

        @Override
        public boolean areViewsAttached() {
            return mAttached;
        }

        @Override
        public SurfaceView getAttachedSurfaceView() {
            return mAttached ? mVideoView : null;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        /** The picture's size, shown whole with square pixels. */
        void newLayout(int width, int height) {
            for (Callback cb : mCallbacks) cb.onNewLayout(this, width, height, width, height, 1, 1);
        }

        /** Nothing is rendered, so the window size has no use. */
        @Override
        public void setWindowSize(int width, int height) {
        }

        /** Nothing is rendered, so there is nothing for pointer input to act on. */
        @Override
        public void sendMouseEvent(int action, int x, int y, int buttons) {
        }
    }
}
