/*
 * Keeps flags for a showing loading indicator and a paused screen, and passes show and hide calls
 * on to the HomeView only when they change that state.
 */
package kr.co.tellalio.starplayerplus.bridge

import android.content.Context
import kr.co.tellalio.starplayer.view.activity.BaseView

class BasePresenter2(mContext: Context, view: BaseView) : HomePresenter {
    val mContext: Context

    var isDataLoading = false
    private var view: HomeView
    var isPause = false

    init {
        this.mContext = mContext
        // The given BaseView must also be a HomeView, or this cast throws during construction.
        this.view = view as HomeView
    }

    fun showDataLoadingProgress() {
        // Show is skipped while paused or already showing, and hide does nothing unless a show
        // went through, so repeated calls reach the view only once.
        if (!isDataLoading && !isPause) {
            isDataLoading = true
            view.showDataLoadingProgress()
        }
    }

    fun hideDataLoadingProgress() {
        if (!isDataLoading) {
            return
        }
        isDataLoading = false
        view.hideDataLoadingProgress()
    }

    override fun onPause() {
        isPause = true
    }

    override fun onResume() {
        isPause = false
    }

    override fun onDestroy() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onBackPressed() {
    }
}
