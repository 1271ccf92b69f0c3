/*
 * Deletes cached video files listed by the server, running as a Runnable on the thread that the
 * init request starts. For each entry it hashes the entry's value, joins the hash to the cache
 * directory and removes that file if it exists.
 */
package com.pc.android.video.request;

import android.content.Context;

import com.pc.android.core.storage.StorageUtils;
import com.pc.android.core.util.HashUtils;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class CacheCleanTask implements Runnable {

    private final Context context;
    private final JSONObject expireList;

    CacheCleanTask(Context context, JSONObject expireList) {
        this.context = context;
        this.expireList = expireList;
    }

    @Override
    public void run() {
        try {
            Iterator<String> it = expireList.keys();
            while (it.hasNext()) {
                // cached files are named by the MD5 of their video url
                String path = StorageUtils.getCacheDir(context).getAbsolutePath() + File.separator
                        + HashUtils.hash("MD5", expireList.getString(it.next()));
                File expired = new File(path);
                if (expired.exists()) {
                    expired.delete();
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the whole loop, so entries after the failing one stay on disk.
            e.printStackTrace();
        }
    }
}
