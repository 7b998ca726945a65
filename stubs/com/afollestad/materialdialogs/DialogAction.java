/*
 * Stand-in for material-dialogs 0.8.x com.afollestad.materialdialogs.DialogAction: the served
 * 0.8.6.2 is built on android.support's AppCompatActivity and can't take the app's androidx
 * activities. Only what this app uses: which button of a MaterialDialog was pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
