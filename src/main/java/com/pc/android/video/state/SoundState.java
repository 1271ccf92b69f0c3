/*
 * Two-value sound switch for the player, on or off.
 */
package com.pc.android.video.state;

public enum SoundState {
    ON, OFF
}
