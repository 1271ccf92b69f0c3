package com.pc.android.video.player;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ControlledWebView outer;

    CloseClickListener(ControlledWebView controlledwebview) {
        outer = controlledwebview;
    }

    /**
     * Goes to onClose, which goes back through handleBack.
     */
    public void onClick(View view) {
        outer.pageCallback.onClose();
    }
}
