package com.pc.android.video.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrimaryUrlWebViewClient extends WebViewClient {

  final BaseVideoView videoView;

  PrimaryUrlWebViewClient(BaseVideoView videoView) {
    this.videoView = videoView;
  }

  /**
   * Keeps every navigation of the primary page inside this hidden WebView.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

}
