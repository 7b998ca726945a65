/*
 * Shows the stored recent-media list and starts playback when a local entry is tapped.
 * onViewCreated builds the adapter with a callback into onItemClick, attaches it to the
 * RecyclerView and loads the list from the media database. listReload repeats that load and must
 * only run after onViewCreated has set the adapter. A tap either plays directly or, when the
 * playback service runs and a popup manager is present, goes through startPopIntent, which
 * replaces the popup's media only if it differs.
 */
package kr.co.tellalio.starplayerplus.recentlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager
import kr.co.tellalio.starplayer.model.realm.result.ResultRecentMedia
import kr.co.tellalio.starplayer.services.PlaybackService
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.ResultWaterMark
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayerplus.R
import kr.co.tellalio.starplayerplus.R.id as ViewIds
import kr.co.tellalio.starplayerplus.realm.model.WaterMarkRepository
import kr.co.tellalio.starplayerplus.util.PlaybackLauncher

class RecentListFragment : Fragment() {

    private lateinit var adapter: RecentListAdapter
    /**
     * A null result from the database becomes an empty list, so the adapter always receives a
     * list.
     */
    private fun loadRecentMedia(): List<ResultRecentMedia> {
        return MediaDBControllerManager.getInstance().selectAllRecentMedia()
            ?: arrayListOf()
    }

    fun listReload(){
        adapter.addAllItem(loadRecentMedia())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recent_list, container, false)
    }

    fun onItemClick(recentMediaModel: ResultRecentMedia) {
        // Streaming entries are ignored; only entries with a local media model start playback.
        if (recentMediaModel.getMediaModel() != null) {
            val serviceRunning =
                PlaybackLauncher.isServiceRunning(context!!, PlaybackService::class.java)
            // The media is fetched fresh from the database by id rather than built from the row
            // model.
            val media = MediaDBControllerManager.getInstance().getMedia(
                recentMediaModel.getMediaModel().id
            )
            if (serviceRunning && I.P.mPopupManager != null) {
                startPopIntent(media)
            } else {
                playMediaContent(media)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RecentListAdapter(context!!, object : RecentItemClickListener {
            override fun onClick(recentMediaModel: ResultRecentMedia) {
                onItemClick(recentMediaModel)
            }
        })
        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rv_recent_list)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.addAllItem(loadRecentMedia())
    }


    fun playMediaContent(media: MediaWrapper) {
        // The watermark is looked up by license, user id, content ID and the "download" kind, and
        // may be null; launching requires the host activity to be an AppCompatActivity.
        val waterMarkModel: ResultWaterMark? = WaterMarkRepository.selectWaterMarkModel(
            context!!,
            I.A.getLicense(context),
            I.A.getUserId(context),
            media.contentID,
            "download"
        )
        PlaybackLauncher.playMediaContent(activity as AppCompatActivity, media, waterMarkModel)
    }

    fun startPopIntent(mediaWrapper: MediaWrapper){
        val service = I.P.mPopupManager.service
        val mediaWrapper_before = service.currentMediaWrapper
        // nothing to do when the popup already plays the same media
        if(mediaWrapper_before.originUrl == null ||
            !mediaWrapper_before.originUrl!!.equals(mediaWrapper.originUrl, ignoreCase = true)){
            I.P.mPopupManager.popupClose()
            context!!.stopService(Intent(context, PlaybackService::class.java))
            playMediaContent(mediaWrapper)
        }
    }

}
