/*
 * Returns the full list of storages for the UI, built on ExtStorage's result. Before KitKat it
 * prepends the primary external storage labelled as internal memory, because ExtStorage filters
 * that path out on those versions.
 */
package kr.co.tellalio.starplayer.util.ExtStorage;

import android.content.Context;
import android.os.Build;

import app.player.common.Logger;
import app.util.path.StorageConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.tellalio.starplayer.R;

public class Storage {

    private static final String TAG = "Storage";

    private static final boolean ENABLE_LOG = true;

    public static ArrayList<StorageInfo> getAvailableStorages(Context context){

        Logger.debug(ENABLE_LOG, TAG, "getAvailableStorages");

        ArrayList<StorageInfo> storages = null;

        List<StorageInfo> microSD = ExtStorage.getMicroSDCardDirectory(context);

        if( microSD != null ) {
            // A null result from ExtStorage becomes an empty list, so this method never returns
            // null. The copy can then take the internal entry at index 0.
            storages = new ArrayList(microSD);
        } else {
            storages = new ArrayList<StorageInfo>();
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final String internalPath = StorageConstants.getExternalStorage().getAbsolutePath();

            storages.add(0, new StorageInfo(internalPath, context.getString(R.string.internal_memory)));
        }

        for(StorageInfo si : storages)
        {
            // Logs each entry's index, path and free/total description. Building the description
            // runs StatFs for every storage.
            Logger.debug(ENABLE_LOG, TAG,String.format(Locale.getDefault(), "Storage[%d] path: %s, %s", storages.indexOf(si), si.getPath(), si.getStorageDesc()));
        }

        return storages;
    }
}
