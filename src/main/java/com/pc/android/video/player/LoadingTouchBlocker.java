/*
 * Consumes every touch on the loading overlay by returning true, so views beneath it get none.
 */
package com.pc.android.video.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class LoadingTouchBlocker implements OnTouchListener {

    final LoadingView outer;

    LoadingTouchBlocker(LoadingView loadingview) {
        outer = loadingview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
