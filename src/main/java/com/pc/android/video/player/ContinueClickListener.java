/*
 * Click handler for the continue button: it blanks the landing page of its ControlledWebView, then
 * asks the page callback to resume playback.
 */
package com.pc.android.video.player;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final ControlledWebView outer;

    ContinueClickListener(ControlledWebView controlledwebview) {
        outer = controlledwebview;
    }

    /**
     * Clears the page first, then continues playback.
     */
    public void onClick(View view) {
        outer.clearPage();
        outer.pageCallback.onContinue();// 继续播放
    }
}
