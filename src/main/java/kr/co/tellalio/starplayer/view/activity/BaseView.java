package kr.co.tellalio.starplayer.view.activity;

/**
 * Marker for the view side of a view/presenter pair; each screen's View interface extends it.
 */
public interface BaseView {
}
