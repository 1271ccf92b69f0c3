/*
 * Builds and shows a modal dialog holding a WebView page and two buttons that forward to the
 * caller's listeners.
 */
package com.pc.android.core.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.pc.android.core.loader.LoadHelper;

public class DialogFactory {

    /**
     * Shows the page with a keep-watching and a quit button. Each button closes the dialog before
     * its listener runs, so the listener sees it closed.
     */
    public static Dialog showWebDialog(Context context, String url, LoadHelper loadHelper,
            DialogInterface.OnClickListener resume, DialogInterface.OnClickListener quit) {
        WebView webView = new WebView(context);
        // loadHelper keeps links inside this WebView rather than handing them to a browser.
        webView.setWebViewClient(loadHelper);
        webView.loadUrl(url);
        // setCancelable(false) means the back key and outside taps cannot close it, so only the
        // two buttons do.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("Keep watching", (d, which) -> {
                    d.dismiss();
                    resume.onClick(d, which);
                })
                .setNegativeButton("Quit", (d, which) -> {
                    d.dismiss();
                    quit.onClick(d, which);
                })
                .create();
        dialog.show();
        // Returned already showing; the caller may still dismiss it itself.
        return dialog;
    }
}
