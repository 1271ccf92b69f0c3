/*
 * Mutes or unmutes the music stream on tap, keeping the player's soundState and icon in step.
 */
package com.pc.android.video.player;

import android.media.AudioManager;
import android.view.View;

import com.pc.android.video.state.SoundState;

class SoundToggleListener implements View.OnClickListener {

    final VideoPlayerView outer;

    SoundToggleListener(VideoPlayerView videoplayerview) {
        outer = videoplayerview;
    }

    public void onClick(View view) {
        if (outer.soundState == SoundState.ON) {
            outer.soundState = SoundState.OFF;
            // The volume is saved before muting so that unmuting can restore it.
            outer.savedVolume = outer.getStreamVolume();
            outer.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            outer.soundState = SoundState.ON;
            // A saved volume of 0, as when sound was muted some other way, restores at 1 so that
            // unmuting is audible; savedVolume is then cleared.
            outer.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, outer.savedVolume == 0 ? 1 : outer.savedVolume, 0);
            outer.savedVolume = 0;
        }

        outer.updateSoundIcon();
    }
}
