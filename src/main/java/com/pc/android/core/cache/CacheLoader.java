/*
 * Keeps one shared downloader that fills the video folder from StorageUtils ahead of playback.
 * getInstance returns the same loader on every call. preload checks isCached and queues download
 * on a single worker thread, so downloads run one at a time in call order. download streams into a
 * sibling .part file and renames it to the hashed name only after the stream ends. close forgets
 * the shared loader and interrupts the worker.
 */
package com.pc.android.core.cache;

import android.content.Context;
import android.util.Log;

import com.pc.android.core.storage.StorageUtils;
import com.pc.android.core.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads videos in the background into the cache folder, each named by the MD5 of its url.
 */
public class CacheLoader {

    private static CacheLoader instance;

    private final Context context;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private CacheLoader(Context context) {
        // Holding the application context keeps the long-lived singleton from pinning an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheLoader getInstance(Context context) {
        if (instance == null) {
            instance = new CacheLoader(context);
        }
        return instance;
    }

    private File cacheFile(String url) {
        return new File(StorageUtils.getCacheDir(context), HashUtils.hash("MD5", url));
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Queues the download unless the video is cached. The file appears only once it is complete.
     */
    public void preload(final String url) {
        // A url preloaded twice before its first download ends is queued twice; the worker runs
        // the two downloads one after the other.
        if (!isCached(url)) {
            executor.execute(() -> download(url));
        }
    }

    private void download(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // shutdownNow in close interrupts the worker; this check turns that into an
                // IOException between reads, so the partial file is deleted below.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("closed");
                }
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w("CacheLoader", url, e);
            // Any failure, whether an unreachable url, a read error or an interrupt, leaves no
            // .part file behind, and nothing retries it.
            part.delete();
            return;
        }
        part.renameTo(target);
    }

    /**
     * Stops the downloads; the next getInstance starts a new loader.
     */
    public void close() {
        // Clears the shared instance only while it is still this loader, so closing an old loader
        // never discards a newer one.
        synchronized (CacheLoader.class) {
            if (instance == this) {
                instance = null;
            }
        }
        executor.shutdownNow();
    }
}
