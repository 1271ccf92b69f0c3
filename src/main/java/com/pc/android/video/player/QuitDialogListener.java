/*
 * Dialog button listener that forwards any click to the owning BaseVideoView's quit method.
 */
package com.pc.android.video.player;

import android.content.DialogInterface;

class QuitDialogListener implements DialogInterface.OnClickListener {

    final BaseVideoView outer;

    QuitDialogListener(BaseVideoView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed and always quits.
        outer.quit();
    }
}
