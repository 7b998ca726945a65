/*
 * Binds one download-list entry into a DownloadItemViewHolder: text, playback progress, selection
 * state and a thumbnail. fillView first branches on whether the entry is a media file or a
 * folder-like entry. Files get their play position, length, size and limit date. Folders get a
 * child count and, when their title carries a "!@!" license key, company and user details from the
 * stored license. The chosen target ImageView then gets an image by media type, and the two public
 * flags, which are only read here, set the edit UI and checkbox on each bind.
 */
package kr.co.tellalio.starplayerplus.download.list.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import app.player.common.util.PackageNames
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.util.BitmapUtil
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayerplus.AppApplication
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.ui.LicenseCpPicListener
import kr.co.tellalio.starplayerplus.util.AppUtils
import kr.co.tellalio.starplayerplus.util.DateFormatter
import java.io.File

class MediaItemBinder(val mContext: Context, private val onDownloadingListener: OnDownloadingListener) {

    /**
     * Read only in fillView, so a change shows only on rows bound after it.
     */
    var isShownSettingLayout = false
    /**
     * When true, every row bound is checked whatever the listener's removal list holds.
     */
    var isAllSelectToggle = false
    /**
     * Shared by both load helpers: disk caching off and high priority, so thumbnails are fetched
     * again rather than read from Glide's disk cache.
     */
    var options = RequestOptions().apply {
        diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH)
    }
    /**
     * Separator inside downloadUserId: the text after its last occurrence is shown as the user id,
     * and a value equal to the tag alone hides the field.
     */
    val TAG_SECTOR = "(@@)"

    private fun loadImage(any: Any, imageView: ImageView) {
        Glide.with(mContext)
            .load(any)
            .apply(options)
            .into(imageView)
    }

    /**
     * Same as loadImage, but attaches a LicenseCpPicListener built from the given license, which
     * may be null, to Glide's load callbacks.
     */
    private fun loadImageWithListener(any: Any, imageView: ImageView, license: ResultLicense?) {
        Glide.with(mContext)
            .load(any)
            .listener(LicenseCpPicListener(mContext, license))
            .apply(options)
            .into(imageView)
    }

    /**
     * position is used twice: it is stored as the entry's sort position and used to look up the
     * checkbox state in the listener.
     */
    fun fillView(holder: DownloadItemViewHolder, media: MediaWrapper, position: Int) {
        //Model Data 담기.
        holder.txt_childcount?.text = "0"

        // Stays null for media files and decides the CP layout for folders; the target image view
        // starts as the file thumbnail.
        var resultLicense: ResultLicense? = null
        var targetImageView = holder.ml_item_thumbnail_file
        if (media.isMediaFile) {
            // Saves the current adapter position as the sort position for this category and uri on
            // each bind.
            MediaDBControllerManager.instance.updateMediaSortPosition(media.category, media.uri, position)
            var positionTime = ""
            var timeRange = ""
            var maxTime = 0
            var progressTime = 0
            // With an unknown length, the time texts stay empty and the progress bar stays at 0 of
            // 0.
            if (media.length > 0) {
                val lastTime = media.time
                if (lastTime > 0) {
                    positionTime = PackageNames.millisToString(lastTime)    //playback 재생 위치
                    timeRange = " / %s".format(PackageNames.millisToString(media.length))
                    // Progress is in whole seconds. For example, a length of 125000 ms and a time
                    // of 61500 ms give a max of 125 and a progress of 61.
                    maxTime = (media.length / 1000).toInt()
                    progressTime = (lastTime / 1000).toInt() // progress bar 표시 위치
                } else {
                    positionTime = PackageNames.millisToString(lastTime)    //playback 재생 위치
                    timeRange = " / %s".format(PackageNames.millisToString(media.length))
                    maxTime = (media.length / 1000).toInt()
                    // A time of zero or less still shows the texts, but the bar starts at 0.
                    progressTime = 0
                }
            }

            holder.ml_item_progress_file?.max = maxTime
            holder.ml_item_progress_file?.progress = progressTime
            holder.txt_content_ttl?.text = media.title

            when (holder.mType) {
                DownloadListAdapter.ViewType.FILE_GRID -> {
                    // Resolves a theme attribute to a drawable id, so the icon follows the current
                    // theme.
                    val typedValue = TypedValue()
                    if (media.type == MediaWrapper.TYPE_AUDIO) {
                        mContext.theme.resolveAttribute(R.attr.icon_mp3, typedValue, true)
                    } else {
                        mContext.theme.resolveAttribute(R.attr.icon_media, typedValue, true)
                    }
                    holder.icon?.setImageResource(typedValue.resourceId)
                }
                else -> {
                    holder.txt_play_time_st?.text = positionTime
                    holder.txt_play_time?.text = timeRange

                    // The size and date are only filled when the path names an existing regular
                    // file. Otherwise the size view is hidden.
                    val file = File(media.absolutePath.toString())
                    if (file.isFile()) {
                        val fileSize = AppUtils.getStringSizeLengthFile(file.length())
                        holder.txt_file_range?.text = fileSize
                        // Cleared when there is no limit date, so a recycled row keeps no stale
                        // date.
                        if (media.limitDate != null) holder.txt_play_date?.text = DateFormatter.getDateTimeToString(media.limitDate)
                        else {
                            holder.txt_play_date?.text = ""
                        }
                    } else {
                        holder.txt_file_range?.visibility = View.GONE
                    }
                }
            }
        } else {
            var location: String? = media.title
            if (media.uri != null) {
                val url = media.location
                val tmpArray = Regex("//").split(url)
                var parentPath = tmpArray.take((tmpArray.indexOfLast { it.isNotEmpty() }) + 1).last()
                if (parentPath.isNotEmpty()) {
                    var file: File = File(parentPath)
                    // listFiles is null for a non-directory or unreadable path, which leaves the
                    // count at "0". Entries whose names contain .smistar, .temp or .bin are not
                    // counted.
                    if (file.listFiles() != null && file.listFiles().isNotEmpty()) {
                        var count = 0
                        for (item: File in file.listFiles()) {
                            if (item.name.contains(".smistar")) {

                            } else if (item.name.contains(".temp")) {

                            } else if (item.name.contains(".bin")) {

                            } else {
                                count++
                            }
                        }
                        // For example, three plain files plus one .bin file give "3 item".
                        holder.txt_childcount?.text = "$count item"
                    }
                }
            }
            // indexOf > 0 needs text before the separator. "A!@!B" looks up getLicense("B", "A")
            // and shows the title as "A / B".
            if (location != null && location.indexOf("!@!") > 0) {
                var temp = location.split("!@!")
                resultLicense = MediaDBControllerManager.instance.getLicense(temp[1], temp[0])
                location = temp[0] + " / " + temp[1]
            }
            // With a license, the CP company/user views and ml_cp_thumbnail are used. Otherwise
            // the title and mThumbnail are used.
            if (resultLicense != null) {
                holder.tv_cp_company_name?.visibility = View.VISIBLE
                holder.tv_cp_company_name?.text = resultLicense.companyName
                holder.tv_cp_userId?.visibility = View.VISIBLE
                if (resultLicense.downloadUserId != null && resultLicense.downloadUserId!!.isNotEmpty()) {
                    if (resultLicense.downloadUserId == TAG_SECTOR) {
                        holder.tv_cp_userId?.text = ""
                        holder.tv_cp_userId?.visibility = View.GONE
                    } else {
                        // For example, "x(@@)abc" has its last tag at 1, and 1 + 4 = 5, so "abc"
                        // is shown.
                        var userID = resultLicense.downloadUserId !!.lastIndexOf(TAG_SECTOR).plus(TAG_SECTOR.length)
                        holder.tv_cp_userId?.text = resultLicense.downloadUserId !!.substring(userID)
                    }
                } else {
                    // Falls back to userId when downloadUserId is null or empty.
                    holder.tv_cp_userId?.text = resultLicense.userId
                }

                targetImageView = holder.ml_cp_thumbnail
            } else {
                holder.ml_item_title?.text = location
                targetImageView = holder.mThumbnail
            }
        }

        // Resets the placeholder before a type branch replaces it.
        holder.icon_no_image?.setImageResource(R.drawable.thumbnail_icon)
        val sdk = Build.VERSION.SDK_INT
        when (media.type) {
            MediaWrapper.TYPE_VIDEO -> {//디폴트 동영상 파일
                if (targetImageView != null) {
                    var thumbnail: Bitmap? = null
                    thumbnail = BitmapUtil.getPictureFromCache(media)
                    if ("".trim() != "") {
                        loadImage("", targetImageView)
                    } else {
                        // The cached frame goes through Glide. Without one, the image is cleared
                        // and the video placeholder is shown.
                        if (thumbnail != null) {
                            loadImage(thumbnail, targetImageView)
                        } else {
                            targetImageView.setImageBitmap(null)
                            holder.icon_no_image?.setImageResource(R.drawable.big_noimage_video)
                        }
                    }
                }
            }
            MediaWrapper.TYPE_AUDIO -> {//디폴트 MP3 파일
                // Audio loads no artwork; the image is cleared and the mp3 placeholder is shown.
                targetImageView?.setImageBitmap(null)
                holder.icon_no_image?.setImageResource(R.drawable.big_noimage_mp3)
            }
            MediaWrapper.TYPE_DIR -> {//폴더
                var thumbnailUrl = I.A.getCategoryFolderThumbnailUrl(AppApplication.instance, media.absolutePath)
                if (targetImageView != null) {
                    // Stored license image bytes are decoded and shown directly. licenseBmp is
                    // null when there are no bytes or decoding fails.
                    val licenseBmp = if (resultLicense?.cpImage != null) {
                        val bmp = BitmapFactory.decodeByteArray(resultLicense.cpImage, 0, resultLicense.cpImage!!.size)
                        targetImageView.setImageBitmap(bmp)
                        bmp
                    } else {
                        null
                    }

                    if (licenseBmp == null) {
                        // Fallback order when there is no license bitmap: if online with a license
                        // and no folder URL, load the license service icon; if online with a
                        // folder URL, load that URL; otherwise use a themed folder drawable.
                        if (thumbnailUrl == "" && AppUtils.isOnline(mContext) && resultLicense != null) {
                            loadImageWithListener(resultLicense.urlServiceIcon, targetImageView, resultLicense)
                        } else if (thumbnailUrl != "" && AppUtils.isOnline(mContext)) {
                            loadImageWithListener(thumbnailUrl, targetImageView, null)
                        } else {
                            // The TypedArray must be recycled after the two ids are read. An
                            // unresolved attribute gives 0.
                            val typedArray = mContext.obtainStyledAttributes(intArrayOf(R.attr.thumbFolder, R.attr.gridThumbFolder))
                            val srcResourceId = typedArray.getResourceId(0, 0)
                            val gridSrcResourceId = typedArray.getResourceId(1, 0)
                            typedArray.recycle()
                            // CP_GRID rows get thumbFolder; every other view type gets
                            // gridThumbFolder.
                            targetImageView?.setImageResource(if (holder.mType != DownloadListAdapter.ViewType.CP_GRID) gridSrcResourceId else srcResourceId)
                        }
                    }
                }
            }
        }

        // Applied on every bind, so recycled rows follow the current edit mode.
        if (isShownSettingLayout) {
            holder.showMediaItemUI()
        } else {
            holder.hideMediaItemUI()
        }
        if (isAllSelectToggle) {
            holder.chk_select?.isChecked = true
        } else {
            // Otherwise, the listener's removal list decides by position whether this row is
            // checked.
            holder.chk_select?.isChecked = onDownloadingListener.containRemoveItemArray(position)
        }
    }
}
