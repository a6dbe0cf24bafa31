// Stands in for the material-dialogs library (not served).
package com.baijia.bjydialog;

/** The dialog button that was pressed. */
public enum DialogAction {
    POSITIVE, NEGATIVE
}
