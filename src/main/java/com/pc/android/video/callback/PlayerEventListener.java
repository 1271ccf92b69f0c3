/*
 * Events the player reports outward: playback errors, download starts and quitting.
 */
package com.pc.android.video.callback;

public interface PlayerEventListener {

    boolean onError(int what, int extra);

    void onDownloadStart(String url);
    
    void onQuit(boolean completed);
    
}
