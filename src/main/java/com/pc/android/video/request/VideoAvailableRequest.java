/*
 * Asks the server whether video ads can be shown, preloads every listed video into the local cache
 * and tells the callback whether the first of them is already cached. execute() refuses to send
 * when there is no network or VideoConfig disallows playback. onResponse() then checks code,
 * data.available and pre_load_ad_list in that order, and reports failure at the first check that
 * does not pass.
 */
package com.pc.android.video.request;

import android.content.Context;

import com.pc.android.core.cache.CacheLoader;
import com.pc.android.core.callback.RequestCallback;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.request.BaseRequest;
import com.pc.android.core.util.NetworkUtils;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.config.VideoConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class VideoAvailableRequest extends BaseRequest {

        public VideoAvailableRequest(Context ctx, RequestCallback callBack) {
            super(ctx, callBack);
        }

        @Override
        protected String getUrl() {
            return VideoUrls.videoAvailableUrl(1);
        }

        @Override
        protected String getName() {
            return "Video_Available";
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
                    int available = data.getInt("available");
                    // Any value other than 1 becomes the error code, e.g. available 0 gives
                    // onFailure(0, null).
                    if (available == 1) {
                        JSONArray jArray = data.getJSONArray("pre_load_ad_list");
                        CacheLoader cacheLoader = CacheLoader.getInstance(context);
                        // preload() runs for every entry, but onSuccess fires during the first
                        // iteration, before later entries are queued. An empty list calls neither
                        // onSuccess nor onFailure.
                        for (int i = 0; i < jArray.length(); i++) {
                            String url = ((JSONObject) jArray.get(i)).getString("w_video_url");
                            cacheLoader.preload(url);
                            // only the first video decides whether playback is ready
                            if (callback != null && i == 0) {
                                callback.onSuccess(cacheLoader.isCached(url));
                            }
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(available, null);
                    }
                } else {
                    if (callback != null)
                        callback.onFailure(code, null);
                }
            } catch (JSONException e) {
                // Any parse error, including a missing key, is reported with the fixed code
                // 20302004.
                if (callback != null)
                    callback.onFailure(20302004, null);
            }
        }

        @Override
        public void execute() {
            // Both checks must pass; otherwise the request is never sent and the callback gets
            // 10002003 at once.
            if (NetworkUtils.isNetworkAvailable(context) && VideoConfig.isPlayAllowed(context)) {
                super.execute();
            } else {
                if (callback != null)
                    callback.onFailure(10002003, null);
            }
        }
    }
