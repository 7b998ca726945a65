/*
 * Relays main-screen menu and action-bar requests to a MainMenuController, keeps the ActionInfo
 * parsed from the launching Intent, and exposes navigation-panel visibility as LiveData. onCreate
 * must run first, because it builds the controller, registers this object as its observer and
 * reads the Intent. Until then, every call that delegates to the controller does nothing.
 * Notifications from the controller arrive in update, which turns a MENU_ITEM_CHANGE message into
 * a list-mode icon change.
 */
package kr.co.tellalio.starplayerplus.view.main.downloadcontrol

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.player.download.ActionInfo
import com.google.gson.Gson
import kr.co.tellalio.starplayer.player.view.model.BaseObservable
import kr.co.tellalio.starplayerplus.ui.OnBackListener
import kr.co.tellalio.starplayerplus.view.main.controller.MainMenuController
import org.json.JSONObject
import java.util.Observable
import java.util.Observer

class MainViewModel : BaseObservable(), Observer {

    companion object {
        const val MENU_ITEM_CHANGE = "MENU_ITEM_CHANGE"
    }

    private var orientationController: MainMenuController? = null

    var mActionInfo: ActionInfo? = null
    private var backPressListener: OnBackListener? = null

    /**
     * closePanel posts true and showFullPanel posts false. postValue delivers on the main thread,
     * and when several posts happen before it runs, only the last value is delivered.
     */
    val liveIsNavigationShow = MutableLiveData<Boolean>()

    fun actionBarSetting(tag: String, title: String, isSearch: Boolean) {
        orientationController?.supportActionBarSetting(tag, title, isSearch)
    }

    /**
     * Always resets mActionInfo first, so an Intent without the "actionInfo" JSON extra leaves it
     * null. The extra is removed after parsing, so a later call with the same Intent also yields
     * null.
     */
    fun actionInfo(tIntent: Intent) {
        mActionInfo = null

        if (tIntent.getStringExtra("actionInfo") != null) {
            val gson = Gson()
            mActionInfo = gson.fromJson(tIntent.getStringExtra("actionInfo"), ActionInfo::class.java)
            tIntent.removeExtra("actionInfo")
        }
    }

    @SuppressLint("ResourceType")
    fun changeListModeIcon(item: MenuItem?) {
        orientationController?.changeListModeIcon(item)
    }

    fun closePanel() {
        liveIsNavigationShow.postValue(true)
    }

    fun menuItemChange() {
        orientationController?.menuItemChange()
    }

    /**
     * Returns false after handing the press to the OnBackListener set through setFragmentListner,
     * and true only when no listener has been set.
     */
    fun onBackPressed(): Boolean {
        backPressListener?.let {
            it.onBack()
            return false
        } ?: let {
            return true
        }
    }

    fun onCreate(mActivity: AppCompatActivity) {
        orientationController = MainMenuController(mActivity)
        orientationController?.addObserver(this)

        actionInfo(mActivity.intent)
    }

    fun onCreateOptionsMenu(menu: Menu?, isNavigationShow: Boolean) {
        orientationController?.onCreateOptionsMenu(menu, isNavigationShow)
    }

    fun onOptionsItemSelected(item: MenuItem?, fragmentTag: String, isSearch: Boolean): Boolean {
        // Falls back to false when onCreate has not yet created the controller.
        return orientationController?.onOptionsItemSelected(item, fragmentTag, isSearch) ?: false
    }

    override fun update(observable: Observable?, arg: Any?) {
        if (arg is JSONObject) {
            // Only JSONObject payloads whose "key" is MENU_ITEM_CHANGE are acted on, and a missing
            // "menuItemTitle" entry passes null to changeListModeIcon.
            if (arg.opt("key") == MENU_ITEM_CHANGE) {
                changeListModeIcon(arg.opt("menuItemTitle") as MenuItem?)
            }
        }
    }

    fun onResume() {
        orientationController?.onResume()
    }

    fun setFragmentListner(listener: OnBackListener) {
        backPressListener = listener
    }

    fun setShowSetting(isNavigationShow: Boolean) {
        orientationController?.setShowSetting(isNavigationShow)
    }

    fun showFullPanel() {
        liveIsNavigationShow.postValue(false)
    }
}
