/*
 * Turns player events into start and cancel calls on the StarPlayerTimerRun it owns, which holds
 * the timer state. Most events that start a task cancel the same type first, so only the newest
 * task of that type stays scheduled. The 5-second TimerTask is restarted on touch, media opening,
 * bookmark display and unlock. Stop and back cancel both the media-check and keep-alive tasks.
 */
package kr.co.tellalio.starplayer.player.timer;

import android.content.Context;

import kr.co.tellalio.starplayer.player.listener.OnTimerManagerListener;
import kr.co.tellalio.starplayer.services.PlaybackService;

public class StarPlayerTimerTaskManager  {
    private StarPlayerTimerRun mStarPlayerTimerRun;

    /**
     * PlayingContentTask has no case in StarPlayerTimerRun, so starting or cancelling it does
     * nothing.
     */
    public enum TimerTaskType {
        MediaCheckTask,
        KeepAliveTask,
        RepeatTimerTask,
        SpeedRateTimerTask,
        TimerScreenTouchUnLockViewHideTask,
        TimerTask,
        ForMediaguardTask,
        PlayingContentTask
    }


    public StarPlayerTimerTaskManager(Context applicationContext, OnTimerManagerListener listener) {
        mStarPlayerTimerRun = new StarPlayerTimerRun(applicationContext, listener);
    }

    /**
     * Cancelling before starting keeps the earlier 5-second task from firing, so the countdown
     * begins again from this call.
     */
    private void reStartTimerTask() {
        cancelTimerTask(TimerTaskType.TimerTask);
        startTimer(TimerTaskType.TimerTask, null);
    }

    public void actionBookmarkList(boolean mBookmarkViewShow) {
        if (mBookmarkViewShow) {
            cancelTimerTask(TimerTaskType.TimerTask);
            startTimer(TimerTaskType.TimerTask, null);
        } else {
            cancelTimerTask(TimerTaskType.TimerTask);
        }
    }

    public void actionPlayerRepeatCancel() {
        cancelTimerTask(TimerTaskType.RepeatTimerTask);
    }

    public void cancelTimerTask(TimerTaskType taskType) {
        mStarPlayerTimerRun.cancelTimerTask(taskType);
    }

    /**
     * Only cancels the five-minute media check and starts nothing.
     */
    public void checkMediaguard() {
        cancelTimerTask(TimerTaskType.MediaCheckTask);
    }

    public void dispatchTouchEvent() {
        reStartTimerTask();
    }

    public void loadPlayList() {
        cancelTimerTask(TimerTaskType.ForMediaguardTask);
        startTimer(TimerTaskType.ForMediaguardTask, null);
    }

    public void logOpened() {
        // Passes no service, so a failed keep-alive still cancels the unlock hide and informs the
        // listener but stops nothing.
        startTimer(TimerTaskType.KeepAliveTask, null);
    }

    public void mediaOpening() {
        reStartTimerTask();
    }

    public void onBackPressed() {
        cancelTimerTask(TimerTaskType.MediaCheckTask);
        cancelTimerTask(TimerTaskType.KeepAliveTask);
    }


    public void onStart() {
        startTimer(TimerTaskType.MediaCheckTask, null);
    }

    public void onStop() {
        cancelTimerTask(TimerTaskType.MediaCheckTask);
        cancelTimerTask(TimerTaskType.KeepAliveTask);
    }

    public void showScreenTouchUnLockView() {
        cancelTimerTask(TimerTaskType.TimerScreenTouchUnLockViewHideTask);
        startTimer(TimerTaskType.TimerScreenTouchUnLockViewHideTask, null);
    }

    /**
     * Starts without cancelling first; actionPlayerRepeatCancel is the matching stop.
     */
    public void startRepeatTimerTask() {
        startTimer(TimerTaskType.RepeatTimerTask, null);
    }

    public void startTimer(TimerTaskType taskType, PlaybackService playbackService) {
        mStarPlayerTimerRun.startTimer(taskType, playbackService);
    }

    public void unlockScreen() {
        cancelTimerTask(TimerTaskType.TimerScreenTouchUnLockViewHideTask);
        cancelTimerTask(TimerTaskType.TimerTask);
        startTimer(TimerTaskType.TimerTask, null);
    }

    /**
     * Unlike the no-argument logOpened, this returns without starting anything when the service is
     * null, so a failed keep-alive can stop the service.
     */
    public void logOpened(PlaybackService mService) {
        if(mService == null) return;
        startTimer(TimerTaskType.KeepAliveTask, mService);
    }
}
