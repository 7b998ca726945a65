// Stand-in for the maker's fork of the FileDownloader library (kr.co.tellalio.filedownloader, not
// served): one download. It fetches url into "path.temp" over HttpURLConnection, resuming from the
// bytes already there with a Range header, and renames it to path when all bytes have arrived.
// Status codes: 0 new, 1 pending, 6 started, 3 progress, -3 completed, -2 paused, -1 error.
// Only the members this app calls.
package kr.co.tellalio.filedownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.tellalio.filedownloader.exception.FileDownloadOutOfSpaceException;
import kr.co.tellalio.filedownloader.util.FileDownloadUtils;

public class BaseDownloadTask {
    static final byte INVALID = 0;
    static final byte PENDING = 1;
    static final byte STARTED = 6;
    static final byte PROGRESS = 3;
    static final byte COMPLETED = -3;
    static final byte PAUSED = -2;
    static final byte ERROR = -1;
    static final String TEMP_SUFFIX = ".temp";

    private final String url;
    private String path;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int callbackProgressTimes;
    private FileDownloadListener listener;
    private Object tag;
    private volatile byte status = INVALID;
    private volatile long soFar;
    private volatile long total;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** A null value (e.g. no referer) sends no header. */
    public BaseDownloadTask addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /** progress is called about this many times over the whole download. */
    public BaseDownloadTask setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public int getId() {
        return FileDownloadUtils.generateId(url, path);
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public byte getStatus() {
        return status;
    }

    public long getLargeFileSoFarBytes() {
        return soFar;
    }

    /** -1 while the length is unknown. */
    public long getLargeFileTotalBytes() {
        return total;
    }

    /** The running task itself (FileDownloadList hands out the tasks directly). */
    public BaseDownloadTask getOrigin() {
        return this;
    }

    /** Queues the download; a task can be started once until reuse(). Returns the id. */
    public int start() {
        status = PENDING;
        FileDownloadList.getImpl().add(this);
        long s = soFar, t = total;
        FileDownloader.postMain(() -> listener.pending(this, toInt(s), toInt(t)));
        FileDownloader.getImpl().pool.execute(this::run);
        return getId();
    }

    /**
     * Stops a pending or running download; the bytes fetched stay in the temp file and paused
     * follows. Returns false when the task was not running.
     */
    public synchronized boolean pause() {
        if (!isRunning()) {
            return false;
        }
        status = PAUSED;
        return true;
    }

    /** Makes a finished task startable again (it resumes from its temp file); false while running. */
    public boolean reuse() {
        if (isRunning()) {
            return false;
        }
        status = INVALID;
        return true;
    }

    /** True from start() until reuse(). */
    public boolean isUsing() {
        return status != INVALID;
    }

    public boolean isRunning() {
        return status > 0;
    }

    /** Moves on to the given status unless pause() came first. */
    private synchronized boolean moveTo(byte next) {
        if (status == PAUSED) {
            return false;
        }
        status = next;
        return true;
    }

    private void run() {
        Runnable last;
        HttpURLConnection connection = null;
        try {
            if (moveTo(STARTED)) {
                FileDownloader.postMain(() -> listener.started(this));
                connection = FileDownloader.getImpl().connectionCreator.create(url);
                download(connection);
            }
            long s = soFar, t = total;
            if (status == PAUSED) {
                last = () -> listener.paused(this, toInt(s), toInt(t));
            } else {
                last = () -> listener.completed(this, s, t);
            }
        } catch (Exception e) {
            status = ERROR;
            last = () -> listener.error(this, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        FileDownloadList.getImpl().remove(this);
        FileDownloader.postMain(last);
    }

    /** Ends in status -3 with the file renamed, or returns early in status -2 leaving the temp file. */
    private void download(HttpURLConnection connection) throws IOException {
        File temp = new File(path + TEMP_SUFFIX);
        long offset = temp.length();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        if (code == 416) {
            // the temp file does not fit the file on the server: start over next time
            temp.delete();
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        if (code == HttpURLConnection.HTTP_OK) {
            offset = 0;
        }
        long length = connection.getContentLengthLong();
        total = length < 0 ? -1 : offset + length;
        soFar = offset;

        File dir = temp.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        if (length > dir.getUsableSpace()) {
            throw new FileDownloadOutOfSpaceException(dir.getUsableSpace(), length);
        }

        long step = callbackProgressTimes > 0 ? Math.max(total / callbackProgressTimes, 1) : Long.MAX_VALUE;
        long nextCallback = offset + step;
        try (InputStream in = connection.getInputStream();
             RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
            out.setLength(offset);
            out.seek(offset);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                soFar += read;
                if (!moveTo(PROGRESS)) {
                    return;
                }
                if (soFar >= nextCallback) {
                    nextCallback = soFar + step;
                    long s = soFar, t = total;
                    FileDownloader.postMain(() -> listener.progress(this, toInt(s), toInt(t)));
                }
            }
        }
        if (total >= 0 && soFar != total) {
            throw new IOException("Connection closed after " + soFar + " of " + total + " bytes: " + url);
        }
        total = soFar;
        if (!moveTo(COMPLETED)) {
            return;
        }
        if (!temp.renameTo(new File(path))) {
            throw new IOException("Cannot rename " + temp + " to " + path);
        }
    }

    /** The int callbacks get at most Integer.MAX_VALUE for files over 2 GiB. */
    private static int toInt(long bytes) {
        return (int) Math.min(bytes, Integer.MAX_VALUE);
    }
}
