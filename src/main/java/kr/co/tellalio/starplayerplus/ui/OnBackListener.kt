/*
 * Single callback for handling a back action.
 */
package kr.co.tellalio.starplayerplus.ui

interface OnBackListener {
    fun onBack()
}
