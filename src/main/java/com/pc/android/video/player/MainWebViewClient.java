package com.pc.android.video.player;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MainWebViewClient extends WebViewClient {

  final BaseWebView host;

  MainWebViewClient(BaseWebView host) {
    this.host = host;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Every link loads in this same view instead of being handed to another app.
    view.loadUrl(url);
    return true;
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    view.getSettings().setBlockNetworkImage(false);

    // The blank page after an error is skipped; finishReported is then set, so onPageFinished
    // fires at most once while it stays true.
    if (!host.finishReported && !"about:blank".equals(url)) {
      host.finishReported = true;
      if (host.pageCallback != null) {
        host.pageCallback.onPageFinished();
      }
    }
  }
  
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    host.reloadButton.setVisibility(View.VISIBLE);
    // Replaces the WebView's own error page with an empty one while the reload button is shown.
    view.loadUrl("about:blank");
  }

}
