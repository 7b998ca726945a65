package kr.co.tellalio.starplayerplus.download.list.helper

/**
 * An adapter whose rows can be moved or removed by an ItemTouchHelper (see MediaListTouchCallback).
 */
interface ItemTouchHelperAdapter {
    /**
     * Moves the row at fromPosition to toPosition; true when the move was made.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
