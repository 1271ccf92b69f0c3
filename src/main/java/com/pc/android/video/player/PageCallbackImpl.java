/*
 * Receives landing-page events for a BaseVideoView and records usage stats through StatsReporter.
 * It then restarts playback, goes back, or forwards downloads to the player's callback. Counters
 * and first-time timestamps live in this object, so they count per callback instance.
 */
package com.pc.android.video.player;

import com.pc.android.core.config.DebugConfig;
import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.callback.PageCallback;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.stats.StatsReporter;

class PageCallbackImpl implements PageCallback {

    final BaseVideoView outer;

    /**
     * Incremented before recording, so the first replay reports 1.
     */
    private int replayCount;

    private int downloadCount;

    // H5加载开始时间
    private long loadStartTime;

    // APP下载开始时间
    private long downloadStartTime;

    PageCallbackImpl(BaseVideoView outer) {
        this.outer = outer;
    }

    @Override
    public void onReplay() {
        // 上报重播频率
        StatsReporter.getInstance(outer.context).record("REPLAY_FREQUENCY", ++replayCount, VideoConfig.statsType);

        // 恢复播放
        String from = (outer.duration / 1000 - 1) + "";
        // The countdown starts one second below the whole duration; for a duration of 15000 ms it
        // shows 14.
        outer.updateCountdown(from);
        outer.restartPlayback();
    }

    @Override
    public void onDownloadStart(String appURL) {
        // 上报APP下载开始时间
        if (downloadStartTime == 0) {
            downloadStartTime = TimeUtil.now();
            StatsReporter.getInstance(outer.context).record("DOWNLOAD_START_TIME_STAMP", downloadStartTime,
                    VideoConfig.statsType);
        }

        // 上报APP下载开始频率
        StatsReporter.getInstance(outer.context).record("DOWNLOAD_START_FREQUENCY", ++downloadCount,
                VideoConfig.statsType);

        outer.callback.onDownloadStart(appURL);
    }

    @Override
    public void onClose() {
        outer.handleBack();
    }

    @Override
    public void onPageFinished() {
        // 上报H5加载开始时间
        if (loadStartTime == 0) {
            // Zero means not yet recorded, so only the first finished load is reported.
            loadStartTime = TimeUtil.now();
            StatsReporter.getInstance(outer.context).record("H5_LOAD_TIME_STAMP", loadStartTime,
                    VideoConfig.statsType);
        }

        // 上报页面加载
        if (!DebugConfig.debug && outer.trigger != null) {
            outer.reportLoad();
            outer.trigger = null;
        }
    }

    @Override
    public void onContinue() {
        outer.restartPlayback();
    }
}
