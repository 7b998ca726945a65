/*
 * Forwards player calls to a PlaybackService attached through setService, and guards each call so
 * that nothing reaches a missing service. Without a service, getters return neutral defaults (0,
 * false, null, an empty list, rate 1) and most actions return silently. play is the exception and
 * shows a Toast. setService must come before the forwarding calls do anything, and it also hands
 * the service the LearningHistoryManager built in the constructor. The content URL is cached here,
 * so it can be read back without a service.
 */
package kr.co.tellalio.starplayer.player.service;

import android.widget.Toast;

import app.player.common.AppHelper;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.libaxis.IAxisVout;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryManager;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class PlaybackServiceConnect {
   private PlaybackService mService;
   private LearningHistoryManager mLearningHistoryManager ;
   /**
    * Starts empty and is updated by setContentUrl even while no service is attached.
    */
   private String sContentUrl = "";

   public PlaybackServiceConnect(){
       mLearningHistoryManager = new LearningHistoryManager();
   }

    /**
     * Only play calls this, to show the user a short Toast through the application context instead
     * of failing silently.
     */
    private void errorMsg(){
        String msg = "영상을 시도 하는 중 오류가 발생하였습니다.\n"+
                "영상을 끄고 다시 시도 해주세요";
        Toast.makeText(AppHelper.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }


    public IAxisVout getAxisVout() {
        if (mService == null) return null;
        return mService.getAxisVout();
    }

    public String getContentUrl() {
        return sContentUrl;
    }

    public int getCurrentMediaPosition() {
        if (mService == null) return 0;
        return mService.getCurrentMediaPosition();
    }

    public MediaWrapper getCurrentMediaWrapper() {
        if (mService == null) return null;
        return mService.getCurrentMediaWrapper();
    }

    public long getLength() {
        if (mService == null) return 0;
        return mService.getLength();
    }

    public List<MediaWrapper> getMedias() {
        // Returns a fresh empty list, so callers can iterate without a null check. Changes to it
        // reach no service.
        if (mService == null) return new ArrayList<MediaWrapper>();
        return mService.getMedias();
    }

    public float getRate()
    {
        // Without a service the rate reads as 1, meaning normal speed.
        if (mService == null) return 1;

        return mService.getRate();
    }

    public PlaybackService getService() {
        return mService;
    }

    public long getTime() {
        if (mService == null) return 0;
        return mService.getTime();
    }

    public int getVolume()
    {
        if (mService == null) return 0;
        return mService.getVolume();
    }

    public boolean hasSubTitle() {
        if (mService == null) return false;
        return mService.hasSubTitle();
    }

    public boolean isPausable()
    {
        if (mService == null) return false;
        return mService.isPausable();
    }

    public boolean isPlaying() {
        if (mService == null) return false;
        return mService.isPlaying();
    }

    public boolean isSeekable()
    {
        if (mService == null) return false;
        return mService.isSeekable();
    }

    public void load(List<MediaWrapper> mMediaList, int mediaPosition) {
        if (mService == null) return;
        mService.load(mMediaList, mediaPosition);
    }

    /**
     * Same as load but takes an ArrayList; both end in the service's two-argument load.
     */
    public void loadList(ArrayList<MediaWrapper> mMediaList, int mediaPosition){
        if (mService == null) return;
        mService.load(mMediaList, mediaPosition);
    }

    public void loadSubtitle(String filename) {
        if (mService == null) return;
        mService.loadSubtitle(filename);
    }

    public void pause() {
        if (mService == null) return;
        mService.pause();
    }

    public void play() {
        // The only forwarding method that tells the user a service is missing.
        if (mService == null) {
            errorMsg();
            return;
        }
        mService.play();
    }

    public void seek(long time) {
        if (mService == null) return;
        mService.seek(time);
    }
    public void serviceStop() {
        if(mService != null)
            mService.stop();
    }
    public void setContentId(String contentId) {
        if (mService == null) return;
        mService.setContentId(contentId);
    }

    public void setContentUrl(String contentUrl)
    {
        // Stored before the null check, so getContentUrl returns it even with no service.
        // setService does not pass it on to a service attached later.
        sContentUrl = contentUrl;
        if (mService == null) return;
        mService.setContentUrl(contentUrl);
    }

    public void setEqualizer(MediaPlayer.Equalizer eq)
    {
        if (mService == null) return;
        mService.setEqualizer(eq);
    }

    public void setPlayType(String playType) {
        if (mService == null) return;
        mService.setPlayType(playType);
    }

    public void setRate(float fRate)
    {
        if (mService == null) return;
        mService.setRate(fRate);
    }

    /**
     * The service must be non-null, because the next step calls it unguarded. Each attached
     * service receives the same LearningHistoryManager instance.
     */
    public void setService(PlaybackService service) {
        mService = service;

        mService.setLearnningHistoryManager(mLearningHistoryManager);
    }

    /**
     * Unlike seek, this passes the current media length as the second argument of the service's
     * two-argument seek.
     */
    public void setServiceSeek(long seekVal) {
        if(mService != null)
            mService.seek(seekVal, mService.getLength());
    }

    /**
     * Returns 0 without a service, otherwise whatever the service's setVolume returns.
     */
    public int setVolume(int mVolume){

        if (mService == null) return 0;
        return mService.setVolume(mVolume);
    }
}
