/*
 * Cancels the pending JavaScript result when the dialog is dismissed without a button, so the page
 * still gets a negative answer.
 */
package com.pc.android.video.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

class DialogCancelListener implements DialogInterface.OnCancelListener {

  final WebChromeHandler chromeHandler;
  private final JsResult result;

  DialogCancelListener(WebChromeHandler chromeHandler, JsResult result) {
    this.chromeHandler = chromeHandler;
    this.result = result;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    result.cancel();
  }

}
