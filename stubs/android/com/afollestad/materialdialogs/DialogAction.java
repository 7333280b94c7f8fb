// Stand-in for material-dialogs' DialogAction: only the members this app uses.
package com.afollestad.materialdialogs;

/**
 * Which button of a MaterialDialog was pressed.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
