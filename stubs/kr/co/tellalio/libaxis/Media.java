// Stand-in for the maker's native media engine (not served, not rebuilt): a media item by URI.
// Nothing is decoded or decrypted and no tags are read. A local file's length is read from its MP4
// movie header (moov/mvhd), its picture size from its first track header with one
// (moov/trak/tkhd), and a track from each moov/trak whose handler (mdia/hdlr) is "vide" (a
// VideoTrack of that trak's tkhd size) or "soun" (type 0); others give none. A stream is not
// fetched: it gets STREAM_LENGTH and no tracks.
// Only the members this app calls.
package kr.co.tellalio.libaxis;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Media {
    /** Length in ms given to a stream, whose header is not downloaded. */
    public static final long STREAM_LENGTH = 60_000;

    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIRECTORY = 2;
    public static final int TYPE_STREAM = 4;

    public static class Slave {
        public static final int TYPE_SUBTITLE = 0;
        public static final int TYPE_AUDIO = 1;

        public final int type;
        public final int priority;
        public final String uri;

        public Slave(int type, int priority, String uri) {
            this.type = type;
            this.priority = priority;
            this.uri = uri;
        }
    }

    /** type: 0 audio, 1 video (a VideoTrack), 2 text. */
    public static class Track {
        public final int type;

        protected Track(int type) {
            this.type = type;
        }
    }

    public static class VideoTrack extends Track {
        public final int width;
        public final int height;

        public VideoTrack(int width, int height) {
            super(1);
            this.width = width;
            this.height = height;
        }
    }

    /** Index data carried in a protected file; the stand-in reads none. */
    public static class AxisMediaIndexData {
        private final String mId;
        private final String mTitle;

        public AxisMediaIndexData(String id, String title) {
            mId = id;
            mTitle = title;
        }

        public String getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    private final Uri mUri;
    private final List<String> mOptions = new ArrayList<>();
    private final List<Slave> mSlaves = new ArrayList<>();
    private boolean mParsed = false;
    private long mDuration = -1;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private final List<Track> mTracks = new ArrayList<>();
    private int mRefCount = 1;

    public Media(LibAxis libAxis, Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public synchronized void addOption(String option) {
        mOptions.add(option);
    }

    public synchronized void addSlave(Slave slave) {
        mSlaves.add(slave);
    }

    public synchronized Slave[] getSlaves() {
        return mSlaves.toArray(new Slave[0]);
    }

    private File localFile() {
        String scheme = mUri.getScheme();
        if (scheme != null && !scheme.equals("file")) return null;
        return new File(mUri.getPath());
    }

    /** Fails for a local file that is not an MP4 with a movie header. */
    public synchronized boolean parse() {
        File file = localFile();
        if (file == null) mDuration = STREAM_LENGTH; else readMp4(file);
        mParsed = mDuration >= 0;
        return mParsed;
    }

    /** The length in ms from the first moov/mvhd box (-1 when the file has none), the picture size and the tracks. */
    private void readMp4(File file) {
        mDuration = -1;
        mTracks.clear();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long pos = 0;
            boolean inMoov = false;
            int width = 0, height = 0; // the current trak's tkhd size
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return;
                if (type == 0x6d6f6f76 && !inMoov) { // "moov": look inside
                    inMoov = true;
                    end = Math.min(end, pos + size);
                    pos += header;
                } else if (type == 0x6d766864 && inMoov) { // "mvhd"
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    mDuration = timescale == 0 ? -1 : duration * 1000 / timescale;
                    pos += size;
                } else if ((type == 0x7472616b || type == 0x6d646961) && inMoov) { // "trak", "mdia": look inside
                    if (type == 0x7472616b) width = height = 0;
                    pos += header;
                } else if (type == 0x746b6864 && inMoov) { // "tkhd": 16.16 width and height
                    int version = in.readInt() >>> 24;
                    in.skipBytes((version == 1 ? 32 : 20) + 52);
                    width = in.readInt() >>> 16;
                    height = in.readInt() >>> 16;
                    if (mVideoWidth == 0) {
                        mVideoWidth = width;
                        mVideoHeight = height;
                    }
                    pos += size;
                } else if (type == 0x68646c72 && inMoov) { // "hdlr": the handler type after version, flags and pre_defined
                    in.skipBytes(8);
                    int handler = in.readInt();
                    if (handler == 0x76696465) mTracks.add(new VideoTrack(width, height)); // "vide"
                    else if (handler == 0x736f756e) mTracks.add(new Track(0)); // "soun"
                    pos += size;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            mDuration = -1;
        }
    }

    /** The picture's width and height from the track header, 0 for none. */
    int videoWidth() {
        return mVideoWidth;
    }

    int videoHeight() {
        return mVideoHeight;
    }

    public synchronized boolean isParsed() {
        return mParsed;
    }

    /** Length in ms, or -1 until parsed. */
    public synchronized long getDuration() {
        return mDuration;
    }

    public int getType() {
        File file = localFile();
        if (file == null) return TYPE_STREAM;
        return file.isDirectory() ? TYPE_DIRECTORY : TYPE_FILE;
    }

    /** The tracks read when parsed, none before. */
    public synchronized int getTrackCount() {
        return mParsed ? mTracks.size() : 0;
    }

    public synchronized Track getTrack(int index) {
        return index >= 0 && index < getTrackCount() ? mTracks.get(index) : null;
    }

    /** No tags are read, so every entry is absent. */
    public String getMeta(int id) {
        return null;
    }

    public boolean isExistAxisMediaIndexData() {
        return getAxisMediaIndexData() != null;
    }

    public AxisMediaIndexData getAxisMediaIndexData() {
        return null;
    }

    public synchronized boolean retain() {
        if (mRefCount == 0) return false;
        mRefCount++;
        return true;
    }

    public synchronized void release() {
        if (mRefCount > 0) mRefCount--;
    }

    public synchronized boolean isReleased() {
        return mRefCount == 0;
    }
}
