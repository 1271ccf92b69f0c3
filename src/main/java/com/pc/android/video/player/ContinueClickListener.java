package com.pc.android.video.player;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final ControlledWebView outer;

    ContinueClickListener(ControlledWebView controlledwebview) {
        outer = controlledwebview;
    }

    /**
     * Goes to onReplay, which goes back through handleBack.
     */
    public void onClick(View view) {
        outer.pageCallback.onReplay();
    }
}
