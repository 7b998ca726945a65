/*
 * A FrameLayout that inflates a download panel with a collapsed and an expanded section, which
 * panelStatus switches between. sendDownloadEvent fills the expanded views with one download's
 * title, progress, sizes, percent and waiting count. Views are looked up by id on each call.
 */
package kr.co.tellalio.starplayerplus.view.main.slidepanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import app.player.download.DownloadModel

import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.R.id as ViewIds
import kr.co.tellalio.starplayerplus.util.AppUtils

class SlideDownloadPanel: FrameLayout{

    /**
     * Set from getContext() in both constructors before initView, which inflates the layout with
     * it.
     */
    var mContext: Context

    constructor(context: Context):super(context){
        mContext = getContext()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet):super(context, attrs){
        mContext = getContext()
        initView()
    }

    private fun initView(){
        inflate(mContext, R.layout.inflate_slide_download, this)
    }

    /**
     * %를 포매팅 해서 반환합니다.
     * @param downloaded 다운로드된 크기
     * @param total 전체 크기
     * @return %이 포함된 String
     */
    private fun formatPercent(downloaded: Long, total:Long): String = String.format("%d%%", calculatePercent(downloaded, total))


    /**
     * Measured height of the collapsed section, which is 0 until the view has been measured.
     */
    val panelHeight: Int get() {
        val layout = findViewById<LinearLayout>(ViewIds.ll_hide_slide_download)
        return layout.measuredHeight
    }

    /**
     * Exactly one of the two sections is visible, and the other is GONE so it takes no space.
     */
    fun panelStatus(expand : Boolean){
        val layoutHiddenPanel = findViewById<LinearLayout>(ViewIds.ll_hide_slide_download)
        val layoutExpandPanel = findViewById<LinearLayout>(ViewIds.ll_show_slide_download)
        if(expand) {
            layoutHiddenPanel.visibility = View.GONE
            layoutExpandPanel.visibility = View.VISIBLE
        }else{
            layoutHiddenPanel.visibility = View.VISIBLE
            layoutExpandPanel.visibility = View.GONE
        }
    }



    fun sendDownloadEvent(downloadModel: DownloadModel, position:Int, sizeDownload:Long, sizeTotal:Long,totalCount:Int) {
        val tvName = findViewById<TextView>(ViewIds.tv_download_name)
        tvName.text = downloadModel.title

        val progressBar = findViewById<ProgressBar>(ViewIds.progb_download)
        // The same truncated percent drives both this bar and the percent text below.
        progressBar.progress = calculatePercent(sizeDownload,sizeTotal).toInt()

        val tvIng = findViewById<TextView>(ViewIds.tv_download_ing)
        tvIng.text = AppUtils.getFormatedStrSize(sizeDownload) + "/" + AppUtils.getFormatedStrSize(sizeTotal)

        val tvWaitingCount = findViewById<TextView>(ViewIds.tv_download_waiting)

        // The current download is not counted as waiting, so a totalCount of 3 shows 2.
        tvWaitingCount.text = String.format(mContext.getString(R.string.standby_list_count), (totalCount - 1).toString())

        val tvPrecent = findViewById<TextView>(ViewIds.tv_download_precent)
        tvPrecent.text = formatPercent(sizeDownload, sizeTotal)
    }

    /**
     * Integer percent with truncation, and 0 when total is not positive, which avoids division by
     * zero; for example, 512 of 2048 gives 25 and 1023 of 2048 gives 49.
     */
    private fun calculatePercent(downloaded: Long, total: Long): Long {
        var percent: Long = 0

        if (total > 0) {
            percent = downloaded * 100 / total
        }

        return percent
    }
}
