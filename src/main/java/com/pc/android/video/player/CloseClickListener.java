package com.pc.android.video.player;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ControlledWebView outer;

    CloseClickListener(ControlledWebView controlledwebview) {
        outer = controlledwebview;
    }

    /**
     * Clears the page first, then retries playback.
     */
    public void onClick(View view) {
        outer.clearPage();
        outer.pageCallback.onRetry();// 继续播放
    }
}
