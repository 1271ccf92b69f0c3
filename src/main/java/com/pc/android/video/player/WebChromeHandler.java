/*
 * Chrome client for the host web view. It passes load progress to the host until the page has
 * loaded, turns JavaScript alerts into a reload call or a toast, and shows confirm prompts as
 * native dialogs.
 */
package com.pc.android.video.player;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class WebChromeHandler extends WebChromeClient {

  final BaseWebView host;

  WebChromeHandler(BaseWebView host) {
    this.host = host;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    if (!host.pageLoaded) {
      host.setProgress(newProgress);
    }

    super.onProgressChanged(view, newProgress);
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    // One fixed alert message triggers the host's onReload; any other message is shown as a long
    // toast through the application context.
    if (message.equals("pingcoo_video_play")) {
      host.onReload();
    } else {
      Toast.makeText(host.getContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
    // Confirming right away keeps the page's alert call from blocking.
    result.confirm();
    return true;
  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    builder.setMessage(message).setPositiveButton("确定",
        new ConfirmClickListener(this, result)).setNeutralButton("取消",
        new CancelClickListener(this, result));
    builder.setOnCancelListener(new DialogCancelListener(this,result));
    builder.create().show();
    return true;
  }
  
}
