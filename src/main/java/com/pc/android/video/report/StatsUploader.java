/*
 * Wraps one upload of play records: create captures the context and list, and upload starts a
 * VideoCountRequest with them and no callback, so no result comes back through a callback.
 */
package com.pc.android.video.report;

import android.content.Context;

import com.pc.android.video.bean.PlayStats;
import com.pc.android.video.request.VideoCountRequest;

import java.util.List;

/**
 * Sends play records to the server; the reply drops the ones it counted.
 */
public class StatsUploader {

    private final Context context;

    private final List<PlayStats> records;

    private StatsUploader(Context context, List<PlayStats> records) {
        this.context = context;
        // The list is stored as given, not copied; StatsReporter.getRecords already returns a
        // copy.
        this.records = records;
    }

    public static StatsUploader create(Context context, List<PlayStats> records) {
        return new StatsUploader(context, records);
    }

    public void upload() {
        new VideoCountRequest(context, records, null).execute();
    }
}
