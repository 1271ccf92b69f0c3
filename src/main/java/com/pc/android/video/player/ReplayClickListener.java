/*
 * Blanks the landing page first, then asks its ControlledWebView's page callback to replay the
 * video.
 */
package com.pc.android.video.player;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {

    final ControlledWebView outer;

    ReplayClickListener(ControlledWebView controlledwebview) {
        outer = controlledwebview;
    }

    public void onClick(View view) {
        outer.clearPage();
        outer.pageCallback.onReplay(); // 重新播放视频
    }
}
