package kr.co.tellalio.starplayerplus.base

import android.content.Intent
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity
import kr.co.tellalio.starplayerplus.ui.ActionEvent

/**
 * 플레이어 액티비티 class
 */
open class StarPlayerBaseActivity : StarPlayerViewWrapperActivity() {

    /**
     * Use when invoking between activity and fragment
     *
     * @param key Send the key value of the intended value.
     * @param value Send value deliveried by indefinite number of argument.
     */
    open fun <T> fragmentCall(key:ActionEvent, vararg value: T): Any? {
        // The default handles no event and returns null. Subclasses override this for the
        // ActionEvent keys they support.
        return null
    }

    /**
     * Empty overrides let subclasses implement only the player callbacks they need.
     */
    override fun setNewIntent(newIntent: Intent?) {
    }


    override fun communityStarPlayerView(ukey: String?, info: Any?) {
    }

    override fun doFullScreen() {
    }

    override fun doNormalScreen(){
    }

    override fun dimStatusbarNotNavBar() {
    }
}
