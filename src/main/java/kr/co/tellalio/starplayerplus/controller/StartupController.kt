/*
 * Drives the launcher activity's startup. checkedPermission either requests missing runtime
 * permissions and stops, or goes straight to afterCheckedPermission. After permissions are
 * requested, afterCheckedPermission has to be called again separately. afterCheckedPermission
 * corrects a stored storage path on Android 10 and later, resolves the content root path and
 * checks the license database. It then publishes the launch data through liveIntentData. If the
 * database cannot be read, a dialog lets the user delete it and continue, or quit.
 * legacyFileMigration is independent and moves media files into app-specific storage on Android 11
 * and later.
 */
package kr.co.tellalio.starplayerplus.controller

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.player.common.AppHelper
import app.player.download.IntentData
import app.player.common.util.FileUtils
import app.util.path.StorageConstants
import kr.co.tellalio.starplayer.dialog.DialogManager
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.media.MediaDBController
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.AppUtils
import java.io.File

class StartupController(private val activity: AppCompatActivity) {
    /**
     * Observers receive an IntentData that wraps the launch intent's data URI, or null when the
     * intent has none; postValue lets this be set from any thread.
     */
    val liveIntentData = MutableLiveData<IntentData>()

    /**
     * The positive button wipes the database and posts the launch data. The negative button closes
     * the activity, so nothing is posted.
     */
    private fun showDeleteNotAllowedPopup(intent: Intent) {
        DialogManager().showSimpleMsgPopup(
            activity,
            false,
            AppHelper.getAppContext().getString(R.string.msg_title_notice),
            activity.getString(R.string.use_not_possible_delete_msg),
            DialogInterface.OnClickListener { dialog, _ ->
                clearAndReload(intent)
                postIntentData(intent)
                dialog?.cancel()
            },
            false,
            DialogInterface.OnClickListener { dialog, _ ->
                activity.finish()
                dialog?.cancel()
            }
        )
    }

    // Deletes the media database directory and rebuilds the content root path
    private fun clearAndReload(intent: Intent) {
        val mediaDBController: MediaDBController = MediaDBController.getInstance()
        // Deleting the whole directory discards the unreadable database before the content root
        // path is resolved again.
        FileUtils.deleteDir(mediaDBController.databaseDirectory)
        I.U.getContentRootPath(activity, I.P.folderName)
        postIntentData(intent)
    }

    private fun postIntentData(intent: Intent) {
        if (intent.data != null) {
            liveIntentData.postValue(IntentData(intent.data))
        } else {
            liveIntentData.postValue(null)
        }
    }

    fun afterCheckedPermission() {
        // On Android 10 and later, a saved storage path equal to the legacy external-storage root
        // is replaced with the path from StorageConstants; any other saved path is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val pathSP =
                AppPreferences.getInstance().getPrefStoragePath(activity)
            val dirStorage = Environment.getExternalStorageDirectory()
            if (pathSP == dirStorage.path) {
                AppPreferences.getInstance().setPrefStoragePath(
                    activity,
                    StorageConstants.getExternalStorage().absolutePath
                )
            }
        }
        val intent = activity.intent
        try {
            if (intent.action == Intent.ACTION_MAIN) {
                // A main launch with more than one entry on the location stack takes the same
                // three-argument call as every other action. Only a main launch with at most one
                // entry uses the two-argument form.
                if(I.M.mLocationStack.size > 1) {
                    I.U.getContentRootPath(activity, I.P.folderName, false)
                } else {
                    I.U.getContentRootPath(activity, I.P.folderName)
                }
            } else {
                I.U.getContentRootPath(activity, I.P.folderName, false)
            }

            // A null license list is treated as a database that cannot be used, which leads to the
            // delete prompt.
            if (MediaDBControllerManager.getInstance().allLicense == null) {
                showDeleteNotAllowedPopup(intent)
            } else {
                postIntentData(intent)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // The prompt appears only when the message contains this text. Any other failure is
            // just printed, and liveIntentData is left without a new value.
            if (exception.message?.contains("Realm file decryption failed") == true){
                showDeleteNotAllowedPopup(intent)
            }
        }
    }

    fun checkedPermission() {
        // Below Android 6.0 runtime permissions do not exist, so startup continues at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = AppUtils.checkedPermissionsData(activity)
            // A null or empty array means nothing is missing. Request code 22 identifies this
            // request in the permission callback.
            if (permissions?.isNotEmpty() == true) {
                ActivityCompat.requestPermissions(activity, permissions, 22)
                return
            }
        }

        afterCheckedPermission()
    }

    /**
     * Moves the contents of the legacy media folder into the content folder under the app's external files directory.
     */
    fun legacyFileMigration() {
        // On older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val mediaFiles = MediaStore.Files.getContentUri("external")
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                val selectionArgs = arrayOf(I.P.folderName)

                // Finds MediaStore file rows whose display name equals the folder name, oldest id
                // first. Because only the DATA column is projected, columnCount is 1 and
                // getString(i) reads each row's file path.
                val cursor = activity.contentResolver.query(
                    mediaFiles,
                    projection,
                    MediaStore.Files.FileColumns.DISPLAY_NAME + " = ?",
                    selectionArgs,
                    MediaStore.Files.FileColumns._ID + " ASC"
                )

                try {
                while (cursor?.moveToNext() == true) {
                    val columnCount = cursor!!.columnCount
                    for (i in 0 until columnCount) {
                        val oldMediaPath = cursor.getString(i)
                        // Every row resolves to the same target: the content folder under the
                        // app's external files directory.
                        val newMediaPath = FileUtils.getInstance().makeStorageContentPath(
                            AppHelper.getAppContext().getExternalFilesDir(null)?.absolutePath,
                            I.P.folderName
                        )
                        if (oldMediaPath != null) {
                            val oldMediaFiles = File(oldMediaPath)
                            if (oldMediaFiles.exists()) {
                                val newMediaFiles = oldMediaFiles.listFiles()
                                val newMediaFolder = File(newMediaPath)
                                // Subdirectories are moved with moveDirs and plain files with
                                // moveFiles, all into the one target folder.
                                for (newMediaFile in newMediaFiles) {
                                    if (newMediaFile.isDirectory) {
                                        FileUtils.moveDirs(newMediaFile, newMediaFolder)
                                    } else {
                                        FileUtils.moveFiles(newMediaFile, newMediaFolder)
                                    }
                                }
                            }
                        }
                    }
                }
                } finally {
                    // The cursor is closed even when a move throws. The outer catch then logs the
                    // error, so migration can stop partway without reaching the caller.
                    cursor?.close()
                }

            } catch (e: Exception) {
                Log.e("CHECK", "fileMigration exception : " + e.message)
            }
        }
    }
}
