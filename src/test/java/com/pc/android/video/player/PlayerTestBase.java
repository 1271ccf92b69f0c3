/*
 * Supplies the host Activity, player construction and fake media events that the player tests
 * share. It implements PlayerEventListener itself, so the view's callbacks land in plain fields
 * that the tests assert on. The accessors reach the view's children by fixed position: the bar is
 * contentLayout child 2, with the countdown at 0, the sound icon at 2 and the close text at 4. The
 * detail button is contentLayout child 3, and the landing page's controls are its child 3. These
 * indices have to follow any change to the view's layout.
 */
package com.pc.android.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.android.video.bean.VideoData;
import com.pc.android.video.callback.PlayerEventListener;
import com.pc.android.video.config.VideoConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A host Activity showing a VideoPlayerView as the README's example does, and the player's parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase implements PlayerEventListener {

    static final String SERVER = "http://127.0.0.1:1";
    static final String PAGE = SERVER + "/page/7";

    Activity activity;
    VideoPlayerView view;
    String downloadUrl;
    /**
     * A Boolean rather than a boolean, so that null means onQuit was never called.
     */
    Boolean quitCompleted;
    int[] error;

    /**
     * These VideoConfig flags are static and a test may clear them, so they are set back to true
     * before every test.
     */
    @Before
    public void flags() {
        VideoConfig.closeButtonShow = true;
        VideoConfig.clickVideoLandingPage = true;
        VideoConfig.moreDetailsLandingPage = true;
    }

    /** Starts and resumes the host Activity, which shows the player once the list arrives. */
    void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void show(String server, String page) {
        // A test can call host first to change the device, for instance the stream volume, before
        // the view is built.
        if (activity == null) host();
        // PlayerTest relies on the 15 and the 5 here for its countdown and playing-statistics
        // timing, and on id 7 in the expected statistics URLs.
        view = new VideoPlayerView(activity, new VideoData(7, server + "/media/7.mp4", 15, page,
                server + "/stats/play/7", server + "/stats/playing/7", 5));
        view.setCallback(this);
        activity.setContentView(view);
        view.onResume();
        view.setVideoPath(server + "/media/7.mp4");
    }

    /** What the device does once the video is ready: 15 seconds long. */
    void prepare() {
        // Only the duration is faked, at 15000 ms, because that is the only thing the tests need
        // the prepared player to report.
        shadowOf(view.videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getDuration() {
                return 15000;
            }
        });
    }

    /** What the device does at the end of the video. */
    void complete() {
        // Pausing first makes isPlaying false, as it would be on a device at the end of a video.
        view.videoView.pause();
        shadowOf(view.videoView).getOnCompletionListener().onCompletion(null);
    }

    void tapVideo() {
        // A single ACTION_UP at (0, 0) is the whole tap.
        view.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    void click(View button) {
        button.performClick();
        // Idling runs whatever the click posted to the main looper, so dialogs and state changes
        // exist before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    LinearLayout bar() {
        return (LinearLayout) view.contentLayout.getChildAt(2);
    }

    String countdown() {
        return ((TextView) bar().getChildAt(0)).getText().toString();
    }

    View soundIcon() {
        return bar().getChildAt(2);
    }

    TextView closeText() {
        return (TextView) bar().getChildAt(4);
    }

    TextView detailButton() {
        return (TextView) view.contentLayout.getChildAt(3);
    }

    /** 0 replay, 1 continue, 2 close */
    View pageButton(int index) {
        return ((PlayerControls) view.landingPage.getChildAt(3)).getChildAt(index);
    }

    WebView page() {
        return view.landingPage.webView;
    }

    boolean playing() {
        return view.videoView.isPlaying();
    }

    @Override
    public boolean onError(int what, int extra) {
        // Records what and extra, and returns true so the view sees the error as handled.
        error = new int[] {what, extra};
        return true;
    }

    @Override
    public void onDownloadStart(String url) {
        downloadUrl = url;
    }

    @Override
    public void onQuit(boolean completed) {
        quitCompleted = completed;
    }
}
