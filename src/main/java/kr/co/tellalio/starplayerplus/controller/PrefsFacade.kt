/*
 * Passes settings reads and writes through to AppPreferences, StarPlayerUtil, AppUtils and I.A,
 * keeping no state of its own. Every call takes the context from the caller; callers can hold a
 * PrefsFacade without knowing which store backs each setting. The device-registrable flag is the
 * one composite case: getPrefDeviceRegistable and putPrefDeviceRegistable both key it by the id
 * that getDeviceRegisterId derives from the license and user id, so a write and a later read only
 * meet while those two values stay the same.
 */
package kr.co.tellalio.starplayerplus.controller

import android.content.Context
import app.player.common.util.StarPlayerUtil
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayerplus.util.AppUtils

/**
 * Holds no fields, so any instance behaves like any other and every setter takes effect through
 * the singleton that AppPreferences.getInstance() returns.
 */
class PrefsFacade {

    fun getAppVersion(context: Context?): String {
        // Unlike the other methods, this one asserts the context non-null with !!, so passing null
        // throws NullPointerException here instead of reaching the library.
        return AppUtils.getAppVersion(context!!)
    }

    fun convertDrivePathToDispName(context: Context?, path: String): String {
        return StarPlayerUtil.convertDrivePathToDispName(context, path)
    }

    fun isGestureEnabled(context: Context?): Boolean {
        return AppPreferences.getInstance().getPrefGestureEbaled(context)
    }

    fun setGestureEnabled(context: Context?, isActive: Boolean) {
        AppPreferences.getInstance().setPrefGestureEbaled(context, isActive)
    }

    fun getPrefStoragePath(context: Context?): String {
        return AppPreferences.getInstance().getPrefStoragePath(context)
    }

    fun setPrefStoragePath(context: Context?, value: String) {
        AppPreferences.getInstance().setPrefStoragePath(context, value)
    }

    fun isBackgroudPlay(context: Context?): Boolean {
        return AppPreferences.getInstance().getPrefBackgroundPlay(context)
    }

    fun setBackgroundPlay(context: Context?, value: Boolean) {
        AppPreferences.getInstance().setPrefBackgroundPlay(context, value)
    }

    fun isMobileNetwork(context: Context?): Boolean {
        return AppPreferences.getInstance().getPrefMobileNetwork(context)
    }

    fun setPrefMobileNetwork(context: Context?, value: Boolean) {
        AppPreferences.getInstance().setPrefMobileNetwork(context, value)
    }

    fun getPrefHWAcceleration(context: Context?): Int {
        return AppPreferences.getInstance().getPrefHWAcceleration(context)
    }

    fun setPrefHWAcceleration(context: Context?, value: Int) {
        AppPreferences.getInstance().setPrefHWAcceleration(context, value)
    }

    fun isInitFullScreen(context: Context?): Boolean {
        return AppPreferences.getInstance().getPrefInitFullScreen(context)
    }

    fun setPrefInitFullScreen(context: Context?, bFlag: Boolean) {
        AppPreferences.getInstance().setPrefInitFullScreen(context, bFlag)
    }

    fun getPrefSkipTime(context: Context?): Int {
        return AppPreferences.getInstance().getPrefSkipTime(context)
    }

    fun setPrefSkipTime(context: Context?, value: Int) {
        AppPreferences.getInstance().setPrefSkipTime(context, value)
    }

    fun isContinuousPlay(context: Context?): Boolean {
        return AppPreferences.getInstance().getContinuousPlay(context)
    }

    fun setPrefContinuousPlay(context: Context?, flag: Boolean) {
        AppPreferences.getInstance().setContinuousPlay(context, flag)
    }

    fun isContinuePlayback(context: Context?): Boolean {
        return AppPreferences.getInstance().getPrefContinuePlayback(context)
    }

    fun setPrefContinuePlayback(context: Context?, value: Boolean) {
        AppPreferences.getInstance().setPrefContinuePlayback(context, value)
    }

    fun getPrefDeviceRegistable(context: Context?): Boolean {
        // The flag is looked up under the derived register id, so the lookup changes whenever the
        // license or user id changes.
        return I.A.getPrefDeviceRegistable(context,
            getDeviceRegisterId(context))
    }

    fun putPrefDeviceRegistable(context: Context?, value: Boolean) {
        // Stores under the same derived id that the getter uses, keeping reads and writes paired
        // for the current license and user.
        I.A.putPrefDeviceRegistable(context,
            getDeviceRegisterId(context),
            value)
    }

    fun isWhiteTheme(context: Context?): Boolean {
        // Any theme value other than I.A.WHITE_THEME, including an unset one, yields false.
        return I.A.getAppTheme(context) == I.A.WHITE_THEME
    }

    fun getDeviceRegisterId(context: Context?): String {
        // License comes first, then user id, with no separator: license "L1" and user "u7" give
        // "L1u7", which is then handed to StarPlayerUtil.getDeviceRegisterId.
        val addString: String =
            I.A.getLicense(context) + I.A.getUserId(context)
        return StarPlayerUtil.getDeviceRegisterId(addString)
    }
}
