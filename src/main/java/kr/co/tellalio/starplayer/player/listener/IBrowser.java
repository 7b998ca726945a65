/*
 * Declares calls to show or hide a progress bar and to set or clear a text message with an int
 * minLength and cancelID.
 */
package kr.co.tellalio.starplayer.player.listener;

public interface IBrowser {
    void showProgressBar();
    void hideProgressBar();
    void clearTextInfo();
    void sendTextInfo(String textInfo, int minLength, int cancelID);
}
