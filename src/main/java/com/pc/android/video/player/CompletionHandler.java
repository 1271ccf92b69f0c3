package com.pc.android.video.player;

import android.media.MediaPlayer;
import android.view.View;

import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.state.PlayTrigger;
import com.pc.android.video.stats.StatsReporter;

import java.util.HashMap;
import java.util.Map;

class CompletionHandler implements MediaPlayer.OnCompletionListener {

    final BaseVideoView outer;

    CompletionHandler(BaseVideoView outer) {
        this.outer = outer;
    }

    public void onCompletion(MediaPlayer mediaplayer) {
        outer.position = 0;

        // playCompleted makes the completion stats record only the first time the flag is seen
        // false.
        if (!outer.playCompleted) {
            outer.playCompleted = true;
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("CALLBACK", "1");// 播放完毕
            // Integer division truncates, so a duration of 15999 gives 15.
            parms.put("PLAY_RUN_DURATION", outer.duration / 1000 + ""); // 播放时长（秒）
            parms.put("FULL_PLAY_TIME_STAMP", TimeUtil.now() + "");// 完整播放时间戳
            StatsReporter.getInstance(outer.context).record(parms, VideoConfig.statsType);
        }

        // With a detail URL, the replay button is shown and the detail page is
        // opened. Otherwise the view quits.
        if( outer.hasDetailUrl() ){
            // 显示重播按钮
            outer.landingPage.setReplayVisibility(View.VISIBLE);
            // 进入详情页
            outer.onTrigger(PlayTrigger.VIDEO_PLAY_COMPLETED);
        } else{
            outer.quit();
        }

    }

}
