/*
 * Sets up process-wide services when the process starts and keeps itself in the companion
 * instance. The getters, runBackground and the storage receiver all read that instance, so they
 * rely on onCreate having run. Changes to the storage path or user id preferences re-run
 * realmDbSettings, which resolves the content root. The storage receiver closes the media database
 * and switches to the first available storage when the stored path is no longer among them.
 */
package kr.co.tellalio.starplayerplus

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase

import java.lang.reflect.Field
import java.net.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import app.player.common.util.FileUtils
import kr.co.tellalio.filedownloader.FileDownloader
import kr.co.tellalio.filedownloader.connection.FileDownloadUrlConnection
import kr.co.tellalio.filedownloader.services.DownloadMgrInitialParams
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.ExtStorage.Storage
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.media.MediaDBController
import kr.co.tellalio.starplayerplus.font.FontManager

class AppApplication : Application(), AppPreferences.IAppPreferencesListener {

    private var currentActivity: FragmentActivity? = null

    /**
     * Reads through the companion instance rather than this, so it reflects the object registered
     * in onCreate.
     */
    val activity: FragmentActivity?
        get() = instance.currentActivity

    private var returnIntent: Intent? = null

    /**
     * Both accessors lock this object, so a value set on one thread is seen by another. The getter
     * returns null until an intent is first stored.
     */
    @Synchronized
    fun getIntentReturnFromPopup(): Intent? {
        return returnIntent
    }

    @Synchronized
    fun setIntentReturnFromPopup(intent: Intent) {
        returnIntent = intent
    }

    var currentIntent: Intent? = null

    private var crashlytics: FirebaseCrashlytics? = null

    /**
     * Created in onCreate; calling runBackground earlier throws because this lateinit property is
     * still unset.
     */
    lateinit var mThreadPool: ThreadPoolExecutor

    private val threadFactory = LowPriorityThreadFactory

    private val storageReceiver = StorageStateReceiver()

    /**
     * 파일 다운로더 초기화
     */
    private fun initFileDownloader() {
        // Both timeouts are in milliseconds, so 300000 allows five minutes each for connecting and
        // for reading. NO_PROXY makes downloads bypass any configured proxy.
        FileDownloader.init(
                this.applicationContext, DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(FileDownloadUrlConnection.Creator(FileDownloadUrlConnection.Configuration()
                        .connectTimeout(300000)
                        .readTimeout(300000) // set proxy
                        .proxy(Proxy.NO_PROXY)))
        )
    }

    private fun initFonts() {
        FontManager.getInstance()
            .addNormal(FontManager.createFromAsset(this, "fonts/NotoSans-Medium.ttf"))
            .addBold(FontManager.createFromAsset(this, "fonts/NotoSans-Medium.ttf"))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // startup.
        androidx.multidex.MultiDex.install(this)
    }

    val appContext: Context
        get() = instance

    val appResources: Resources
        get() = instance.resources

    /**
     * Called on preference changes once onCreate has registered this listener, and only these two
     * keys act. The context passed is the Application rather than an Activity, so a failure here
     * ends in the toast, never the delete dialog.
     */
    override fun onChangedPreference(prefKey: String) {
        when (prefKey) {
            "setting_storage_path",
            "user_id" ->
                realmDbSettings(this, false)
        }
    }

    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        // Persistence must be enabled before the database instance is used in any other way, which
        // is why this comes first.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)

        // Assigned before the calls below because several of them receive or later read the
        // companion instance.
        instance = this

        // With core size 0 and an unbounded queue, every task is queued and ThreadPoolExecutor
        // keeps at most one worker. Tasks therefore run one after another in submission order, and
        // the worker ends after 2 seconds idle.
        mThreadPool = ThreadPoolExecutor(
            0, 2, 2,
            TimeUnit.SECONDS, LinkedBlockingQueue(), threadFactory)

        isDebuggable(this)

        StarPlayerOptions.getInstance().init(instance)

        PopupReturnManager(instance)

        crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics?.setCrashlyticsCollectionEnabled(true)

        I.P.appContext = instance

        // Registered through LocalBroadcastManager, so only broadcasts sent within this process
        // reach the receiver.
        val filter = IntentFilter().apply {
            addAction("app.broadcast.media.mounted")
            addAction("app.broadcast.media.unmounted")
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
            .registerReceiver(storageReceiver, filter)

        initFileDownloader()

        AppPreferences.getInstance().addListener(this)

        initFonts()

        super.onCreate()
    }

    /**
     * Returns true when the content root resolves. On failure it returns false and either offers
     * to delete the database, for a Realm decryption message and an activity context, or shows a
     * toast with the exception message.
     */
    fun realmDbSettings(context: Context, isRemoveRealm: Boolean): Boolean {
        return try {
            I.U
                .getContentRootPath(
                    context, I.P.getFolderName(), isRemoveRealm
                )
            true
        } catch (e: Exception) {
            e.printStackTrace()

            // Matched by substring, so different exception wording sends this case to the toast
            // branch instead. The dialog needs an activity's window, so other contexts get the
            // toast too.
            if (context is Activity && e.message != null && e.message!!.contains(TAG_REALM_DECRYPTION_FAILED)) {
                // Confirming deletes the media database directory and resolves the content root
                // again; cancelling does nothing. Touches outside the dialog do not cancel it.
                MaterialDialog.Builder(context)
                    .title(context.getString(R.string.msg_title_notice))
                    .content(context.getString(R.string.use_not_possible_delete_msg))
                    .positiveText(context.getString(R.string.axsup_btn_confirm))
                    .negativeText(context.getString(R.string.axsup_btn_cancel))
                    .onPositive(RealmDeleteClickListener(context))
                    .onNegative(
                        NoOpClickListener
                    )
                    .show()
                    .setCanceledOnTouchOutside(false)
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.contact_app_administrator) + "(" + e.message + ")",
                    Toast.LENGTH_SHORT
                ).show()
            }

            false
        }
    }

    fun runBackground(runnable: Runnable) {
        instance.mThreadPool.execute(runnable)
    }

    /**
     * Sets default font.
     *
     * @param staticTypefaceFieldName The static field for the font which is to be replaced
     * @param fontAssetName           The font asset name
     */
    fun setDefaultFont(context: Context, staticTypefaceFieldName: String,
                       fontAssetName: String) {
        val regular = Typeface.createFromAsset(context.assets, fontAssetName)
        replaceTypefaceField(staticTypefaceFieldName, regular)
    }

    private fun isDebuggable(context: Context): Boolean {
        var debuggable = false
        val pm: PackageManager = context.packageManager
        try {
            val appinfo = pm.getApplicationInfo(context.packageName, 0)
            // Kotlin's infix and binds tighter than !=, so this tests whether the FLAG_DEBUGGABLE
            // bit is set in the package flags. An unknown package name leaves the result false.
            debuggable = 0 != appinfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
        } catch (e: PackageManager.NameNotFoundException) {
            /* debuggable variable will remain false */
        }
        return debuggable
    }

    /**
     * Replace default font with user given font.
     */
    protected fun replaceTypefaceField(staticTypefaceFieldName: String,
                                       newTypeface: Typeface) {
        try {
            // Looks up a static Typeface field by the given name, such as MONOSPACE, and lifts its
            // access check. It then sets the field with a null receiver because the field is
            // static. A wrong name or an access failure is printed, and the previous typeface
            // stays.
            val staticField: Field = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
            staticField.isAccessible = true
            staticField[null] = newTypeface
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when the user confirms the dialog. Unlike in realmDbSettings, exceptions from
     * getContentRootPath are not caught here.
     */
    private class RealmDeleteClickListener(private val context: Context) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            FileUtils.deleteDir(MediaDBController.getInstance().databaseDirectory)
            I.U.getContentRootPath(
                context,
                I.P.getFolderName()
            )
        }

    }

    private object NoOpClickListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            // no action
        }
    }

    /**
     * Handles the two storage actions registered in onCreate, matching the action while ignoring
     * case.
     */
    class StorageStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            when {
                action.equals("app.broadcast.media.mounted", ignoreCase = true)
                    || action.equals("app.broadcast.media.unmounted", ignoreCase = true) -> {
                    var isCapture = true
                    val prefStoragePath = AppPreferences.getInstance().getPrefStoragePath(
                        instance
                    )

                    val storages =
                        Storage.getAvailableStorages(
                            instance
                        )

                    if (storages.isEmpty()) {
                        // 저장장치가 연결된 상태가 아닐때
                        return
                    }

                    // PREF_STORAGE_PATH 이 저장장치가 진짜 있는지 확인
                    for (storage in storages) {
                        // Compared ignoring case, so a stored path that differs from a storage
                        // path only in letter case still counts as present.
                        if (storage.path.equals(prefStoragePath, ignoreCase = true)) {
                            isCapture = false
                            break
                        }
                    }
                    if (isCapture) {
                        // 기존에 지정하던 저장장치가 안나올때 설정을 바꿈

                        if (MediaDBController.getInstance().isOpened) {
                            // Closed before the path changes so the database is not left open on
                            // storage that is no longer listed.
                            MediaDBController.getInstance().close()
                        }

                        AppPreferences.getInstance().setPrefStoragePath(
                            instance, storages[0].path)
                    }
                }
            }
        }

    }

    private object LowPriorityThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable?): Thread {
            val th = Thread(r)
            // Each pool thread runs at the lowest priority, so background work competes less with
            // normal-priority threads such as the main thread.
            th.priority = Thread.MIN_PRIORITY
            return th
        }

    }

    companion object {
        /**
         * Searched for as a substring of an exception message to choose the delete dialog over the
         * toast.
         */
        const val TAG_REALM_DECRYPTION_FAILED = "Realm file decryption failed"

        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppApplication
    }
}
