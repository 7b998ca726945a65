/*
 * Enumerates UI action events such as back, settings, theme, storage and media-scan changes.
 */
package kr.co.tellalio.starplayerplus.ui

enum class ActionEvent {
    DOWNLOAD_ING,
    ACTION_SETTINGS,
    ACTION_BACK,
    CHANGE_STORAGE,
    SCAN_MEDIA,
    CHANGE_THEME,
    SHOW_SETTINGS,
    MENU_ITEM_CHANGE
}
