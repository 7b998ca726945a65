/*
 * Declares callbacks that return raw byte data for a bookmark or an image along with keys and
 * indexes; each pair of overloads differs only in its trailing ints, and failBookmark reports
 * failure with no details.
 */
package kr.co.tellalio.starplayer.player.listener;

public interface BookmarkCompleteListener {

    void completeBookmark(byte[] data, String ckey, int aidx, String filename, int width, int height);
    void completeBookmark(byte[] data, String ckey, int aidx, String filename);
    void completeImage(byte[] data, String title, int aidx, int imageIndex, int orderIndex);
    void completeImage(byte[] data, String title, int aidx, int imageIndex);
    void failBookmark();
}
