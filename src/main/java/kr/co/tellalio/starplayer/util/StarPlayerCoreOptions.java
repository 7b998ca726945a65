package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.player.common.Logger;

import kr.co.tellalio.libaxis.MediaPlayer;

/**
 * Options of the media engine: the start-up option list and the saved equalizer, kept in the
 * default shared preferences.
 */
public class StarPlayerCoreOptions {

    private static final String KEY_EQUALIZER_ENABLED = "equalizer_enabled";
    private static final String KEY_EQUALIZER_PRESET = "equalizer_preset";
    private static final String KEY_EQUALIZER_VALUES = "equalizer_values";

    private StarPlayerCoreOptions() {
    }

    /**
     * Options the engine is created with: keep the pitch when the playback rate changes, show every
     * frame even when late, and verbose engine logs while app logging is on.
     */
    public static List<String> getLibOptions() {
        List<String> options = new ArrayList<>();
        options.add("--audio-time-stretch");
        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");
        if (Logger.GLOBAL_LOG_ENABLE) {
            options.add("-vv");
        }
        return options;
    }

    /**
     * The saved equalizer with its preset and band values, or null when none is enabled.
     */
    public static MediaPlayer.Equalizer getEqualizer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean(KEY_EQUALIZER_ENABLED, false)) {
            return null;
        }
        MediaPlayer.Equalizer equalizer = MediaPlayer.Equalizer.createFromPreset(prefs.getInt(KEY_EQUALIZER_PRESET, 0));
        float[] values = AppPreferences.getInstance().getFloatArray(prefs, KEY_EQUALIZER_VALUES);
        if (values != null && values.length == MediaPlayer.Equalizer.getBandCount() + 1) {
            equalizer.setPreAmp(values[0]);
            for (int i = 1; i < values.length; i++) {
                equalizer.setAmp(i - 1, values[i]);
            }
        }
        return equalizer;
    }

    /**
     * The saved preset number; 0 when none was saved.
     */
    public static int getEqualizerPreset(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_EQUALIZER_PRESET, 0);
    }

    /**
     * Saves the equalizer and its preset. A null equalizer disables it and keeps only the preset.
     */
    public static void setEqualizer(Context context, MediaPlayer.Equalizer equalizer, int preset) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_EQUALIZER_PRESET, preset);
        if (equalizer == null) {
            editor.putBoolean(KEY_EQUALIZER_ENABLED, false);
        } else {
            float[] values = new float[MediaPlayer.Equalizer.getBandCount() + 1];
            values[0] = equalizer.getPreAmp();
            for (int i = 1; i < values.length; i++) {
                values[i] = equalizer.getAmp(i - 1);
            }
            editor.putBoolean(KEY_EQUALIZER_ENABLED, true);
            AppPreferences.getInstance().putFloatArray(editor, KEY_EQUALIZER_VALUES, values);
        }
        editor.apply();
    }
}
