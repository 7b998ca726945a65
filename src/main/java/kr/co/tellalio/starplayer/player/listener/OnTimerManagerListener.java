/*
 * Declares one timer callback that gets the task type and an untyped Object value, so the
 * implementer must cast the value according to the type.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.player.timer.StarPlayerTimerTaskManager;

public interface OnTimerManagerListener {
    void responseTimer(StarPlayerTimerTaskManager.TimerTaskType type, Object value);
}
