/*
 * Runs a single low-priority background thread that builds video thumbnails one queued media item
 * at a time. addJob puts items without a cached or parsed picture on a shared queue and signals
 * the worker; run takes them off in FIFO order under the same lock and waits on the condition
 * while the queue is empty. Progress and each finished card go to an IVideoBrowser held through a
 * weak reference. Each thumbnail comes from AxisUtil.getThumbnail2 as raw ARGB pixels and is saved
 * through MediaDBControllerManager. start launches the thread, and stop sets a volatile flag and
 * interrupts the thread.
 */
package kr.co.tellalio.starplayer.util.media;

import android.graphics.Bitmap;

import app.player.common.Logger;
import app.player.common.AppHelper;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kr.co.tellalio.libaxis.util.AxisUtil;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.player.listener.IVideoBrowser;
import kr.co.tellalio.starplayer.util.BitmapUtil;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;

public class Thumbnailer implements Runnable {


    public static final String TAG = "Thumbnailer";
    private static final boolean ENABLE_LOG = true;

    /**
     * Pending items in FIFO order, touched only while lock is held, since addJob, clearJobs and
     * run work on it from different threads.
     */
    private final Queue<MediaWrapper> mItems = new LinkedList<>();

    protected Thread mThread;

    private WeakReference<IVideoBrowser> mVideoBrowser;

    /**
     * Volatile so that a stop() call on another thread is seen by the worker's loop check without
     * taking the lock.
     */
    private volatile boolean isStopping = false;
    private final String mPrefix;
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = this.lock.newCondition();
    /**
     * Number of jobs added since the queue last ran empty, which is the denominator of the
     * progress text; run() and clearJobs() reset it to 0.
     */
    private int mTotalCount;

    public Thumbnailer() {
        super();

        // prefix
        mPrefix = AppHelper.getAppResources().getString(R.string.thumbnail);
    }

    /**
     * Only the cache and the parsed flag are checked, so the same item added twice before the
     * worker reaches it is queued and counted twice.
     */
    public void addJob(MediaWrapper item) {

        // picture already exists in cache
        if (BitmapUtil.getPicture(item) != null)
            return;

        // picture already parsed
        if (item.isPictureParsed()) {
            return;
        }

        this.lock.lock();
        try {
            mItems.add(item);
            mTotalCount++;
            // Wakes the worker if it is blocked in notEmpty.await() inside run().
            notEmpty.signal();
        } finally {
            this.lock.unlock();
        }
        Logger.info(ENABLE_LOG, TAG, "Job added!");
    }

    public void clearJobs() {
        this.lock.lock();
        try {
            mItems.clear();
            mTotalCount = 0;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Taken under the lock so the count is read consistently with addJob and run, which change it
     * under the same lock.
     */
    public int getJobsCount() {
        int result = 0;
        this.lock.lock();
        result = mTotalCount;
        this.lock.unlock();
        return result;
    }

    @Override
    public void run() {
        Logger.debug(ENABLE_LOG, TAG, "Thumbnailer started");

        int count = 0;
        int totalCount = 0;
        MediaWrapper item;
        jobLoop:
        while (!this.isStopping) {
            item = null;
            this.lock.lock();
            try {
                // A while loop rather than an if, because await can return with the queue still
                // empty, for example after a spurious wakeup or after clearJobs emptied it again.
                while (mItems.size() == 0) {
                    try {
                        // hide progressbar
                        if (mVideoBrowser != null && mVideoBrowser.get() != null) {
                            mVideoBrowser.get().hideProgressBar();
                            mVideoBrowser.get().clearTextInfo();
                        }

                        // reset count
                        mTotalCount = 0;
                        count = 0;

                        this.notEmpty.await();
                    } catch (InterruptedException e) {
                        Logger.info(ENABLE_LOG, TAG, "interruption probably requested by stop()");
                        // The interrupt from stop() ends the whole job loop, not just the wait,
                        // unless start() was called again since.
                        if (this.isStopping) {
                            break jobLoop;
                        }
                    }
                }
                // Read before the poll. With 3 jobs queued, the first item shows count 0 of 3; a
                // fourth job added meanwhile makes later items show n of 4.
                totalCount = mTotalCount;
                item = mItems.poll();
            } finally {
                this.lock.unlock();
            }

            if (mVideoBrowser != null && mVideoBrowser.get() != null) {
                mVideoBrowser.get().showProgressBar();
                mVideoBrowser.get().sendTextInfo(
                        String.format("%s %s",  mPrefix, item.getFileName()),
                        count, totalCount);
            }

            // The count grows for every item taken, including the ones skipped just below, so the
            // progress text still advances for them.
            count++;

            // picture might exist

            String path = item.getArtworkURL();
            // Items that already have an artwork URL or an in-memory picture count as done and get
            // no thumbnail.
            if (path != null) {
                continue;
            }
            if (item.getPicture() != null)
                continue;

            // no picture
            int mThumbnailWidth = AppHelper.getAppResources().
                    getDimensionPixelSize(R.dimen.grid_card_thumb_width);
            int mThumbnailHeight = AppHelper.getAppResources().
                    getDimensionPixelSize(R.dimen.grid_card_thumb_height);

            // get Thumbnail
            byte[] buffer = AxisUtil.getThumbnail2(StarPlayerInstance.get(), item, mThumbnailWidth,
                    mThumbnailHeight, 0.1f, null);

            // on fail
            if(buffer == null)
            {
                // store a 1x1 placeholder picture
                MediaDBControllerManager.getInstance().setPicture(item, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            }
            else
            {
                // get bitmap from bytebuffer
                Bitmap bmp = Bitmap.createBitmap(mThumbnailWidth, mThumbnailHeight, Bitmap.Config.ARGB_8888);
                // The buffer must hold width*height*4 bytes for ARGB_8888. For example, 160x90
                // needs 57600 bytes, and a shorter buffer makes copyPixelsFromBuffer throw.
                ByteBuffer wrap = ByteBuffer.wrap(buffer);
                bmp.copyPixelsFromBuffer(wrap);

                // set bitmap to db
                Logger.info(ENABLE_LOG, TAG, "Thumbnail created for " + item.getFileName());

                // The picture is saved to the database even with no live browser; the item's
                // in-memory picture and the card refresh happen only when a browser is still
                // referenced.
                MediaDBControllerManager.getInstance().setPicture(item, bmp);

                // UI update
                if(mVideoBrowser != null && mVideoBrowser.get() != null)
                {
                    // set bitmap
                    item.setPicture(bmp);

                    // card update
                    mVideoBrowser.get().setItemToUpdate(item);
                }
            }
        }

        // Reached only when the loop ends. Clearing the weak reference afterwards means later
        // get() calls return null until start or setVideoBrowser sets a new browser.
        if (mVideoBrowser != null && mVideoBrowser.get() != null) {
            mVideoBrowser.get().hideProgressBar();
            mVideoBrowser.get().clearTextInfo();
            mVideoBrowser.clear();
        }

        Logger.debug(ENABLE_LOG, TAG, "Thumbnailer stopped");
    }

    public void setVideoBrowser(IVideoBrowser videoBrowser) {
        mVideoBrowser = new WeakReference<>(videoBrowser);
    }

    /**
     * Resetting the flag first cancels a stop() the running thread has not acted on yet. If the
     * old thread is still alive, no new thread starts and the videoBrowser argument is not used.
     */
    public void start(IVideoBrowser videoBrowser) {
        this.isStopping = false;
        if(mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mVideoBrowser = new WeakReference<>(videoBrowser);
            mThread = new Thread(this);
            mThread.setPriority(Thread.MIN_PRIORITY);
            mThread.start();
        }
    }

    /**
     * The interrupt breaks a blocked await. If the worker is busy making a thumbnail, it finishes
     * that item and then leaves at the next isStopping check.
     */
    public void stop() {
        this.isStopping = true;
        if(mThread != null)
        {
            mThread.interrupt();
        }
    }
}
