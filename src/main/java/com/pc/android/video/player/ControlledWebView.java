/*
 * Adds a PlayerControls row over BaseWebView's page and wires its replay, continue and close
 * buttons to listeners that call this view's PageCallback. Callers toggle the replay and continue
 * buttons through the visibility setters, and the replay button's visibility also decides what
 * onReload does. clearPage blanks the page before replay or continue, except in debug mode.
 */
package com.pc.android.video.player;

import android.content.Context;
import android.view.View;

import com.pc.android.core.config.DebugConfig;

public class ControlledWebView extends BaseWebView {

    private PlayerControls controls;

    public ControlledWebView(Context context) {
        super(context);
        // Runs after the base constructor, so the controls are added last and draw above the web
        // view and the reload image.
        initControls();
    }

    private void initControls() {
        // 播放器基本控制
        controls = new PlayerControls(context);
        controls.setReplayClickListener(new ReplayClickListener(this));
        controls.setCloseClickListener(new CloseClickListener(this));
        controls.setContinueClickListener(new ContinueClickListener(this));
        this.addView(controls, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setReplayVisibility(int visibility) {
        controls.setReplayVisibility(visibility);
    }

    public int getReplayVisibility() {
        return controls.getReplayVisibility();
    }

    public void clearPage() {
        // 清空当前页面
        if (!DebugConfig.debug) {
            webView.stopLoading(); // 停止加载网页
            webView.removeAllViews();// 删除全部子类控件
            webView.loadUrl("about:blank");// 加载空白页面
        }

    }

    public void setContinueVisibility(int visibility) {
        controls.setContinueVisibility(visibility);
    }

    @Override
    protected void onReload() {
        // A reload replays the video while the replay button shows. Otherwise playback continues.
        if (controls.getReplayVisibility() == View.VISIBLE) {
            pageCallback.onReplay();
        } else {
            pageCallback.onContinue();
        }

    }

}
