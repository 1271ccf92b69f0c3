/*
 * Scales dp by screen density; adding 0.5 before the cast rounds positive values, e.g. 15 dp at
 * density 1.5 is 22.5 + 0.5, giving 23.
 */
package com.pc.android.core.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts density-independent pixels to pixels, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
