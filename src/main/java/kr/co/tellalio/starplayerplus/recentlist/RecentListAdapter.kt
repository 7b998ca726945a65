/*
 * Binds the recent-media list to a RecyclerView, one row per ResultRecentMedia entry. The owner
 * supplies the whole list through addAllItem, which swaps it in and redraws every row.
 * onCreateViewHolder inflates a row and caches its views in RecentViewHolder, and onBindViewHolder
 * hands each position to bindItem. bindItem fills the row from the local media model if present,
 * otherwise from the streaming model, and wires the row tap to the listener given at construction.
 */
package kr.co.tellalio.starplayerplus.recentlist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.player.common.AppHelper
import app.player.common.util.PackageNames

import java.nio.ByteBuffer

import kr.co.tellalio.starplayer.model.realm.result.ResultMedia
import kr.co.tellalio.starplayer.model.realm.result.ResultRecentMedia
import kr.co.tellalio.starplayer.model.realm.result.ResultStreamingMedia
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.util.DateFormatter

class RecentListAdapter(private val context: Context,
                        private val mOnRecentListClickListener: RecentItemClickListener) : RecyclerView.Adapter<RecentListAdapter.RecentViewHolder>() {
    /**
     * Replaced wholesale by addAllItem and never edited in place; it starts empty, so getItemCount
     * is 0 before the first load.
     */
    private var items: List<ResultRecentMedia> = ArrayList()

    /**
     * Looks up the row's child views once so binding does not repeat findViewById; taps go through
     * the itemView listener set in bindItem.
     */
    inner class RecentViewHolder(itemView: View, context: Context, viewType: Int) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var mContext: Context = context
        var thumbnail: ImageView

        var thumbnailIcon: ImageView
        var title: TextView
        var time: TextView
        var validDate: TextView

        var bottomInfo: LinearLayout
        var recentTypeIcon: ImageView

        init {
            thumbnail = itemView.findViewById(R.id.iv_recent_thumbnail)
            thumbnailIcon = itemView.findViewById(R.id.iv_recent_thumbnail_icon)
            title = itemView.findViewById(R.id.tv_recent_list_title)
            time = itemView.findViewById(R.id.tv_recent_list_time)
            validDate = itemView.findViewById(R.id.tv_recent_list_valid_date)
            bottomInfo = itemView.findViewById(R.id.ll_recent_bottom_info)
            recentTypeIcon = itemView.findViewById(R.id.iv_recent_type)
        }

        fun setPosition(viewType: Int) {
        }

        override fun onClick(v: View) {
        }
    }

    fun addAllItem(recentMediaModels: List<ResultRecentMedia>) {
        items = recentMediaModels
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Treats picture as raw ARGB_8888 pixels rather than an encoded image, so it must hold at
     * least width × height × 4 bytes for the thumbnail dimensions; a 100 × 60 card, for example,
     * needs 24000 bytes.
     */
    fun setPicture(picture: ByteArray, imageView: ImageView) {
        val bitmap: Bitmap? = Bitmap.createBitmap(
                AppHelper.getAppResources()!!.getDimensionPixelSize(R.dimen.grid_card_thumb_width),
                AppHelper.getAppResources()!!.getDimensionPixelSize(R.dimen.grid_card_thumb_height),
                Bitmap.Config.ARGB_8888)
        bitmap!!.copyPixelsFromBuffer(ByteBuffer.wrap(picture))
        imageView.setImageBitmap(bitmap)
    }

    private fun bindItem(holder: RecentViewHolder, viewType: Int) {
        holder.setPosition(viewType)
        // Holders are recycled, so the overlay icon is cleared first; only a local item of type 1
        // sets it again below. Here viewType is the adapter position.
        holder.thumbnailIcon.setImageDrawable(null)
        val recentMediaModel: ResultRecentMedia = items.get(viewType)
        if (recentMediaModel.getMediaModel() != null) {
            holder.recentTypeIcon.setImageResource(R.drawable.list_download_icon)
            val mediaModel: ResultMedia = recentMediaModel.getMediaModel()
            var decodeByteArray: Bitmap?
            val picture: ByteArray? = mediaModel.getPicture()
            try {
                // Only arrays longer than 1 and shorter than 500000 bytes are decoded; a 1-byte or
                // 600000-byte picture yields no thumbnail.
                if (picture != null && picture.size > 1 && picture.size < 500000) {
                    decodeByteArray = BitmapFactory.decodeByteArray(picture, 0, picture.size)
                } else {
                    decodeByteArray = null
                }
            } catch (e: OutOfMemoryError) {
                // no thumbnail when decoding runs out of memory
                decodeByteArray = null
            }
            // When nothing was decoded, the thumbnail is cleared for this row.
            if (decodeByteArray != null) {
                // For type 1 the decoded image is not shown: the placeholder goes on the overlay
                // icon and the thumbnail is emptied.
                if (mediaModel.getType() == 1) {
                    holder.thumbnailIcon.setImageResource(R.drawable.big_noimage_mp3)
                    holder.thumbnail.setImageBitmap(null)
                } else {
                    holder.thumbnail.setImageBitmap(decodeByteArray)
                }
            } else {
                holder.thumbnail.setImageBitmap(null)
            }
            holder.title.text = mediaModel.getTitle()
            holder.validDate.text = DateFormatter.getDateToString(mediaModel.getLimitDate())
            // Time is shown only for a positive length and cleared otherwise. It shows as position / length.
            if (mediaModel.getLength() > 0) {
                // Both values pass through millisToString, so a position of 65000 with a length of
                // 180000 shows as their two formatted strings joined by " / ".
                val formatString =
                        PackageNames.millisToString(mediaModel.getTime()) + " / " + PackageNames.millisToString(mediaModel.getLength())
                holder.time.text = formatString
            } else {
                holder.time.text = ""
            }
            // Local rows show the bottom info and streaming rows hide it, so each branch sets
            // visibility for recycled holders.
            holder.bottomInfo.visibility = View.VISIBLE
        } else if (recentMediaModel.getStreamingMediaModel() != null) {
            val streamingMediaModel: ResultStreamingMedia = recentMediaModel.getStreamingMediaModel()
            if (streamingMediaModel.getPicture() != null) {
                // Unlike local media, the streaming picture is copied in as raw pixels, with no
                // size check and no decoding.
                setPicture(streamingMediaModel.getPicture(), holder.thumbnail)
            } else {
                holder.thumbnail.setImageBitmap(null)
            }
            holder.recentTypeIcon.setImageResource(R.drawable.list_streaming_icon)
            holder.title.text = streamingMediaModel.getTitle()
            holder.bottomInfo.visibility = View.GONE
        }
        // The listener reads items at tap time using the position captured at bind; addAllItem's
        // notifyDataSetChanged rebinds the rows, so the captured index follows the new list.
        holder.itemView.setOnClickListener(View.OnClickListener { mOnRecentListClickListener.onClick(items.get(viewType)) })
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        with(holder) {
            bindItem(this, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val layoutInflater =
            parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = layoutInflater.inflate(R.layout.item_recent_list, parent, false)
        return RecentViewHolder(view, context, viewType)
    }
}
