/*
 * Builds the request urls by appending fixed paths to baseUrl. The type-taking urls already carry
 * a query, so BaseRequest appends its params with &.
 */
package com.pc.android.video.api;

/**
 * Addresses of the ad server's requests.
 */
public class VideoUrls {

    // The server's address, which the host sets before any request, e.g. "http://127.0.0.1:8080".
    public static String baseUrl = "";

    public static String videoInitUrl() {
        return baseUrl + "/video/init";
    }

    public static String videoAvailableUrl(int type) {
        return baseUrl + "/video/available?type=" + type;
    }

    public static String videoListUrl(int type) {
        return baseUrl + "/video/list?type=" + type;
    }

    public static String videoPopUrl() {
        return baseUrl + "/video/pop";
    }

    public static String videoCountUrl() {
        return baseUrl + "/video/count";
    }

    public static String videoExcessUrl(int type) {
        return baseUrl + "/video/excess?type=" + type;
    }
}
