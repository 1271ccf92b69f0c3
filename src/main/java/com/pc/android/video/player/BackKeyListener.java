/*
 * Lets the back key step back in the host web view's history only when the reload button is gone
 * and history exists.
 */
package com.pc.android.video.player;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

  final BaseWebView host;

  BackKeyListener(BaseWebView host) {
    this.host = host;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && host.reloadButton.getVisibility() == View.GONE
        && host.webView.canGoBack()) {
      host.webView.goBack();
      return true;
    }
    // Returning false lets the default back handling run.
    return false;
  }

}
