/*
 * WebViewClient for DialogFactory's web dialog that reloads every link in the same WebView and
 * returns true, so no other app takes the navigation; the context argument is ignored.
 */
package com.pc.android.core.loader;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of a dialog inside its WebView.
 */
public class LoadHelper extends WebViewClient {

    public LoadHelper(Context context) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
