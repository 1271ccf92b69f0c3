/*
 * A dialog button listener that confirms the pending JavaScript result, so the page's confirm call
 * gets a positive answer; the stored handler is not read.
 */
package com.pc.android.video.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {

  final WebChromeHandler chromeHandler;
  private final JsResult result;

  ConfirmClickListener(WebChromeHandler chromeHandler, JsResult result) {
    this.chromeHandler = chromeHandler;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    result.confirm();
  }
}
