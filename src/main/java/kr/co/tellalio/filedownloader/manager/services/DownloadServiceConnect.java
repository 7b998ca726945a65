/*
 * Client side of the download service. It queues DownloadModels until DownloadService is bound,
 * then hands them over and forwards pause, play and delete requests; each request does nothing
 * while unbound. As the OnDownloadService callback, it relays status changes, completions and list
 * changes from the service to the OnVideoDownloadService listener, and asks the user about
 * downloading over mobile data. As the ReceiveAPI receiver, it handles event-log responses: when
 * event logging is on, a download starts only after the begin request succeeds with error code
 * "0". selectDownloadPosition decides whether a completion starts the next download.
 */
package kr.co.tellalio.filedownloader.manager.services;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import app.player.common.AppHelper;
import app.player.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.filedownloader.BaseDownloadTask;
import kr.co.tellalio.filedownloader.R;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadMessage;
import kr.co.tellalio.filedownloader.manager.listener.OnDownloadService;
import kr.co.tellalio.filedownloader.manager.listener.OnVideoDownloadService;
import kr.co.tellalio.starplayer.download.InsertDownloadData;
import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadBeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;

public class DownloadServiceConnect implements ServiceConnection, ReceiveAPI, OnDownloadService {
    /**
     * Models waiting to be passed to the service; filled through setTempDownloadModels and emptied
     * once handed over in startService or onServiceConnected.
     */
    private List<DownloadModel> tempDownloadModels = new ArrayList<>();
    /**
     * -1 lets each completion start the next download automatically; any other value, set by
     * downloadBeginContent, suppresses that for one completion.
     */
    private int selectDownloadPosition = -1;
    /**
     * Holds the start flag for the bind that startService requests, because onServiceConnected
     * arrives later and needs it.
     */
    private boolean mIsDownloadStart = true;
    private DownloadService mBindService;
    /**
     * True once bindService has been requested, so onDestroy knows whether to unbind.
     */
    private boolean mIsBound;
    private Context mContext;
    private Class mClass;
    private Class settingClass;
    private int smallIcon;
    private OnVideoDownloadService mOnVideoDownloadServiceConnect;
    private OnDownloadMessage mOnDownloadMessage;
    private EventNetworkModel eventNetworkModel;

    /**
     * Only this constructor sets settingClass.
     */
    public DownloadServiceConnect(Context context, Class splashClass, Class settingClass, OnVideoDownloadService downloadServiceConnect, int smallIcon) {
        mContext = context;
        mClass = splashClass;
        this.settingClass = settingClass;
        this.smallIcon = smallIcon;
        this.mOnVideoDownloadServiceConnect = downloadServiceConnect;

        eventNetworkModel = new EventNetworkModel(mContext, this);
    }


    public DownloadServiceConnect(Context context, Class splashClass, OnVideoDownloadService downloadServiceConnect, int smallIcon) {
        mContext = context;
        mClass = splashClass;
        this.smallIcon = smallIcon;
        this.mOnVideoDownloadServiceConnect = downloadServiceConnect;

        eventNetworkModel = new EventNetworkModel(mContext, this);
    }

    /**
     * Only this constructor sets mOnDownloadMessage, which showDialog needs in order to ask the
     * user when the context is an Application.
     */
    public DownloadServiceConnect(Context context, Class splashClass, OnVideoDownloadService downloadServiceConnect, OnDownloadMessage downloadMessage, int smallIcon) {
        mContext = context;
        mClass = splashClass;
        this.smallIcon = smallIcon;
        this.mOnVideoDownloadServiceConnect = downloadServiceConnect;
        this.mOnDownloadMessage = downloadMessage;

        eventNetworkModel = new EventNetworkModel(mContext, this);
    }

    /**
     * Returns false when no service is bound; otherwise returns the service's answer.
     */
    public boolean onPause(DownloadModel model) {

        if (mBindService != null) {
            return mBindService.onPause(model);
        }
        return false;
    }

    public void onPlay(DownloadModel model) {
        if (mBindService != null) {
            mBindService.onPlay(model);
        }
    }

    public void onAllPlay() {
        if (mBindService != null) {
            mBindService.onAllPlay();
        }
    }

    public void onDelete(DownloadModel model) {
        if (mBindService != null) {
            mBindService.onDelete(model);
        }
    }

    public void onAllPause() {
        if (mBindService != null) {
            mBindService.onAllPause();
        }
    }

    public void onAllDownloadDelete() {
        if (mBindService != null) {
            mBindService.onAllDownloadDelete();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works for the binder that DownloadService returns from onBind.
        // registerCallback comes before connect because connect goes through the presenter that
        // registerCallback creates.
        mBindService = ((DownloadService.BindServiceBinder) service).getService();
        mBindService.registerCallback(this, mClass, smallIcon);
        mBindService.connect(tempDownloadModels, mIsDownloadStart);
        // Cleared after the hand-over so a later startService does not send the queued models
        // again.
        tempDownloadModels.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After disconnection, every forwarding method does nothing until a new bind connects.
        mBindService = null;
    }

    public boolean isServiceRunningCheck() {
        ActivityManager manager = (ActivityManager) AppHelper.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running services by fully qualified class name and returns true at the first
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("kr.co.tellalio.starplayer.services.PlaybackService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {

        // Unbinds only if a bind was requested; mBindService is cleared in every case.
        if (mIsBound) {

            if (mContext != null) {
                mContext.unbindService(this);
            }
            mIsBound = false;
        }
        mBindService = null;
    }

    public void startService(boolean isDownloadStart) {

        // An empty queue neither binds nor connects.
        if (tempDownloadModels.size() == 0) {
            return;
        }

        if (mBindService != null) {
            mBindService.connect(tempDownloadModels, isDownloadStart);
            tempDownloadModels.clear();
        } else {
            // While unbound, the flag is stored for onServiceConnected and the queue stays filled
            // until then; BIND_AUTO_CREATE creates the service if it is not already running.
            mIsDownloadStart = isDownloadStart;

            Intent intent = new Intent(mContext, DownloadService.class);
            isServiceRunningCheck();
            mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }

    }

    @Override
    public void sendDownloadEvent(DownloadModel model) {
        mOnVideoDownloadServiceConnect.dataChange(model);
    }

    @Override
    public void completeDownloadEvent(BaseDownloadTask baseDownloadTask, DownloadModel downloadModel) {
        if (baseDownloadTask != null) {

            String category = downloadModel.getCategory();

            // Marked complete before it is saved and reported, so both the stored record and the
            // listener see the finished state.
            downloadModel.isComplete = true;

            // The thumbnail refresh runs in the save callback, only after the file info has been
            // stored.
            new InsertDownloadData(downloadModel, baseDownloadTask.getPath(), baseDownloadTask.getLargeFileTotalBytes(), category).saveFileInfoToDb(() -> {
                mOnVideoDownloadServiceConnect.updateMediaThumbnail();
            });
            TasksManager.getInstance().removeTask(baseDownloadTask.getId());
            mOnVideoDownloadServiceConnect.dataChange(downloadModel);

            // Example: after downloadBeginContent sets position 2, the next completion starts no
            // new download and resets the position to -1, so the completion after that one does
            // start the next download.
            if (selectDownloadPosition == -1) {

                if (mBindService != null) {
                    mBindService.startDownload(true);
                }
            } else {
                selectDownloadPosition = -1;
            }

            // With event logging on, a separate EventNetworkModel reports the completion; its
            // response reaches successRestAPI, which ignores DownloadContent requests.
            if (I.P.isEventLog()) {
                DownloadContent mContent = new DownloadContent(mContext,
                        downloadModel.getUser_id(), downloadModel.getContent_id(),
                        downloadModel.getUrl(), "yes",
                        downloadModel.getUser_param());

                EventNetworkModel downloadContentModel = new EventNetworkModel(mContext, this);
                downloadContentModel.networkStart(mContent);
            }
        } else {

            // With no task, the model is reported as already present through downloadExist, and
            // then the same next-download rule applies.
            downloadModel.isComplete = true;
            mOnVideoDownloadServiceConnect.downloadExist(downloadModel);

            if (selectDownloadPosition == -1) {
                if (mBindService != null) {
                    mBindService.startDownload(true);
                }
            } else {
                selectDownloadPosition = -1;
            }
        }
    }

    @Override
    public void downloadBeginContent(DownloadModel downloadModel, int selectDownloadPosition, boolean isDownloadStart) {
        // Both values are stored even when isDownloadStart is false; in that case nothing is
        // started.
        this.selectDownloadPosition = selectDownloadPosition;
        this.mIsDownloadStart = isDownloadStart;

        if (isDownloadStart) {
            if (I.P.isEventLog()) {
                // The whole model goes into the request as JSON, so the response handler can
                // rebuild it and start the download from it.
                DownloadBeginContent downloadBeginContent = new DownloadBeginContent(mContext,
                        downloadModel.getUser_id(), downloadModel.getContent_id(),
                        downloadModel.getUrl(), "yes", new Gson().toJson(downloadModel),
                        downloadModel.getUser_param());
                eventNetworkModel.networkStart(downloadBeginContent);
            } else {
                downloadData(downloadModel);
            }
        }
    }

    public void downloadData(DownloadModel downloadModel) {

        if (mBindService != null) {
            mBindService.startBaseDownloadTask(downloadModel, mIsDownloadStart);
        }
    }

    public List<DownloadModel> getTempDownloadModels() {
        // Returns the live queue, not a copy; changes the caller makes alter what will be handed
        // to the service.
        return tempDownloadModels;
    }


    @Override
    public void downloadListChange(List<DownloadModel> downloadModels) {
        // Posted to the main looper so the listener updates on the main thread, whichever thread
        // reports the change.
        new Handler(Looper.getMainLooper()).post(() -> {
            mOnVideoDownloadServiceConnect.addAllItem(downloadModels);
        });
    }

    @Override
    public void showDialog(OnDownloadService.MsgType type, List<DownloadModel> downloadingModels, boolean isDownloadStart) {


        switch (type) {
            case SETTING_TRUE_USE_LTE_STATUS:

                // Accepting turns on mobile-network use in the preferences and adds the list with
                // the caller's start flag; closing adds the same list with false as the start
                // flag.
                showDialog(mContext, R.string.msg_downloading_can_not_use_lte_status_lte, R.string.settings_confirm, (dialog, which) -> {
                    AppPreferences.getInstance().setPrefMobileNetwork(mContext, true);
                    mBindService.addList(downloadingModels, isDownloadStart);
                }, (dialog, which) -> {
                    mBindService.addList(downloadingModels, false);
                });
                break;
            case SETTING_FALSE_USE_LTE_STATUS:
                // Accepting here only adds the list with the caller's flag and leaves the
                // preferences unchanged. Types not listed in the switch show no dialog and add
                // nothing.
                showDialog(mContext, R.string.msg_downloading_can_use_lte_status_lte, R.string.btn_yes, (dialog, which) -> {
                    mBindService.addList(downloadingModels, isDownloadStart);
                }, (dialog, which) -> {
                    mBindService.addList(downloadingModels, false);
                });
                break;
        }
    }

    public void showDialog(Context mContext, int msg, int confirm, MaterialDialog.SingleButtonCallback positive, MaterialDialog.SingleButtonCallback negative) {
        // An Application context cannot show a dialog window, so the request goes to
        // mOnDownloadMessage; if that is null, no dialog appears and neither callback runs.
        if (mContext instanceof Application) {
            if (mOnDownloadMessage != null) {
                mOnDownloadMessage.showDialog(msg, confirm, positive, negative);
            }
        } else {
            // Posted through a Handler on the calling thread's looper; touching outside the dialog
            // does not dismiss it.
            new Handler().post(() -> {
                new MaterialDialog.Builder(mContext).title(R.string.msg_title_notice).content(msg).positiveText(confirm)
                        .negativeText(R.string.btn_close)
                        .onPositive(positive)
                        .onNegative(negative)
                        .show().setCanceledOnTouchOutside(false);
            });
        }
    }

    public void setTempDownloadModels(List<DownloadModel> tempDownloadModels) {
        // isDuplicate stays true while no queued model matches, and only then is the model added.
        boolean isDuplicate = true;
        for (DownloadModel model : tempDownloadModels) {

            isDuplicate = true;
            for (DownloadModel tempDownloadModel : this.tempDownloadModels) {

                // Two models match when both content id and URL are equal. Accepted models join
                // the queue during the loop, so repeats within the incoming list are dropped too:
                // passing A, B, A to an empty queue adds A and B.
                if (tempDownloadModel.getContent_id().equals(model.getContent_id())
                        && tempDownloadModel.getUrl().equals(model.getUrl())) {
                    isDuplicate = false;
                    break;
                }
            }

            if (isDuplicate) {
                this.tempDownloadModels.add(model);
            }
        }
    }

    public void downloadData(DownloadBeginContent request, ResultData result) {
        // Rebuilds the model from the JSON that downloadBeginContent placed in the request.
        DownloadModel downloadModel = new Gson().fromJson(request.downloadModel, DownloadModel.class);

        if (result.errorCode.equalsIgnoreCase("0")) {  // 다운로드 가능
            downloadData(downloadModel);

        } else { // 다운로드 불가능
            // Any code other than "0" (compared ignoring case) shows the server message on the
            // main thread instead of starting the download.
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
            });

            // errorDownload deletes the model only if the presenter knows it.
            if (mBindService != null) {
                mBindService.errorDownload(downloadModel);
            }
        }
    }

    @Override
    public <T> void successRestAPI(T request, T result) {

        // Only begin-download responses that carry a ResultData lead to action; DownloadContent
        // responses from the completion log are ignored, and anything else is logged.
        if (request instanceof DownloadBeginContent) {
            if (result instanceof ResultData) {
                downloadData((DownloadBeginContent) request, (ResultData) result);
            }
        } else if (!(request instanceof DownloadContent)) {
            Log.e("ERROR_TAG", "이 경우가 탈 수가 없음 : " + request);
        }
    }

    @Override
    public <T> void failRestAPI(T request, String error) {
        // A failed request, begin or completion, only shows a toast with the error text; a failed
        // begin request therefore starts no download.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(mContext, mContext.getString(R.string.contact_app_administrator) + "error(" + error + ")", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public boolean fileExist(DownloadModel model) {
        MediaDBControllerManager mediaDBControllerManager = MediaDBControllerManager.getInstance();
        // The category is prefixed with "/" and looked up together with the URL and content id.
        return mediaDBControllerManager.mediaItemExists("/" + model.getCategory(), model.getUrl(), model.getContent_id());
    }
}
