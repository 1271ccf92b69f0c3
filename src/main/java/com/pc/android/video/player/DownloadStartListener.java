/*
 * Forwards only the URL of a web download to the page callback and drops the other arguments; with
 * no callback set, the download is ignored.
 */
package com.pc.android.video.player;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final BaseWebView outer;

    DownloadStartListener(BaseWebView basewebview) {
        outer = basewebview;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if (outer.pageCallback != null) {
            outer.pageCallback.onDownloadStart(url);
        }
    }
}
