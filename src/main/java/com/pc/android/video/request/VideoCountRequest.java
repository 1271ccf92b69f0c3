/*
 * Uploads a batch of playback statistics with a POST and hands the server's per-key counts to
 * StatsReporter. The constructor turns each PlayStats into a JSON-like string and stores the batch
 * under the single parameter infos, which getParams() returns for the base request to send. On a
 * -1 response the data object is copied into a map of ints and passed to applyCounts(). Other
 * codes and parse errors are dropped without a callback, and onError() is empty.
 */
package com.pc.android.video.request;

import android.content.Context;

import com.pc.android.core.callback.RequestCallback;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.request.BaseRequest;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.bean.PlayStats;
import com.pc.android.video.stats.StatsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

    public class VideoCountRequest extends BaseRequest {

        /**
         * Request parameters for the upload; after construction it holds only the infos entry.
         */
        private Map<String, Object> params;

        public VideoCountRequest(Context ctx, List<PlayStats> videoInfos, RequestCallback callBack) {
            super(ctx, callBack);
            params = new HashMap<>();
            putVideoInfos(videoInfos);
        }

        // keys and string values are quoted by hand so that the maps' toString() reads as JSON
        public void putVideoInfos(List<PlayStats> videoInfos) {
            // Keyed by each record's quoted timestamp, so two records with the same timestamp keep
            // only the later one.
            Map<String, Object> infos = new HashMap<>();
            for (PlayStats ps : videoInfos) {
                // This local map shadows the field, which is why the final put goes through
                // this.params.
                Map<String, Object> params = new HashMap<>();
                params.put("\"w_video_id\"", ps.getVideoId());
                // uid is the only value wrapped in quotes here, so it appears as a JSON string;
                // every other value is written by its own toString().
                params.put("\"uid\"", "\"" + ps.getUid() + "\"");
                params.put("\"network\"", ps.getNetwork());
                params.put("\"timestamp\"", ps.getTimestamp());
                params.put("\"prepare_play_timestamp\"", ps.getPreparePlayTimestamp());
                params.put("\"play_run_duration\"", ps.getPlayRunDuration());
                params.put("\"buffer_video_rate\"", ps.getBufferVideoRate());
                params.put("\"buffer_video_timestamp\"", ps.getBufferVideoTimestamp());
                params.put("\"quit_play_timestamp\"", ps.getQuitPlayTimestamp());
                params.put("\"full_play_timestamp\"", ps.getFullPlayTimestamp());
                params.put("\"h5_load_timestamp\"", ps.getH5LoadTimestamp());
                params.put("\"h5_load_frequency\"", ps.getH5LoadFrequency());
                params.put("\"close_button_h5_load_frequency\"", ps.getCloseButtonH5LoadFrequency());
                params.put("\"click_video_h5_load_frequency\"", ps.getClickVideoH5LoadFrequency());
                params.put("\"replay_frequency\"", ps.getReplayFrequency());
                params.put("\"download_start_timestamp\"", ps.getDownloadStartTimestamp());
                params.put("\"download_start_frequency\"", ps.getDownloadStartFrequency());
                params.put("\"log_type\"", ps.getLogType());
                params.put("\"callback\"", ps.getCallback());
                params.put("\"play_statistics_url_count\"", ps.getPlayStatisticsUrlCount());
                params.put("\"playing_statistics_url_count\"", ps.getPlayingStatisticsUrlCount());
                params.put("\"h5_start_load_frequency\"", ps.getH5StartLoadFrequency());
                params.put("\"close_button_h5_start_load_frequency\"", ps.getCloseButtonH5StartLoadFrequency());
                params.put("\"click_video_h5_start_load_frequency\"", ps.getClickVideoH5StartLoadFrequency());

                // Example: entries "uid" to "abc" and "log_type" to 2 print as {"uid"="abc",
                // "log_type"=2}, and the replace turns this into {"uid":"abc", "log_type":2}.
                // HashMap iteration order decides the order of the fields.
                infos.put("\"" + ps.getTimestamp() + "\"", params.toString().replace("=", ":"));
            }
            // The outer map is stringified the same way, giving {"timestamp":{...}, ...}. An empty
            // list yields {}, and a second call replaces the earlier infos.
            this.params.put("infos", infos.toString().replace("=", ":"));
        }

        @Override
        protected String getUrl() {
            return VideoUrls.videoCountUrl();
        }

        @Override
        protected String getName() {
            return "video_count";
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.POST;
        }

        @Override
        protected Map<String, Object> getParams() {
            return params;
        }

        @Override
        protected void onResponse(Object content) {
            try {
                JSONObject jObj = new JSONObject(content.toString());
                int code = jObj.getInt("code");
                // the server reports success as -1
                if (code == -1) {
                    JSONObject data = jObj.getJSONObject("data");
                    Iterator<String> it = data.keys();
                    Map<String, Integer> results = new HashMap<>();
                    // Every key of data must hold an int; one non-numeric value throws and
                    // discards the whole map before applyCounts() runs.
                    while (it.hasNext()) {
                        String key = it.next();
                        results.put(key, data.getInt(key));
                    }
                    StatsReporter.getInstance(context).applyCounts(results);
                }
            } catch (JSONException e) {
                // a malformed response is ignored
            }
        }

        /**
         * Left empty, so a failed upload is not passed to the callback from here.
         */
        @Override
        protected void onError(int errCode, Exception e) {
        }
    }
