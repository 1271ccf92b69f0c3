/*
 * Reasons the player opens the landing page, passed to onTrigger.
 */
package com.pc.android.video.state;

/**
 * What opened the landing page.
 */
public enum PlayTrigger {
    CLICK_CLOSE_BUTTON, CLICK_DETAIL_BUTTON, VIDEO_PLAY_COMPLETED
}
