/*
 * Extends IBrowser with refreshing the whole list, refreshing one MediaWrapper, and marking one
 * MediaWrapper to be updated.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public interface IVideoBrowser extends IBrowser{
    public void updateList();
    public void updateItem(MediaWrapper item);
    public void setItemToUpdate(MediaWrapper item);
}
