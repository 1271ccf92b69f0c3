/*
 * Fetches the video list from videoPopUrl() and hands it to the callback as VideoData objects.
 * execute() first requires network access and VideoConfig permission to play. When either is
 * missing it reports 10002003 to ErrorReporter and to the callback. onResponse() reads data as a
 * bare array and accepts the result only when it holds at least one video.
 */
package com.pc.android.video.request;

import android.content.Context;

import com.pc.android.core.callback.RequestCallback;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.request.BaseRequest;
import com.pc.android.core.util.ErrorReporter;
import com.pc.android.core.util.NetworkUtils;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.config.VideoConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class VideoPopRequest extends BaseRequest {

        public VideoPopRequest(Context ctx, RequestCallback callBack) {
            super(ctx, callBack);
        }

        @Override
        protected String getUrl() {
            return VideoUrls.videoPopUrl();
        }

        @Override
        protected String getName() {
            return "video_pop";
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.GET;
        }

        @Override
        protected void onResponse(Object content) {
            List<VideoData> videoList = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(content.toString());
                int code = jObj.getInt("code");
                // the server reports success as -1
                if (code == -1) {
                    // Here data is the array itself, not an object wrapping a list as in the list
                    // request.
                    JSONArray jArray = jObj.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        int id = jObject.getInt("w_video_id");
                        String url = jObject.getString("w_video_url");
                        int duration = jObject.getInt("w_video_duration");
                        String landingPage = jObject.getString("w_video_link");
                        String playStatsUrl = jObject.getString("w_video_play_statistics_url");
                        String playingStatsUrl = jObject.getString("w_video_playing_statistics_url");
                        int playingStatsTime = jObject.getInt("w_video_playing_statistics_url_time");

                        // Uses the seven-argument VideoData constructor, which takes no name,
                        // screenshot or description.
                        VideoData video = new VideoData(id, url, duration, landingPage, playStatsUrl, playingStatsUrl, playingStatsTime);
                        videoList.add(video);
                    }

                    // An empty array is a failure reported with the success code itself: code -1
                    // and data [] give onFailure(-1, null).
                    if (!videoList.isEmpty()) {
                        if (callback != null)
                            callback.onSuccess(videoList);
                    } else {
                        if (callback != null)
                            callback.onFailure(code, null);
                    }
                } else {
                    if (callback != null)
                        callback.onFailure(code, null);
                }
            } catch (JSONException e) {
                // A missing field in any entry discards all entries and reports the fixed code
                // 20302004.
                if (callback != null)
                    callback.onFailure(20302004, null);
            }
        }

        @Override
        public void execute() {
            if (NetworkUtils.isNetworkAvailable(context) && VideoConfig.isPlayAllowed(context)) {
                super.execute();
            } else {
                // Unlike the available request, this gate also reports the failure to
                // ErrorReporter before it notifies the callback.
                ErrorReporter.report(context, 10002003);
                if (callback != null)
                    callback.onFailure(10002003, null);
            }
        }
    }
