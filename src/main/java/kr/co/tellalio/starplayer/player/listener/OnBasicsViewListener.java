/*
 * Groups two shared enums: ShowInfoImage chooses the icon for showInfo calls, and
 * AttributeViewType tags the value passed to onSelectedContent.
 */
package kr.co.tellalio.starplayer.player.listener;

public interface OnBasicsViewListener {

    enum  ShowInfoImage {
        BRIGHT, VOLUME, NONE
    }

    enum AttributeViewType {
        EqualizerLayout, HardwareLayout, AspectRatioLayout, SkipTimeLayout
        , QualityLayout
    }
}
