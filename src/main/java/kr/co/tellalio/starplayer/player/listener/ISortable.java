/*
 * Declares sorting by an int type code, with sortDirection returning an int for that same code.
 */
package kr.co.tellalio.starplayer.player.listener;

public interface ISortable {
    void sortBy(int type);
    int sortDirection(int type);
}
