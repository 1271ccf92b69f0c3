/*
 * Resolves the video cache folder inside the app's private cache directory and creates it on each
 * call.
 */
package com.pc.android.core.storage;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The folder of cached videos, made when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "pingcoo_video");
        dir.mkdirs();
        return dir;
    }
}
