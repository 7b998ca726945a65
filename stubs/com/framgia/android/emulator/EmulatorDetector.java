/*
 * Stand-in for com.framgia.android.emulator.EmulatorDetector (framgia android-emulator-detector):
 * published only on JitPack, not served here. Only the members this app calls. It looks at the
 * Build fields emulators are known to fill in, at the operator name an emulator's radio reports
 * (when telephony checking is on) and at whether any of the named packages is installed, then
 * answers the listener on the calling thread.
 */
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The three checks run in order and stop at the first match, so the operator is read only when no
 * build field matches and telephony checking is on, and packages are looked up only when both
 * earlier checks fail. The listener is called inside detect itself, and messages are logged only
 * after setDebug(true).
 */
public final class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean checkTelephony;
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        listener.onResult(checkBuild() || (checkTelephony && checkOperator()) || checkPackages());
    }

    private boolean checkBuild() {
        boolean found = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("vbox86p")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        log("build " + Build.FINGERPRINT + " / " + Build.MODEL + " / " + Build.HARDWARE + " / " + Build.PRODUCT + ": " + found);
        return found;
    }

    private boolean checkOperator() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean found = telephony != null && "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
        log("operator: " + found);
        return found;
    }

    private boolean checkPackages() {
        PackageManager packageManager = context.getPackageManager();
        for (String name : packageNames) {
            try {
                packageManager.getPackageInfo(name, 0);
                log("package " + name + " installed");
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                log("package " + name + " not installed");
            }
        }
        return false;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
