/*
 * White container that centres one asset image at its own size; a missing asset leaves it plain
 * white because the drawable is null.
 */
package com.pc.android.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pc.android.core.util.ResourceUtil;

/**
 * An image from the assets, centred on a white background.
 */
public class AssetView extends LinearLayout {

    public AssetView(Context context, String assetPath) {
        super(context);
        // Gravity on the LinearLayout centres the single child both ways.
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(context);
        image.setImageDrawable(ResourceUtil.getAssetDrawable(context, assetPath));
        addView(image, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
