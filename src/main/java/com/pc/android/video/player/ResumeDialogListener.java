/*
 * Dialog button listener tied to one BaseVideoView; its effect depends on hasDetailUrl at the
 * moment of the click, not when the listener was made.
 */
package com.pc.android.video.player;

import android.content.DialogInterface;

class ResumeDialogListener implements DialogInterface.OnClickListener {

    final BaseVideoView outer;

    ResumeDialogListener(BaseVideoView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a detail URL this button does nothing. Otherwise playback resumes.
        if( !outer.hasDetailUrl() ){
            outer.resume();
        }
    }
}
