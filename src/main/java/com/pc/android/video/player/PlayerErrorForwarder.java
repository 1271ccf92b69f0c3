/*
 * Returns the event listener's verdict on a MediaPlayer error; without a listener it returns
 * false, so MediaPlayer treats the error as unhandled.
 */
package com.pc.android.video.player;

import android.media.MediaPlayer;

class PlayerErrorForwarder implements MediaPlayer.OnErrorListener {

    final BaseVideoView outer;

    PlayerErrorForwarder(BaseVideoView outer) {
        this.outer = outer;
    }

    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        if (outer.callback != null) {
            return outer.callback.onError(what, extra);
        }

        return false;
    }
}
