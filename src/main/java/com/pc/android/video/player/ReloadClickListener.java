/*
 * Reloads the last URL and hides the reload image, but only while a network is available; offline
 * taps do nothing and the image stays.
 */
package com.pc.android.video.player;

import android.view.View;

import com.pc.android.core.util.NetworkUtils;

class ReloadClickListener implements View.OnClickListener {

    final BaseWebView outer;

    ReloadClickListener(BaseWebView basewebview) {
        outer = basewebview;
    }

    public void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(outer.context)) {
            outer.loadUrl(outer.currentUrl);// 加载页面
            outer.reloadButton.setVisibility(View.GONE);
        }
    }
}
