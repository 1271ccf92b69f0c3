/*
 * Mutable record of one play. The identity fields are fixed at construction, while the
 * measurements live in a string-keyed map that put overwrites and the named getters read.
 * StatsReporter writes through put under its own lock, and its applyCounts matches a record by
 * timestamp. The map is a plain HashMap with no locking of its own.
 */
package com.pc.android.video.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of one play, keyed by its timestamp (when the record was opened). Each value is
 * stored under its stats key, e.g. QUIT_PLAY_TIME_STAMP, and is 0 until recorded.
 */
public class PlayStats {

    /**
     * In StatsReporter this is the device's ANDROID_ID setting.
     */
    private final String uid;

    /**
     * The NetworkUtils code, 0 to 4, at the moment StatsReporter opens the record.
     */
    private final int network;

    private final long timestamp;

    private final int videoId;

    /**
     * Holds the log type passed to the latest put, not a type for each value.
     */
    private int logType;

    private final Map<String, Long> values = new HashMap<>();

    public PlayStats(String uid, int network, long timestamp, int videoId) {
        this.uid = uid;
        this.network = network;
        this.timestamp = timestamp;
        this.videoId = videoId;
    }

    /**
     * Example: put("REPLAY_FREQUENCY", 2, 1) then put("REPLAY_FREQUENCY", 3, 2) leaves
     * getReplayFrequency at 3 and getLogType at 2.
     */
    public void put(String key, long value, int logType) {
        values.put(key, value);
        this.logType = logType;
    }

    /**
     * A missing value and a recorded 0 look the same to callers.
     */
    private long get(String key) {
        Long value = values.get(key);
        return value == null ? 0 : value;
    }

    public String getUid() {
        return uid;
    }

    public int getNetwork() {
        return network;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * Each getter reads one fixed key; a value put under any other spelling is kept, but no getter
     * returns it.
     */
    public long getPreparePlayTimestamp() {
        return get("PREPARE_PLAY_TIME_STAMP");
    }

    public long getPlayRunDuration() {
        return get("PLAY_RUN_DURATION");
    }

    public long getBufferVideoRate() {
        return get("BUFFER_VIDEO_RATE");
    }

    public long getBufferVideoTimestamp() {
        return get("BUFFER_VIDEO_TIME_STAMP");
    }

    public long getQuitPlayTimestamp() {
        return get("QUIT_PLAY_TIME_STAMP");
    }

    public long getFullPlayTimestamp() {
        return get("FULL_PLAY_TIME_STAMP");
    }

    public long getH5LoadTimestamp() {
        return get("H5_LOAD_TIME_STAMP");
    }

    public long getH5LoadFrequency() {
        return get("H5_LOAD_FREQUENCY");
    }

    public long getCloseButtonH5LoadFrequency() {
        return get("CLOSE_BUTTON_H5_LOAD_FREQUENCY");
    }

    public long getClickVideoH5LoadFrequency() {
        return get("CLICK_VIDEO_H5_LOAD_FREQUENCY");
    }

    public long getReplayFrequency() {
        return get("REPLAY_FREQUENCY");
    }

    public long getDownloadStartTimestamp() {
        return get("DOWNLOAD_START_TIME_STAMP");
    }

    public long getDownloadStartFrequency() {
        return get("DOWNLOAD_START_FREQUENCY");
    }

    public long getCallback() {
        return get("CALLBACK");
    }

    public long getPlayStatisticsUrlCount() {
        return get("PLAY_STATISTICS_URL_COUNT");
    }

    public long getPlayingStatisticsUrlCount() {
        return get("PLAYING_STATISTICS_URL_COUNT");
    }

    public long getH5StartLoadFrequency() {
        return get("H5_START_LOAD_FREQUENCY");
    }

    public long getCloseButtonH5StartLoadFrequency() {
        return get("CLOSE_BUTTON_H5_START_LOAD_FREQUENCY");
    }

    public long getClickVideoH5StartLoadFrequency() {
        return get("CLICK_VIDEO_H5_START_LOAD_FREQUENCY");
    }
}
