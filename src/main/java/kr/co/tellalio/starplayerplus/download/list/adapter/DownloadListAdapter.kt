/*
 * Shows a list of downloaded media in a RecyclerView, with each entry drawn as an advert, a media
 * file, a folder tied to a stored licence, or a plain folder, in list or grid form.
 * getItemViewType sends each kind as an enum ordinal, and onCreateViewHolder turns that number
 * back into a layout. MediaItemBinder fills every row except adverts. Touching a row's move handle
 * starts a drag through DragStartListener, and the ItemTouchHelperAdapter callbacks then reorder
 * or remove entries in the shared mediaItems list. addAll and clear change that list without
 * notifying the RecyclerView, so callers must do that themselves.
 */
package kr.co.tellalio.starplayerplus.download.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.download.list.helper.DragStartListener
import kr.co.tellalio.starplayerplus.download.list.helper.ItemTouchHelperAdapter
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.view.main.MainActivity

class DownloadListAdapter(private val context: Context, private val downloadingListener: OnDownloadingListener,
                          private val dragStartListener : DragStartListener) : RecyclerView.Adapter<DownloadItemViewHolder>(), ItemTouchHelperAdapter {
    /**
     * Every position reports id 0, so ids cannot tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it skip adapter
     * notifications.
     */
    val datas get() = mediaItems

    fun addAll(newData: Collection<MediaWrapper>) {
        mediaItems.addAll(newData)
    }

    private var mediaItems = mutableListOf<MediaWrapper>()
    var isListMode: Boolean = true
    private val itemBinder: MediaItemBinder = MediaItemBinder(context, downloadingListener)
    private var touchEnabled: Boolean = true
    /**
     * Handed to the listener by scanMediaItems; while empty, no scan is requested.
     */
    var fileDec: String = ""

    /**
     * Read when a touch lands on a row's move handle, so turning it off blocks new drags but
     * leaves rows bound.
     */
    fun setTouch(touch: Boolean) {
        touchEnabled = touch
    }

    fun loadingProgress(disabled: Boolean) {
        if (downloadingListener != null)
            downloadingListener.loadingProgress(disabled)
    }

    fun getMContext(): Context {
        return context
    }

    fun clear() {
        mediaItems.clear()
    }

    /**
     * Matches by MediaWrapper equality, the same test update uses to find the slot.
     */
    operator fun contains(mw: MediaWrapper): Boolean {
        return mediaItems.indexOf(mw) != -1
    }

    /**
     * Out-of-range positions give null rather than throwing, which lets onBindViewHolder skip
     * them.
     */
    fun getItem(position: Int): MediaWrapper? {
        return if (position < 0 || position >= mediaItems.size)
            null
        else
            mediaItems[position]
    }

    /**
     * The int view types are these ordinals, and onCreateViewHolder compares against the same
     * ordinals, so both sides stay in step if constants are reordered.
     */
    enum class ViewType {
        FILE_LIST, FILE_GRID, CP_LIST, CP_GRID, FOLDER_LIST, FOLDER_GRID, AD_LIST
    }

    override fun getItemCount(): Int {
        return mediaItems.size
    }

    override fun getItemViewType(position: Int): Int {
        val mediaWrapper = mediaItems[position]
        return if (mediaWrapper.isAdvertise) {
            ViewType.AD_LIST.ordinal
        } else if (mediaWrapper.isMediaFile) {
            if (isListMode) {
                ViewType.FILE_LIST.ordinal
            } else {
                ViewType.FILE_GRID.ordinal
            }
        } else {
            // A folder title holding "!@!" refers to a stored licence
            var license: ResultLicense? = null
            val title = mediaWrapper.title
            // The separator must come after at least one character. For "abc!@!xyz" the lookup is
            // getLicense("xyz", "abc"). A title that starts with "!@!" is treated as a plain
            // folder. This database lookup runs on each view-type query.
            if (title != null && title.indexOf("!@!") > 0) {
                val parts = title.split("!@!")
                license = MediaDBControllerManager.instance.getLicense(parts[1], parts[0])
            }
            if (license != null) {
                if (isListMode) {
                    ViewType.CP_LIST.ordinal
                } else {
                    ViewType.CP_GRID.ordinal
                }
            } else {
                if (isListMode) {
                    ViewType.FOLDER_LIST.ordinal
                } else {
                    ViewType.FOLDER_GRID.ordinal
                }
            }
        }

    }


    override fun onBindViewHolder(holder : DownloadItemViewHolder, position: Int) {
        val mWrapper = getItem(position)

        if (mWrapper != null) {
            if (!mWrapper.isAdvertise) {
                // Advert rows are not filled by the binder, but they still get the move-handle
                // listener below.
                itemBinder.fillView(holder, mWrapper, position)
            }

            holder.editMove?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    // Returning false lets the touch carry on to other handlers, and a drag starts
                    // only on a press when the adapter's context is MainActivity.
                    if (event.actionMasked == MotionEvent.ACTION_DOWN && context is MainActivity && touchEnabled) {
                        dragStartListener.onStartDrag(holder)
                    }
                    return false
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadItemViewHolder {
        // The inflater comes from the parent's context, while the holder is given the adapter's
        // own context.
        val inflater: LayoutInflater = parent.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutResId: Int
        var viewTypeEnum: ViewType = ViewType.FILE_LIST

        if (viewType == ViewType.FILE_LIST.ordinal) {
            viewTypeEnum = ViewType.FILE_LIST
            layoutResId = R.layout.include_download_list_card_basic_file
        } else if (viewType == ViewType.FILE_GRID.ordinal) {
            viewTypeEnum = ViewType.FILE_GRID
            layoutResId = R.layout.include_download_grid_card_basic_file
        } else if (viewType == ViewType.CP_LIST.ordinal) {
            viewTypeEnum = ViewType.CP_LIST
            layoutResId = R.layout.include_download_list_card_cp
        } else if (viewType == ViewType.CP_GRID.ordinal) {
            viewTypeEnum = ViewType.CP_GRID
            layoutResId = R.layout.include_download_grid_card_cp
        } else if (viewType == ViewType.FOLDER_LIST.ordinal) {
            viewTypeEnum = ViewType.FOLDER_LIST
            layoutResId = R.layout.include_download_list_card_folder
        } else if (viewType == ViewType.FOLDER_GRID.ordinal) {
            viewTypeEnum = ViewType.FOLDER_GRID
            layoutResId = R.layout.include_download_grid_card_folder
        } else if (viewType == ViewType.AD_LIST.ordinal) {
            viewTypeEnum = ViewType.AD_LIST
            layoutResId = R.layout.include_ad_list
        } else {
            // An unknown view type falls back to this layout and keeps the FILE_LIST enum.
            layoutResId = R.layout.download_list_card
        }
        return DownloadItemViewHolder(context, viewTypeEnum,this,inflater.inflate(layoutResId, parent, false), inflater, downloadingListener)
    }

    /**
     * Replaces the equal entry with the given instance so its new fields show, then redraws
     * everything. Nothing happens if no equal entry is present.
     */
    fun update(item: MediaWrapper) {
        if (contains(item)) {
            val index = mediaItems.indexOf(item)
            mediaItems[index] = item
            notifyDataSetChanged()
        }
    }

    /**
     * Drops the entry and animates only that row away.
     */
    override fun onItemDismiss(position: Int) {
        mediaItems.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Records sort value 3 before reordering.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        AppUtils.setSortValue(context,3)
        // Adjacent swaps shift the moved item one slot at a time. For a move from 1 to 3, swapping
        // (1,2) and then (2,3) puts the item at 3 and moves the old items at 2 and 3 up by one.
        if (fromPosition < toPosition) {
            for (i in fromPosition..toPosition - 1) {
                Collections.swap(mediaItems, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(mediaItems, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    fun scanMediaItems(){
        if(downloadingListener != null && fileDec.isNotEmpty() && fileDec.length > 0) {
            downloadingListener!!.scanMediaItems(fileDec)
        }
    }

    /**
     * Only sets flags on the binder, so they show on rows bound after this call.
     */
    fun settingToggle(allMode : Boolean, isVisible : Boolean) {
        itemBinder.isAllSelectToggle = allMode
        itemBinder.isShownSettingLayout = isVisible
    }

    fun startStarplayerView(mua: MediaWrapper) {
        // Opens the player with the licence held in I.E, and does nothing while it is null.
        val resultLicense = I.E.resultLicense
        if(resultLicense != null){
            downloadingListener.startStarplayerView(mua, resultLicense)
        }
    }
}
