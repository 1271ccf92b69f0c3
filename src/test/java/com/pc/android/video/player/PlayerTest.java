/*
 * Drives a VideoPlayerView inside a Robolectric host Activity through the helpers in
 * PlayerTestBase, where show builds and resumes the player and prepare and complete stand in for
 * the device's media callbacks. click idles the main looper after each tap so that work the view
 * posts has run before the asserts. Each test then checks the visible controls, whether videoView
 * is playing, and the URLs the view's WebViews were asked to load. It also checks what reached the
 * listener fields downloadUrl, quitCompleted and error. The VideoConfig flags are static, and the
 * base class resets them to true before every test, so a test that clears them changes only
 * itself.
 */
package com.pc.android.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pc.android.core.cache.CacheLoader;
import com.pc.android.video.Harness;
import com.pc.android.video.config.VideoConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends PlayerTestBase {

    @Test
    public void playBuildsTheControlsThenCountsDownAndLoadsTheStatisticsUrls() {
        show(SERVER, PAGE);
        assertEquals("Close", closeText().getText().toString());
        assertEquals("More details", detailButton().getText().toString());
        // Loading is checked before prepare, while nothing else is on screen. The progress text
        // comes from the loading view's second child.
        view.showLoading();
        view.setProgress(40);
        assertEquals(View.VISIBLE, view.loadingView.getVisibility());
        assertEquals("Loading:40%", ((TextView) view.loadingView.getChildAt(1)).getText().toString());
        view.hideLoading();
        assertEquals(View.GONE, view.loadingView.getVisibility());

        prepare();
        assertTrue(playing());
        // invokeTick takes the milliseconds left, and the countdown shows them as whole seconds.
        // The first tick is also the one that loads the play statistics URL.
        shadowOf(view.timer).invokeTick(15000);
        assertEquals("15 s", countdown());
        assertEquals(SERVER + "/stats/play/7", shadowOf(view.playStatsWebView).getLastLoadedUrl());
        // show gives a 15 s video with a playing-statistics time of 5. With 11000 ms left, 4 s
        // have elapsed, so the playing URL is not loaded yet. With 10000 ms left, exactly 5 s have
        // elapsed and it loads.
        shadowOf(view.timer).invokeTick(11000);
        assertNull(shadowOf(view.playingStatsWebView).getLastLoadedUrl());
        shadowOf(view.timer).invokeTick(10000);
        assertEquals("10 s", countdown());
        assertEquals(SERVER + "/stats/playing/7", shadowOf(view.playingStatsWebView).getLastLoadedUrl());
    }

    @Test
    public void withoutTheFlagsThereIsNoCloseTextNorDetailButtonAndTappingDoesNothing() {
        VideoConfig.closeButtonShow = false;
        VideoConfig.moreDetailsLandingPage = false;
        VideoConfig.clickVideoLandingPage = false;
        show(SERVER, PAGE);
        prepare();
        // With the flags on, the bar holds five children, with the close text at index 4, and
        // contentLayout holds four, with the detail button at index 3. Each drops to three once
        // its flag is off.
        assertEquals(3, bar().getChildCount());
        assertEquals(3, view.contentLayout.getChildCount());
        // With clickVideoLandingPage off, a tap neither opens the landing page nor pauses the
        // video.
        tapVideo();
        assertEquals(View.GONE, view.landingPage.getVisibility());
        assertTrue(playing());
    }

    /**
     * Only compares samples with each other, so the point (18, 18) just has to fall where the
     * muted and unmuted icons differ.
     */
    private int iconColor() {
        ImageView icon = (ImageView) soundIcon();
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(18, 18);
    }

    @Test
    public void soundIconMutesAndUnmutesAndTheVolumeKeysFollow() {
        host();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before show, so muting drops the stream to 0 and unmuting restores
        // this 5 rather than some default.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        show(SERVER, PAGE);
        int on = iconColor();

        click(soundIcon());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        int off = iconColor();
        assertTrue(on != off);
        // Resuming must keep the muted icon instead of redrawing the unmuted one.
        view.onResume();
        assertEquals(off, iconColor());
        click(soundIcon());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(on, iconColor());

        // The volume keys step the stream by one each press, and the icon stays unmuted while the
        // volume is above zero.
        view.raiseVolume();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        view.lowerVolume();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(on, iconColor());
    }

    @Test
    public void tappingTheVideoOpensTheLandingPageAndContinueResumesWhereItPaused() {
        show(SERVER, PAGE);
        prepare();
        // Seeking first lets the final assert tell a resume, which stays at 4000, from a restart
        // at 0.
        view.videoView.seekTo(4000);
        tapVideo();
        assertFalse(playing());
        assertEquals(View.VISIBLE, view.landingPage.getVisibility());
        assertEquals(View.VISIBLE, pageButton(1).getVisibility());
        assertEquals(PAGE, shadowOf(page()).getLastLoadedUrl());
        ProgressBar bar = view.landingPage.progressBar;
        // The progress bar follows the chrome client's progress and hides once it reaches 100.
        shadowOf(page()).getWebChromeClient().onProgressChanged(page(), 30);
        assertEquals(30, bar.getProgress());
        shadowOf(page()).getWebChromeClient().onProgressChanged(page(), 100);
        assertEquals(View.GONE, bar.getVisibility());

        click(pageButton(1));
        assertEquals(View.GONE, view.landingPage.getVisibility());
        assertTrue(playing());
        assertEquals(4000, view.videoView.getCurrentPosition());
    }

    @Test
    public void aPageErrorShowsReloadWhichReloadsOnlyWithANetwork() {
        show(SERVER, PAGE);
        click(detailButton());
        assertEquals(View.GONE, view.landingPage.reloadButton.getVisibility());
        // Any error callback, here with code -2, reveals the reload button.
        shadowOf(page()).getWebViewClient().onReceivedError(page(), -2, "offline", PAGE);
        assertEquals(View.VISIBLE, view.landingPage.reloadButton.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a reload click leaves the button showing and loads nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(view.landingPage.reloadButton);
        assertEquals(View.VISIBLE, view.landingPage.reloadButton.getVisibility());
        // Once Harness reports a Wi-Fi network, the same click hides the button and loads PAGE
        // again.
        Harness.network(activity, ConnectivityManager.TYPE_WIFI, 0);
        click(view.landingPage.reloadButton);
        assertEquals(View.GONE, view.landingPage.reloadButton.getVisibility());
        assertEquals(PAGE, shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void pageAlertsAndConfirmsAreAnswered() {
        show(SERVER, PAGE);
        prepare();
        tapVideo();
        // An array holds the JsResult outcomes because the lambdas can only capture effectively
        // final locals.
        boolean[] answer = new boolean[2];
        JsResult result = new JsResult(r -> answer[0] = r.getResult());
        // An alert's text appears as a toast, and the landing page stays open.
        shadowOf(page()).getWebChromeClient().onJsAlert(page(), PAGE, "hello", result);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.landingPage.getVisibility());

        shadowOf(page()).getWebChromeClient().onJsConfirm(page(), PAGE, "sure?",
                new JsResult(r -> answer[1] = r.getResult()));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(answer[1]);

        // This one alert message is handled differently: it closes the landing page and resumes
        // the video.
        shadowOf(page()).getWebChromeClient().onJsAlert(page(), PAGE, "pingcoo_video_play", result);
        assertEquals(View.GONE, view.landingPage.getVisibility());
        assertTrue(playing());
    }

    @Test
    public void completionWithALandingPageOffersReplayFromTheStart() {
        show(SERVER, PAGE);
        prepare();
        // At the end, the landing page shows replay (0) but leaves continue (1) invisible, because
        // there is nothing left to continue.
        view.videoView.seekTo(15000);
        complete();
        assertEquals(View.VISIBLE, view.landingPage.getVisibility());
        assertEquals(View.VISIBLE, pageButton(0).getVisibility());
        assertEquals(View.INVISIBLE, pageButton(1).getVisibility());
        assertEquals(PAGE, shadowOf(page()).getLastLoadedUrl());

        click(pageButton(0));
        // Replay restarts the timer and the video from position 0 and hides the replay button
        // again.
        assertEquals("14 s", countdown());
        assertEquals(View.GONE, view.landingPage.getVisibility());
        assertEquals(View.INVISIBLE, pageButton(0).getVisibility());
        assertTrue(playing());
        assertEquals(0, view.videoView.getCurrentPosition());
        assertTrue(shadowOf(view.timer).hasStarted());
    }

    @Test
    public void completionWithoutALandingPageQuits() {
        // An empty page string means there is no landing page, so completion goes straight to
        // onQuit(true).
        show(SERVER, "");
        prepare();
        complete();
        assertEquals(true, quitCompleted);
        assertFalse(playing());
    }

    @Test
    public void backOpensTheLandingPageAndItsCloseButtonGoesBack() {
        show(SERVER, PAGE);
        prepare();
        view.onBackPressed();
        assertEquals(View.VISIBLE, view.landingPage.getVisibility());
        assertFalse(playing());
        // Before the video has ended, the close button (2) asks first with a dialog. After
        // completion, the same button quits with completed true.
        click(pageButton(2));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        complete();
        click(pageButton(2));
        assertEquals(true, quitCompleted);
    }

    @Test
    public void closeTextWithoutALandingPageAsksFirstAndKeepWatchingResumes() {
        show(SERVER, "");
        prepare();
        click(closeText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The quit dialog's content is a WebView showing a bundled asset page. Its positive button
        // keeps watching and its negative button quits.
        WebView quitPage = (WebView) shadowOf(dialog).getView();
        assertEquals("file:///android_asset/pingcoo/quit.html", shadowOf(quitPage).getLastLoadedUrl());
        assertFalse(playing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertTrue(playing());

        view.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // quitCompleted is a Boolean that stays null until onQuit runs, so false here proves a
        // quit that was not a completed play.
        assertEquals(false, quitCompleted);
        assertFalse(playing());
    }

    /** The device's record of a finished app download. */
    @Implements(DownloadManager.class)
    public static class FinishedDownload extends ShadowDownloadManager {
        /**
         * Whatever the query asks for, this returns a single successful row with a local package
         * file and its media type. That lets the view's completion receiver find a finished
         * download.
         */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_MEDIA_TYPE});
            cursor.addRow(new Object[] {DownloadManager.STATUS_SUCCESSFUL, "file:///sdcard/app.apk",
                    "application/vnd.android.package-archive"});
            return cursor;
        }
    }

    @Test
    @Config(shadows = FinishedDownload.class)
    public void aDownloadLinkReachesTheHostAndTheFinishedFileOpens() {
        show(SERVER, PAGE);
        click(detailButton());
        // The WebView's download listener hands the URL on to the host through onDownloadStart.
        shadowOf(page()).getDownloadListener().onDownloadStart(SERVER + "/app/7.apk", "", "", "", 10);
        assertEquals(SERVER + "/app/7.apk", downloadUrl);

        // The id 3 is never checked, because the shadow's query ignores it. Idling the looper
        // delivers the broadcast, and the view answers by starting an ACTION_VIEW intent with the
        // row's URI and type.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 3L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("file:///sdcard/app.apk"), opened.getData());
        assertEquals("application/vnd.android.package-archive", opened.getType());
    }

    @Test
    public void hostLifecycleCallsPauseResumeResizeAndDestroy() {
        show(SERVER, PAGE);
        prepare();
        // Pausing the view pauses both the video and the landing page's WebView, and resuming
        // resumes the WebView.
        view.onPause();
        assertFalse(playing());
        assertTrue(shadowOf(page()).wasOnPauseCalled());
        view.onResume();
        assertTrue(shadowOf(page()).wasOnResumeCalled());

        view.setFullScreen(true);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // The video's error listener forwards what and extra to the callback and returns the
        // callback's true.
        assertTrue(shadowOf(view.videoView).getOnErrorListener().onError(null, 1, 2));
        assertEquals(2, error[1]);

        // The instance is captured before onDestroy, so a different instance afterwards shows that
        // destroy discards the shared cache loader.
        CacheLoader cache = CacheLoader.getInstance(activity);
        view.onDestroy();
        assertFalse(shadowOf(view.timer).hasStarted());
        assertNotSame(cache, CacheLoader.getInstance(activity));
        assertTrue(shadowOf(page()).wasDestroyCalled());
        // No receivers remain, so destroy also unregisters the download-complete receiver.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
