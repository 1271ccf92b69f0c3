/*
 * Navigation handler tied to a BaseVideoView and set on the WebView that loads the play statistics
 * page; returning true after loadUrl means no redirect is handed to another app.
 */
package com.pc.android.video.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PlayStatsWebViewClient extends WebViewClient {

  final BaseVideoView videoView;

  PlayStatsWebViewClient(BaseVideoView videoView) {
    this.videoView = videoView;
  }

  /**
   * Keeps every navigation of the play statistics page inside this hidden WebView.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

}
