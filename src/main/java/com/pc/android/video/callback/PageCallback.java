/*
 * Events a landing page raises: replay, close, continue, load finished and download start.
 */
package com.pc.android.video.callback;

public interface PageCallback {

    void onReplay();
    
    void onClose();

    void onPageFinished();

    void onDownloadStart(String appURL);

    void onContinue();
}
