package kr.co.tellalio.starplayer.player;

import android.content.Context;
import android.media.AudioManager;

import app.player.common.AppHelper;

import kr.co.tellalio.starplayer.player.service.MediaServiceManagerWrapper;

/**
 * Controls the media stream volume.
 */
public class StarPlayerViewAudio {
    /**
     * onResume must run before any volume method, because it sets mAudioManager and mAudioMax, and
     * volumeControl divides by mAudioMax.
     */
    private OnStarPlayerViewAudio mOnStarPlayerViewAudio;
    public AudioManager mAudioManager;
    private int mAudioMax;
    private int mVolSave;
    private boolean mMute = false;
    private float mVol;

    public interface OnStarPlayerViewAudio {
        void changeVolume(int percent);
    }

    /**
     * Constructs a {@link StarPlayerViewAudio}
     * @param onStarPlayerViewAudio listener for volume changes.
     */
    public StarPlayerViewAudio(OnStarPlayerViewAudio onStarPlayerViewAudio) {
        mOnStarPlayerViewAudio = onStarPlayerViewAudio;
    }

    private void volumeControl(int trackVolume) {
        // Flag 0 shows no system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, trackVolume, 0);
        // Converts the step to a percent with integer division, e.g. 7 of 15 gives 46.
        int localVolume = (trackVolume * 100) / mAudioMax;
        mOnStarPlayerViewAudio.changeVolume(localVolume);
    }

    /**
     * Adjusts down the current audio volume.
     */
    public void actionVolumeDown() {
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume > 0) {
            volume--;
            volumeControl(volume);
        }
    }

    /**
     * Adjusts up the current audio volume.
     */
    public void actionVolumeUp() {
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume < mAudioMax) {
            volume++;
            volumeControl(volume);
        }
    }

    /**
     * Adjusts the volume from a vertical touch movement.
     *
     * @param mSurfaceHeight used to decide how much to change on the movement.
     * @param distanceY      amount to change on the y axis.
     */
    public void doVolumeTouch(int mSurfaceHeight, float distanceY) {
        // A drag of two thirds of the surface height spans the full range, and an upward drag
        // (negative distanceY) raises the volume. E.g. with height 1200, max 15 and distanceY -80:
        // 80 / 800 * 15 = 1.5, so from mVol 7 the result 8.5 truncates to 8.
        float tmp = (float) -distanceY / (mSurfaceHeight / 1.5f) * mAudioMax;
        // The result is clamped to 0..mAudioMax. mVol is the baseline from setVol or onResume and
        // is not updated here.
        int trackVolume = (int) Math.min(
                Math.max(mVol + tmp, 0),
                mAudioMax);
        // Zero movement leaves the stream volume alone.
        if (tmp != 0f) volumeControl(trackVolume);
    }

    /**
     * Turns mute on or off. Muting saves the player volume, and unmuting restores it.
     *
     * @param mediaServiceManager current {@link MediaServiceManagerWrapper}
     */
    public void mute(MediaServiceManagerWrapper mediaServiceManager) {
        mMute = !mMute;
        if (mMute) mVolSave = mediaServiceManager.getVolume();

        mediaServiceManager.setVolume(mMute ? 0 : mVolSave);
    }

    /**
     * Sets up the audio parameter for current device.
     */
    public void onResume() {
        mAudioManager = (AudioManager) AppHelper.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Attempt to set mVol with the current audio volume.
     */
    public void setVol() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) AppHelper.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Applies the mute state to the player volume when playback stops.
     *
     * @param mediaServiceManager current {@link MediaServiceManagerWrapper}
     */
    public void stopPlayback(MediaServiceManagerWrapper mediaServiceManager) {
        // While muted the volume is 0, and the saved one is kept for unmuting.
        if (!mMute) mVolSave = mediaServiceManager.getVolume();

        mediaServiceManager.setVolume(mMute ? 0 : mVolSave);
    }
}
