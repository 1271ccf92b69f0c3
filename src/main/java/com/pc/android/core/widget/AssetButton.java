/*
 * ImageView used as a button whose asset image FIT_XY stretches to fill its bounds, so the asset's
 * aspect ratio is not kept.
 */
package com.pc.android.core.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.util.ResourceUtil;

/**
 * A button drawn from an image in the assets.
 */
public class AssetButton extends ImageView {

    public AssetButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImageAsset(String path) {
        setImageDrawable(ResourceUtil.getAssetDrawable(getContext(), path));
    }

    /**
     * Layout params of the button's fixed size, 96 x 40 dp.
     */
    public RelativeLayout.LayoutParams createLayoutParams() {
        // Example: at density 2 this is 192 by 80 pixels; the caller still adds the position
        // rules.
        return new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 96),
                DensityUtil.dip2px(getContext(), 40));
    }
}
