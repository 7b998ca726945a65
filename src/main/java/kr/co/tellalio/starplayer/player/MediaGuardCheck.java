/*
 * Decides, per call, which single content-protection condition to report to an IMediaGuardCheck
 * listener. The constructor reads five true/false options from StarPlayerOptions once.
 * checkMediaguard then walks its checks in a fixed priority order (rooting, media router, capture
 * process, virtual PC, HDMI) and hands the listener exactly one CheckMediaGuardType, or NONE when
 * nothing matched. The virtual-PC flag is the only state changed after construction, and it is
 * cleared the first time that result is reported.
 */
package kr.co.tellalio.starplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.player.common.AppHelper;

import kr.co.tellalio.starplayer.player.listener.IMediaGuardCheck;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

public class MediaGuardCheck {
    /**
     * Receives every result of checkMediaguard without a null check, so it must be non-null before
     * that method runs.
     */
    private IMediaGuardCheck mIMediaGuardCheck;
    private static final String KEY_MEDIAGUARD_CHECK_ROOTING = "mediaguard.check-rooting";
    private static final String KEY_MEDIAGUARD_CHECK_PROCESS = "mediaguard.check-process";
    private static final String KEY_MEDIAGUARD_CHECK_VIRTUAL_PC = "mediaguard.check-virtual-pc";
    private static final String KEY_MEDIAGUARD_CHECK_HDMI = "mediaguard.check-hdmi";
    private static final String KEY_MEDIAGUARD_BLIST_URL = "mediaguard.blist-url";
    private static final String KEY_PLAYERVIEW_HIDE_NORMAL_FULL_SWITCH = "playerview.hide-normal-full-switch";
    /**
     * These true defaults never survive construction: initMediaGuard assigns every flag, and an
     * absent option sets it to false.
     */
    private boolean mCheckRooting = true;
    private boolean mCheckProcess = true;
    private boolean mCheckVirtualPc = true;
    private boolean mCheckHdmi = true;
    private boolean mHideNormalFullSwitch = false;
    public static final String TRUE_STRING = "true";
    public static final String FALSE_STRING = "false";

    /**
     * Each checkMediaguard call reports exactly one of these; CHECK_ROUTER is listed last but is
     * tested second, right after rooting.
     */
    public enum CheckMediaGuardType {
        CHECK_ROOTING,//일반앱 설치 체크. 루팅등을 체크한다.
        CHECK_PROCESS,//캡처 프로세스 체크
        CHECK_VIRTUAL_PC,//Virtual PC
        CHECK_HDMI,//Mhl
        NONE,
        CHECK_ROUTER
    }

    private void getCheckMedia(CheckMediaGuardType st) {
        mIMediaGuardCheck.mediaCheckMediaguard(st);
    }

    public MediaGuardCheck(IMediaGuardCheck iMediaGuardCheck) {
        mIMediaGuardCheck = iMediaGuardCheck;

        // Options are read only here, so later changes to StarPlayerOptions have no effect on an
        // existing instance.
        initMediaGuard();
    }

    private void initMediaGuard() {
        String checkRootingOption = StarPlayerOptions.getProperty(KEY_MEDIAGUARD_CHECK_ROOTING);
        String checkProcessOption = StarPlayerOptions.getProperty(KEY_MEDIAGUARD_CHECK_PROCESS);
        String checkVirtualPcOption = StarPlayerOptions.getProperty(KEY_MEDIAGUARD_CHECK_VIRTUAL_PC);
        String checkHdmiOption = StarPlayerOptions.getProperty(KEY_MEDIAGUARD_CHECK_HDMI);
        if (checkRootingOption != null) {
            // A value other than the exact lowercase strings only triggers a toast. For example,
            // "TRUE" or "yes" then fails the equals test below and disables the check.
            if (!checkRootingOption.equals(TRUE_STRING) && !checkRootingOption.equals(FALSE_STRING)) {
                Toast.makeText(AppHelper.getAppContext(), "the value of '" + KEY_MEDIAGUARD_CHECK_ROOTING + "' must be 'true' or 'false'", Toast.LENGTH_LONG).show();
            }
            mCheckRooting = checkRootingOption.equals(TRUE_STRING);
        } else {
            // An absent option turns the check off rather than keeping the field's true default.
            mCheckRooting = false;
        }

        if (checkProcessOption != null) {
            if (!checkProcessOption.equals(TRUE_STRING) && !checkProcessOption.equals(FALSE_STRING)) {
                Toast.makeText(AppHelper.getAppContext(), "the value of '" + KEY_MEDIAGUARD_CHECK_PROCESS + "' must be 'true' or 'false'", Toast.LENGTH_LONG).show();
            }
            mCheckProcess = checkProcessOption.equals(TRUE_STRING);
        } else {
            mCheckProcess = false;
        }

        if (checkVirtualPcOption != null) {
            if (!checkVirtualPcOption.equals(TRUE_STRING) && !checkVirtualPcOption.equals(FALSE_STRING)) {
                Toast.makeText(AppHelper.getAppContext(), "the value of '" + KEY_MEDIAGUARD_CHECK_VIRTUAL_PC + "' must be 'true' or 'false'", Toast.LENGTH_LONG).show();
            }
            mCheckVirtualPc = checkVirtualPcOption.equals(TRUE_STRING);
        } else {
            mCheckVirtualPc = false;
        }

        if (checkHdmiOption != null) {
            if (!checkHdmiOption.equals(TRUE_STRING) && !checkHdmiOption.equals(FALSE_STRING)) {
                Toast.makeText(AppHelper.getAppContext(), "the value of '" + KEY_MEDIAGUARD_CHECK_HDMI + "' must be 'true' or 'false'", Toast.LENGTH_LONG).show();
            }
            mCheckHdmi = checkHdmiOption.equals(TRUE_STRING);
        } else {
            mCheckHdmi = false;
        }

        String hideNormalFullSwitchOption = StarPlayerOptions.getProperty(KEY_PLAYERVIEW_HIDE_NORMAL_FULL_SWITCH);
        if (hideNormalFullSwitchOption != null) {
            if (!hideNormalFullSwitchOption.equals(TRUE_STRING) && !hideNormalFullSwitchOption.equals(FALSE_STRING)) {
                Toast.makeText(AppHelper.getAppContext(), "the value of 'player.hide-normal-full-switch' must be 'true' or 'false'", Toast.LENGTH_LONG).show();
            }
            mHideNormalFullSwitch = hideNormalFullSwitchOption.equals(TRUE_STRING);
        } else {
            mHideNormalFullSwitch = false;
        }
    }

    /**
     * Returns false for a null context, on releases below Jelly Bean, or when the presentation
     * display lookup throws NoSuchMethodError. Otherwise it returns true only if the default route
     * exposes a presentation display.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isMediaRouterOn(Context context) {
        if (context == null) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            android.media.MediaRouter mMediaRouter = (android.media.MediaRouter) context
                    .getSystemService(Context.MEDIA_ROUTER_SERVICE);
            try {
                // On Jelly Bean itself this method does not exist, so the NoSuchMethodError is
                // caught and the call falls through to false.
                if (mMediaRouter.getDefaultRoute().getPresentationDisplay() != null) {
                    return true;
                }
            } catch (NoSuchMethodError nsme) {
                // presentation display lookup not available
            }
        }

        return false;
    }

    /**
     * The else-if chain gives exactly one listener call per invocation: the first matching
     * condition wins and later ones are not evaluated. Example: with rooting and process checks
     * on, on a non-rooted device with no presentation route where a capture app is found,
     * CHECK_PROCESS is reported and HDMI is never examined.
     */
    public void checkMediaguard() {
        String captureAppName;
        // Rooting is tested only when enabled, while the media-router test below runs on every
        // call regardless of any option.
        if (mCheckRooting && AppHelper.isRooting()) {
            getCheckMedia(CheckMediaGuardType.CHECK_ROOTING);
        } else if (isMediaRouterOn(AppHelper.getAppContext())) {
            getCheckMedia(CheckMediaGuardType.CHECK_ROUTER);
        }
        else if (mCheckProcess) {
            //프로세스 체크 안드로이드 버전에 따라 다르게 체크
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Each API range uses a different AppHelper lookup. Any non-empty name counts as a
                // detected capture app, and null or empty counts as none.
                captureAppName = AppHelper.InstalledCaptureApp(AppHelper.getAppContext());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureAppName = AppHelper.getRunningCaptureAppNameOverLollipop(AppHelper.getAppContext());
            } else {
                captureAppName = AppHelper.getRunningCaptureAppName(AppHelper.getAppContext());
            }
            if (captureAppName != null && !captureAppName.isEmpty()) {
                getCheckMedia(CheckMediaGuardType.CHECK_PROCESS);
            } else if (mCheckVirtualPc) {
                getCheckMedia(CheckMediaGuardType.CHECK_VIRTUAL_PC);

                // Clearing the flag limits the virtual-PC result to the first call that reaches
                // this branch; later calls go on to HDMI or NONE.
                mCheckVirtualPc = false;// 최초에만 한번 체크
            } else if (mCheckHdmi && AppHelper.isHDMIConnected()) {
                getCheckMedia(CheckMediaGuardType.CHECK_HDMI);
            } else {
                getCheckMedia(CheckMediaGuardType.NONE);
            }
        } else if (mCheckVirtualPc) {
            // Same one-time virtual-PC report, reached when the process check is disabled.
            getCheckMedia(CheckMediaGuardType.CHECK_VIRTUAL_PC);

            mCheckVirtualPc = false;// 최초에만 한번 체크
        } else if (mCheckHdmi && AppHelper.isHDMIConnected()) {
            getCheckMedia(CheckMediaGuardType.CHECK_HDMI);
        } else {
            // NONE is reached only when no earlier condition matched.
            getCheckMedia(CheckMediaGuardType.NONE);
        }
    }

    /**
     * Read from the player-view option at construction; checkMediaguard never uses it.
     */
    public boolean isHideNormalFullSwitch() {
        return mHideNormalFullSwitch;
    }
}
