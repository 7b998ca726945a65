/*
 * Shows download entries in a RecyclerView, binding each entry's title, category tail and progress
 * figures into an inflated row. The list is replaced as a whole by addAllItem, and rows read from
 * it by position. Each row holder owns a ButtonListener whose position is reset on every bind, so
 * a tap on delete acts on the entry currently shown in that row. Deletes and restarts are handed
 * to the DownloadActionListener. When row 0 is deleted while AppUtils reports a running download,
 * it is cancelled first and a confirmation dialog decides whether to delete it or start it again.
 */
package kr.co.tellalio.starplayerplus.view.main.download

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import app.player.download.DownloadModel
import kr.co.tellalio.filedownloader.manager.TasksManager
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.ui.DownloadActionListener
import kr.co.tellalio.starplayerplus.util.AppUtils

class DownloadListAdapter(val mContext: Context
                          , val mOnDownloadIngList: DownloadActionListener) : RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder>() {

    /**
     * Swapped by reference in addAllItem. removeDownloadItem changes it in place through an
     * ArrayList cast.
     */
    var downloadList: List<DownloadModel> = ArrayList()
        private set


    private fun createBtnListener(position: Int): ButtonListener {

        return ButtonListener(position)
    }


    /**
     * Replaces the whole list and redraws every row, so callers pass the full current set each
     * time.
     */
    fun addAllItem(downloadModels: List<DownloadModel>) {
        downloadList = downloadModels
        notifyDataSetChanged()
    }

    fun getItem(position: Int): DownloadModel {
        return downloadList[position]
    }

    override fun getItemCount(): Int {
        return downloadList.size
    }

    /**
     * Matches by content_id rather than by identity, and removes only the first match. index
     * counts the entries skipped before that match.
     */
    fun removeDownloadItem(item: DownloadModel) {

        var index = 0
        for (model in downloadList) {
            if (model.content_id != item.content_id) {
                ++index
                continue
            }
            (downloadList as ArrayList<DownloadModel>).removeAt(index)
            break

        }


    }


    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {

        // Holders are recycled, so the listener's position is overwritten on each bind. The value
        // given at creation is only a starting value.
        holder.btnListener.position = position

        val model = downloadList[position]

        // Keeps the text from the first slash onward, slash included: "Movie/Drama" becomes
        // "/Drama". Null categories and those without a slash are shown unchanged.
        var category: String? = model.category
        if (category != null && category.indexOf("/") > -1) {
            category = category.substring(category.indexOf("/"))
        }

        holder.title.text = model.title
        holder.titleSub.text = category
        holder.progressBar.progress = model.progress.toInt()
        // The trailing " / " separates the progress size from sizeTotal, which is shown beside it.
        holder.sizeProgress.text = model.strSizeProgress + " / "
        holder.sizeTotal.text = model.strSizeTotal
        holder.sizePercent.text = model.strPercentProgress

        // Only the first item is the active download and shows its progress details
        if (position == 0) {
            holder.downloadSub.visibility = View.VISIBLE

        }else{
            holder.downloadSub.visibility = View.GONE
        }
        // The cancel button is hidden on every row, so delete is the only button a user can reach.
        holder.btnCancel.visibility =View.GONE


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {

        val inflater = parent.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.item_download_list, parent, false)

        // The holder gets the adapter's mContext rather than parent.context, and the delete dialog
        // is built from that context.
        return DownloadViewHolder(view, mContext, createBtnListener(viewType))


    }

    inner class DownloadViewHolder(itemView: View, val mContext: Context, val btnListener: ButtonListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var title: TextView
        var titleSub: TextView
        var progressBar: ProgressBar
        var sizeProgress: TextView
        var sizeTotal: TextView
        var sizePercent: TextView
        var btnCancel: TextView
        var btnDelete: ImageButton

        var downloadSub: RelativeLayout


        init {

            title = itemView.findViewById(R.id.download_list_item_text)
            titleSub = itemView.findViewById(R.id.download_list_item_text_sub)
            progressBar = itemView.findViewById(R.id.download_list_item_progress)
            sizeProgress = itemView.findViewById(R.id.download_list_item_size_text_progress)
            sizeTotal = itemView.findViewById(R.id.download_list_item_size_text_total)
            sizePercent = itemView.findViewById(R.id.download_list_item_progress_percent_text)
            btnCancel = itemView.findViewById(R.id.download_list_item_btn_cancel)
            btnDelete = itemView.findViewById(R.id.download_list_item_btn_delete)
            downloadSub= itemView.findViewById(R.id.rl_download_list_item)

            btnCancel.setOnClickListener(this)
            btnDelete.setOnClickListener(this)

        }

        override fun onClick(v: View) {


            // Only the delete button id is handled. A click on the cancel button falls through
            // with no effect.
            when (v.id) {

                R.id.download_list_item_btn_delete ->


                    btnListener.deleteDownload()

            }

        }

    }

    /**
     * Holds the row index the buttons act on. getItem reads the adapter's current list when the
     * tap happens, not when the listener was created.
     */
    inner class ButtonListener(var position: Int) {
        var isCancel: Boolean = false


        fun deleteDownload() {


            // The running first item is paused and the user is asked before it is deleted
            if (mOnDownloadIngList != null && AppUtils.isDownloadRunning && position == 0) {

                mOnDownloadIngList.actionCancel(getItem(position))

                // The negative button and the back-key cancel both restart the same item. Touching
                // outside is disabled, so these and OK are the only ways to close the dialog.
                MaterialDialog.Builder(mContext)
                        .content(mContext.getString(R.string.download_ing_delete))
                        .positiveText(R.string.btn_ok)
                        .negativeText(R.string.btn_cancel)
                        .onPositive { dialog, action ->

                                                mOnDownloadIngList.deleteDownload(getItem(position))

                            // downloadList is read after the deleteDownload callback, so index 0
                            // is whatever entry the list holds at that moment.
                            if(!downloadList.isEmpty()){
                                mOnDownloadIngList.actionStart(getItem(0))
                            }

                        }
                        .onNegative { dialog, action -> mOnDownloadIngList.actionStart(getItem(position)) }
                        .cancelListener { mOnDownloadIngList.actionStart(getItem(position)) }
                        .show().setCanceledOnTouchOutside(false)
            } else {
                // Any item that is not the running first one is deleted at once, with no
                // confirmation.
                mOnDownloadIngList.deleteDownload(getItem(position))


            }
        }

        /**
         * Starts item i through the listener only when TasksManager reports running. In every case
         * the item is flagged isDownload and all rows are redrawn.
         */
        fun startDownload(i: Int) {


            if (mOnDownloadIngList != null && TasksManager.getInstance().isRunning) {


                mOnDownloadIngList.actionStart(getItem(i))

            }


            getItem(i).isDownload = true
            notifyDataSetChanged()


        }


    }


}
