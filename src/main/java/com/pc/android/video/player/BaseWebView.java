/*
 * Hosts a WebView below a 3 dp horizontal progress bar, with a full-size reload image stacked
 * above both and hidden until shown. loadUrl remembers the URL and clears the load flags,
 * setProgress drives the bar and marks the page loaded at 100, and ReloadClickListener loads the
 * remembered URL again. initWebView gives this view to each listener it installs, and the download
 * listener forwards URLs to the PageCallback set through setPageCallback. Subclasses reuse the
 * protected web view, bar and callback, and override onReload.
 */
package com.pc.android.video.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.widget.AssetView;
import com.pc.android.video.callback.PageCallback;

public class BaseWebView extends RelativeLayout {

    protected Context context;

    protected WebView webView;

    protected ProgressBar progressBar;

    LinearLayout reloadButton;

    String currentUrl;

    /**
     * Null until setPageCallback runs; DownloadStartListener checks for that.
     */
    protected PageCallback pageCallback;

    /**
     * Set by setProgress at 100 and cleared by each loadUrl.
     */
    boolean pageLoaded;

    boolean finishReported;

    public BaseWebView(Context context) {
        super(context);
        this.context = context;

        // 进度加载条件
        initProgressBar();

        // 网页
        initWebView();

        // 重新加载按钮
        initReloadButton();
    }

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        progressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        // Id 1 is what initWebView's BELOW rule points at, which keeps the web view under this
        // bar.
        progressBar.setId(1);
        this.addView(progressBar, LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 3));
    }

    /**
     * 初始化重新加载按钮
     */
    private void initReloadButton() {
        reloadButton = new AssetView(context, "pingcoo/reload.png");
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        // Hidden until a load error shows it.
        reloadButton.setVisibility(View.GONE);
        // Added last, so when visible it is drawn over the whole page.
        this.addView(reloadButton, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化页面加载控件
     */
    private void initWebView() {
        webView = new WebView(context);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); // Zoom
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // clear cache
        webSettings.setBlockNetworkImage(true); // block images in this page

        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setOnKeyListener(new BackKeyListener(this));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        this.addView(webView, layoutParams);

    }

    public void setPageCallback(PageCallback pagecallback) {
        pageCallback = pagecallback;
    }

    /**
     * 显示页面加载进度条
     */
    public void setProgress(int progress) {
        // Any value other than 100 shows a hidden bar again, so the next load after a finished one
        // shows progress again.
        if (progress == 100) {
            pageLoaded = true;
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(progress);
        }
    }

    /**
     * 根据url加载页面
     */
    public void loadUrl(String url) {
        currentUrl = url;
        // Cleared before the load starts so that state from the previous URL does not carry over.
        pageLoaded = false;
        finishReported = false;
        webView.loadUrl(url);
    }

    /**
     * 销毁WEB
     */
    public void destroyWebView() {
        // Detached from its parent before destroy so that no layout keeps drawing it; the field
        // still refers to the destroyed view afterwards.
        if (webView != null) {
            // 释放webView
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * 暂停页面
     */
    public void pauseWebView() {
        webView.onPause();
    }

    /**
     * 恢复页面
     */
    public void resumeWebView() {
        webView.onResume();
    }

    /**
     * Does nothing here; ControlledWebView overrides it to pick replay or continue.
     */
    protected void onReload() {
    }
}
