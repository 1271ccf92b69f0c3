/*
 * Decodes an image file from the app's assets into a drawable; a missing or unreadable file is
 * printed and yields null, which callers such as AssetButton pass straight to their ImageView.
 */
package com.pc.android.core.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    /**
     * An image from the assets folder, e.g. "pingcoo/detail.png"; null when it can't be read.
     */
    public static Drawable getAssetDrawable(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new BitmapDrawable(context.getResources(), in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
