/*
 * Turns a tap on the detail text into the CLICK_DETAIL_BUTTON trigger of the player view.
 */
package com.pc.android.video.player;

import android.view.View;

import com.pc.android.video.state.PlayTrigger;

class DetailClickListener implements View.OnClickListener {

    final VideoPlayerView outer;

    DetailClickListener(VideoPlayerView videoplayerview) {
        outer = videoplayerview;
    }

    public void onClick(View view) {
        outer.onTrigger(PlayTrigger.CLICK_DETAIL_BUTTON);
    }
}
