package kr.co.tellalio.starplayer.util.media;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.player.listener.IVideoBrowser;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

/**
 * Lists one folder of the content root at a time, in the background. Folders become TYPE_DIR
 * items; files come from the media database when it knows them, else get a type from their
 * extension. The location and the path walked from the root are kept in MediaLibraryUtil (I.M), so
 * every screen browses the same place. When a scan ends, message 100 goes to the handler given to
 * the constructor.
 */
public class MediaLibrary {

    private static final int MSG_UPDATE_LIST = 100;

    private final Handler mUpdateHandler;
    private final RestartHandler mRestartHandler;
    private WeakReference<IVideoBrowser> mBrowser = new WeakReference<>(null);

    private final AtomicBoolean mWorking = new AtomicBoolean(false);
    private volatile boolean mRestart = false;
    private final List<MediaWrapper> mItems = new ArrayList<>();

    /**
     * Must be created on a thread with a looper, where restarted scans then begin.
     */
    public MediaLibrary(Handler updateHandler) {
        mUpdateHandler = updateHandler;
        mRestartHandler = new RestartHandler(this);
    }

    /**
     * The browser is held weakly and told when a scan shows or hides its progress.
     */
    public void setBrowser(IVideoBrowser browser) {
        mBrowser = new WeakReference<>(browser);
    }

    public boolean isWorking() {
        return mWorking.get();
    }

    /**
     * A copy of the items found by the last finished scan.
     */
    public List<MediaWrapper> getMediaItems() {
        synchronized (mItems) {
            return new ArrayList<>(mItems);
        }
    }

    /**
     * Saved play positions of the videos, keyed by file URL.
     */
    public ArrayMap<String, Long> getVideoTimes() {
        return MediaDBControllerManager.getInstance().getVideoTimes();
    }

    public String getDisplayScanLocation() {
        checkRoot();
        return I.M.mScanLocation;
    }

    public boolean isNowRootLocation() {
        checkRoot();
        return I.M.mLocationStack.size() <= 1;
    }

    /**
     * Goes up one folder and scans it. False, with nothing done, at the root.
     */
    public boolean prevScanLocation() {
        if (isNowRootLocation()) {
            return false;
        }
        I.M.mLocationStack.pop();
        I.M.mScanLocation = I.M.mLocationStack.peek();
        scanMediaItems(true);
        return true;
    }

    public void setInitRootLocationAndRefresh() {
        I.M.mLocationStack.clear();
        checkRoot();
        scanMediaItems(true);
    }

    /**
     * Enters directory, one level below the current folder, and scans it.
     */
    public void scanMediaItems(String directory) {
        checkRoot();
        I.M.mLocationStack.push(directory);
        I.M.mScanLocation = directory;
        scanMediaItems(true);
    }

    public void scanMediaItems() {
        scanMediaItems(false);
    }

    /**
     * Scans the current folder. While a scan runs, refresh true makes it run once more when it ends
     * (so a change made meanwhile is seen) and refresh false is ignored.
     */
    public void scanMediaItems(boolean refresh) {
        if (!mWorking.compareAndSet(false, true)) {
            if (refresh) {
                mRestart = true;
            }
            return;
        }
        checkRoot();
        final String location = I.M.mScanLocation;
        MediaUtils.actionScanStart();
        IVideoBrowser browser = mBrowser.get();
        if (browser != null) {
            browser.showProgressBar();
        }
        new Thread(() -> scan(location), "MediaLibrary").start();
    }

    private void scan(String location) {
        List<MediaWrapper> items = new ArrayList<>();
        try {
            ArrayMap<String, MediaWrapper> known = MediaDBControllerManager.getInstance().getMedias();
            File[] files = new File(location).listFiles();
            if (files != null) {
                Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
                for (File file : files) {
                    Uri uri = Uri.fromFile(file);
                    if (file.isDirectory()) {
                        MediaWrapper dir = new MediaWrapper(uri);
                        dir.setType(MediaWrapper.TYPE_DIR);
                        dir.setTitle(file.getName());
                        items.add(dir);
                    } else {
                        MediaWrapper media = known != null ? known.get(Uri.decode(uri.toString())) : null;
                        items.add(media != null ? media : new MediaWrapper(uri));
                    }
                }
            }
        } finally {
            synchronized (mItems) {
                mItems.clear();
                mItems.addAll(items);
            }
            mWorking.set(false);
            MediaUtils.actionScanStop();
            IVideoBrowser browser = mBrowser.get();
            if (browser != null) {
                browser.hideProgressBar();
            }
            mUpdateHandler.sendEmptyMessage(MSG_UPDATE_LIST);
            if (mRestart) {
                mRestart = false;
                mRestartHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Starts over at the content root when it is not the root the walk began from, e.g. on first
     * use or after the storage path changed.
     */
    private void checkRoot() {
        String root = StarPlayerOptions.getInstance().getDefaultContentRootDirectory();
        if (TextUtils.isEmpty(root)) {
            root = I.M.mScanRootDir;
        }
        if (!TextUtils.equals(root, I.M.mScanRootDir) || I.M.mLocationStack.isEmpty()) {
            I.M.mScanRootDir = root;
            I.M.mLocationStack.clear();
            I.M.mLocationStack.push(root);
            I.M.mScanLocation = root;
        }
    }
}
