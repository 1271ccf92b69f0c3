/*
 * Fetches start-up settings and applies them to the static state in VideoConfig. It then starts a
 * background thread that deletes expired cached videos and runs the chained next request. On
 * success the callback itself is not called; only failures reach it, with the server code or with
 * 20302004 for a parse error.
 */
package com.pc.android.video.request;

import android.content.Context;

import com.pc.android.core.callback.RequestCallback;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.request.BaseRequest;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.config.VideoConfig;

import org.json.JSONException;
import org.json.JSONObject;

    public class VideoInitRequest extends BaseRequest {

        public VideoInitRequest(Context ctx, RequestCallback callBack) {
            super(ctx, callBack);
        }

        /**
         * Starts a new thread on each call and never joins it, so deletion runs alongside the next
         * request and any later code.
         */
        private void cleanExpiredCache(Context ctx, JSONObject objects) {
            Thread cacheCleaner = new Thread(new CacheCleanTask(ctx, objects));
            cacheCleaner.start();
        }

        @Override
        protected String getUrl() {
            return VideoUrls.videoInitUrl();
        }

        @Override
        protected String getName() {
            return "video_init";
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.GET;
        }

        @Override
        protected void onResponse(Object content) {
            try {
                JSONObject jObj = new JSONObject(content.toString());
                int code = jObj.getInt("code");
                // the server reports success as -1
                if (code == -1) {
                    JSONObject data = jObj.getJSONObject("data");
                    // Keys "1" to "4" of this object fill the four network flags that are passed
                    // to update().
                    JSONObject playNetwork = data.getJSONObject("wall_video_allow_play_network");
                    int allowWifi = playNetwork.getInt("1");
                    int allow2g = playNetwork.getInt("2");
                    int allow3g = playNetwork.getInt("3");
                    int allow4g = playNetwork.getInt("4");
                    int logSyn = data.getInt("wall_video_log_syn_num");
                    long timer = data.getLong("time");
                    // These three flags are written before wall_video_expire_list is read. If that
                    // key is missing they stay changed, while update() and the cleanup are
                    // skipped.
                    VideoConfig.closeButtonShow = data.getInt("close_button_show") == 1;
                    VideoConfig.clickVideoLandingPage = data.getInt("click_video_landing_page") == 1;
                    VideoConfig.moreDetailsLandingPage = data.getInt("more_details_landing_page") == 1;
                    JSONObject expiredVideos = data.getJSONObject("wall_video_expire_list");

                    VideoConfig.update(logSyn, allowWifi, allow2g, allow3g, allow4g, 0, timer);
                    cleanExpiredCache(context, expiredVideos);

                    // Without a chained request, a successful init reports nothing further.
                    if (nextRequest != null)
                        nextRequest.execute();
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
