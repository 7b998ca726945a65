/*
 * Backs the settings screen. Preference values, app and device details and the spinner text color
 * are posted into LiveData fields, which the screen reads through public getters that expose them
 * as mutable. Preferences are read and written through PrefsFacade. The storage list must be
 * loaded by settingAvailableStorages before changeStorageSpinner indexes it. deleteFolder removes
 * a content folder from the media database before deleting it from disk.
 */
package kr.co.tellalio.starplayerplus.controller

import android.content.Context
import android.os.Build

import androidx.lifecycle.MutableLiveData

import app.player.common.util.StorageDirectories

import java.io.File

import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.util.ExtStorage.Storage
import kr.co.tellalio.starplayer.util.ExtStorage.StorageInfo
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.cache.HttpCacheReset

class SettingsViewModel {
	private val preferences = PrefsFacade()
	private val decoderSettings = HttpCacheReset()
	/**
	 * Replaced as a whole by settingAvailableStorages; the spinner positions passed to
	 * changeStorageSpinner index into it.
	 */
	var mStorageInfos = ArrayList<StorageInfo>()
	val spinnerColor = MutableLiveData<Int>()

	private val themeSwitch = MutableLiveData<Boolean>()
	private val mobileNetwork = MutableLiveData<Boolean>()
	private val continuePlayback = MutableLiveData<Boolean>()
	private val continuousPlay = MutableLiveData<Boolean>()
	private val fullScreen = MutableLiveData<Boolean>()
	private val backgroundPlay = MutableLiveData<Boolean>()
	private val gestureEnabled = MutableLiveData<Boolean>()
	//deviceInfo
	private val appVersionInfo = MutableLiveData<String>()
	private val androidVersion = MutableLiveData<String>()
	private val modelInfo = MutableLiveData<String>()
	private val deviceRegist = MutableLiveData<Boolean>()

	/**
	 * Depth first: children go before their parent because File.delete cannot remove a non-empty
	 * directory. Every child is deleted; removeRootFolder only decides whether the top item itself
	 * goes. A null listing from listFiles is skipped.
	 */
	private fun deleteRecursively(fileOrDirectory: File, removeRootFolder: Boolean) {
		if (fileOrDirectory.isDirectory) {
			val files = fileOrDirectory.listFiles()
			if (files != null && files.isNotEmpty()) {
				for (child in files) {
					deleteRecursively(child, true)
				}
			}
		}
		if (removeRootFolder) fileOrDirectory.delete()
	}

	/**
	 * The internal-memory label, compared ignoring case, maps to the public external directory.
	 * Any other selection takes the path at position, which must be a valid index into
	 * mStorageInfos.
	 */
	fun changeStorageSpinner(context: Context?, selected: String, position: Int) {
		if (selected.equals(context?.getString(R.string.internal_memory), ignoreCase = true)) {
			preferences.setPrefStoragePath(context, StorageDirectories.EXTERNAL_PUBLIC_DIRECTORY)
		} else {
			val storagePath = mStorageInfos[position].path
			preferences.setPrefStoragePath(context, storagePath)
		}
	}

	/**
	 * Does nothing when no license matches, and files are deleted only after the database confirms
	 * removal. Example: company name abc and user id u1 give /abc!@!u1 under the scan root.
	 */
	fun deleteFolder(license: String, userId: String) {
		val resultLicense = MediaDBControllerManager.getInstance().getLicense(license)
		if (resultLicense != null) {
			val cpPath = "/" + resultLicense.companyName + "!@!" + userId
			val mediaScanRootDir = I.M.mScanRootDir
			val companyPath = mediaScanRootDir + cpPath
			val serialPath = File(companyPath)
			val result = MediaDBControllerManager.getInstance().removeCP(cpPath)
			if (result) {
				deleteRecursively(serialPath, true)
			}
		}
	}

	/**
	 * Both option lists need a non-null context; a null one throws NullPointerException at the !!.
	 */
	fun getOptionHardwareList(context: Context?):List<String> {
		return listOf(*context?.resources!!.getStringArray(R.array.option_hardware))
	}

	fun getOptionSkipTimeList(context: Context?):List<String> {
		return listOf(*context?.resources!!.getStringArray(R.array.option_skip_time))
	}

	val sAndroidVersion: MutableLiveData<String>
		get() = androidVersion
	val sAppVersionInfo: MutableLiveData<String>
		get() = appVersionInfo
	val sModelInfo: MutableLiveData<String>
		get() = modelInfo
	val isBackgroundPlay: MutableLiveData<Boolean>
		get() = backgroundPlay
	val isContinuePlayback: MutableLiveData<Boolean>
		get() = continuePlayback
	val isContinuousPlay: MutableLiveData<Boolean>
		get() = continuousPlay
	val isDeviceRegist: MutableLiveData<Boolean>
		get() = deviceRegist
	val isFullScreen: MutableLiveData<Boolean>
		get() = fullScreen
	val isGestureEnabled: MutableLiveData<Boolean>
		get() = gestureEnabled
	val isMobileNetwork: MutableLiveData<Boolean>
		get() = mobileNetwork
	val isThemeSwitch: MutableLiveData<Boolean>
		get() = themeSwitch

	/**
	 * postValue delivers later, so observers see these values only after this returns.
	 */
	fun initSwitch(context: Context?) {
		themeSwitch.postValue(preferences.isWhiteTheme(context))
		mobileNetwork.postValue(preferences.isMobileNetwork(context))
		continuePlayback.postValue(preferences.isContinuePlayback(context))
		fullScreen.postValue(preferences.isInitFullScreen(context))
		continuousPlay.postValue(preferences.isContinuousPlay(context))
		backgroundPlay.postValue(preferences.isBackgroudPlay(context))
		gestureEnabled.postValue(preferences.isGestureEnabled(context))
	}

	/**
	 * Updates deviceRegist only when the scan root differs from the default location, ignoring
	 * case, and a license is loaded; otherwise the previous value stays. In that case context must
	 * be non-null.
	 */
	fun setDeviceInfo(context: Context?) {
		val scanRootDir = I.M.mScanRootDir
		val sDefaultPath = I.M.mScanLocation
		if (scanRootDir.equals(sDefaultPath, ignoreCase = true)) {
			//기본 경로와 같으면 등록 항목을 갱신하지 않음
		} else {
			if (I.E.resultLicense != null) {
				//라이선스가 있을 때 내부 플래그에 따라
				deviceRegist.postValue(preferences.getPrefDeviceRegistable(context!!))
			}
		}
	}

	fun setVersionInfo(context: Context?) {
		// context must be non-null; the OS release string and device model come from Build.
		appVersionInfo.postValue(preferences.getAppVersion(context!!))
		androidVersion.postValue(Build.VERSION.RELEASE)
		modelInfo.postValue(Build.MODEL)
	}

	/**
	 * A null result keeps the previous list.
	 */
	fun settingAvailableStorages(context: Context?) {
		if (Storage.getAvailableStorages(context) != null) {
			mStorageInfos = Storage.getAvailableStorages(context)
		}
	}

	fun settingDecoder() {
		decoderSettings.settingDecoder()
	}

	/**
	 * White text by default and black under the white theme; a null context throws at the !!.
	 */
	fun settingSpinnerTextColor(context: Context?) {
		var spinnerTextColor = context?.resources!!.getColor(R.color.white)
		if (I.A.getAppTheme(context) == I.A.WHITE_THEME) {
			spinnerTextColor = context.resources.getColor(R.color.black)
		}
		spinnerColor.postValue(spinnerTextColor)
	}
}
