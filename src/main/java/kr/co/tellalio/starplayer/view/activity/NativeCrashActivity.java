package kr.co.tellalio.starplayer.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Process;

import kr.co.tellalio.starplayer.R;

/**
 * Started by the media engine's native crash listener with the crashed process id as "PID". It
 * tells the user that playback failed; closing the dialog kills that process, whose native state
 * can no longer be trusted.
 */
public class NativeCrashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int pid = getIntent().getIntExtra("PID", 0);
        new AlertDialog.Builder(this)
                .setTitle(R.string.playback_error_string)
                .setMessage(R.string.play_media_error)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_close, (dialog, which) -> {
                    finish();
                    if (pid > 0) Process.killProcess(pid);
                })
                .show();
    }
}
