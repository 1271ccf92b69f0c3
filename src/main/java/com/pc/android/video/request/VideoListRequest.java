/*
 * Downloads a list of videos for a given type and passes them to the callback as VideoData
 * objects. The type defaults to 1 and selects the URL. onResponse() parses data.list into full
 * entries with name, screenshot and description, and reports any code other than -1 or any parse
 * error through onFailure().
 */
package com.pc.android.video.request;

import android.content.Context;

import com.pc.android.core.callback.RequestCallback;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.request.BaseRequest;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.bean.VideoData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class VideoListRequest extends BaseRequest {

        /**
         * Stays 1 unless the constructor receives a positive value.
         */
        private int type = 1;

        public VideoListRequest(Context ctx, int type, RequestCallback callBack) {
            super(ctx, callBack);
            // Zero or negative types are ignored, e.g. type -2 still requests videoListUrl(1).
            if (type > 0)
                this.type = type;
        }

        @Override
        protected String getUrl() {
            return VideoUrls.videoListUrl(type);
        }

        @Override
        protected String getName() {
            return "video_list_v21";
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
                    JSONObject data = jObj.getJSONObject("data");
                    JSONArray jArray = data.getJSONArray("list");
                    // Every field is required: one entry missing a key throws, so no partial list
                    // is delivered and the callback gets 20302004 instead.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        int id = jObject.getInt("w_video_id");
                        String name = jObject.getString("w_video_name");
                        String screenshot = jObject.getString("w_video_screenshot");
                        String url = jObject.getString("w_video_url");
                        int duration = jObject.getInt("w_video_duration");
                        String landingPage = jObject.getString("w_video_link");
                        String playStatsUrl = jObject.getString("w_video_play_statistics_url");
                        String playingStatsUrl = jObject.getString("w_video_playing_statistics_url");
                        int playingStatsTime = jObject.getInt("w_video_playing_statistics_url_time");
                        String des = jObject.getString("w_video_description");

                        // Uses the ten-argument VideoData constructor, in the same order as the
                        // fields read above.
                        VideoData video = new VideoData(id, name, screenshot, url, duration, landingPage, playStatsUrl, playingStatsUrl, playingStatsTime, des);
                        videoList.add(video);
                    }

                    // Unlike the pop request, an empty list is still delivered as a success.
                    if (callback != null)
                        callback.onSuccess(videoList);
                } else {
                    if (callback != null)
                        callback.onFailure(code, null);
                }
            } catch (JSONException e) {
                if (callback != null)
                    callback.onFailure(20302004, null);
            }
        }
    }
