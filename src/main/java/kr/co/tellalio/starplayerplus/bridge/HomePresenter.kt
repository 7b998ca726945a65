/*
 * Presenter contract for the home screen, adding nothing to BasePresenter.
 */
package kr.co.tellalio.starplayerplus.bridge

import kr.co.tellalio.starplayer.view.activity.BasePresenter

interface HomePresenter : BasePresenter
