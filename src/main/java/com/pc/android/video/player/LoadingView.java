/*
 * Full-screen black overlay that shows a looping two-frame logo animation above a "Loading..."
 * label, hidden when created. Its setVisibility override starts the animation when the overlay is
 * shown and stops it when it is gone, so callers only toggle visibility. setProgress rewrites the
 * label as a percentage, and a touch blocker swallows taps while the overlay is up.
 */
package com.pc.android.video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.util.ResourceUtil;

public class LoadingView extends LinearLayout {

    private Context context;

    private ImageView spinnerImage;

    private TextView loadingText;

    private AnimationDrawable frameAnimation;

    private String loadingLabel = "Loading";

    public LoadingView(Context context) {
        super(context);
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Runs before createFrameAnimation, which is why setVisibility checks frameAnimation for
        // null.
        setVisibility(View.GONE);
        setBackgroundColor(Color.BLACK);

        addSpinner();
        addLoadingText();

        createFrameAnimation();

        setOnTouchListener(new LoadingTouchBlocker(this));
    }

    /**
     * INVISIBLE counts as shown here, so it starts the animation just as VISIBLE does; only GONE
     * stops it. The isRunning checks make repeated calls with the same value harmless.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.GONE) {
            if ((frameAnimation != null) && (frameAnimation.isRunning())) {
                frameAnimation.stop();
            }
        } else {
            if ((frameAnimation != null) && !(frameAnimation.isRunning())) {
                frameAnimation.start();
            }
        }

    }

    /**
     * 添加logo图标
     */
    private void addSpinner() {
        spinnerImage = new ImageView(context);
        // 尺寸：71*43
        addView(spinnerImage, DensityUtil.dip2px(context, 71), DensityUtil.dip2px(context, 43));
    }

    /**
     * 添加加载文本
     */
    private void addLoadingText() {
        loadingText = new TextView(context);
        loadingText.setText(loadingLabel + "...");
        loadingText.setTextColor(Color.GRAY);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setPadding(DensityUtil.dip2px(context, 4), 0, 0, 0);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dip2px(context, 2);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingText, layoutParams);
    }

    /**
     * 创建 Frame 动画
     */
    private void createFrameAnimation() {
    	// One cycle lasts 1180 + 200 = 1380 ms: the first logo shows most of the time and the
    	// second flashes briefly. Must run after addSpinner, which creates the image this is set
    	// on.
    	frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(ResourceUtil.getAssetDrawable(context, "pingcoo/logo1.png"), 1180);
        frameAnimation.addFrame(ResourceUtil.getAssetDrawable(context, "pingcoo/logo2.png"), 200);
        frameAnimation.setOneShot(false);

        spinnerImage.setBackgroundDrawable(frameAnimation);
    }

    /**
     * 展示播放进度
     */
    public void setProgress(int percent) {
        // Replaces the initial "Loading..." text; for 42 it shows "Loading:42%".
        loadingText.setText(loadingLabel + ":" + percent + "%");
    }
}
