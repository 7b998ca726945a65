/*
 * Switches which of up to three fragments is visible in the fragment_placeholder container, and
 * keeps the window with its navigation bar hidden. changeFragment resolves a tag to a fragment,
 * hides every added fragment in the list, then shows or adds the target in one transaction and
 * records the tag. initCreate applies window flags and per-model tweaks, and hideNavigation is
 * applied again whenever the window regains focus. registerSystemUiVisibility and
 * unregisterSystemUiVisibility attach and remove a listener that dims the status bar when
 * fullscreen is cleared.
 */
package kr.co.tellalio.starplayerplus.base

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.bridge.HomeFragment

/**
 * 프래그먼트 전환과 시스템 UI 처리를 담당하는 액티비티
 */
open class HomeActivity : StarPlayerBaseActivity() {
    /**
     * Changed only by changeFragment, and only after a successful commit.
     */
    var mCurrentFragmentTag = "media_fragment"
    var isChangeContent = false
    /**
     * fragmentForTag reads indexes 0, 1 and 2 directly, so the list must hold the media, webview
     * and recent fragments in that order.
     */
    var fragments: MutableList<androidx.fragment.app.Fragment> = mutableListOf()

    /**
     * Prefers the instance the FragmentManager already holds under the tag and falls back to the
     * list only when none exists; an unknown tag yields null.
     */
    private fun fragmentForTag(tag: String): androidx.fragment.app.Fragment? {
        val supportedFragment = supportFragmentManager.findFragmentByTag(tag)

        if (null != supportedFragment) {
            return supportedFragment
        }

        return when (tag) {
            "media_fragment" -> fragments[0]
            "webview_fragment" -> fragments[1]
            "recent_fragment" -> fragments[2]
            else -> null
        }
    }

    /**
     * fragment 변경 처리 시 currnet fragment에 따라 hidden 처리 하고 전환 기능 제공
     *
     * @param tag 전환하기 위해 tag 정보
     */
    open fun changeFragment(tag: String) {
        val fragment = fragmentForTag(tag)

        // An unknown tag makes the whole call a no-op and leaves mCurrentFragmentTag unchanged.
        if (null != fragment) {
            val transaction = supportFragmentManager.beginTransaction()

            // The target is hidden here too when it is already added, and the show call later in
            // the same transaction makes it visible again.
            fragments.forEach {
                if (it.isAdded) {
                    transaction.hide(it)
                }
            }
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                // Adding with the tag lets the next fragmentForTag call find this instance through
                // findFragmentByTag.
                transaction.add(R.id.fragment_placeholder, fragment, tag)
                if (fragment is HomeFragment) {
                    // initWebUrl runs only on the first add, so later switches back to a
                    // HomeFragment show it without loading mSubpage again.
                    fragment.initWebUrl(mSubpage, true)
                }
            }

            transaction.commit()

            mCurrentFragmentTag = tag
        }
    }

    /**
     * Navigation hide 처리
     */
    fun hideNavigation() {
        val decorView = window.decorView
        if (decorView != null) {
            // Assigning systemUiVisibility replaces the whole flag set, so any other flags set
            // earlier are cleared.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * SDK 버전과 기종에 따른 UI 조건 처리
     */
    fun initCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        hideNavigation()
        val deviceName = Build.MODEL

        // Model names are compared ignoring case, and an empty model or either excluded model
        // skips the per-model handling below.
        if (!TextUtils.isEmpty(deviceName) && !deviceName.equals("EDUPLE W", ignoreCase = true)
            && !deviceName.equals("EDP-Q07", ignoreCase = true)
        ) {
            if (deviceName.equals("PANTUM8", ignoreCase = true)) {
                mIsErrorNavigation = true
            } else if (deviceName.equals("LG-v700", ignoreCase = true)) {
                // ADJUST_NOTHING stops the window from resizing or panning when the soft keyboard
                // opens.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }
    }

    /**
     * Left empty here, so PlaybackLauncher.startPlayerActivity, which hands its intent to a
     * HomeActivity through this method, starts nothing unless a subclass overrides it.
     */
    override fun setNewIntent(newIntent: Intent?) {
    }

    override fun dimStatusbarNotNavBar() {
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Navigation is hidden again each time focus returns, because the system bars can reappear
        // while focus is away.
        if (hasFocus) {
            hideNavigation()
        }
    }

    fun registerSystemUiVisibility() {
        window.decorView.apply {
            // Unlike hideNavigation, this sets only HIDE_NAVIGATION and leaves FULLSCREEN off.
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            setOnSystemUiVisibilityChangeListener { visibility ->
                // Dim the status bar again once the fullscreen flag is cleared.
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    dimStatusBar(true)
                }
            }
        }
    }

    /**
     * Should be called after registerSystemUiVisibility so the decor view no longer holds the
     * listener.
     */
    fun unregisterSystemUiVisibility() {
        window.decorView.apply {
            setOnSystemUiVisibilityChangeListener(null)
        }
    }

    override fun doFullScreen(){
    }

    override fun doNormalScreen(){
    }

    override fun communityStarPlayerView(ukey:String?, info:Any?){
    }
}
