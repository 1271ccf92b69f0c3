package com.pc.android.video.callback;

/**
 * Events raised by the embedded web page and its control buttons.
 */
public interface PageCallback {

    void onPageLoaded();
    
    void onReplay();

    void onPageStarted();

    void onDownloadStart(String appURL);

    void onRetry();
}
