package kr.co.tellalio.starplayer.view.activity;

/**
 * Lifecycle calls every presenter takes from the screen that owns it.
 */
public interface BasePresenter {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();
}
