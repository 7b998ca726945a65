/*
 * Opens the player screen from JSON data and reports progress to a caller-supplied listener. Each
 * startStreamming overload closes and clears any popup held on I.P, stores the listener, signals
 * ready, and builds a StreamingModel from the JSON. The Activity path goes through play and
 * startIntent, which start the screen in a fresh task and then signal start. The Fragment path
 * signals start first, then either hands the intent to a hosting StarPlayerViewWrapperActivity or
 * starts it for a result. One lazily created instance keeps the listener between calls.
 */
package kr.co.tellalio.starplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import kr.co.tellalio.starplayer.model.StreamingModel;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.ResultWaterMark;
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity;

import org.json.JSONObject;

public class StreamingManager {

    /**
     * Created on the first getInstance call and reused afterwards, so the stored listener persists
     * across starts.
     */
    private static StreamingManager mStreammingManager;

    /**
     * Replaced on every startStreamming call; startIntent reads it, so a start call must set it
     * before play runs.
     */
    private StreammingStatusListener mStreammingStatusListener;

    public static StreamingManager getInstance() {
        if (mStreammingManager == null) mStreammingManager = new StreamingManager();
        return mStreammingManager;
    }

    private void play(Activity context, Class streamingView, StreamingModel streamingModel, ResultWaterMark resultWaterMark, boolean newTask, int result) {
        Intent intent = getIntent(streamingModel, context, streamingView, resultWaterMark);
        // CLEAR_TASK together with NEW_TASK makes the player the root of a new task and drops the
        // caller's activities. The Activity overload always passes true here.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startIntent(context, intent);
    }

    private void startIntent(Activity context, Intent intent) {
        context.startActivity(intent);
        // Fires as soon as startActivity returns, because Android starts the activity
        // asynchronously; it does not wait for the screen to appear or for playback.
        mStreammingStatusListener.streamingStart();
    }

    /**
     * Maps model fields positionally onto I.P.start, with fixed values 0, "" and "" in three
     * slots. The full-screen flag is read from AppPreferences each time an intent is built.
     */
    public Intent getIntent(StreamingModel streamingModel, Context context, Class streamingView, ResultWaterMark resultWaterMark) {
        return I.P.start(context, streamingView, streamingModel.playlist,
                0, streamingModel.title, streamingModel.position, streamingModel.contentId, "", "",
                streamingModel.cc, streamingModel.subpage, streamingModel.webPage,
                AppPreferences.getInstance().getPrefInitFullScreen(context), streamingModel.tracker, resultWaterMark, streamingModel.lockPlayMode);
    }

    /**
     * 스트리밍 시작.
     */
    public void startStreamming(Activity activity, StreammingStatusListener streammingStatusListener, Class streamingView, JSONObject data) {
        // No watermark is given, so this overload passes null and otherwise behaves like the one
        // below.
        startStreamming(activity, streammingStatusListener, null, streamingView, data);
    }

    /**
     * 스트리밍 시작.
     */
    public void startStreamming(Activity activity, StreammingStatusListener streammingStatusListener, ResultWaterMark resultWaterMark, Class streamingView, JSONObject data) {
        // Clearing the reference after closing means a later start does not close the same popup
        // again.
        if (I.P.mPopupManager != null) I.P.mPopupManager.popupClose();
        I.P.mPopupManager = null;
        mStreammingStatusListener = streammingStatusListener;
        mStreammingStatusListener.streamingReady();
        StreamingModel streamingModel = new StreamingModel(data);
        play(activity, streamingView, streamingModel, resultWaterMark, true, 9001);
    }

    /**
     * 스트리밍 시작.
     */
    public void startStreamming(Fragment fragment, StreammingStatusListener streammingStatusListener, Class streamingView, JSONObject data, int result) {
        if (I.P.mPopupManager != null) I.P.mPopupManager.popupClose();
        I.P.mPopupManager = null;
        mStreammingStatusListener = streammingStatusListener;
        mStreammingStatusListener.streamingReady();
        StreamingModel streamingModel = new StreamingModel(data);
        mStreammingStatusListener.streamingStart();
        // When the fragment already lives in the player wrapper, that activity is reused through
        // setNewIntent instead of stacking a new one, and the result code is not used.
        if (fragment.getActivity() instanceof StarPlayerViewWrapperActivity) {
            ((StarPlayerViewWrapperActivity) fragment.getActivity()).setNewIntent(getIntent(streamingModel, fragment.getContext(), streamingView, null));
        } else {
            fragment.startActivityForResult(getIntent(streamingModel, fragment.getContext(), streamingView, null), result);
        }
    }

    /**
     * Callbacks for start progress: ready is signalled before the model is built, and start around
     * the launch.
     */
    public interface StreammingStatusListener {
        void streamingReady();

        void streamingStart();

        void streamingError();
    }
}
