/*
 * Countdown timer that refreshes the player's remaining-seconds display on each tick. It loads
 * each of two tracking URLs into its web view at most once per run: the play URL on the first
 * tick, and the playing URL at a set elapsed second. onFinish clears the once-flags so the next
 * run loads them again.
 */
package com.pc.android.video.player;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.stats.StatsReporter;

class ProgressTimer extends CountDownTimer {

    final BaseVideoView outer;

    public ProgressTimer(BaseVideoView basevideoview, long time, long countDownInterval) {
        super(time, countDownInterval);
        outer = basevideoview;
    }

    public void onTick(long millisUntilFinished) {
        // 更新界面播放时间
        outer.updateCountdown((millisUntilFinished / 1000L) + "");

        // 加载播放统计url
        if (!TextUtils.isEmpty(outer.playStatsUrl) && !outer.playStatsLoaded) {
            outer.playStatsLoaded = true;
            StatsReporter.getInstance(outer.context).record("PLAY_STATISTICS_URL_COUNT", ++outer.playStatsLoadCount,
                    VideoConfig.statsType);
            outer.playStatsWebView.loadUrl(outer.playStatsUrl);// 页面跟踪（记录）
        }

        // 加载播放中统计url
        if (!TextUtils.isEmpty(outer.playingStatsUrl) && !outer.playingStatsLoaded
                && outer.duration / 1000 - millisUntilFinished / 1000L == outer.playingStatsTime) {
            outer.playingStatsLoaded = true;
            StatsReporter.getInstance(outer.context).record("PLAYING_STATISTICS_URL_COUNT", ++outer.playingStatsLoadCount,
                    VideoConfig.statsType);
            outer.playingStatsWebView.loadUrl(outer.playingStatsUrl);// 页面跟踪（记录）
        }
    }

    public void onFinish() {
        outer.playStatsLoaded = false;
        outer.playingStatsLoaded = false;
    }

}
