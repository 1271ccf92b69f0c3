/*
 * Asks the server, for the given type, whether a usage limit has been exceeded, and stores the
 * answer in the static flag VideoConfig.withinLimit. Codes other than -1 and parse errors leave
 * the flag as it was, and this class never calls the callback.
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

    public class VideoExcessRequest extends BaseRequest {

        /**
         * Passed unchanged into the URL.
         */
        private int type;

        public VideoExcessRequest(Context ctx, int type, RequestCallback callBack) {
            super(ctx, callBack);
            this.type = type;
        }

        @Override
        protected String getUrl() {
            return VideoUrls.videoExcessUrl(type);
        }

        @Override
        protected String getName() {
            return "video_excess";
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
                    // excess 0 sets the flag true; any other number, such as 1, sets it false.
                    VideoConfig.withinLimit = data.getInt("excess") == 0;
                }
            } catch (JSONException e) {
                // a malformed response is ignored
            }
        }
    }
