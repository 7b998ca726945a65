package kr.co.tellalio.starplayer.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import kr.co.tellalio.libaxis.util.AxisUtil;
import kr.co.tellalio.starplayer.R;

/**
 * Shown when the media engine cannot run on this device's CPU. The message is the engine's reason,
 * or a general one when it gives none; closing the dialog ends the activity.
 */
public class CompatErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String reason = AxisUtil.getErrorMsg();
        new AlertDialog.Builder(this)
                .setTitle(R.string.playback_error_string)
                .setMessage(reason != null ? reason : getString(R.string.play_media_error))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_close, (dialog, which) -> finish())
                .show();
    }
}
