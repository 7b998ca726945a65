/*
 * Counts playback time on a java.util.Timer that ticks about once a second and reports it in
 * windows. go starts on-demand counting through accumulate, and liveGo starts live counting
 * through liveAccumulate. Both measure wall-clock deltas against mPositonTimestamp, add them to
 * the shared MediaPlayTime, and stop ends the timer. When the window's second count reaches 180,
 * or the live interval, sendPlayingContentValue passes MediaPlayTime to the listener from the
 * constructor used, adds the window to the sums and resets it. setContentUrl must run before go or
 * liveGo, and saveMediaTimer lets the counters survive a URL change.
 */
package kr.co.tellalio.starplayer.player.playtime;

import android.os.Handler;
import android.os.Message;

import app.player.common.AppHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.player.listener.ILivePlayTimeManager;
import kr.co.tellalio.starplayer.player.listener.IPlayTimeManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.learning.LearningHistoryHelper;

public class PlayTimeManager {
	// Watched time. Calculated before the playback rate
	public long mWatchedTime;
	// Accumulated play back time. Calculated based on the current playback rate.
	public long mAccumulatedTime;
	/**
	 * Holds wall-clock milliseconds of the last tick, not a media position; go and liveGo seed it
	 * and each tick advances it.
	 */
	public long mPositonTimestamp;  // the last playback position time.

	/**
	 * Non-null while counting runs; go and liveGo will not start a second timer, and stop sets it
	 * back to null so counting can restart.
	 */
	private Timer mTimer;
	private TimerTask mEventPlayingTimer;
	private String mContentId;
	/**
	 * setContentUrl may replace this whole object, so references taken earlier can go stale.
	 */
	public MediaPlayTime mediaPlayTime = new MediaPlayTime();

	private String mContentUrl;
	private float rate = 1.f;
	/**
	 * Whole seconds in the current reporting window; cleared by each send, by clearMediaPlayTime
	 * and by liveGo.
	 */
	private int playTime = 0;
    private LearningHistoryHelper mLearningHistoryHelper;
    private IPlayTimeManager mIPlayerTimerManager;
    private ILivePlayTimeManager mILivePlayerTimerManager;


    public PlayTimeManager() {
    }

    public PlayTimeManager(LearningHistoryHelper mLearningHistoryHelper, IPlayTimeManager iPlayerTimerManager){
        this.mLearningHistoryHelper = mLearningHistoryHelper;
        this.mIPlayerTimerManager = iPlayerTimerManager;
    }

    public PlayTimeManager(ILivePlayTimeManager iLivePlayerTimerManager){
        this.mILivePlayerTimerManager = iLivePlayerTimerManager;
    }


    /**
     * Bound to the looper of the thread that builds the manager; any message it receives triggers
     * an upload.
     */
    Handler mSendLearningHistoryHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sendLearningHistory();
            }
    };

	/**
	 * Runs on the Timer thread once per tick and needs the helper from the two-argument
	 * constructor, because it calls isRepeat.
	 */
	private synchronized void accumulate(long currentPositonTime) {
		// Rounds the rate to one decimal, e.g. 1.26 becomes 1.3; with no on-demand listener the
		// rate is 0, so mAccumulatedTime does not grow.
		float _rate = Float.parseFloat(String.format(Locale.US, "%.1f", mIPlayerTimerManager != null ? mIPlayerTimerManager.getRate() : 0f));

		long delta = currentPositonTime - mPositonTimestamp;
		// A tick that fires early still counts one full second, so each tick adds at least 1000 ms
		// and at least 1 to playTime.
		if (delta < 1000)
			delta = 1000;

		// Example: at rate 1.5 with a 1500 ms delta, mAccumulatedTime gains 2250, mWatchedTime
		// gains 1500 and playTime gains 1.
		mAccumulatedTime += (_rate * delta);
		mWatchedTime += delta;
		playTime += delta/1000;

		// repeated playback is not counted as learning time
		if(!mLearningHistoryHelper.isRepeat()){
			mediaPlayTime.playTime2 += delta;
			mediaPlayTime.playTime += delta / 1000;
			mediaPlayTime.latestPlaytime2 += delta;
			mediaPlayTime.latestPlaytime += delta / 1000;

			// Adds the rate once per tick whatever the delta, so five ticks at 1.5 give 7.5.
			mediaPlayTime.latestRatioPlaytime += (1*_rate);
		}


		long tmpDelta = (delta / 1000);

		if(tmpDelta < 1)
			tmpDelta = 1;

		mediaPlayTime.loopbackPlaytime += tmpDelta;
		mPositonTimestamp = currentPositonTime;


		// 특정 폴더의 경우 재생 시간 누적 Callback 함수를 바로 호출 한다.
		if(!"tekville".equals(I.P.getFolderName())){
			if (playTime % 5 == 0) {
				if(mIPlayerTimerManager != null)
					mIPlayerTimerManager.updateLearningHistory();
			}
		}else{
			if(mIPlayerTimerManager != null)
				mIPlayerTimerManager.updateLearningHistory();
		}
		// Reaching 180 seconds reports the window, and the report resets playTime, so the next
		// window starts over from 0.
		if(playTime >= 180){
			sendPlayingContentValue();
		}
	}

    /**
     * Live counting fixes the rate at 1.0 and does not touch mAccumulatedTime, mWatchedTime or the
     * playTime totals; only the window fields and loopbackPlaytime grow.
     */
    private synchronized void liveAccumulate(long currentPositonTime, int playTimeSendInterval) {
        float _rate = Float.parseFloat(String.format(Locale.US, "%.1f", 1f));

        long delta = currentPositonTime - mPositonTimestamp;
        if (delta < 1000)
            delta = 1000;


        playTime += delta/1000;

        mediaPlayTime.latestPlaytime2 += delta;
        mediaPlayTime.latestPlaytime += delta / 1000;

        mediaPlayTime.latestRatioPlaytime += (1*_rate);


        long tmpDelta = (delta / 1000);

        if(tmpDelta < 1)
            tmpDelta = 1;

        mediaPlayTime.loopbackPlaytime += tmpDelta;
        mPositonTimestamp = currentPositonTime;


        // With an interval of 60, a report goes out about every 60 ticks; an interval of 1 or less
        // reports on every tick.
        if(playTime >= playTimeSendInterval){
            sendPlayingContentValue();
        }
    }

	public void beginContentValue(BeginContent data) {
		mediaPlayTime.beginContentDate = data.date;
	}
	
	/**
	 * Drops the current window without adding it to the sums, unlike sendPlayingContentValue, and
	 * leaves the totals alone.
	 */
	public void clearMediaPlayTime() {
            playTime = 0;
            mediaPlayTime.latestPlaytime = 0;
            mediaPlayTime.latestPlaytime2 = 0;
            mediaPlayTime.latestRatioPlaytime = 0f;
	}
	
	/**
	 * Does the same as init.
	 */
	public void clearTime(){
		mAccumulatedTime = 0;
		mWatchedTime = 0;
	}

	/**
	 * Truncates to whole seconds, e.g. 2250 ms gives 2.
	 */
	public long getPlaybackTime() {
		return mAccumulatedTime / 1000;
	}

	public long getWatchedTime() {
		return mWatchedTime / 1000;
	}

	public void go() {
		// Needs a content id and a non-empty URL, and mContentUrl must already be set because it
		// is dereferenced; a call while running does nothing.
		if (mContentId != null && !mContentUrl.isEmpty() && mTimer == null) {
			if(mIPlayerTimerManager != null)
				mIPlayerTimerManager.updateLearningHistory();

			// Seeding the timestamp now makes the first tick's delta about 1000 ms, so time spent
			// stopped is not counted.
			mPositonTimestamp = Calendar.getInstance().getTimeInMillis();
			mTimer = new Timer("PlayTimer");
			mEventPlayingTimer = new TimerTask() {
				@Override
				public void run() {
					accumulate(Calendar.getInstance().getTimeInMillis());
				}
			};
			// Timer.schedule with a period uses fixed delay, so ticks can drift later and a delta
			// can exceed 1000 ms.
			mTimer.schedule(mEventPlayingTimer, 1000, 1000);
		}
	}

	public void init(){
		mAccumulatedTime = 0;
		mWatchedTime = 0;
	}

	public boolean isRunning() {
		return mTimer != null;
	}

    public void liveGo(int playTimeSendInterval) {
        if (mContentId != null && !mContentUrl.isEmpty() && mTimer == null) {
            // Resetting playTime here means the first live report waits a full interval.
            playTime = 0;

            mPositonTimestamp = Calendar.getInstance().getTimeInMillis();
            mTimer = new Timer("PlayTimer");
            mEventPlayingTimer = new TimerTask() {
                @Override
                public void run() {
                    // The interval passed to liveGo stays fixed for this timer's whole run.
                    liveAccumulate(Calendar.getInstance().getTimeInMillis(), playTimeSendInterval);
                }
            };
            mTimer.schedule(mEventPlayingTimer, 1000, 1000);
        }
    }

    /**
     * Parks the counters in StarPlayerOptions; the next setContentUrl with a different URL takes
     * them back.
     */
    public void saveMediaTimer(){
		StarPlayerOptions.getInstance().setMediaPlayTime(mediaPlayTime);
	}


	/**
	 * Sends mContentUrl as the content id; any exception, including one from a missing listener,
	 * is printed and swallowed.
	 */
	public void sendLearningHistory(){
        try {
            mIPlayerTimerManager.sendLearningHistory(mContentUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void sendPlayingContentValue() {
		// An empty window is never reported.
		if (playTime == 0) return;

		// The reported rate is rounded to one decimal, or 0 when there is no on-demand listener.
		mediaPlayTime.playRatio = Float.parseFloat(mIPlayerTimerManager != null ? String.format(Locale.US, "%.1f", mIPlayerTimerManager.getRate()) : "0");

		if(mIPlayerTimerManager != null){
            mIPlayerTimerManager.sendPlayingContent(mediaPlayTime);
        }

        // The live listener always sees a ratio of 1.
        if(mILivePlayerTimerManager != null){
            mediaPlayTime.playRatio = 1f;
            mILivePlayerTimerManager.sendPlayingContent(mediaPlayTime);
        }

		// Sums in milliseconds before converting, so two 1500 ms windows give 3 seconds rather
		// than 1 + 1.
		mediaPlayTime.sumLatestPlayTime2 += mediaPlayTime.latestPlaytime2;
		mediaPlayTime.sumLatestPlayTime = mediaPlayTime.sumLatestPlayTime2 / 1000;

		// Listeners got the live object, which is reset here as soon as their calls return.
		playTime = 0;
		mediaPlayTime.latestPlaytime2 = 0;
		mediaPlayTime.latestPlaytime = 0;
		mediaPlayTime.latestRatioPlaytime = 0f;
	}

	public void setContentId(String contentId) {
		mContentId = contentId;
	}

	public void setContentUrl(String contentUrl, String cuk) {
		// Counters change only when the URL is new; setting the same URL again keeps them.
		if(mContentUrl == null || !contentUrl.equals(mContentUrl)){
			MediaPlayTime media = StarPlayerOptions.getInstance().getMediaPlayTime();
			if (media != null) {
				mediaPlayTime = media;
				// Clearing the saved copy makes sure it is used only once.
				StarPlayerOptions.getInstance().setMediaPlayTime(null);
			}else{
				// The URL serves as the cui key for the resume lookup.
				mediaPlayTime.initValue(AppHelper.getAppContext(), contentUrl, cuk);
			}
		}

		// Assigned after the check, so the comparison above sees the previous URL.
		mContentUrl = contentUrl;
	}

	public void setRate(float new_rate) {
		rate = new_rate;
	}

	/**
	 * Stops ticking but keeps every counter; a later go or liveGo reseeds the timestamp.
	 */
	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
