/*
 * Keeps a queue of DownloadModel entries in step with the task layer (DownloadManager and
 * TasksManager) and reports each change to the OnDownloadService callback. New models come in
 * through connect, which drops duplicates and may stop at a network dialog; addList then adds them
 * to the queue. startDownload builds a task for the head of the queue and either starts it
 * directly or, when event logging is on, loads license event URLs and hands the model to the
 * callback. Changes to the queue are usually followed by allSaveData, which rewrites the stored
 * copy and notifies the callback, and downloadEnd restarts the queue when no tasks remain.
 */
package kr.co.tellalio.filedownloader.manager.services;

import android.content.Context;
import android.widget.Toast;

import app.player.common.util.FileUtils;
import app.player.common.util.StorageDirectories;
import app.player.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.R;
import kr.co.tellalio.filedownloader.manager.DownloadManager;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadManager;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadService;
import kr.co.tellalio.filedownloader.manager.util.DownloadLocalSave;
import kr.co.tellalio.filedownloader.util.FileDownloadUtils;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaDBController;

/**
 * Acts as the OnDownloadManager listener for its own DownloadManager, so downloadEnd,
 * startDownloadTask and sendDownloadEvent are called back from that manager.
 */
public class DownloadServicePresenter implements OnDownloadManager {

    public DownloadManager mDownloadManager;
    /**
     * The queue itself; index 0 is the head that startDownload and onAllPlay work on, and the
     * positions returned by getPosition are indexes into this list.
     */
    private List<DownloadModel> downloadingList = new ArrayList<>();
    public Context mContext;
    public OnDownloadService mCallback;
    /**
     * Holds the task most recently built by startDownload, from either makeTaskList or makeTask.
     */
    public BaseDownloadTask mBaseDownloadTask;

    public DownloadServicePresenter(Context context, OnDownloadService onDownloadService, Class aClass, int icon) {
        mContext = context;
        mCallback = onDownloadService;
        newDownloadManager(aClass, icon);
    }

    /**
     * Returns true when the model is absent, so true means it may be added. Content id and URL
     * must both match, ignoring case, to count as a duplicate, and an empty list gives true.
     */
    private boolean isEqaulDownloadModel(DownloadModel model, List<DownloadModel> _downloadList) {
        List<DownloadModel> downloadList = new ArrayList<>(_downloadList);

        for (DownloadModel downloadModel : downloadList) {


            if (model.getContent_id().equalsIgnoreCase(downloadModel.getContent_id()) &&
                    model.getUrl().equalsIgnoreCase(downloadModel.getUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The guard means the first manager is kept; the constructor is the only caller shown.
     */
    private void newDownloadManager(Class aClass, int icon) {
        if (mDownloadManager != null) return;
        mDownloadManager = new DownloadManager(mContext, this, aClass, icon);
    }

    private void removeCategory(DownloadModel downloadModel) {
        String category = downloadModel.getCategory();
        removeCategory(category);
    }

    /**
     * Expects a category like "url!@!contentId/rest"; for "u!@!c1/x" it looks up the license for
     * content id "c1" and URL "u", then stores its event URLs in StarPlayerOptions. It returns
     * false for a null or empty category and for any exception, such as a missing part after the
     * separator or a failed license lookup. A category without "!@!" returns true and changes
     * nothing.
     */
    private boolean setProperties(String category) {

        boolean is = true;

        if (category == null || category.isEmpty()) return false;

        try {

            if (category.contains("!@!")) {
                String[] arrCategory = category.split("!@!");
                String url = arrCategory[0];
                String content_id = arrCategory[1];
                String contentId = content_id.split("/")[0];

                I.E.resultLicense = MediaDBControllerManager.instance.getLicense(contentId, url);

                StarPlayerOptions.getInstance().setProperties("base-event-url", StarPlayerOptions.getBaseUrl(I.E.resultLicense.getUrlAppEvent()));
                StarPlayerOptions.getInstance().setProperties("event-url", I.E.resultLicense.getUrlAppEvent());

            }
        } catch (Exception e) {
            is = false;
        }

        return is;
    }

    /**
     * Walks up the category path. For "a/b/c" it deletes the folder a/b/c under mRelativePath,
     * then tries "a/b" and then "a". The walk stops at the first level that the database reports
     * as a category file, because the recursion only happens inside that check.
     */
    private void removeCategory(String downloadingCategory) {

        if (!MediaDBControllerManager.getInstance().isCategoryFile(downloadingCategory)) {
            FileUtils.deleteDir(MediaDBController.getInstance().mRelativePath + "/" + downloadingCategory);

            if (downloadingCategory.lastIndexOf("/") > -1) {

                String _category = downloadingCategory.substring(0, downloadingCategory.lastIndexOf("/"));

                removeCategory(_category);
            }
        }
    }

    /**
     * Builds the task for the model at this queue index and passes that index to the callback,
     * which onPlay relies on.
     */
    private void startBaseTask(int position, boolean isStartTask) {
        mDownloadManager.makeTaskList(downloadingList.get(position));
        mCallback.downloadBeginContent(downloadingList.get(position), position, isStartTask);
    }

    /**
     * Starts the queue head, which is not necessarily one of the models just added, and then
     * persists the whole queue.
     */
    public void addList(List<DownloadModel> downloadList, boolean isStartTask) {

        downloadingList.addAll(downloadList);
        if (downloadList != null) {
            startDownload(isStartTask);
        }

        allSaveData();
    }

    /**
     * Clears all stored entries before writing each model under a key encrypted from its URL and
     * content id, so the stored copy matches the queue exactly. The callback receives the live
     * queue, not a copy.
     */
    public synchronized void allSaveData() {

        List<DownloadModel> downloadList = downloadingList;
        DownloadLocalSave downloadLocalSave = new DownloadLocalSave(mContext);

        downloadLocalSave.removeDownloadLocalModels();

        for (DownloadModel downloadModel : downloadList) {
            downloadLocalSave.saveLocalDownload(StringCrypto.getEncryptedString(downloadModel.getUrl(), downloadModel.getContent_id()), downloadModel);
        }

        mCallback.downloadListChange(downloadList);
    }

    public void connect(List<DownloadModel> downloadList, boolean isStartTask) {

        List<DownloadModel> newDownloadList = new ArrayList<>();
        List<DownloadModel> compareList = new ArrayList<>();

        // compareList grows with each accepted model, so duplicates inside the same incoming batch
        // are dropped too. For example, with (c1,u1) queued and incoming (c1,u1),(c2,u2),(c2,u2),
        // only one (c2,u2) is kept.
        compareList.addAll(downloadingList);

        for (DownloadModel downloadModel : downloadList) {


            if (isEqaulDownloadModel(downloadModel, compareList)) {
                compareList.add(downloadModel);
                newDownloadList.add(downloadModel);
            }
        }

        // Whenever the device is not on Wi-Fi, a dialog is shown and the method returns without
        // adding anything. The message type depends on the mobile-network preference, and the
        // callback receives the filtered list and the start flag.
        if (newDownloadList.size() > 0) {
            if (!AppPreferences.getInstance().getPrefMobileNetwork(mContext)) {
                //LTE-사용이 가능한 network 설정 가져오기
                if (!StorageDirectories.isWifi()) {//LTE-사용안함 상태에서 LTE 상태일때 Dialog
                    mCallback.showDialog(OnDownloadService.MsgType.SETTING_TRUE_USE_LTE_STATUS, newDownloadList, isStartTask);
                    return;
                }
            } else {
                if (!StorageDirectories.isWifi()) {//LTE-사용함 상태에서 LTE 상태일때 Dialog
                    mCallback.showDialog(OnDownloadService.MsgType.SETTING_FALSE_USE_LTE_STATUS, newDownloadList, isStartTask);
                    return;
                }
            }

            addList(newDownloadList, isStartTask);
        }
    }

    /**
     * Removes the finished model, reports completion and persists the queue. The next head is
     * started only when TasksManager holds no tasks, so a download that is still active is not
     * joined by another.
     */
    @Override
    public void downloadEnd(BaseDownloadTask task, DownloadModel downloadModel) {

        int position = getPosition(downloadModel);


        if (position > -1) {
            downloadingList.remove(position);
        }

        mCallback.completeDownloadEvent(task, downloadModel);
        allSaveData();

        if (downloadingList.size() > 0) {
            if (TasksManager.getInstance().getBaseDownloadTasks().size() == 0) {
                startDownload(true);
            }
        }
    }

    /**
     * Matches tasks by URL alone, ignoring case, unlike getPosition, which also compares content
     * ids. Each task's tag must be a DownloadModel.
     */
    public int getBaseTaskPosition(DownloadModel downloadModel) {

        List<BaseDownloadTask> baseDownloadTasks = TasksManager.getInstance().getBaseDownloadTasks();

        int k = 0;
        for (BaseDownloadTask baseDownloadTask : baseDownloadTasks) {

            DownloadModel downloadModel1 = (DownloadModel) baseDownloadTask.getTag();

            if (downloadModel1.getUrl().equalsIgnoreCase(downloadModel.getUrl())) {
                return k;
            }

            k++;
        }

        return -1;
    }

    public List<DownloadModel> getDownloadingList() {
        return downloadingList;
    }

    /**
     * Matches the URL ignoring case and the content id exactly, and returns -1 when the model is
     * not queued.
     */
    public int getPosition(DownloadModel downloadModel) {

        for (int i = 0; i < downloadingList.size(); i++) {

            DownloadModel downloadModel2 = downloadingList.get(i);

            if (downloadModel.getUrl().equalsIgnoreCase(downloadModel2.getUrl()) && downloadModel.getContent_id().equals(downloadModel2.getContent_id())) {

                return i;
            }
        }

        return -1;
    }

    /**
     * While TasksManager reports a running download, neither the folders nor the queue are
     * touched.
     */
    public void onAllDownloadDelete() {

        if (!TasksManager.getInstance().isRunning()) {//다운로드가 멈추었을때만 삭제.
            for (DownloadModel downloadModel : downloadingList) {
                removeCategory(downloadModel);
            }
        }

        if (!TasksManager.getInstance().isRunning()) {//다운로드가 멈추었을때만 삭제.
            downloadingList.clear();
            allSaveData();
        }
    }

    /**
     * Always goes through setProperties, whatever the event-log setting, and passes -1 instead of
     * index 0 to the callback. A failed license setup shows an error toast and starts nothing.
     */
    public void onAllPlay() {
        if (downloadingList.size() > 0) {

            DownloadModel downloadModel = downloadingList.get(0);
            String category = downloadModel.getCategory();
            if (setProperties(category)) {

                mDownloadManager.makeTaskList(downloadingList.get(0));
                mCallback.downloadBeginContent(downloadingList.get(0), -1, true);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.msg_err_contents_info), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * The category folder is removed only when no other queued model with a different URL shares
     * the category.
     */
    public void onDelete(DownloadModel downloadModel) {


        boolean isLastCategory = true;//마지막 카테고리

        int position = getBaseTaskPosition(downloadModel);

        for (DownloadModel downloadModel1 : downloadingList) {

            if ((!downloadModel1.getUrl().equals(downloadModel.getUrl())) && downloadModel1.getCategory().equals(downloadModel.getCategory())) {
                isLastCategory = false;
                break;
            }
        }



        //삭제 대상 현재 다운로드 중인지 확인.
        if (position != -1 && TasksManager.getInstance().getBaseDownloadTasks().get(position).isRunning()) {
            Toast.makeText(mContext, mContext.getString(R.string.downloading_try_again_after_stopping), Toast.LENGTH_LONG).show();
        } else {
            if (isLastCategory) removeCategory(downloadModel);

            int pos = getPosition(downloadModel);

            if (pos > -1 && downloadingList.size() > pos) {//다운로드 리스트에 있을때 삭제.

                if (position > -1) {

                    TasksManager.getInstance().getBaseDownloadTasks().get(position).pause();
                    TasksManager.getInstance().getBaseDownloadTasks().remove(position);
                }

                downloadingList.remove(pos);
            }

            allSaveData();
        }
    }

    /**
     * Returns the result of the task's pause, or false when the model has no task. The task is
     * removed from TasksManager, so a later onPlay finds no task and rebuilds it. The queued
     * model's status is set to -2.
     */
    public boolean onPause(DownloadModel downloadModel) {

        boolean isPause = false;

        int baseTaskPosition = getBaseTaskPosition(downloadModel);
        int position = getPosition(downloadModel);

        if (baseTaskPosition > -1) {
            isPause = TasksManager.getInstance().getBaseDownloadTasks().get(baseTaskPosition).pause();

            if (position > -1) {
                downloadingList.get(position).setDownloadStatus(-2);
                pauseThread(downloadingList.get(position));
            }

            TasksManager.getInstance().getBaseDownloadTasks().remove(baseTaskPosition);
        }

        return isPause;
    }

    public synchronized void pauseThread(DownloadModel downloadModel) {
    }


    /**
     * Acts only when the model is queued but has no task.
     */
    public void onPlay(DownloadModel downloadModel) {

        int baseTaskPosition = getBaseTaskPosition(downloadModel);
        int position = getPosition(downloadModel);

        if (baseTaskPosition == -1 && position > -1) {

            // The path and download id are rebuilt from URL plus content id and category, so they
            // match the ones the task layer uses for this model. A status of 3 shows a retry toast
            // instead of restarting.
            String path = TasksManager.getInstance().createPath(downloadingList.get(position).getUrl() + downloadingList.get(position).getContent_id(), downloadingList.get(position).getCategory());
            int downloadId = FileDownloadUtils.generateId(downloadingList.get(position).getUrl(), path);

            if (TasksManager.getInstance().getStatus(downloadId, path) == 3) {
                Toast.makeText(mContext, mContext.getString(R.string.try_again_message), Toast.LENGTH_LONG).show();

            } else {
                startBaseTask(position, true);
            }
        }

    }

    @Override
    public void startDownloadTask(BaseDownloadTask task) {
    }

    /**
     * Events with a speed of -1 are dropped; other events copy the progress into the model before
     * forwarding it.
     */
    @Override
    public void sendDownloadEvent(DownloadModel downloadModel, int speed, long totalSofar, long total) {

        if (speed != -1) {
            downloadModel.sizeDownload = totalSofar;
            downloadModel.sizeTotal = total;
            mCallback.sendDownloadEvent(downloadModel);
        }
    }

    /**
     * Reuses an existing task for the URL or builds one; if no task can be built, completion is
     * reported with a null task.
     */
    public void startBaseDownloadTask(DownloadModel downloadModel, boolean isStartTask) {

        int position = getBaseTaskPosition(downloadModel);
        BaseDownloadTask baseDownloadTask;

        if (position > -1) {
            baseDownloadTask = TasksManager.getInstance().getBaseDownloadTasks().get(position);
        } else {
            baseDownloadTask = mDownloadManager.makeTaskList(downloadModel);
        }

        if (baseDownloadTask == null) {
            mCallback.completeDownloadEvent(null, downloadModel);
            return;
        }


        // Starts only an idle task, and only when asked. A task that is still in use is reset with
        // reuse and the user is told to retry, instead of being started.
        if (!baseDownloadTask.isRunning() && isStartTask) {

            if (baseDownloadTask.isUsing()) {
                baseDownloadTask.reuse();
                Toast.makeText(mContext, mContext.getString(R.string.try_again_message), Toast.LENGTH_SHORT).show();
            } else {
                baseDownloadTask.start();
            }
        }
    }

    public void startDownload(boolean isStartTask) {

        if (downloadingList.size() > 0) {

            DownloadModel downloadModel = downloadingList.get(0);
            mBaseDownloadTask = mDownloadManager.makeTaskList(downloadModel);

            if (mBaseDownloadTask != null) {

                // With event logging on, the task is not started here; the callback gets the model
                // once the license event URLs are set.
                if (I.P.isEventLog()) {
                    String category = downloadModel.getCategory();
                    if (setProperties(category)) {
                        mCallback.downloadBeginContent(downloadModel, -1, isStartTask);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.msg_err_contents_info), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {
                    startBaseDownloadTask(downloadModel, isStartTask);
                }

            } else {//일단 download task 에서 데이터를 가져오지 못하고, 실행중이 되지 않은 모델에 대해서

                // If makeTaskList gave no task but the file already exists, the model leaves the
                // queue, and completion is reported unless the model is already marked complete.
                if (mCallback.fileExist(downloadModel)) {
                    downloadingList.remove(downloadModel);
                    mCallback.downloadListChange(downloadingList);
                    allSaveData();

                    if (!downloadModel.isComplete) {
                        mCallback.completeDownloadEvent(null, downloadModel);
                    }
                } else {

                    // Otherwise a task is built with makeTask and registered with TasksManager. A
                    // null result drops the model from the queue without reporting completion.
                    mBaseDownloadTask = mDownloadManager.makeTask(downloadModel);
                    if (mBaseDownloadTask == null) {
                        downloadingList.remove(downloadModel);
                        mCallback.downloadListChange(downloadingList);
                        allSaveData();
                        return;
                    }
                    TasksManager.getInstance().addTask(mBaseDownloadTask, downloadModel);

                    if (I.P.isEventLog()) {
                        String category = downloadModel.getCategory();
                        if (setProperties(category)) {
                            mCallback.downloadBeginContent(downloadModel, -1, isStartTask);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.msg_err_contents_info), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        startBaseDownloadTask(downloadModel, isStartTask);
                    }
                }
            }
        }
    }
}
