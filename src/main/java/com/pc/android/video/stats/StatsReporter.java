/*
 * Process-wide store of play records. open starts a new record and makes it the target of later
 * record calls, getRecords hands out a snapshot for upload, and applyCounts removes the records
 * the server reply names. Every method locks the one instance, so writes and removals never
 * interleave.
 */
package com.pc.android.video.stats;

import android.content.Context;
import android.provider.Settings;

import com.pc.android.core.util.NetworkUtils;
import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.bean.PlayStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one record per play until the server acknowledges it. Values go to the record opened
 * last.
 */
public class StatsReporter {

    private static StatsReporter instance;

    private final Context context;

    private final List<PlayStats> records = new ArrayList<>();

    private PlayStats current;

    private StatsReporter(Context context) {
        // The application context keeps the singleton from holding an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatsReporter(context);
        }
        return instance;
    }

    /**
     * Opens the record of a new play of the video.
     */
    public synchronized void open(int videoId) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The millisecond timestamp becomes the record's key; two opens in the same millisecond
        // share it, and one count then removes both.
        current = new PlayStats(uid, NetworkUtils.getNetworkType(context), TimeUtil.now(), videoId);
        records.add(current);
    }

    public synchronized void record(String key, long value, int type) {
        // Values recorded before the first open are dropped.
        if (current != null) {
            current.put(key, value, type);
        }
    }

    public synchronized void record(Map<String, String> values, int type) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            // Long.parseLong throws on non-numeric text, and the map entries handled before it
            // stay recorded.
            record(value.getKey(), Long.parseLong(value.getValue()), type);
        }
    }

    /**
     * The records not yet acknowledged.
     */
    public synchronized List<PlayStats> getRecords() {
        return new ArrayList<>(records);
    }

    /**
     * Drops the records whose key (their timestamp) the server counted.
     */
    public synchronized void applyCounts(Map<String, Integer> counts) {
        // Walks backwards so a removal never shifts an entry not yet checked; only the key's
        // presence matters, not its count, e.g. counts {"1234": 1} removes the record opened at
        // 1234.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (counts.containsKey(String.valueOf(records.get(i).getTimestamp()))) {
                records.remove(i);
            }
        }
    }
}
