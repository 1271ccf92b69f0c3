/*
 * Runs the request classes against a local server: Harness.startStub launches a stub process,
 * while Harness.serve answers with one fixed body. Results come back through a Harness Result used
 * as the callback, or through the static VideoConfig state the requests update. Before each test,
 * setUp resets VideoConfig, restores the limit flag, reports Wi-Fi and closes the cache loader.
 * tearDown stops whichever server the test started. run executes a single request and blocks until
 * its Result is done.
 */
package com.pc.android.video.request;

import static com.pc.android.video.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pc.android.core.cache.CacheLoader;
import com.pc.android.core.request.BaseRequest;
import com.pc.android.core.storage.StorageUtils;
import com.pc.android.core.util.HashUtils;
import com.pc.android.video.Harness;
import com.pc.android.video.Harness.Result;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.bean.PlayStats;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.config.VideoConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Process stub;
    private HttpServer server;

    @Before
    public void setUp() {
        // All settings are zeroed, the limit flag is cleared and Wi-Fi is reported, so each test
        // starts from the same state whatever the previous one set.
        VideoConfig.update(0, 0, 0, 0, 0, 0, 0);
        VideoConfig.withinLimit = true;
        Harness.network(context, ConnectivityManager.TYPE_WIFI, 0);
        CacheLoader.getInstance(context).close();
    }

    @After
    public void tearDown() {
        if (stub != null) stub.destroy();
        if (server != null) server.stop(0);
    }

    /**
     * Builds the request around a fresh Result that serves as its callback, executes it and waits
     * until the callback has fired.
     */
    private static Result run(Function<Result, BaseRequest> request) throws InterruptedException {
        Result result = new Result();
        request.apply(result).execute();
        await(result::done);
        return result;
    }

    private File cached(String url) {
        // Cached files are named by the MD5 of their URL inside the cache directory, which lets a
        // test plant or look for a given video's file.
        return new File(StorageUtils.getCacheDir(context), HashUtils.hash("MD5", url));
    }

    @Test
    public void initTakesSettingsCleansExpiredVideosThenAvailablePreloads() throws Exception {
        stub = Harness.startStub();
        // The test plants files for videos 4 and 1. After init, the file for 4 must be gone while
        // the file for 1 is kept, and video 2 must have been preloaded.
        File expired = cached(VideoUrls.baseUrl + "/media/4.mp4");
        File first = cached(VideoUrls.baseUrl + "/media/1.mp4");
        assertTrue(expired.createNewFile() && first.createNewFile());

        Result available = new Result();
        VideoInitRequest init = new VideoInitRequest(context, null);
        // Available is chained to run after init, so only its Result is awaited, and init gets no
        // callback.
        init.setNextRequest(new VideoAvailableRequest(context, available));
        init.execute();
        await(available::done);

        assertEquals(true, available.success);
        assertTrue(VideoConfig.closeButtonShow && VideoConfig.clickVideoLandingPage && VideoConfig.moreDetailsLandingPage);
        assertTrue(VideoConfig.isPlayAllowed(context));
        // Under the settings init fetched, an EDGE mobile network is not allowed to play.
        Harness.network(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertFalse(VideoConfig.isPlayAllowed(context));
        await(() -> !expired.exists() && CacheLoader.getInstance(context).isCached(VideoUrls.baseUrl + "/media/2.mp4"));
        assertTrue(first.exists());
    }

    @Test
    public void availableAndPopAreRefusedWithoutAskingTheServer() throws Exception {
        VideoUrls.baseUrl = "http://127.0.0.1:1";
        // With the zeroed settings from setUp, available fails with this code, which a later call
        // also reports.
        assertEquals(10002003, (int) run(r -> new VideoAvailableRequest(context, r)).failure);

        VideoConfig.update(5, 1, 0, 1, 1, 0, 0);
        Harness.network(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        ShadowLog.clear();
        // Pop fails with the same code under these settings on GPRS, and the code is also logged
        // under the ErrorReporter tag.
        assertEquals(10002003, (int) run(r -> new VideoPopRequest(context, r)).failure);
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").get(0).msg.contains("10002003"));
    }

    @Test
    public void listGivesTheVideosOfAType() throws Exception {
        stub = Harness.startStub();
        // Type 2 yields one video, id 3, whose media, page and statistics URLs are all built on
        // the base URL.
        List<?> videos = (List<?>) run(r -> new VideoListRequest(context, 2, r)).success;
        assertEquals(1, videos.size());
        VideoData video = (VideoData) videos.get(0);
        assertEquals(3, video.getId());
        assertEquals(VideoUrls.baseUrl + "/media/3.mp4", video.getUrl());
        assertEquals(VideoUrls.baseUrl + "/page/3", video.getDetailUrl());
        assertEquals(VideoUrls.baseUrl + "/stats/play/3", video.getPlayStatsUrl());
        assertEquals(VideoUrls.baseUrl + "/stats/playing/3", video.getPlayingStatsUrl());
        assertEquals(5, video.getPlayingStatsTime());
    }

    @Test
    public void listMissingAFieldFails() throws Exception {
        // A list entry carrying only an id fails with this code instead of producing a VideoData.
        server = Harness.serve("{\"code\":-1,\"data\":{\"list\":[{\"w_video_id\":1}]}}");
        assertEquals(20302004, (int) run(r -> new VideoListRequest(context, 1, r)).failure);
    }

    @Test
    public void popGivesThePopUpVideos() throws Exception {
        VideoConfig.update(5, 1, 1, 1, 1, 0, 0);
        stub = Harness.startStub();
        List<?> videos = (List<?>) run(r -> new VideoPopRequest(context, r)).success;
        assertEquals(2, ((VideoData) videos.get(0)).getId());
        assertEquals(3, ((VideoData) videos.get(1)).getId());
    }

    @Test
    public void emptyPopListFails() throws Exception {
        VideoConfig.update(5, 1, 1, 1, 1, 0, 0);
        server = Harness.serve("{\"code\":-1,\"data\":[]}");
        // An empty pop list is reported as failure -1, the same value a transport failure gives
        // below.
        assertEquals(-1, (int) run(r -> new VideoPopRequest(context, r)).failure);
    }

    @Test
    public void fullPlaysPastTheDailyLimitMakeAvailableFailAndExcessStopPlay() throws Exception {
        VideoConfig.update(5, 1, 1, 1, 1, 0, 0);
        stub = Harness.startStub();
        List<PlayStats> plays = new ArrayList<>();
        // Two plays with CALLBACK 1 and distinct timestamps 1000 and 1001 are uploaded as full
        // plays.
        for (int i = 0; i < 2; i++) {
            PlayStats play = new PlayStats("uid", 1, 1000 + i, 1);
            play.put("CALLBACK", 1, 1);
            plays.add(play);
        }
        new VideoCountRequest(context, plays, null).execute();
        // asks again until the server has counted the plays
        await(() -> {
            new VideoExcessRequest(context, 1, null).execute();
            return !VideoConfig.withinLimit;
        });
        assertFalse(VideoConfig.isPlayAllowed(context));

        VideoConfig.withinLimit = true;
        // Once the limit flag is restored, available fails with 0. Excess for type 2 then sets
        // withinLimit back to true.
        assertEquals(0, (int) run(r -> new VideoAvailableRequest(context, r)).failure);
        new VideoExcessRequest(context, 2, null).execute();
        await(() -> VideoConfig.withinLimit);
    }

    @Test
    public void serverFailureCodeAndTransportFailureReachTheCallback() throws Exception {
        server = Harness.serve("{\"code\":10086}");
        // A failure code in the body reaches the callback unchanged, and a stopped server gives
        // -1.
        assertEquals(10086, (int) run(r -> new VideoInitRequest(context, r)).failure);
        server.stop(0);
        assertEquals(-1, (int) run(r -> new VideoInitRequest(context, r)).failure);
    }

    @Test
    public void playIsAllowedOnlyOnTheNetworksTheServerAllowsAndWithinTheLimit() {
        VideoConfig.update(5, 0, 0, 1, 0, 1, 0);
        // Under these settings, Wi-Fi, which setUp reported, is refused, UMTS and Ethernet are
        // allowed and LTE is refused. Clearing withinLimit refuses even an allowed network.
        assertFalse(VideoConfig.isPlayAllowed(context));
        Harness.network(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(VideoConfig.isPlayAllowed(context));
        Harness.network(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertFalse(VideoConfig.isPlayAllowed(context));
        Harness.network(context, ConnectivityManager.TYPE_ETHERNET, 0);
        assertTrue(VideoConfig.isPlayAllowed(context));
        VideoConfig.withinLimit = false;
        assertFalse(VideoConfig.isPlayAllowed(context));
    }

    @Test
    public void aFailedPreloadLeavesNoFileInTheCache() throws Exception {
        stub = Harness.startStub();
        CacheLoader cache = CacheLoader.getInstance(context);
        String missing = VideoUrls.baseUrl + "/missing.mp4";
        // One URL the stub cannot serve is preloaded alongside one it can. Only the good one ends
        // up cached, and the cache directory holds exactly one file.
        cache.preload(missing);
        cache.preload(VideoUrls.baseUrl + "/media/1.mp4");
        await(() -> cache.isCached(VideoUrls.baseUrl + "/media/1.mp4"));
        assertFalse(cache.isCached(missing));
        assertEquals(1, StorageUtils.getCacheDir(context).list().length);
    }
}
