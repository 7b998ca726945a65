/*
 * Maps hardware and remote key codes to player actions on a StarPlayerViewWrapper and returns true
 * when the key was consumed. Volume and D-pad up/down act on key down, so holding them keeps
 * repeating; space, media next/previous and D-pad left/right act on key up, once per press. A null
 * wrapper or any other key returns false, leaving the event to the caller.
 */
package kr.co.tellalio.starplayer.player.keyboard

import android.view.KeyEvent

import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper

open  class KeyEventManager {

    companion object {

        fun onKeyDown(keyCode:Int, wrapper:StarPlayerViewWrapper?):Boolean {
            if (wrapper == null) return false
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_DPAD_UP -> {
                    wrapper?.actionVolumeUp()
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    wrapper?.actionVolumeDown()
                    return true
                }
                else -> return false
            }
        }

        fun onKeyUp(keyCode:Int, wrapper:StarPlayerViewWrapper?):Boolean {
            if (wrapper == null) return false
            when (keyCode) {
                KeyEvent.KEYCODE_SPACE -> {
                    wrapper?.doPlayPause()
                    return true
                }

                KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Skips forward by what I.P.getSkipTime returns for the saved skip preference.
                    wrapper?.actionPlayerForward(I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(wrapper!!.getContext())))
                    return true
                }

                KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Same amount negated, so rewind receives a negative value.
                    wrapper?.actionPlayerRewind(-I.P.getSkipTime(StarPlayerPreferences.getPrefSkipTime(wrapper!!.getContext())))
                    return true
                }
                else -> return false
            }
        }
    }

}
