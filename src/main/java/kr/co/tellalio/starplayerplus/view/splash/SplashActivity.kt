/*
 * Startup screen that decides whether and where the app may continue. onCreate may finish early
 * for non-VIEW launches, sets the theme and library settings, then runs an asynchronous emulator
 * check. An emulator leads to a dialog that finishes the screen. Otherwise a license splash image
 * may be shown from the intent data, and proceedAfterCheck runs an optional version check and then
 * the permission check in StartupController. The controller publishes IntentData, which is passed
 * to ExtCallPresenter.goLicense. Its ActionInfo result triggers navigateNext, which waits for any
 * open player to exit and then opens the saved intent or MainActivity.
 */
package kr.co.tellalio.starplayerplus.view.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.AxRunnable
import kr.co.tellalio.starplayer.dialog.DialogManager
import kr.co.tellalio.starplayer.emulator.EmulatorDetector
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil
import kr.co.tellalio.starplayer.util.UiTools
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.controller.ExtCallPresenter
import kr.co.tellalio.starplayerplus.controller.StartupController
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.main.MainActivity
import app.player.download.ActionInfo
import app.player.download.IntentData

class SplashActivity : AppCompatActivity() {
    private val permissionChecker = StartupController(this)

    private val viewModel = ExtCallPresenter()

    /**
     * Message code that routes the handler to the virtual-machine dialog; any other code continues
     * with proceedAfterCheck.
     */
    private val virtualMachineWhat = 102
    /**
     * The no-argument Handler binds to the looper of the thread creating the Activity, which is
     * the main thread.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when(msg.what) {
                virtualMachineWhat -> {
                    showVirtualMachineDialog()
                }
                else -> {
                    proceedAfterCheck()
                }
            }
        }
    }

    /**
     * Read fresh from the default display's metrics on every access, in pixels.
     */
    private val displayWidth: Int
        get() {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            return metrics.widthPixels
        }

    // 라이선스별 스플래시 이미지를 표시했으면 false를 반환한다.
    private fun handleLicenseIntent(): Boolean {
        // Returns true (use the default splash) when there is no intent data or no stored license
        // for its license code.
        if(intent != null && getIntent().data != null) {
            val linearLayout = LinearLayout(this)
            val imageView = ImageView(this)
            linearLayout.addView(imageView)

            // The non-null assertion holds because the data was checked just above.
            val data = intent.data!!
            val intentData = IntentData(data)

            val companyCode = intentData.license
            val mediaDBControllerManager = MediaDBControllerManager.getInstance()

            val license = mediaDBControllerManager.getLicense(companyCode)

            if (license != null) {
                loadSplashImage(license.urlLauncherImage, imageView)
                setContentView(linearLayout)
                linearLayout.setBackgroundColor(Color.parseColor("#222222"))
                // A dark background is set first and replaced with white only for the white theme.
                if (I.A.getAppTheme(this) == I.A.WHITE_THEME) {
                    linearLayout.setBackgroundColor(Color.WHITE)
                }

                // The cast holds because addView gave the image LinearLayout parameters.
                val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER

                // Each side margin is half the screen width passed through convertPxToDp; for
                // example, a width of 1080 passes 540.
                layoutParams.leftMargin = UiTools.convertPxToDp(displayWidth / 2)
                layoutParams.rightMargin = UiTools.convertPxToDp(displayWidth / 2)
                layoutParams.gravity = Gravity.CENTER

                // After setContentView the layout's parent is the Activity's content FrameLayout,
                // so its parameters are FrameLayout ones.
                val linearLayoutParams = linearLayout.layoutParams as FrameLayout.LayoutParams
                linearLayoutParams.gravity = Gravity.CENTER
                return false
            }
        }

        return true
    }

    private fun showVirtualMachineDialog(){
        val handler = AxHandler(Looper.getMainLooper())
        handler.postDelayedSafe(SplashActivity::class.java, object : AxRunnable() {
            override fun Run() {
                val msg = getString(R.string.cannnot_play_in_a_virtual_machine)
                DialogManager().showSimpleMsgPopup(
                    this@SplashActivity,
                    true,
                    "가상머신",
                    msg,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    },
                    false,
                    null
                )
            }
        }, 1)
    }



    private fun proceedAfterCheck() {
        // The version check runs only for intents that carry data with a version.
        if(intent != null && getIntent().data != null) {
            val data = intent.data
            val intentData = IntentData(data)
            val version = intentData.version

            if (version != null) {
                val versions = version.split("\\.".toRegex())

                // The split is on literal dots, so "1.2.3" gives three parts and is checked, while
                // "1.2" gives two and skips to permissions.
                if (versions.size > 2) {
                    val storeVersion = intentData.version

                    val check = AppUtils.getVersionCheckListener(this, storeVersion, permissionChecker)

                    // A false result stops here, so the permission check is not started from this
                    // call.
                    if (!check) {
                        return
                    }
                }
            }
        }

        permissionChecker.checkedPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Request code 1004 resumes the controller's post-permission step after a launched screen
        // returns.
        if (1004 == requestCode) {
            permissionChecker.afterCheckedPermission()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These early exits apply only to launches that are not ACTION_VIEW; view intents always
        // continue.
        if(intent == null || intent.action != Intent.ACTION_VIEW) {
            if(AppUtils.isDownloadRunning) {
                finish()
                return
            }

            val options = StarPlayerOptions.getInstance()
            // 이전 플레이 목록이 있으면 해당 액티비티를 종료시킨다.
            if (options.playList != null) {
                finish()
                return
            }
        }

        setTheme(AppUtils.getThemeStyle(this))
        I.A.setAppVersion(this, AppUtils.getAppVersion(this))
        I.P.setInit("StarPlayerPlus", true, R.mipmap.ic_launcher)
        I.P.setPushIconDrawable(R.drawable.ic_push_material)

        // 시작할 때는 반드시 설정의 폴더명을 체크하고 시작한다.
        val folderName: CharSequence = I.P.folderName
        if(folderName.isEmpty()) {
            Toast.makeText(this, getString(R.string.contact_app_administrator), Toast.LENGTH_LONG).show()
            finish()
        }

        // Fullscreen is set before any content view is attached.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // The controller's IntentData result feeds the license step. That step's ActionInfo output
        // below drives navigation.
        permissionChecker.liveIntentData.observe(this, object : Observer<IntentData?> {
            override fun onChanged(intentData: IntentData?) {
                viewModel.goLicense(this@SplashActivity, intentData)
            }
        })

        viewModel.liveActionInfo.observe(this, object : Observer<ActionInfo?> {
            override fun onChanged(actionInfo: ActionInfo?) {
                // If a player Activity is open, navigation waits for its exit callback so the
                // player is closed first.
                if(StarPlayerOptions.getInstance().playerActivity != null) {
                    StarPlayerOptions.getInstance().playerActivity.onExitListener(object : Handler() {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            navigateNext(actionInfo)
                        }
                    })
                } else {
                    navigateNext(actionInfo)
                }
            }
        })

        // The emulator result arrives by callback. An emulator goes through the handler, so the
        // dialog is posted from the main-thread handler.
        StarPlayerViewUtil.isCheckedBlueStacks(this, object :
            EmulatorDetector.OnEmulatorDetectorListener {
            override fun onResult(isEmulator: Boolean) {
                if(isEmulator) {
                    handler.sendEmptyMessage(virtualMachineWhat)
                } else {
                    try {
                        // When a license splash is shown, it returns right after the checks so
                        // that layout stays; otherwise the default layout is set again after
                        // proceedAfterCheck.
                        if(!handleLicenseIntent()) {
                            proceedAfterCheck()
                            return
                        }
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }

                    proceedAfterCheck()

                    setContentView(R.layout.activity_splash)
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-runs the version and permission path. proceedAfterCheck reads getIntent(), which
        // onNewIntent does not replace by itself.
        proceedAfterCheck()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 22 is the storage permission request: denial ends the app with a toast, and a grant
        // resumes the controller.
        if (requestCode == 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, getString(R.string.dont_set_your_permissions), Toast.LENGTH_LONG).show()
                finish()
                return
            } else {
                permissionChecker.afterCheckedPermission()
            }
        }
    }

    private fun loadSplashImage(imageSource: Any, imageView: ImageView) {
        val options = RequestOptions()
        // The same themed bundled splash is used as placeholder and error image, so a slow or
        // failed load still shows a splash.
        val res = if(I.A.getAppTheme(this) == I.A.WHITE_THEME)
            R.drawable.appsplash_wh
        else
            R.drawable.appsplash_bk

        options
            .fitCenter()
            .placeholder(res)
            .error(res)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.HIGH)

        Glide
            .with(this)
            .load(imageSource)
            .apply(options)
            .into(imageView)
    }

    private fun navigateNext(actionInfo: ActionInfo?) {
        // If the license result has no stored license for this user and company, its license
        // string is saved as the "license" option.
        if(I.E.resultLicense != null) {
            val mediaDBControllerManager = MediaDBControllerManager.getInstance()
            val license = mediaDBControllerManager.getLicense(
                I.A.getUserId(this),
                I.E.resultLicense!!.companyName
            )

            if(license == null && I.E.resultLicense != null) {
                val options = StarPlayerOptions.getInstance()
                options.setProperties("license", I.E.resultLicense!!.license)
            }
        }

        // Navigation is delayed by 500 ms on the main looper.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (AppApplication.instance.currentIntent != null) {
                    val intent = getIntent()

                    // A saved app intent is reused only when this launch has no data. Deep links
                    // always go to MainActivity.
                    if(intent.data == null) {
                        val intent = AppApplication.instance.currentIntent
                        // Reorder-to-front brings the existing target Activity forward instead of
                        // stacking a new copy.
                        intent!!.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(AppApplication.instance.currentIntent)
                        finish()
                        return
                    }
                }


                val intent = Intent(this@SplashActivity, MainActivity::class.java)

                if (getIntent() != null) {
                    // The incoming URI is forwarded, so MainActivity sees the same deep link.
                    intent.data = getIntent().data
                }

                if (actionInfo != null) {
                    val gson = Gson()
                    // ActionInfo crosses to MainActivity as a JSON string under the "actionInfo"
                    // extra.
                    val value = gson.toJson(actionInfo, ActionInfo::class.java)
                    intent.putExtra("actionInfo", value)
                }
                startActivity(intent)
                finish()
            }
        }, 500)
    }
}
