/*
 * Consumes every touch on the control bar by returning true, so nothing under the bar receives it.
 */
package com.pc.android.video.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class VideoTouchBlocker implements OnTouchListener {

    final VideoPlayerView outer;

    VideoTouchBlocker(VideoPlayerView videoplayerview) {
        outer = videoplayerview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
