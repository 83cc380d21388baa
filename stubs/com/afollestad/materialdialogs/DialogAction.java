// Stand-in for material-dialogs 0.9.6.0 (DialogAction) in this project, because the served one needs unserved support libraries.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
