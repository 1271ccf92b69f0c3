/*
 * Touch listener on the video surface that consumes every event and acts only on the finger lift.
 * It checks the global click switch and the view's detailUrl at that moment.
 */
package com.pc.android.video.player;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.state.PlayTrigger;

/**
 * Opens the detail page when the video is tapped.
 */
class VideoTapListener implements View.OnTouchListener {


  final BaseVideoView videoView;

  VideoTapListener(BaseVideoView videoView) {
    this.videoView = videoView;
  }

  public boolean onTouch(View v, MotionEvent event) {
    // Consuming the down event is what lets ACTION_UP arrive; only the up event can open the
    // detail page.
    if (event.getAction() != MotionEvent.ACTION_UP){
      return true;
    }

    // Needs the switch on and a non-empty detailUrl; otherwise the tap is swallowed.
    if (VideoConfig.clickVideoLandingPage && !TextUtils.isEmpty(videoView.detailUrl)) {
      videoView.onTrigger(PlayTrigger.CLICK_DETAIL_BUTTON);
    }

    // Returning true on the up event too keeps the view's own click handling from running.
    return true;


  }

}
