/*
 * Transparent row of image buttons laid over the landing page. Replay and continue share the
 * vertically centered left slot and start invisible, while close sits at the right and is always
 * visible. Owners show the left buttons with the visibility setters and attach click listeners
 * through the matching setters; getReplayVisibility lets ControlledWebView tell which state it is
 * in.
 */
package com.pc.android.video.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.widget.AssetButton;

public class PlayerControls extends RelativeLayout {

    private Context context;
    
    private AssetButton replayButton;
    
    private AssetButton closeButton;
    
    private AssetButton continueButton;
    
    /**
     * Starts as 10 dp and is overwritten with the pixel value in the constructor, before any
     * button reads it.
     */
    private int buttonMargin = 10;

    public PlayerControls(Context context) {
        super(context);

        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);

        // 变换到设备独立像素密度
        buttonMargin = DensityUtil.dip2px(context, buttonMargin);
        
        // 恢复（播放）按钮
        addReplayButton();

        // 继续按钮
        addContinueButton();
        
        // 关闭（页面）按钮
        addCloseButton();
    }

    /**
     * 增加继续（播放）按钮
     */
    private void addContinueButton() {
        continueButton = new AssetButton(context);
        // Same position as the replay button; since continue is added after replay, it is drawn on
        // top when both are visible.
        continueButton.setVisibility(View.INVISIBLE);
        continueButton.setImageAsset("pingcoo/continue.png");
        RelativeLayout.LayoutParams layoutParams = continueButton.createLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = buttonMargin;
        layoutParams.topMargin = buttonMargin;
        addView(continueButton, layoutParams);
    }
    
    /**
     * 增加恢复（播放）按钮
     */
    private void addReplayButton() {
        replayButton = new AssetButton(context);
        replayButton.setVisibility(View.INVISIBLE);
        replayButton.setImageAsset("pingcoo/replay.png");
        RelativeLayout.LayoutParams layoutParams = replayButton.createLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = buttonMargin;
        layoutParams.topMargin = buttonMargin;
        addView(replayButton, layoutParams);
    }

    /**
     * 增加关闭（播放）按钮
     */
    private void addCloseButton() {
        closeButton = new AssetButton(context);
        // The only button not hidden at creation, so close is available before either of the
        // others is shown.
        closeButton.setImageAsset("pingcoo/close.png");
        RelativeLayout.LayoutParams layoutParams = closeButton.createLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Mirrors the left buttons' margin on the right edge.
        layoutParams.rightMargin = buttonMargin;
        layoutParams.topMargin = buttonMargin;
        addView(closeButton, layoutParams);
    }
    
    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also drops the button from layout,
     * while INVISIBLE only hides it.
     */
    public void setReplayVisibility(int visibility) {
        replayButton.setVisibility(visibility);
    }
    
    /**
     * ControlledWebView reads this to decide whether a reload replays the video or continues it.
     */
    public int getReplayVisibility() {
        return replayButton.getVisibility();
    }
    
    public void setContinueVisibility(int visibility) {
        continueButton.setVisibility(visibility);
    }
    
    /**
     * Each of these setters replaces any listener set before on its button.
     */
    public void setReplayClickListener(View.OnClickListener onClickListener) {
        replayButton.setOnClickListener(onClickListener);
    }
    
    public void setCloseClickListener(View.OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }
    
    public void setContinueClickListener(View.OnClickListener onClickListener) {
        continueButton.setOnClickListener(onClickListener);
    }
    
}
