/*
 * Declares one callback that receives the MediaGuardCheck.CheckMediaGuardType of a completed
 * check.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.player.MediaGuardCheck;

public interface IMediaGuardCheck {
    void mediaCheckMediaguard(MediaGuardCheck.CheckMediaGuardType type);
}
