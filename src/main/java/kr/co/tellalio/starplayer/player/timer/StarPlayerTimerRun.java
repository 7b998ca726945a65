/*
 * Schedules and cancels player timer tasks on one shared java.util.Timer, keeping the live task of
 * each TimerTaskType in its own field so it can be cancelled later. When a task fires, it reports
 * its type to OnTimerManagerListener.responseTimer. The screen-unlock hide, generic TimerTask and
 * keep-alive tasks move onto the UI thread through Activity.runOnUiThread, so the Context given to
 * the constructor must be an Activity. The other tasks call the listener on the Timer's thread.
 * startTimer chooses each type's delay and period, cancelTimerTask cancels a task and clears its
 * field, and the keep-alive task stops the service when the server does not answer "Connected".
 */
package kr.co.tellalio.starplayer.player.timer;

import android.app.Activity;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.tellalio.starplayer.player.listener.OnTimerManagerListener;
import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager.TimerTaskType;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.SCMSLogManager;

public class StarPlayerTimerRun {
    private OnTimerManagerListener mOnTimerManagerListener;
    private Context mContext;

    private TimerTask mMediaCheckTask = null;
    private TimerTask mKeepAliveTask = null;
    private TimerTask mSpeedRateTimerTask = null;
    private TimerTask mTimerScreenTouchUnLockViewHideTask = null;
    private TimerTask mTimerTask = null;
    private TimerTask mForMediaguardTask = null;

    /**
     * java.util.Timer runs all of its tasks one after another on a single background thread, so a
     * slow listener call delays every other type.
     */
    public Timer mTimer = new Timer();

    private TimerTask mRepeatTimerTask;

    public StarPlayerTimerRun(Context applicationContext, OnTimerManagerListener listener){
        mContext = applicationContext;
        mOnTimerManagerListener = listener;
    }

    private TimerTask getForMediaGuardTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread, so the listener must not touch
                // views directly here.
                mOnTimerManagerListener.responseTimer(TimerTaskType.ForMediaguardTask, null);
            }
        };
    }

    private TimerTask getMediaCheckTask() {
        return new TimerTask() {
            @Override
            public void run() {
                mOnTimerManagerListener.responseTimer(TimerTaskType.MediaCheckTask, null);
            }
        };
    }

    private TimerTask getRepeatTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                mOnTimerManagerListener.responseTimer(TimerTaskType.RepeatTimerTask, null);
            }
        };
    }

    private TimerTask getSpeedRateTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                mOnTimerManagerListener.responseTimer(TimerTaskType.SpeedRateTimerTask, null);
            }
        };
    }

    private TimerTask getTimerScreenTouchUnLockViewHideTask() {
        return new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(()->{
                        // Inside the lambda, this is the enclosing TimerTask. The field is cleared
                        // only if it still holds this task, so a newer hide task started meanwhile
                        // stays scheduled. Unlike the generic TimerTask, the field is cleared
                        // before the listener runs.
                        if (mTimerScreenTouchUnLockViewHideTask == this) {
                            mTimerScreenTouchUnLockViewHideTask.cancel();
                            mTimerScreenTouchUnLockViewHideTask = null;
                        }
                        mOnTimerManagerListener.responseTimer(TimerTaskType.TimerScreenTouchUnLockViewHideTask, null);
                        }
                );
            }
        };
    }

    /**
     * Cancelling stops any future runs, and nulling the field lets startTimer create a new task;
     * MediaCheckTask depends on this because it only starts when its field is null. Types without
     * a case, such as PlayingContentTask, do nothing.
     */
    public void cancelTimerTask(TimerTaskType taskType) {
        switch (taskType) {
            case ForMediaguardTask:
                if (mForMediaguardTask != null) {
                    mForMediaguardTask.cancel();
                    mForMediaguardTask = null;
                }
                break;
            case KeepAliveTask:
                if (mKeepAliveTask != null) {
                    mKeepAliveTask.cancel();
                    mKeepAliveTask = null;
                }
                break;
            case MediaCheckTask:
                if (mMediaCheckTask != null) {
                    mMediaCheckTask.cancel();
                    mMediaCheckTask = null;
                }
                break;
            case RepeatTimerTask:
                if (mRepeatTimerTask != null) {
                    mRepeatTimerTask.cancel();
                    mRepeatTimerTask = null;
                }
                break;
            case SpeedRateTimerTask:
                if (mSpeedRateTimerTask != null) {
                    mSpeedRateTimerTask.cancel();
                    mSpeedRateTimerTask = null;
                }
                break;
            case TimerScreenTouchUnLockViewHideTask:
                if (mTimerScreenTouchUnLockViewHideTask != null) {
                    mTimerScreenTouchUnLockViewHideTask.cancel();
                    mTimerScreenTouchUnLockViewHideTask = null;
                }
                break;
            case TimerTask:
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
                break;
            default:
                break;
        }

    }

    /**
     * The callback is built once per task and reused on every run. Any reply other than
     * "Connected" stops the given service, if one is present, and cancels the pending unlock-view
     * hide. The listener receives the reply either way.
     */
    public TimerTask getKeepAliveTask(PlaybackService mService) {
        SCMSLogManager.SCMSLogKeepAliveCallback callback = (m_nType, responseMessage) -> {
            if (!responseMessage.equals("Connected")) {
                if (mService != null) mService.stop();
                cancelTimerTask(TimerTaskType.TimerScreenTouchUnLockViewHideTask);
            }
            mOnTimerManagerListener.responseTimer(TimerTaskType.KeepAliveTask,responseMessage);
        };

        return new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(() -> {
                    // Runs the keep-alive request from the UI thread on every firing, once a
                    // minute.
                    SCMSLogManager.getInstance().LogKeepAlive(callback);
                });
            }
        };
    }


    /**
     * Each call builds a new task. Unhandled types return null, and startTimer only guards against
     * that for KeepAliveTask.
     */
    public TimerTask getTimerTask(TimerTaskType taskType, PlaybackService playbackService) {
        switch (taskType) {
            case ForMediaguardTask:
                return  getForMediaGuardTimerTask();
            case KeepAliveTask:
                return getKeepAliveTask(playbackService);
            case MediaCheckTask:
                return  getMediaCheckTask();
            case RepeatTimerTask:
                return getRepeatTimerTask();
            case SpeedRateTimerTask:
                return getSpeedRateTimerTask();
            case TimerScreenTouchUnLockViewHideTask:
                return getTimerScreenTouchUnLockViewHideTask();
            case TimerTask:
                return getTimerTask();
            default:
                break;
        }
        return null;
    }


    public void startTimer(TimerTaskType taskType, PlaybackService playbackService) {
        // mTimer is a public field; if it has been set to null, nothing is scheduled.
        if (mTimer == null) return;

        switch (taskType) {
            case ForMediaguardTask:
                // Every case except MediaCheckTask overwrites its field without cancelling an
                // earlier task of the same type, so callers cancel first, as the manager does for
                // most types. This one is a one-shot task after 1000 ms.
                mForMediaguardTask = getTimerTask(taskType, null);
                mTimer.schedule(mForMediaguardTask, 1000);
                break;
            case KeepAliveTask:
                // 1분 마다 표시
                mKeepAliveTask = getTimerTask(taskType, playbackService);
                if(mKeepAliveTask != null)
                    mTimer.schedule(mKeepAliveTask, 1000 * 60, 1000 * 60);

                break;
            case MediaCheckTask:
                // Scheduled only when none exists, so repeated starts do not stack. The interval
                // is 1000 * 60 * 5 = 300000 ms, for both the first run and each repeat.
                if (mMediaCheckTask == null) {
                    mMediaCheckTask = getTimerTask(taskType, null);
                    mTimer.schedule(mMediaCheckTask, 1000 * 60 * 5, 1000 * 60 * 5);
                }

                // 5분마다 표시.
                break;
            case RepeatTimerTask:
                mRepeatTimerTask = getTimerTask(taskType, null);
                // Repeats every 200 ms, starting 200 ms after scheduling, until cancelled.
                mTimer.schedule(mRepeatTimerTask, 200, 200);
                break;
            case SpeedRateTimerTask:
                mSpeedRateTimerTask = getTimerTask(taskType, null);
                // One-shot task after 300 ms.
                mTimer.schedule(mSpeedRateTimerTask, 300);
                break;
            case TimerScreenTouchUnLockViewHideTask:
                mTimerScreenTouchUnLockViewHideTask = getTimerTask(taskType, null);
                // One-shot task after 3000 ms; the manager cancels it before restarting it, so it
                // fires 3 s after the last call.
                mTimer.schedule(mTimerScreenTouchUnLockViewHideTask, 3000);
                break;
            case TimerTask:
                mTimerTask = getTimerTask(taskType, null);
                // One-shot task after 5000 ms; because the manager restarts it on touch, it only
                // fires after 5 s without a restart.
                mTimer.schedule(mTimerTask, 5000);
                break;
            default:
                break;
        }

    }

    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(() -> {
                    // The listener runs before the field is cleared; the field is cleared only while
                    // it still holds this task, so a TimerTask started from the listener is kept.
                    mOnTimerManagerListener.responseTimer(TimerTaskType.TimerTask, null);
                    if (mTimerTask == this) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                });
            }
        };
    }
}
