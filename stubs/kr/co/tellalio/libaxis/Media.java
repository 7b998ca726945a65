// Stand-in for the maker's native media engine (not served, not rebuilt): a media item by URI.
// Nothing is demuxed or decrypted: there are no tracks and no tags; the length comes from a
// ":run-time=<seconds>" option, else DEFAULT_LENGTH. Only the members this app calls.
package kr.co.tellalio.libaxis;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Media {
    /** Length in ms of a media given no ":run-time=" option; the stand-in cannot measure files. */
    public static final long DEFAULT_LENGTH = 60_000;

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

    /** Fails only for a local file that does not exist. */
    public synchronized boolean parse() {
        File file = localFile();
        if (file != null && !file.exists()) return false;
        mDuration = DEFAULT_LENGTH;
        for (String option : mOptions) {
            if (option.startsWith(":run-time=")) {
                mDuration = (long) (Float.parseFloat(option.substring(10)) * 1000);
            }
        }
        mParsed = true;
        return true;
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

    public int getTrackCount() {
        return 0;
    }

    public Track getTrack(int index) {
        return null;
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
