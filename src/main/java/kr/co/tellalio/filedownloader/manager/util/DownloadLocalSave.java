/*
 * Keeps a list of download keys and one saved DownloadModel per key, both stored through
 * DownloadPreferenceUtil. The key list is always read in full, changed in memory and written back
 * whole. Saving adds the key if it is new and then writes the model. Removing takes out the key
 * and blanks its model entry.
 */
package kr.co.tellalio.filedownloader.manager.util;

import android.content.Context;

import app.player.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadLocalSave {
    private Context mContext;

    public DownloadLocalSave(Context context) {
        mContext = context;
    }

    /**
     * Loads the model for each stored key and marks it as downloaded. A key whose model is blank
     * or missing is skipped but stays in the list. A key whose load throws is removed, together
     * with its model entry.
     */
    public List<DownloadModel> getDownloadLocalModels() {
        List<DownloadModel> disposables = new ArrayList<DownloadModel>();
        List<String> list = getLocalDownloadKeys();
        for (String key : list) {
            try {
                DownloadModel model = DownloadPreferenceUtil.getInstance().getMediaModel(mContext, key);

                if (model != null) {
                    model.setDownload(true);
                    disposables.add(model);
                }
            } catch (Exception e) {
                removeLocalDownload(key);
            }
        }
        return disposables;
    }

    public List<String> getLocalDownloadKeys() {
        return DownloadPreferenceUtil.getInstance().getDownloadKeys(mContext);
    }

    /**
     * Counts the keys whose model still loads, then clears the key list; for example, three keys
     * with one blank model give 2. The per-key model entries stay in storage.
     */
    public int removeDownloadLocalModels() {
        List<DownloadModel> list = new ArrayList<DownloadModel>();
        List<String> datas = getLocalDownloadKeys();
        int count = 0;
        for (String key : datas) {
            DownloadModel dModelTemp = DownloadPreferenceUtil.getInstance().getMediaModel(mContext, key);
            if (dModelTemp != null) {
                list.remove(dModelTemp);
                count ++;
            }
        }

        setLocalDownloadKeys(new ArrayList<String>());
        return count;
    }

    /**
     * Writes the key list without this key; if the key is absent, the list is written back
     * unchanged. The model entry is blanked, so later reads return null.
     */
    public void removeLocalDownload(String key) {
        List<String> temp = getLocalDownloadKeys();
        temp.remove(key);
        DownloadPreferenceUtil.getInstance().setDownloadKeySave(mContext, temp);
        DownloadPreferenceUtil.getInstance().setDwonloadModel(mContext, key, null);
    }

    /**
     * An existing key is not added twice, but its model is overwritten. The key list and the model
     * are committed as two separate writes.
     */
    public void saveLocalDownload(String key, DownloadModel model) {
        List<String> temp = getLocalDownloadKeys();
        if (!temp.contains(key)) {
            temp.add(key);
        }
        DownloadPreferenceUtil.getInstance().setDownloadKeySave(mContext, temp);
        DownloadPreferenceUtil.getInstance().setDwonloadModel(mContext, key, model);
    }

    public void setLocalDownloadKeys(List<String> datas) {
        DownloadPreferenceUtil.getInstance().setDownloadKeySave(mContext, datas);
    }
}
