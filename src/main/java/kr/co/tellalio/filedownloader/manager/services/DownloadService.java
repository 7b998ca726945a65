/*
 * Bound service that carries out the download operations; clients reach it through the
 * BindServiceBinder returned from onBind. Every operation except onAllPause is delegated to a
 * DownloadServicePresenter created in registerCallback. registerCallback must therefore be called
 * after binding and before any other method, since those would otherwise dereference a null
 * presenter. Both unbindService and onUnbind pause all tasks.
 */
package kr.co.tellalio.filedownloader.manager.services;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import app.player.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadService;

public class DownloadService extends Service {
    /**
     * One binder per service instance; every client that binds receives this same object and so
     * the same service.
     */
    private final IBinder mBinder = new BindServiceBinder();
    private DownloadServicePresenter mPresenter;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onAllPause() {

        // Iterates over a copy because the loop removes entries from the live TasksManager list,
        // and removing from a list while iterating it directly would break the loop.
        List<BaseDownloadTask> baseDownloadTaskList = new ArrayList<>(TasksManager.getInstance().getBaseDownloadTasks());

        for (BaseDownloadTask baseDownloadTask : baseDownloadTaskList) {
            baseDownloadTask.pause();
            mPresenter.pauseThread((DownloadModel) baseDownloadTask.getTag());

            // The presenter's position for the model is used as an index into the TasksManager
            // list; -1 means not found, and nothing is removed.
            int position = mPresenter.getBaseTaskPosition((DownloadModel) baseDownloadTask.getTag());
            if (position > -1) {
                TasksManager.getInstance().getBaseDownloadTasks().remove(position);
            }
        }
    }

    public void onAllPlay() {
        mPresenter.onAllPlay();
    }

    public void onDelete(DownloadModel model) {
        mPresenter.onDelete(model);
    }

    public boolean onPause(DownloadModel model) {
        return mPresenter.onPause(model);
    }

    public void onPlay(DownloadModel model) {
        mPresenter.onPlay(model);
    }

    public void onAllDownloadDelete() {
        mPresenter.onAllDownloadDelete();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Runs when this service itself calls unbindService as a Context; all tasks are paused
        // before the connection is released.
        onAllPause();
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Every task is paused when the last client unbinds.
        onAllPause();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void errorDownload(DownloadModel model) {
        // A model the presenter does not know (position -1) is ignored; otherwise it is deleted.
        int position = mPresenter.getPosition(model);
        if (position > -1) {
            onDelete(model);
        }
    }

    public void startDownload(boolean isDownloadStart) {
        // Nothing is started when the presenter's downloading list is empty.
        if (mPresenter.getDownloadingList().size() > 0) {
            mPresenter.startDownload(isDownloadStart);
        }
    }

    public void startBaseDownloadTask(DownloadModel model, boolean isDownloadStart) {
        mPresenter.startBaseDownloadTask(model, isDownloadStart);
    }

    public void addList(List<DownloadModel> downloadingModels, boolean isDownloadStart) {
        mPresenter.addList(downloadingModels, isDownloadStart);
    }


    public void connect(List<DownloadModel> downloadingModels, boolean isDownloadStart) {
        mPresenter.connect(downloadingModels, isDownloadStart);
    }

    public class BindServiceBinder extends Binder {
        /**
         * Hands bound clients the service instance itself, so they call its methods directly.
         */
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public void registerCallback(OnDownloadService onDownloadService, Class splashClass, int smallIcon) {
        // Each call creates a new presenter and drops the earlier one.
        mPresenter = new DownloadServicePresenter(this, onDownloadService, splashClass, smallIcon);
    }
}
