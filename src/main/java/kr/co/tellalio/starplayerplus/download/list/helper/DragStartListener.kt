package kr.co.tellalio.starplayerplus.download.list.helper

import androidx.recyclerview.widget.RecyclerView

/**
 * Told when a row's move handle is touched, so its drag can start.
 */
interface DragStartListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
