/*
 * Checks the PlayStats record that StatsReporter keeps for each shown video, and the counters and
 * timestamps the player writes into it. It also checks that onDestroy uploads the records and
 * drops only those the server's reply counts. The reporter is a shared instance, so records from
 * earlier tests are cleared before each one. The reply maps each counted record's timestamp to a
 * number, and the setup step reuses that same shape.
 */
package com.pc.android.video.player;

import static com.pc.android.video.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;

import com.pc.android.core.util.NetworkUtils;
import com.pc.android.video.Harness;
import com.pc.android.video.api.VideoUrls;
import com.pc.android.video.bean.PlayStats;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.stats.StatsReporter;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StatsTest extends PlayerTestBase {

    private final StatsReporter stats = StatsReporter.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void dropEarlierRecords() {
        Map<String, Integer> all = new HashMap<>();
        for (PlayStats record : stats.getRecords()) {
            all.put(String.valueOf(record.getTimestamp()), 1);
        }
        stats.applyCounts(all);
    }

    private PlayStats record() {
        // The newest record is the one the latest show created.
        List<PlayStats> records = stats.getRecords();
        return records.get(records.size() - 1);
    }

    private void pageLoaded() {
        // Finishing the load is what counts as a completed H5 load, as distinct from a load that
        // only started.
        shadowOf(page()).getWebViewClient().onPageFinished(page(), PAGE);
    }

    @Test
    public void eachStatisticTheViewRecordsLandsInItsPlaysRecord() {
        // The record's uid is expected to be this ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        long before = System.currentTimeMillis();
        show(SERVER, PAGE);
        PlayStats play = record();
        assertEquals(7, play.getVideoId());
        assertEquals("device-1", play.getUid());
        assertEquals(NetworkUtils.getNetworkType(activity), play.getNetwork());
        assertTrue(play.getTimestamp() >= before);

        // The landing page is opened three ways, through the detail button, the close text and
        // completion. Each load is finished once, and there is one download and one replay. So
        // every path's start and load counter reads 1.
        prepare();
        shadowOf(view.timer).invokeTick(15000);
        shadowOf(view.timer).invokeTick(10000);
        click(detailButton());
        pageLoaded();
        shadowOf(page()).getDownloadListener().onDownloadStart(SERVER + "/app/7.apk", "", "", "", 10);
        click(pageButton(1));
        click(closeText());
        pageLoaded();
        click(pageButton(1));
        complete();
        pageLoaded();
        click(pageButton(0));

        assertTrue(play.getPreparePlayTimestamp() >= before);
        assertEquals(1, play.getPlayStatisticsUrlCount());
        assertEquals(1, play.getPlayingStatisticsUrlCount());
        assertEquals(1, play.getClickVideoH5StartLoadFrequency());
        assertEquals(1, play.getClickVideoH5LoadFrequency());
        assertTrue(play.getH5LoadTimestamp() >= before);
        assertTrue(play.getDownloadStartTimestamp() >= before);
        assertEquals(1, play.getDownloadStartFrequency());
        assertEquals(1, play.getCloseButtonH5StartLoadFrequency());
        assertEquals(1, play.getCloseButtonH5LoadFrequency());
        assertEquals(1, play.getCallback());
        // Completing a 15 s video records a full play of 15 seconds with callback 1. The quit
        // timestamp stays 0 because replay was chosen instead of quitting.
        assertEquals(15, play.getPlayRunDuration());
        assertTrue(play.getFullPlayTimestamp() >= before);
        assertEquals(1, play.getH5StartLoadFrequency());
        assertEquals(1, play.getH5LoadFrequency());
        assertEquals(1, play.getReplayFrequency());
        assertEquals(0, play.getQuitPlayTimestamp());
        assertEquals(VideoConfig.statsType, play.getLogType());
    }

    @Test
    public void quittingBeforeTheEndRecordsTheQuitTimeAndSecondsPlayed() {
        show(SERVER, "");
        prepare();
        // Quitting at 6500 ms records 6 played seconds, since partial seconds are dropped. The
        // callback stays 0 because the video did not finish.
        view.videoView.seekTo(6500);
        click(closeText());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(record().getQuitPlayTimestamp() > 0);
        assertEquals(6, record().getPlayRunDuration());
        assertEquals(0, record().getCallback());
    }

    @Test
    public void destroyUploadsTheRecordsOnceTheServerStoresThem() throws Exception {
        Process stub = Harness.startStub();
        try {
            // Using VideoUrls.baseUrl sends the upload to the stub that Harness started.
            show(VideoUrls.baseUrl, PAGE);
            String first = String.valueOf(record().getTimestamp());
            view.onDestroy();
            await(() -> stats.getRecords().isEmpty());
            assertEquals(Collections.singletonList(first), Harness.storedRecords());

            // Timestamps key the records in both the upload and the reply, so the wait keeps the
            // two records distinct.
            Thread.sleep(2);
            show(VideoUrls.baseUrl, PAGE);
            String second = String.valueOf(record().getTimestamp());
            view.onDestroy();
            await(() -> stats.getRecords().isEmpty());
            // Only the second timestamp is stored this time, so the first record, already counted,
            // was not sent again.
            assertEquals(Collections.singletonList(second), Harness.storedRecords());
        } finally {
            stub.destroy();
        }
    }

    @Test
    public void recordsTheServerDidNotCountStayForTheNextUpload() throws Exception {
        show(SERVER, PAGE);
        PlayStats counted = record();
        Thread.sleep(2);
        show(SERVER, PAGE);
        PlayStats left = record();
        // The reply counts only the first record, so the second one has to survive for a later
        // upload.
        HttpServer server = Harness.serve("{\"code\":-1,\"data\":{\"" + counted.getTimestamp() + "\":1}}");
        try {
            view.onDestroy();
            await(() -> stats.getRecords().size() == 1);
            assertEquals(left, stats.getRecords().get(0));
        } finally {
            server.stop(0);
        }
    }
}
