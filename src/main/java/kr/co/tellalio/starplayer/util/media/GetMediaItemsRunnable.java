/*
 * Sets up the state for a media scan task. At construction it takes the shared LibAxis instance
 * from StarPlayerInstance and keeps the RestartHandler it is given. It also starts an empty
 * directory stack with a blank scan location and root, and loads the stored media map from
 * MediaDBControllerManager so that known media can be looked up by key.
 */
package kr.co.tellalio.starplayer.util.media;

import androidx.collection.ArrayMap;

import app.catalog.model.Catalog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.locks.ReadWriteLock;

import kr.co.tellalio.libaxis.LibAxis;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.player.listener.IBrowser;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;

public class GetMediaItemsRunnable implements Runnable{
    private static final boolean ENABLE_LOG = true;
    public static final String TAG = "GetMediaItemsRunnable";

    LibAxis libAxisInstance;
    private Catalog mIndexObj;
    private ReadWriteLock mItemListLock;
    private ArrayList<MediaWrapper> mItemList;
    private WeakReference<IBrowser> mBrowser;
    private String mScanLocation ="";
    private Stack<String> mLocationStack;
    private String mScanRootDir = "";
    private boolean isStopping = false;

    private Boolean mNeedGetExistItems = true;
    private final ArrayList<MediaWrapper> notCertItems = new ArrayList<>();

    private boolean mRestart = false;
    RestartHandler mRestartHandler;


    private ArrayMap<String, MediaWrapper> existingMedias;

    public GetMediaItemsRunnable(RestartHandler handler) {
        mBrowser = null;
        mScanLocation = "";
        mLocationStack = new Stack<>();
        isStopping = false;
        mScanRootDir = "";
        libAxisInstance = StarPlayerInstance.get();
        mRestartHandler = handler;
        // mNeedGetExistItems starts as true for each new object, so every construction queries the
        // database once and then clears the flag.
        if(mNeedGetExistItems) {
            existingMedias = MediaDBControllerManager.getInstance().getMedias();
            mNeedGetExistItems = false;
        }
    }

    @Override
    public void run() {

    }
}
