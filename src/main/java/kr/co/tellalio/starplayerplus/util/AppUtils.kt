/*
 * Gathers app-wide helpers in one singleton object: permission and unit conversion, byte-size
 * formatting, the saved list sort order, license property setup, download status, category
 * folders, URL and percent-escape handling, and update and system-time dialogs. Version checks
 * take two routes. UpdateDialogListener parses dotted version strings itself, while the
 * three-argument getVersionCheckListener asks VersionCheckManager for a status and posts
 * ForceUpdateRunnable or NoticeUpdateRunnable. Every method that shows a dialog, a toast or a
 * progress change posts that work through runOnUiThread, Handler or AxHandler instead of drawing
 * directly. The mutable flags at the top are process-wide state that any caller can read or
 * change.
 */
package kr.co.tellalio.starplayerplus.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat.finishAffinity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.roundToInt
import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.filedownloader.manager.TasksManager
import kr.co.tellalio.filedownloader.manager.util.FileUtil
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.VersionCheckManager
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.controller.StartupController
import app.player.download.ActionInfo
import app.player.download.DownloadModel

object AppUtils {

    const val MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 100

    var isShowStarplayerViewDelay: Boolean = false
    /**
     * Copied from I.P.isEventLog once, when the object is first initialised. Later changes there
     * are not reflected unless this field is reassigned.
     */
    var isEventLog: Boolean = I.P.isEventLog
    var isTrackerLog: Boolean = I.P.isTrackerLog
    var isMediaPlay: Boolean = true
    var mMediaListViewMode: Boolean = true

    /**
     * These are decimal units (steps of 1000, not 1024). Within this object only
     * getFormatedStrSize uses them, while getStringSizeLengthFile uses 1024 steps.
     */
    val SIZE_KB: Long = 1000
    val SIZE_MB: Long = SIZE_KB * 1000
    val SIZE_GB: Long = SIZE_MB * 1000

    /**
     * Passes the phone-state permission and the external-storage read and write permissions to
     * I.U.checkedPermissionsData, and returns the array it produces.
     */
    fun checkedPermissionsData(context: Context): Array<String> {
        return  I.U.checkedPermissionsData(context,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Scales by the screen density and rounds to the nearest pixel. For example, 16dp at density
     * 2.625 gives 42.0, which becomes 42.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Produces the release name followed by the API level in brackets, such as "13 (33)".
     */
    fun getAndroidVersion(): String {
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
    }

    /**
     * Falls back to an empty string if the package manager cannot find this app's own package.
     * UpdateDialogListener splits this value on dots.
     */
    fun getAppVersion(context: Context): String {
        return try {
            val i = context.packageManager.getPackageInfo(context.packageName, 0)
            i.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }


    /**
     * Splits on both backslash and slash and keeps the last segment. A last segment with no dot,
     * such as "readme", yields an empty string. An empty path, or one made only of separators,
     * leaves no parts, so indexing the last one throws. The println calls write every piece to
     * standard output.
     */
    fun getFileName(path: String): String {
        val pathParts: Array<String> = path.split("[\\\\/]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var name = ""
        var extension = ""
        var filename = ""
        println("Path Contents Length: " + pathParts.size)
        for (i in pathParts.indices) {
            println("Path " + i + ": " + pathParts[i])
        }
        // Trailing empty pieces were dropped above, so "dir/file.mp4/" still picks "file.mp4".
        val fileName = pathParts[pathParts.size - 1]
        val split: Array<String?> = fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split!!.size > 1) {
            println("Last Part Length: " + split.size)
            for (i in split.indices) {
                println("Last Part $i: " + split[i])
                if (i < split.size - 1) {
                    name += split[i]
                    if (i < split!!.size - 2) {
                        name += ""
                    }
                }
            }
            // The last dot-separated piece is the extension. For "movie.mp4" the name is "movie"
            // and the result is "movie.mp4".
            extension = split[split!!.size - 1].toString()
            filename = "$name.$extension"
            println("Name: $name")
            println("Extension: $extension")
            println("Filename: $filename")
        }
        return filename
    }


    /**
     * 파일 사이즈 구하는 함수
     */
    fun getStringSizeLengthFile(length:Long) : String? {
        // Uses binary steps of 1024 and two decimals, so 1536 bytes gives "1.50 Kb" and 3,145,728
        // gives "3.00 Mb". Anything below 1 MiB, including 0, is shown in Kb ("0.00 Kb"). Values
        // of 1 TiB or more return an empty string.
        val sf = DecimalFormat("0.00")
        // Float keeps only about seven significant digits, so the figure shown for very large
        // files is approximate.
        val fLength = java.lang.Float.valueOf(length.toFloat())

        val resultSize: String? = when {
            fLength < 1024 * 1024 -> sf.format(fLength.toFloat() / 1024f) + " Kb"
            fLength < 1024 * 1024 * 1024 -> sf.format(fLength.toFloat() / (1024f * 1024f)) + " Mb"
            fLength < 1024f * 1024 * 1024 * 1024 -> sf.format(fLength.toFloat() / (1024f * 1024f * 1024f)) + " Gb"
            else -> ""
        }

        return resultSize
    }

    /**
     * Picks the largest decimal unit whose quotient is at least 1. GB and MB round up to one
     * decimal, so 1,250,001 bytes is 1.250001 and gives "1.3MB". KB uses %.1f in the default
     * locale, so 2,500 gives "2.5KB", with a comma instead in some locales. Below 1000 the raw
     * count is shown, such as "999B".
     */
    fun getFormatedStrSize(capacity: Long): String {
        when {
            1 <= capacity / SIZE_GB -> // 1000,000,000
                return String.format(
                    "%sGB", BigDecimal(capacity).divide(
                        BigDecimal(SIZE_GB), 1, BigDecimal.ROUND_UP)
                        .toString()
                )
            1 <= capacity / SIZE_MB -> // 1000,000
                return String.format(
                    "%sMB", BigDecimal(capacity).divide(
                        BigDecimal(SIZE_MB), 1, BigDecimal.ROUND_UP)
                        .toString()
                )
            1 <= capacity / SIZE_KB -> // 1000
                return String.format("%.1fKB", capacity.toFloat() / SIZE_KB)
            else -> return String.format("%dB", capacity.toInt())
        }
    }


    /**
     * Reads the "sort_list" int that setSortValue writes to the default shared preferences, or 0
     * if it was never set.
     */
    fun getSortValue(ctx: Context): Int {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getInt("sort_list", 0)
    }

    /**
     * Returns WhiteTheme only when I.A.getAppTheme equals I.A.WHITE_THEME. Any other value maps to
     * DarkTheme.
     */
    fun getThemeStyle(context: Context): Int {
        return if(I.A.getAppTheme(context) == I.A.WHITE_THEME ) {
            R.style.WhiteTheme
        } else {
            R.style.DarkTheme
        }
    }

    /**
     * Returns a new UpdateDialogListener bound to this context. Its dialogs cast the context to
     * Activity when the update button is pressed, so pass an Activity.
     */
    fun getVersionCheckListener(context: Context): VersionCheckListener {
        return UpdateDialogListener(context)
    }

    /**
     * Null-safe visibility test shared by both progress helpers, so they do not show an
     * already-shown view or hide an already-hidden one.
     */
    private fun isViewShown(cpv: CircularProgressView?): Boolean {
        return cpv != null && cpv.isShown
    }

    /**
     * Does nothing when the view is not shown or the activity is null. runOnUiThread runs the hide
     * at once if already on the UI thread, and otherwise posts it.
     */
    fun hideMediaLoadingProgress(ctx: Activity?, circularProgressView: CircularProgressView) {
        if (isViewShown(circularProgressView) && ctx != null) {
            ctx.runOnUiThread(HideProgressRunnable(circularProgressView))
        }
    }

    /**
     * Copies fields of I.E.resultLicense into StarPlayerOptions under fixed keys, where
     * base-event-url comes from StarPlayerOptions.getBaseUrl applied to the event URL. It then
     * stores the license and user id through I.A and tags Crashlytics reports with the same user
     * id.
     */
    fun insertProperties(context: Context, userId: String) {
        StarPlayerOptions.getInstance().setProperties("license",
            I.E.resultLicense?.getLicense())
        StarPlayerOptions.getInstance()
            .setProperties("scms-url", I.E.resultLicense?.getUrlScms())
        StarPlayerOptions.getInstance()
            .setProperties("event-url", I.E.resultLicense?.getUrlAppEvent())
        StarPlayerOptions.getInstance()
            .setProperties(
                    "base-event-url",
                    StarPlayerOptions.getBaseUrl(I.E.resultLicense?.getUrlAppEvent()))

        // Learning-history-url은 Event-url 와 동일
        StarPlayerOptions.getInstance()
            .setProperties("learning-history-url", I.E.resultLicense?.getUrlAppEvent())
        I.A.setLicense(context, I.E.resultLicense.getLicense())
        I.A.setUserId(context, userId)
        FirebaseCrashlytics.getInstance().setUserId(userId)
    }

    /**
     * 다운로드 중인 파일이 있는지 확인
     */
    val isDownloadRunning: Boolean
        get() {
            // A null or empty task list counts as idle. Otherwise it returns true as soon as any
            // task reports isRunning, and false after checking them all.
            if (TasksManager.getInstance().baseDownloadTasks == null || TasksManager.getInstance()
                    .baseDownloadTasks.size == 0
            ) return false

            val tasks = TasksManager.getInstance().baseDownloadTasks
            for (item in tasks) {
                if (item.isRunning()) {
                    return true
                }
            }

            return false
        }

    /**
     * Needs the network-state permission for ConnectivityManager. It returns false when there is
     * no active network; otherwise the network must be both connected and available.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnected && netInfo.isAvailable
    }

    /**
     * True for every status VersionCheckManager returns except CHECK_EMPTY.
     */
    fun isVersionCheck(context: Context, latestVersion: String): Boolean {
        return VersionCheckManager.checkecVersion(context, latestVersion) != VersionCheckManager.VERSION_CHECK_VALUE.CHECK_EMPTY
    }


    /**
     * Returns empty input unchanged. Otherwise it returns StringCrypto's encrypted form of the
     * whole URL, made with the fixed key string below.
     */
    fun replaceEncodeURL(url: String): String {
        var url = url
        if (TextUtils.isEmpty(url)) {
            return url
        }
        url = StringCrypto.getEncryptedString(url, "YOUR_CIPHER_URL_KEY")
        return url
    }

    /**
     * 다운로드 폴더에 파일 명 정의 폴더 따로 저장
     */
    @Throws(Exception::class)
    fun saveCategoryFolderThumbnail(
            context: Context, appNameEng: String, downloadModel: DownloadModel,
            actionInfo: ActionInfo?
    ) {
        // #########################################################################
        // Category 폴더 생성
        // #########################################################################
        if (actionInfo != null) {
            // The download's own category directory is created only when there is at least one
            // content folder. After that, one subdirectory is made per folder.
            if (actionInfo.contentFolders.size > 0) {
                FileUtil.getInstance().makeCategoryDirectory(context, appNameEng, downloadModel.category, true)
                for (contentFolder in actionInfo.contentFolders) {
                    // The lookup uses the same actionInfo.license on every pass. When it finds
                    // nothing, that folder is skipped without creating a directory or storing a
                    // thumbnail.
                    val item =
                        MediaDBControllerManager.getInstance().getLicense(actionInfo.license)
                    if (item != null) {
                        // The directory key is the company name, the "!@!" separator, the user id,
                        // a slash and the folder path. For example, company "C", user "u1" and
                        // path "lec" give "C!@!u1/lec".
                        val category =
                            item.companyName + "!@!" + actionInfo.userId + "/" + contentFolder.path
                        val categoryPath = FileUtil.getInstance().makeCategoryDirectory(
                            context, appNameEng, category,
                        true)
                        // The thumbnail URL is stored against the path returned by
                        // makeCategoryDirectory, so later reads must use that same path as the
                        // key.
                        I.A.setCategoryFolderThumbnailUrl(context, categoryPath, contentFolder.thumbnailUrl)
                    }
                }
            }
        }
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the value is saved.
     * getSortValue reads the same key.
     */
    fun setSortValue(ctx: Context, value: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        val editor = prefs.edit()
        editor.putInt("sort_list", value)
        editor.commit()
    }

    fun showMediaLoadingProgress(ctx: Activity?, cpv: CircularProgressView?) {
        // Skips a null view or one already on screen, so repeated calls do not restart its
        // animation. A null activity also does nothing.
        if (cpv == null || isViewShown(cpv)) return

        if (ctx != null) {
            ctx.runOnUiThread(ShowProgressRunnable(cpv))
        }
    }

    @SuppressLint("RestrictedApi")
    fun showSettingSystemTime(activity: Activity) {
        // Handler() with no looper binds to the calling thread's looper, so this must be called on
        // a thread that has one, normally the main thread. The dialog appears only after the
        // current message finishes.
        Handler().post(SystemTimeDialogRunnable(activity))
    }

    fun showToastNotPossibleSetting(context: Context, msg: String) {
        // Posts to the main looper with a 1 ms delay, so this can be called from any thread.
        AxHandler(Looper.getMainLooper()).postDelayedSafe(AppUtils::class.java, ShowToastTask(context, msg), 1)
    }

    /**
     * Decodes %XX and %uXXXX escapes into characters and copies other text unchanged, so
     * "a%41%u0042" gives "aAB". A malformed escape, such as one that is too short or not hex,
     * throws inside the try, and the original string is returned whole.
     */
    fun unescape(src: String): String {
        val tmp = StringBuffer()
        return try {
            tmp.ensureCapacity(src.length)
            var lastPos = 0
            var pos = 0
            var ch: Char
            while (lastPos < src.length) {
                // Loop invariant: lastPos marks the first unprocessed character. Each pass moves
                // it forward, either past one escape or up to the next '%' or the end.
                pos = src.indexOf("%", lastPos)
                if (pos == lastPos) {
                    // After "%u", four hex digits give one UTF-16 code unit. Otherwise two hex
                    // digits give a character in the range 0–255.
                    if (src[pos + 1] == 'u') {
                        ch = src.substring(pos + 2, pos + 6).toInt(16).toChar()
                        tmp.append(ch)
                        lastPos = pos + 6
                    } else {
                        ch = src.substring(pos + 1, pos + 3).toInt(16).toChar()
                        tmp.append(ch)
                        lastPos = pos + 3
                    }
                } else {
                    // There is no '%' left, so the rest is copied and the loop ends.
                    if (pos == -1) {
                        tmp.append(src.substring(lastPos))
                        lastPos = src.length
                    } else {
                        // Copies plain text up to the next '%'. The next pass then sees pos equal
                        // to lastPos and decodes that escape.
                        tmp.append(src.substring(lastPos, pos))
                        lastPos = pos
                    }
                }
            }
            tmp.toString()
        } catch (ex: java.lang.Exception) {
            src
        }
    }

    /**
     * Compares only the second and third dot-separated numbers of the latest and installed
     * versions, ignoring the first. Both strings need at least three numeric parts or parsing
     * throws. For example, latest "1.5.0" against installed "1.4.9" shows a non-cancelable dialog,
     * while "1.4.10" against "1.4.9" shows one with a Later button.
     */
    class UpdateDialogListener(private val context: Context) : VersionCheckListener {
        override fun checedVersion(latestVersion: String?) {
            // latestVersion must not be null, or the !! throws. A blank string skips every check
            // and shows nothing.
            if (!latestVersion?.trim()!!.isEmpty()) {
                val latest: Array<String> =
                    latestVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val latestBig = latest[1].toInt()
                val latestSmall = latest[2].toInt()
                val installedVersion = getAppVersion(context)
                val installed: Array<String> =
                    installedVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val installedBig = installed[1].toInt()
                val installedSmall = installed[2].toInt()
                if (latestBig > installedBig) {
                    // Posted with a 1 ms delay on the calling thread's looper, so the dialog is
                    // built after this callback returns.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            MaterialDialog.Builder(context)
                                .title(context.getString(R.string.msg_title_notice))
                                .content(String.format(context.getString(R.string.latest_version_update_page), latestVersion))
                                .positiveText(context.getString(R.string.update_string))
                                .onPositive(object : MaterialDialog.SingleButtonCallback {
                                    override fun onClick(
                                        dialog: MaterialDialog,
                                        which: DialogAction
                                    ) {
                                        val uri =
                                            Uri.parse("market://details?id=" + context.packageName)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                        (context as Activity).finish()
                                    }
                                })
                                .cancelable(false).show().setCanceledOnTouchOutside(false)
                        }
                    }, 1)
                } else if (latestSmall > installedSmall) {
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            MaterialDialog.Builder(context)
                                .title(context.getString(R.string.msg_title_notice))
                                .content(String.format(context.getString(R.string.latest_version_update_page), latestVersion))
                                .positiveText(context.getString(R.string.update_string))
                                .negativeText(context.getString(R.string.later_string))
                                .onPositive(object : MaterialDialog.SingleButtonCallback {
                                    override fun onClick(
                                        dialog: MaterialDialog,
                                        which: DialogAction
                                    ) {
                                        val uri =
                                            Uri.parse("market://details?id=" + context.packageName)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                        (context as Activity).finish()
                                    }
                                }).show().setCanceledOnTouchOutside(false)
                        }
                    }, 1)
                }
            }
        }
    }

    /**
     * Returns true only when VersionCheckManager reports neither CHECK_FORCE nor CHECK_NOTICE.
     * Otherwise it schedules the matching dialog and returns false. In the notice case, the Later
     * button calls permissionViewModel.checkedPermission().
     */
    fun getVersionCheckListener(
        context: Context,
        latestVersion: String,
        permissionViewModel: StartupController
    ): Boolean {
        // CHECK_FORCE: 꼭 업데이트 해야 함.
        // CHECK_NOTICE: 더 좋아진 업데이트가 있어요.
        val versionStatus = VersionCheckManager.checkecVersion(context, latestVersion)
        if (versionStatus == VersionCheckManager.VERSION_CHECK_VALUE.CHECK_FORCE) {
            Handler().postDelayed(
                ForceUpdateRunnable(
                    context,
                    latestVersion
                ), 1
            )
            return false
        } else if (versionStatus == VersionCheckManager.VERSION_CHECK_VALUE.CHECK_NOTICE) {
            Handler().postDelayed(
                NoticeUpdateRunnable(context, latestVersion, permissionViewModel),
                1
            )
            return false
        }
        return true
    }

    /**
     * Clears any running view animation after hiding the view. Only hideMediaLoadingProgress
     * creates this, and it runs it on the UI thread.
     */
    private class HideProgressRunnable(private val cpv: CircularProgressView) : Runnable {
        override fun run() {
            cpv.visibility = View.GONE
            cpv.clearAnimation()
        }
    }

    /**
     * The no-argument startAnimation() is CircularProgressView's own method, run on the UI thread
     * by showMediaLoadingProgress.
     */
    private class ShowProgressRunnable(private val cpv: CircularProgressView) : Runnable {
        override fun run() {
            cpv.visibility = View.VISIBLE
            cpv.startAnimation()
        }
    }

    /**
     * The OK button opens the system date settings through startActivityForResult with request
     * code 0. The dialog stays open on outside touches.
     */
    private class SystemTimeDialogRunnable(private val activity: Activity) : Runnable {
        override fun run() {
            MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.warn_title_modify_system_time))
                .content(activity.getString(R.string.warn_msg_modify_system_time))
                .positiveText(R.string.btn_ok)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(
                        dialog: MaterialDialog,
                        which: DialogAction
                    ) {
                        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                        activity.startActivityForResult(intent, 0)
                    }
                }).show().setCanceledOnTouchOutside(false)

        }
    }

    /**
     * Run() overrides AxRunnable's method and shows a short toast with the given context.
     * showToastNotPossibleSetting posts it on the main looper.
     */
    class ShowToastTask(private val context: Context, private val msg: String?) : AxRunnable() {

        override fun Run() {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a non-cancelable dialog with only an update button. Pressing it opens the store page,
     * and finishAffinity finishes this activity and those below it in the same task that share its
     * affinity. The context must be an Activity.
     */
    private class ForceUpdateRunnable(private val context: Context, private val latestVersion: String) :
        Runnable {
        override fun run() {
            MaterialDialog.Builder(context)
                .title(context.getString(R.string.msg_title_notice))
                .content(String.format(context.getString(R.string.latest_version_update_page), latestVersion))
                .positiveText(context.getString(R.string.update_string))
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(
                        dialog: MaterialDialog,
                        which: DialogAction
                    ) {
                        val uri = Uri.parse("market://details?id=" + context.packageName)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        context.startActivity(intent)
                        finishAffinity(context as Activity)
                    }
                })
                .cancelable(false).show().setCanceledOnTouchOutside(false)
        }
    }


    /**
     * Shows a dialog with Update and Later buttons. Update opens the store page and finishes the
     * activity, while Later calls permissionViewModel.checkedPermission(). The context must be an
     * Activity for the Update path.
     */
    private class NoticeUpdateRunnable(
        private val context: Context,
        private val latestVersion: String,
        private val permissionViewModel: StartupController
    ) : Runnable {
        override fun run() {
            MaterialDialog.Builder(context)
                .title(context.getString(R.string.msg_title_notice))
                .content(String.format(context.getString(R.string.latest_version_update_page), latestVersion))
                .positiveText(context.getString(R.string.update_string))
                .negativeText(context.getString(R.string.later_string))
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(
                        dialog: MaterialDialog,
                        which: DialogAction
                    ) {
                        val uri = Uri.parse("market://details?id=" + context.packageName)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                })
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(
                        dialog: MaterialDialog,
                        which: DialogAction
                    ) {
                        permissionViewModel.checkedPermission()
                    }
                })
                .show().setCanceledOnTouchOutside(false)
        }
    }
}
