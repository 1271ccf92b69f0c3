/*
 * Click handler that holds one VideoPlayerView and leaves every decision to it: hasDetailUrl picks
 * between onTrigger with CLICK_CLOSE_BUTTON and handleBack, and the pause comes before either.
 */
package com.pc.android.video.player;

import android.view.View;

import com.pc.android.video.state.PlayTrigger;

class CloseTextClickListener implements View.OnClickListener {

    final VideoPlayerView outer;

    CloseTextClickListener(VideoPlayerView videoplayerview) {
        outer = videoplayerview;
    }

    /**
     * Pauses in both branches, then opens the detail page if there is one, else goes back.
     */
    public void onClick(View view) {

        // 暂停播放
        outer.pause();

        if (outer.hasDetailUrl()) {
            outer.onTrigger(PlayTrigger.CLICK_CLOSE_BUTTON);
        } else{
            outer.handleBack();
        }
        
    }
}
