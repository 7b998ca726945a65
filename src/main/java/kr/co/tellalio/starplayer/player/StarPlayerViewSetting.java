package kr.co.tellalio.starplayer.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.service.MediaServiceManager;
import kr.co.tellalio.starplayer.player.service.MediaServiceManagerWrapper;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerCoreOptions;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Applies the options selected in the player's settings menu.
 */
public class StarPlayerViewSetting {

    /**
     * Adjust the playback continue playback preference.
     *
     * @param ctx Current {@link Context}
     * @param val {@code true} if should be playing previous content, {@code false} otherwise.
     */
    public void actionPlayerContinue(Context ctx, boolean val) {
        // Updates both the runtime option and the saved preference.
        StarPlayerOptions.setEnablePlaybackContinue(val);
        AppPreferences.getInstance().setPrefContinuePlayback(ctx, val);
    }

    /**
     * Changes the aspect ratio.
     *
     * @param ctx         The current {@link Context}
     * @param option      Contains the selected aspect ratio size option.
     * @param msCallback  {@link MediaServiceManagerWrapper} to notify about aspect ratio changes.
     */
    public void showAspectRatioLayout(Context ctx, String option, MediaServiceManagerWrapper msCallback) {
        // The preference is written before changeSurfaceLayout is called.
        AppPreferences.getInstance().setPrefAspectRatio(ctx, I.P.getSurfaceType(ctx, option));
        msCallback.changeSurfaceLayout();
    }

    /**
     * Applies the selected equalizer preset.
     *
     * @param ctx         The current {@link Context}
     * @param option      Contains which equalizer option is selected.
     * @param msCallback  {@link MediaServiceManagerWrapper} to perform the change.
     */
    public void showEqualizer(Context ctx, String option, MediaServiceManagerWrapper msCallback) {
        Context mCtx = ctx;
        MediaPlayer.Equalizer mMediaEqualizer;
        // The preset number sent to the engine (18, 9) and the preference index (1, 2) are
        // separate numberings. Disabling stores null and 0 for both, and an unmatched option
        // changes nothing.
        if (option.equals(mCtx.getString(R.string.option_eq_disable))) {
            msCallback.setEqualizer(null);
            StarPlayerCoreOptions.setEqualizer(mCtx, null, 0);
            AppPreferences.getInstance().setPrefEqualizer(mCtx, 0);
        } else if (option.equals(mCtx.getString(R.string.option_eq_voice_emphasize))) {
            mMediaEqualizer = MediaPlayer.Equalizer.createFromPreset(18);
            msCallback.setEqualizer(mMediaEqualizer);
            StarPlayerCoreOptions.setEqualizer(mCtx, mMediaEqualizer, 18);
            AppPreferences.getInstance().setPrefEqualizer(mCtx, 1);
        } else if (option.equals(mCtx.getString(R.string.option_eq_live))) {
            mMediaEqualizer = MediaPlayer.Equalizer.createFromPreset(9);
            msCallback.setEqualizer(mMediaEqualizer);
            StarPlayerCoreOptions.setEqualizer(mCtx, mMediaEqualizer, 9);
            AppPreferences.getInstance().setPrefEqualizer(mCtx, 2);
        }
    }

    /**
     * Changes the decoder type and reloads the player.
     *
     * @param ctx              The current {@link Context}
     * @param option           Contains which decoder option is selected.
     * @param mediaServiceManager Current {@link MediaServiceManager}
     * @param subtitlePath     Subtitle to load again after reloading, may be null.
     * @return the playback time before reloading.
     */
    public long showHardwareLayout(Context ctx, String option, MediaServiceManager mediaServiceManager, String subtitlePath){
        Context mCtx = ctx;
        // Play state, position and index are captured before reLoadPlayer is called, and the
        // position is returned to the caller.
        boolean isPaused = !mediaServiceManager.isPlaying();
        long lastPosition = mediaServiceManager.getTime();
        int currentIndex = mediaServiceManager.getCurrentMediaPosition();

        // Works on a copy of the list. An index at or past its size returns early, without saving
        // the decoder choice or reloading.
        List<MediaWrapper> medias = new ArrayList<>(mediaServiceManager.getMedias());
        if (medias.size() <= currentIndex)
            return lastPosition;
        MediaWrapper mediaWrapper = medias.get(currentIndex);

        //StarPlayerOptions에 설정한 Decoder Type을 세팅한다.
        if (isPaused) mediaWrapper.addFlags(MediaWrapper.MEDIA_PAUSED);
        // Flags are added to the current item before the reload; flag 4 is added only when
        // playback was paused.
        mediaWrapper.addFlags(MediaWrapper.MEDIA_VIDEO);

        // Decoder values -1, 0 and 2 pair with preference indices 0, 1 and 2. An unmatched option
        // still reloads with the previous decoder setting.
        if (option.equals(mCtx.getString(R.string.option_decoder_auto))) {
            StarPlayerOptions.setHardwareAccelerationValue("-1");
            AppPreferences.getInstance().setPrefHWAcceleration(mCtx, 0);
        } else if (option.equals(mCtx.getString(R.string.option_decoder_software))) {
            StarPlayerOptions.setHardwareAccelerationValue("0");
            AppPreferences.getInstance().setPrefHWAcceleration(mCtx, 1);
        } else if (option.equals(mCtx.getString(R.string.option_decoder_hardware))) {
            StarPlayerOptions.setHardwareAccelerationValue("2");
            AppPreferences.getInstance().setPrefHWAcceleration(mCtx, 2);
        }

        mediaServiceManager.reLoadPlayer();

        // The subtitle is loaded again only after the reload; a null or empty path skips it.
        if(subtitlePath!=null&&!subtitlePath.isEmpty()){
            mediaServiceManager.loadSubtitle(subtitlePath);
        }
        return lastPosition;
    }

    /**
     * Changes the skip time.
     *
     * @param ctx         The current {@link Context}
     * @param option      Contains how much time to skip.
     * @param mPlayerView {@link IStarPlayerViewListener}, not used.
     */
    public void showSkipTimeLayout (Context ctx,String option, IStarPlayerViewListener mPlayerView){
        Context mCtx = ctx;

        // Preference indices 0 to 3 pair with the 5, 10, 30 and 60 second options. Any other
        // option leaves the setting unchanged, and mPlayerView is never used.
        if (option.equals(mCtx.getString(R.string.option_seek_step_5s))) {
            AppPreferences.getInstance().setPrefSkipTime(mCtx, 0);
        } else if (option.equals(mCtx.getString(R.string.option_seek_step_10s))) {
            AppPreferences.getInstance().setPrefSkipTime(mCtx, 1);
        } else if (option.equals(mCtx.getString(R.string.option_seek_step_30s))) {
            AppPreferences.getInstance().setPrefSkipTime(mCtx, 2);
        } else if (option.equals(mCtx.getString(R.string.option_seek_step_60s))) {
            AppPreferences.getInstance().setPrefSkipTime(mCtx, 3);
        }
    }

}
