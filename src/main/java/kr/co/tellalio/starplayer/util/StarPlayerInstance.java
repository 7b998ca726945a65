/*
 * Lazily creates one shared LibAxis instance and hands it out under the class lock. Before
 * creating it, the code checks that the CPU is compatible, and on very old Android it links a
 * compat native library, extracting it from assets when needed. It then registers a native-crash
 * handler that opens an error screen, and starts a background copy of the bundled lua assets.
 * testCompatibleCPU reports a CPU mismatch through an activity instead of an exception.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.player.common.AppHelper;
import app.player.common.Logger;
import app.player.common.util.FileUtils;
import app.player.common.util.StarPlayerUtil;
import app.player.common.util.StorageDirectories;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.tellalio.libaxis.LibAxis;
import kr.co.tellalio.libaxis.util.AxisUtil;
import kr.co.tellalio.starplayer.view.activity.CompatErrorActivity;
import kr.co.tellalio.starplayer.view.activity.NativeCrashActivity;

public class StarPlayerInstance {
    private static final boolean ENABLE_LOG = true;
    public static final String TAG = "StarPlayerInstance";

    /**
     * Set once by get() and never cleared, so every later call returns the same object.
     * testCompatibleCPU also reads it to skip its check.
     */
    private static LibAxis sLibAxis;

    /**
     * Synchronized so that two first calls running at once cannot both build a LibAxis. Callers
     * must be ready for IllegalStateException on unsupported CPUs.
     */
    public static synchronized LibAxis get() throws IllegalStateException {
        if (sLibAxis == null) {
            final Context context = AppHelper.getAppContext();

            // On failure sLibAxis stays null, so each later call repeats this check and throws
            // again.
            if (!AxisUtil.hasCompatibleCPU(context)) {
                Logger.e(ENABLE_LOG, TAG, AxisUtil.getErrorMsg());
                throw new IllegalStateException("LibAxis initialisation failed: " + AxisUtil.getErrorMsg());
            }

            // Only API level 8 or lower takes this path; the compat library is linked before
            // LibAxis is constructed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                Logger.w(ENABLE_LOG, TAG, "linking with true compat lib...");
                linkCompatLib(context);
            }

            sLibAxis = new LibAxis(StarPlayerCoreOptions.getLibOptions());

            // The listener is registered on the LibAxis class, not on the instance.
            // FLAG_ACTIVITY_NEW_TASK is required because the application context is not an
            // Activity.
            LibAxis.setOnNativeCrashListener(new LibAxis.OnNativeCrashListener() {
                @Override
                public void onNativeCrash() {
                    Intent i = new Intent(context, NativeCrashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("PID", android.os.Process.myPid());
                    context.startActivity(i);
                }
            });
            // copy assets >> SDcard
            AppHelper.runBackground(sCopyLua);


        }

        return sLibAxis;
    }

    private static Runnable sCopyLua = new Runnable() {
        @Override
        public void run() {
            // For package "com.example" this resolves to <external public
            // dir>/Android/data/com.example/lua.
            String luapath = StorageDirectories.EXTERNAL_PUBLIC_DIRECTORY + "/Android/data/" + AppHelper.getAppContext().getPackageName() + "/lua";
            FileUtils.copyAssetFolder(AppHelper.getAppResources().getAssets(), "lua",
                    luapath);
        }

    };

    /**
     * Loads a cached copy from files/compat first. If the file is absent or fails to load, it
     * rewrites the file from assets and loads it once more. All failures are swallowed, so callers
     * get no signal of whether linking worked.
     */
    public static void linkCompatLib(Context context) {
        File compatDir = new File(context.getFilesDir(), "compat");
        boolean linked = false;
        // The mkdir result is ignored; if the directory is missing, the FileOutputStream below
        // throws an IOException, which is caught.
        if (!compatDir.exists()) {
            compatDir.mkdir();
        }

        File libFile = new File(compatDir, "libaxisutil.so");

        if (libFile.exists()) {
            try {
                System.load(libFile.getPath());
                linked = true;
            } catch (UnsatisfiedLinkError e) {

            }
        }

        if (!linked) {
            InputStream is = null;
            FileOutputStream fos = null;
            boolean success = false;

            try {
                is = AppHelper.getAppResources().getAssets().open("libaxisutil.so");
                fos = new FileOutputStream(libFile);

                byte[] buffer = new byte[16384];
                int count;

                // Only count bytes are written, because the final read usually fills less than the
                // 16 KB buffer.
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                success = true;

            } catch (IOException e) {

            } finally {
                // Both streams are closed on success and on failure.
                StarPlayerUtil.close(is);
                StarPlayerUtil.close(fos);
            }

            // The library is loaded only after the asset has been copied completely.
            if (success) {
                try {
                    System.load(libFile.getPath());
                } catch (UnsatisfiedLinkError e) {

                }
            }
        }
    }

    /**
     * Once LibAxis exists, the check has already passed inside get(), so this returns true at
     * once.
     */
    public static synchronized boolean testCompatibleCPU(Context context) {
        if (sLibAxis == null) {
            if (!AxisUtil.hasCompatibleCPU(context)) {
                context.startActivity(new Intent(context, CompatErrorActivity.class));
                return false;
            }
        }

        return true;
    }
}
