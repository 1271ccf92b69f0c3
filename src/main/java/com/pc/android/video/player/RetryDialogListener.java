package com.pc.android.video.player;

import android.content.DialogInterface;

class RetryDialogListener implements android.content.DialogInterface.OnClickListener {

    final BaseVideoView outer;

    RetryDialogListener(BaseVideoView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // With a detail URL this button does nothing. Otherwise playback resumes.
        if( !outer.hasDetailUrl() ){
            outer.resume();
        }
    }
}
