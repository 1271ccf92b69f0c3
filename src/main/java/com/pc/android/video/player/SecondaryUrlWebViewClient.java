package com.pc.android.video.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SecondaryUrlWebViewClient extends WebViewClient {

  final BaseVideoView videoView;

  SecondaryUrlWebViewClient(BaseVideoView videoView) {
    this.videoView = videoView;
  }

  /**
   * Keeps every navigation of the secondary page inside this hidden WebView.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

}
