/*
 * Runs as a bound Android service that fronts playback: nearly every public method forwards to a
 * PlaybackServiceHelper created in onCreate or onBind. When that helper is absent, as after the
 * CPU check fails, those methods do nothing or return a default such as 0, false, an empty string,
 * null or a rate of 1.0f. Learning-history calls go one step further, to the helper's
 * LearningHistoryManager. Player state changes and notification actions received in onStartCommand
 * become PlaybackStatus messages for a NotificationPlaybackHelper, which exists only if background
 * play was enabled when a client bound. Clients get this instance by passing the binder from
 * onBind to getService.
 */
package kr.co.tellalio.starplayer.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import app.player.common.Logger;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.libaxis.IAxisVout;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.libaxis.media.MediaEvent;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.ResultData;
import kr.co.tellalio.starplayer.services.NotificationPlaybackHelper.PlaybackStatus;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.StarPlayerLibraryUtil;
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryManager;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryModel;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;

public class PlaybackService extends Service {
    private static final String TAG = "PlaybackService";
    private static boolean mWasPlayingAudio = false;

    private static final boolean ENABLE_LOG = true;

    /**
     * Casts to LocalBinder, so it only accepts the binder that onBind returns; any other IBinder
     * throws ClassCastException.
     */
    public static PlaybackService getService(IBinder service) {
        LocalBinder binder = ( LocalBinder ) service;
        Logger.error( ENABLE_LOG,TAG, "getService" );
        return binder.getService();
    }

    /**
     * The same binder object is returned on every bind and hands out this service instance
     * directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Null until onCreate or onBind creates it. Most methods below check it first, but
     * resetCurrentMediaPosition, hasNext and stopToEndReachedHasNext use it directly, so call them
     * only once it exists.
     */
    public PlaybackServiceHelper mServiceHelper = null;
    /**
     * Created lazily in onBind and only when background play is enabled. While it is null, no
     * notification messages are sent.
     */
    private NotificationPlaybackHelper mNotiPlaybackHelper = null;
    private BroadcastReceiver mForegroundReceiver;

    /**
     * Listeners passed to addCallback are handed to the helper rather than kept by this service.
     */
    public interface Callback {
        void update();
        void updateProgress();
        void onMediaEvent(MediaEvent event);
        void onMediaPlayerEvent(MediaPlayer.Event event);
        void playingContentError(ResultData resultData);
        void sendLearningHistoryCallback(LearningHistoryModel learningHistoryModel);
        void callLearningHistory();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error( ENABLE_LOG,TAG, "onCreate" );

        // This runs before the CPU check, so it happens even when the service then stops itself.
        new PlaybackServiceUtils().onApiKey(this, this);

        // On an unsupported CPU the service stops and leaves mServiceHelper null, which turns the
        // forwarding methods below into no-ops.
        if(!StarPlayerInstance.testCompatibleCPU(this)){
            stopSelf();
            return ;
        }

        mServiceHelper = new PlaybackServiceHelper(this);
    }


    private class LocalBinder extends Binder {
        PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind that arrives after onCreate bailed out gets no helper on an incompatible CPU.
        if(mServiceHelper == null && StarPlayerInstance.testCompatibleCPU(this)){
            mServiceHelper = new PlaybackServiceHelper(this);
        }

        // The preference is read only at bind time. Enabling it later takes effect on a later
        // bind, and an existing notification helper is kept even if the preference is turned off.
        if(AppPreferences.getInstance().getPrefBackgroundPlay(this) && mNotiPlaybackHelper == null){
            mNotiPlaybackHelper = new NotificationPlaybackHelper(this);
        }

        return mBinder;
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.error( ENABLE_LOG, TAG, "stopService" );
        return super.stopService(name);
    }

    @Override
    public void onTaskRemoved( Intent rootIntent) {
        super.onTaskRemoved( rootIntent);
    }

    @Override
    public void onDestroy() {
        // Both helpers are null-checked because either may never have been created; the
        // notification helper is torn down first.
        super.onDestroy();
        if(mNotiPlaybackHelper != null)
            mNotiPlaybackHelper.onDestroy();
        if( mServiceHelper != null ) {
            Logger.error( ENABLE_LOG, TAG, "onDestroy" );
            mServiceHelper.onDestroy();
        }
    }

    public void onPause() {
        // Hands the current playing state to the history manager along with the pause.
        if(mServiceHelper !=null)
            mServiceHelper.getLearningHistoryManager().onPause(isPlaying());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.error( ENABLE_LOG,TAG, "onStartCommand" );


        // Only actions beginning with "remote.notification" are handled; other intents fall
        // through to the default return.
        if ( intent != null && intent.getAction() != null ) {

            String action = intent.getAction();
            if ( action.startsWith( "remote.notification" ) ) {
                PlaybackStatus playbackAction = null;

                switch ( action ) {
                    case "remote.notification.backward":
                        // Seeks only when the media has a known length and the player reports it
                        // seekable; otherwise playbackAction stays null and no status is sent.
                        if ( getLength() > 0 && isSeekable() ) {
                            // The skip amount comes from the user's skip-time preference. For
                            // example, time 5000 with a skip of 10000 gives t = -5000, which is
                            // clamped to 0.
                            long t = getTime() + -I.P.getSkipTime( StarPlayerPreferences.getPrefSkipTime( getApplicationContext() ) );
                            if ( t < 0 ) {
                                t = 0;
                            }
                            seek( t );
                            playbackAction = PlaybackStatus.BACKWARD;
                        }

                        break;
                    case "remote.notification.playpause":
                        // playbackAction stays null here, so no status is sent; PLAY and PAUSE are
                        // sent by mediaPlaying and mediaPause when those are called.
                        if ( isPlaying() ) {
                            pause();
                        } else {
                            play();
                        }
                        break;
                    case "remote.notification.close":
                        // Only forwards CLOSE to the notification; playback itself is not stopped
                        // here.
                        playbackAction = PlaybackStatus.CLOSE;
                        break;
                    case "remote.notification.forward":
                        if ( getLength() > 0 && isSeekable() ) {
                            long t = getTime() + I.P.getSkipTime( StarPlayerPreferences.getPrefSkipTime( getApplicationContext() ) );
                            if ( t < 0 ) {
                                t = 0;
                            } else if ( t > getLength() ) {
                                t = getLength() - 1000;
                            }
                            seek( t );
                            playbackAction = PlaybackStatus.FORWARD;
                        }
                        break;
                }

                // These messages still pass through the sendBackgroundMessage filter, so they are
                // dropped when no foreground service is running.
                if ( playbackAction != null ) {
                    sendBackgroundMessage( playbackAction );
                }
            }
        }

        return super.onStartCommand( intent, flags, startId );
    }


    public void stop() {

        // Playback stops before stopSelf. stopSelf ends only the started state; the service stays
        // alive while clients remain bound.
        stopPlayback();
        stopSelf();

    }

    public void setLearnningHistoryManager(LearningHistoryManager learnningHistoryManager){
        if(mServiceHelper != null)
            mServiceHelper.setLearningHistoryManager(learnningHistoryManager);
    }

    /**
     * Synchronized on the service instance so that adds and removes from different threads do not
     * interleave. A callback added while there is no helper is silently dropped.
     */
    public synchronized void addCallback(Callback callback) {
        if (mServiceHelper != null)
            mServiceHelper.addCallback(callback);
    }

    public synchronized void removeCallback(Callback callback) {
        if (mServiceHelper != null)
            mServiceHelper.removeCallback(callback);
    }

    public void setContentId(String id){
        if(mServiceHelper !=null)
            mServiceHelper.getLearningHistoryManager().setContentId(id);
    }

    public void setContentUrl(String url){
        if(mServiceHelper !=null)
            mServiceHelper.getLearningHistoryManager().setContentUrl(url);
    }

    public void setPlayType(String playType) {
        if(mServiceHelper !=null)
            mServiceHelper.getLearningHistoryManager().setPlayType(playType);
    }

    public void setUserParam(String userParam) {
        if(mServiceHelper !=null)
            mServiceHelper.getLearningHistoryManager().setUserParam(userParam);
    }

    /**
     * Returns an empty string, not null, when there is no helper; getContentId does the same.
     */
    public String getContentUrl(){
        String url = "";
        if(mServiceHelper !=null)
            url = mServiceHelper.getLearningHistoryManager().getContentUrl();
        return url;
    }

    public String getContentId(){
        String id = "";
        if(mServiceHelper !=null)
            id = mServiceHelper.getLearningHistoryManager().getContentId();
        return id;
    }

    /**
     * startPosition is an index into medias; nothing is loaded when there is no helper.
     */
    public void load(List<MediaWrapper> medias, int startPosition) {
        if (mServiceHelper != null)
            mServiceHelper.load(medias, startPosition);
    }

    /**
     * Returns 0 when there is no helper.
     */
    public int getCurrentMediaPosition() {
        int position = 0;
        if (mServiceHelper != null)
            position = mServiceHelper.getCurrentMediaPosition();
        return position;
    }

    public MediaWrapper getCurrentMediaWrapper() {
        if (mServiceHelper != null)
            return mServiceHelper.getCurrentMedia();
        return null;
    }

    public Uri getCurrentUri() {
        if (mServiceHelper != null) {
            return mServiceHelper.getCurrentUri();
        }
        return null;
    }

    public void mediaOpening(String url, String accessToken) {
        if (mServiceHelper != null) {
            mServiceHelper.getLearningHistoryManager().mediaOpening(url, accessToken);
        }
    }


    /**
     * Length and time both default to 0 without a helper, so the skip actions in onStartCommand
     * then do nothing.
     */
    public long getLength() {
        long length = 0;
        if (mServiceHelper != null)
            length = mServiceHelper.getLength();
        return length;
    }

    public long getTime() {
        long time = 0;
        if (mServiceHelper != null)
            time = mServiceHelper.getTime();
        return time;
    }

    public void resetCurrentMediaPosition() {
        mServiceHelper.resetCurrentMediaPosition();
    }

    public void pause() {
        if (mServiceHelper != null)
            mServiceHelper.pause();
    }

    public void play() {
        if (mServiceHelper != null) {
            mServiceHelper.play();
        }
    }

    public void actionPlayIndex(int position){
        if(mServiceHelper != null){
            mServiceHelper.actionPlayIndex(position);
        }
    }

    public void next() {
        if (mServiceHelper != null)
            mServiceHelper.next();
    }

    public boolean hasNext() {
        // True only when continuous play is on and the current position is neither -1 nor past the
        // list; for example, position 2 in a three-item list gives true.
        if (AppPreferences.getInstance().getContinuousPlay(this) && AppPreferences.getInstance().getContinuousPlay(this)) {
            return getCurrentMediaPosition() != -1 && getCurrentMediaPosition() < mServiceHelper.getMedias().size();
        }else
            return false;
    }

    public void previous() {
        if(mServiceHelper != null)
            mServiceHelper.previous();
    }

    public void setEqualizer(MediaPlayer.Equalizer equalizer) {
        if(mServiceHelper != null){
            mServiceHelper.setEqualizer(equalizer);
        }
    }

    /**
     * Passes the current length as the second argument; the overload widens it to a double for the
     * helper.
     */
    public void seek(long mTime) {
        seek(mTime, getLength());
    }

    public void seek(long time, double length) {
        if (mServiceHelper != null){
            mServiceHelper.seek(time,length);
        }
    }

    /**
     * Registers this service with the history manager; learningHistoryRemoveCalback undoes it.
     */
    public void learningHistoryAddCalback() {
        if(mServiceHelper != null){
            mServiceHelper.getLearningHistoryManager().addCallback(PlaybackService.this);
        }
    }

    public void learningHistoryRemoveCalback() {
        if(mServiceHelper != null){
            mServiceHelper.getLearningHistoryManager().removeCallback();
        }
    }

    public IAxisVout getAxisVout() {
        IAxisVout axisVout = null;
        if (mServiceHelper != null)
            axisVout = mServiceHelper.getAxisVout();
        return axisVout;
    }


    public int getVolume() {
        int volume = 0;
        if (mServiceHelper != null)
            volume = mServiceHelper.getVolume();

        return volume;
    }

    /**
     * Returns the helper's result, or 0 when there is no helper.
     */
    public int setVolume(int volume) {
        int result = 0;
        if (mServiceHelper != null)
            result = mServiceHelper.setVolume(volume);

        return result;
    }

    public void loadSubtitle(String spkName) {
        if (mServiceHelper != null)
            mServiceHelper.loadSubtitle(spkName);
    }

    public boolean hasSubTitle() {
        boolean hasSubTitle = false;
        if (mServiceHelper != null)
            hasSubTitle = mServiceHelper.hasSubTitle();

        return hasSubTitle;
    }

    public void setVideoTrackEnabled(boolean enabled) {
        if (mServiceHelper != null)
            mServiceHelper.setVideoTrackEnabled(enabled);
    }

    public boolean hasMedia() {
        boolean hasMedia = false;
        if (mServiceHelper != null)
            hasMedia = mServiceHelper.hasCurrentMedia();

        return hasMedia;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mServiceHelper != null)
            isPlaying = mServiceHelper.isPlaying();

        return isPlaying;
    }

    public boolean switchToVideo() {
        boolean result = false;
        if (mServiceHelper != null) {
            result = mServiceHelper.switchToVideo();
        }
        return result;
    }

    public void stopPlayback() {
        if (mServiceHelper != null)
            mServiceHelper.stopPlayback();
    }

    public void removePopup(){
        if(mServiceHelper !=null)
            mServiceHelper.removePopup();
    }

    public float getRate() {
        // Returns a rate of 1.0f when there is no helper.
        float rate = 1.0f;
        if (mServiceHelper != null)
            rate = mServiceHelper.getRate();

        return rate;
    }

    public void setRate(float rate) {
        if (mServiceHelper != null)
            mServiceHelper.setRate(rate);
    }

    public void setSpkId(String spkId) {
        if (mServiceHelper != null)
            mServiceHelper.setSpkId(spkId);
    }

    public String getSpkId() {
        String spkId = "";

        if (mServiceHelper != null)
            spkId = mServiceHelper.getSpkId();

        return spkId;
    }


    /**
     * The begin date is saved to preferences before the manager receives the content, and only
     * when a helper exists.
     */
    public void beginContentValue(BeginContent beginContent){
        if( mServiceHelper != null ) {
            AppPreferenceUtil.INSTANCE.putPrefBeginContentDate( this, beginContent.date );
            mServiceHelper.getLearningHistoryManager().beginContentValue( beginContent );
        }
    }

    public void playingRatio(long mLength, long mTime, String id){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().playingRatio(mLength, mTime, id);
    }

    /**
     * Every time change also sends PROGRESS, even without a helper; the filter passes it to the
     * notification only while a foreground service runs.
     */
    public void mediaTimeChanged(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().mediaTimeChanged();
        sendBackgroundMessage(PlaybackStatus.PROGRESS);
    }

    /**
     * Unlike START, PLAY is dropped when no foreground service is running; the same holds for
     * PAUSE in mediaPause.
     */
    public void mediaPlaying(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().mediaPlaying();
        sendBackgroundMessage(PlaybackStatus.PLAY);
    }

    public void mediaPause(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().mediaPause();
        sendBackgroundMessage(PlaybackStatus.PAUSE);
    }

    /**
     * End-reached and stop events update history only; neither sends a notification status.
     */
    public void mediaEndReached(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().mediaEndReached();
    }

    public void mediaStoped(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().mediaStoped();
    }

    public void mediaBuffering(MediaPlayer.Event event){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().mediaBuffering(event);
    }

    public void endContent(long mLength, long mTime){
        // Any exception from the manager, including a null helper, is caught and printed instead
        // of being thrown.
        try{
            mServiceHelper.getLearningHistoryManager().endContent(mLength, mTime);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void repeatStart(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().repeatStart();
    }

    public void repeatEnd(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().repeatEnd();
    }

    public void saveMediaTimer(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().saveMediaTimer();
    }

    /**
     * Unlike the other forwarders, this one declares Exception, so failures in the manager reach
     * the caller.
     */
    public void sendLearningHistory(String parameter) throws Exception{
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().sendLearningHistory(parameter);
    }

    public void updateLearingHistory(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().updateLearningHistory();
    }

    public void sendOldTime(MediaPlayer.Event event){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().sendOldTime(event);
    }


    public boolean isPausable() {
        boolean isPausable = false;

        if (mServiceHelper != null) {
            isPausable = mServiceHelper.isPausable();
        }

        return isPausable;
    }

    public boolean isSeekable() {
        boolean isSeekable = false;

        if (mServiceHelper != null) {
            isSeekable = mServiceHelper.isSeekable();
        }

        return isSeekable;
    }

    public List<MediaWrapper> getMedias() {
        // Returns a new empty list when there is no helper; otherwise returns the helper's own
        // list.
        List<MediaWrapper> list = new ArrayList<>();

        if (mServiceHelper != null) {
            list = mServiceHelper.getMedias();
        }

        return list;
    }

    /**
     * Called when playback reaches the end. With continuous play on and a valid current position,
     * it checks the offline term for the media at that position. If the check fails, it shows a
     * toast and returns false. Otherwise it sets the auto-play and background-play flags and
     * reloads the list from that position. With continuous play off, it sends STOP instead. An
     * out-of-range position returns false without sending STOP.
     */
    public boolean stopToEndReachedHasNext() {
        boolean hasNext = false;

        if (AppPreferences.getInstance().getContinuousPlay(this)) {
            if (getCurrentMediaPosition() != -1 && getCurrentMediaPosition() < mServiceHelper.getMedias().size()) {
                hasNext = true;

                if( !StarPlayerLibraryUtil.INSTANCE.checkOfflineTerm(this, mServiceHelper.getMedias().get(getCurrentMediaPosition()),-1 ) ) {
                    Toast.makeText(this, getString(R.string.error_offline_play), Toast.LENGTH_LONG).show();
                    return false;
                }

                // The flags on the shared view util are set before load, so they are already in
                // place when the reload starts.
                StarPlayerViewUtil viewUtil = I.P;
                viewUtil.isAutoPlaying = true;
                viewUtil.isBackPlaying = true;

                load(mServiceHelper.getMedias(), getCurrentMediaPosition());
            }
        } else {
            stopForegroundService();
        }

        return hasNext;
    }

    public void sendPlayingContentValue(){
        if(mServiceHelper != null)
            mServiceHelper.getLearningHistoryManager().sendPlayingContentValue();
    }


    public void startForegroundService() {
        // Does nothing while the helper is switching to video. Otherwise it reports the playing
        // content and sends START, the one status that can reach a notification not yet running in
        // the foreground.
        if (mServiceHelper != null && mServiceHelper.isSwitchingToVideo()) {
            return;
        }

        sendPlayingContentValue();
        sendBackgroundMessage(PlaybackStatus.START);
    }

    public void stopForegroundService() {
        // The content value is reported only if playback time is past 0; STOP is sent either way.
        if (getTime() > 0) {
            sendPlayingContentValue();
        }
        sendBackgroundMessage(PlaybackStatus.STOP);
    }

    public boolean isRunForegroundService() {
        // Returns false when there is no notification helper.
        boolean is = false;

        if( mNotiPlaybackHelper != null ) {
            is = mNotiPlaybackHelper.isRunForegroundService();
        }

        return is;
    }


    public  boolean isRepeat() {

        boolean is = false;

        if( mServiceHelper != null )
            is = mServiceHelper.getLearningHistoryManager().isRepeat();

        return is;

    }

    // Only START may reach the notification while no foreground service is running
    private void sendBackgroundMessage(Object message) {
        // Null messages and anything that is not a PlaybackStatus are ignored. Without a
        // notification helper every message is dropped.
        if(mNotiPlaybackHelper != null && message != null){
            if(message instanceof PlaybackStatus) {
                PlaybackStatus status = (PlaybackStatus) message;
                if(status == PlaybackStatus.START || isRunForegroundService()){
                    mNotiPlaybackHelper.enqueue(message);
                }
            }
        }
    }

}
