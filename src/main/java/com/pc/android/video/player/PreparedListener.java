/*
 * Runs when the media is ready. On the first prepare, marked by a zero prepareTimeStamp, it
 * records the prepare time and stores the duration. Each prepare then calls resume.
 */
package com.pc.android.video.player;

import android.media.MediaPlayer;

import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.stats.StatsReporter;

class PreparedListener implements MediaPlayer.OnPreparedListener {


  final BaseVideoView videoView;

  PreparedListener(BaseVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    if (videoView.prepareTimeStamp == 0) {
      StatsReporter analytics = StatsReporter.getInstance(videoView.context);
      // Setting the stamp to a nonzero time makes later prepares skip this block.
      videoView.prepareTimeStamp = TimeUtil.now();
      analytics.record("PREPARE_PLAY_TIME_STAMP", videoView.prepareTimeStamp, VideoConfig.statsType);
      videoView.duration = mp.getDuration();
    }
    videoView.resume();
  }
}
