/*
 * Abstract FrameLayout that plays one video and, when a trigger fires, pauses it and shows a web
 * landing page on top. The constructor reads URLs and stats settings from VideoData, opens a stats
 * session for the video's id, and builds optional 1x1 stats web views, then the content, loading
 * and landing layers. Playback state lives in position and duration: pause saves position, and
 * resume seeks back to it and starts a ProgressTimer for the remaining time. Back either quits
 * directly or opens a web dialog whose listeners resume or quit. Start-load and load counts are
 * kept per trigger and sent to StatsReporter.
 */
package com.pc.android.video.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pc.android.core.config.DebugConfig;
import com.pc.android.core.loader.LoadHelper;
import com.pc.android.core.util.AppUtil;
import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.util.DialogFactory;
import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.callback.PlayerEventListener;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.stats.StatsReporter;
import com.pc.android.video.state.PlayTrigger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频基础播放 View
 */
public abstract class BaseVideoView extends FrameLayout {

  protected Context context;

  protected LoadingView loadingView;
  protected ControlledWebView landingPage;

  protected VideoView videoView;
  protected String detailUrl;

  protected WebView playStatsWebView;
  protected WebView playingStatsWebView;

  protected PlayerEventListener callback;
  protected FrameLayout contentLayout;

  /**
   * Once true, quit sends no stats and back quits without showing the dialog.
   */
  protected boolean playCompleted;

  String playStatsUrl;
  String playingStatsUrl;
  int playingStatsTime;

  /**
   * The last quit dialog; resume checks it so playback stays paused while it is showing.
   */
  private Dialog dialog;

  /**
   * Total length in ms, stored by PreparedListener on the first prepare; resume subtracts position
   * from it.
   */
  int duration;
  /**
   * Playback offset in ms, saved by pause and restored by resume; it starts at 0, so the first
   * resume plays from the beginning.
   */
  int position;

  int playStatsLoadCount = 0;
  int playingStatsLoadCount = 0;

  /**
   * Zero until the first prepare; PreparedListener uses the zero to record the prepare time and
   * duration only once.
   */
  long prepareTimeStamp;

  /**
   * Replaced on each resume and cancelled by pause.
   */
  protected ProgressTimer timer;

  /**
   * Per-trigger counts of landing-page loads, each sent as a running total, e.g. the third
   * close-button load records 3.
   */
  private int closeButtonLoads;
  private int detailButtonLoads;
  private int completedLoads;

  /**
   * The same per-trigger counts, bumped when the landing page starts to show.
   */
  private int closeButtonStartLoads;
  private int detailButtonStartLoads;
  private int completedStartLoads;

  boolean playStatsLoaded;

  boolean playingStatsLoaded;

  /**
   * Set by onTrigger; it picks which counter reportLoad and reportStartLoad bump, and null or any
   * other value bumps none.
   */
  PlayTrigger trigger;

  public BaseVideoView(Context context, VideoData videoData) {
    super(context);

    this.context = context;

    playStatsUrl = videoData.getPlayStatsUrl();
    playingStatsUrl = videoData.getPlayingStatsUrl();
    playingStatsTime = videoData.getPlayingStatsTime();
    detailUrl = videoData.getDetailUrl();
    StatsReporter.getInstance(context).open(videoData.getId());
    // Each stats web view is built only for a non-empty URL, so either field may stay null.
    if (!TextUtils.isEmpty(playStatsUrl)) {
      initPlayStatsWebView();
    }
    if (!TextUtils.isEmpty(playingStatsUrl)) {
      initPlayingStatsWebView();
    }
    // Order matters: the video and logo go into contentLayout, which must exist first, and later
    // views draw on top, so the landing page covers everything.
    initContentLayout();
    initVideoView();
    initLogo();
    initLoadingView();
    initLandingPage();
  }

  private void initPlayStatsWebView() {
    playStatsWebView = new WebView(context);
    playStatsWebView.getSettings().setJavaScriptEnabled(true);
    playStatsWebView.setWebViewClient(new PlayStatsWebViewClient(this));
    // Added at 1x1 pixels, so it runs without taking visible space.
    this.addView(playStatsWebView, 1, 1);
  }

  private void initPlayingStatsWebView() {
    playingStatsWebView = new WebView(context);
    playingStatsWebView.getSettings().setJavaScriptEnabled(true);
    playingStatsWebView.setWebViewClient(new PlayingStatsWebViewClient(this));
    this.addView(playingStatsWebView, 1, 1);
  }

  private void initContentLayout() {
    contentLayout = new FrameLayout(context);
    contentLayout.setBackgroundColor(Color.BLACK);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    this.addView(contentLayout, params);
  }

  private void initVideoView() {
    videoView = new VideoView(context);
    videoView.setBackgroundColor(Color.TRANSPARENT);
    videoView.setOnTouchListener(new VideoTapListener(this));
    // Once the media is ready, PreparedListener calls resume, which starts playback.
    videoView.setOnPreparedListener(new PreparedListener(this));
    videoView.setOnErrorListener(new PlayerErrorForwarder(this));
    videoView.setOnCompletionListener(new CompletionHandler(this));

    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    contentLayout.addView(videoView, params);
  }

  private void initLogo() {
    // If the asset cannot be read, an empty ImageView is still added, so the layout is the same.
    ImageView logo = loadAssetImage("pingcoo/logo3.png");
    LayoutParams params = new LayoutParams(DensityUtil.dip2px(getContext(), 50),
            DensityUtil.dip2px(getContext(), 22));
    params.leftMargin = DensityUtil.dip2px(getContext(), 20);
    params.topMargin = DensityUtil.dip2px(getContext(), 10);
    contentLayout.addView(logo, params);
  }

  private void initLoadingView() {
    loadingView = new LoadingView(getContext());
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    addView(loadingView, params);
  }

  /**
   * Decodes an asset into an ImageView stretched to its bounds; on IOException it prints the stack
   * trace and returns the view with no image.
   */
  protected ImageView loadAssetImage(String path) {
    ImageView imageView = new ImageView(getContext());
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    try (InputStream in = getContext().getAssets().open(path)) {
      Bitmap b = BitmapFactory.decodeStream(in);
      imageView.setImageBitmap(b);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return imageView;
  }

  private void initLandingPage() {
    landingPage = new ControlledWebView(context);
    // Hidden until onTrigger; with preloading on, the detail URL starts loading now in the
    // background.
    landingPage.setVisibility(View.GONE);
    landingPage.setPageCallback(new PageCallbackImpl(this));

    LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    this.addView(landingPage, p);

    if (DebugConfig.preloadDetailPage) {
      landingPage.loadUrl(detailUrl);
    }
  }

  public void setCallback(PlayerEventListener callback) {
    this.callback = callback;
  }

  public void setVideoPath(String path) {
    videoView.setVideoPath(path);
  }

  public void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }

  public void setProgress(int progress) {
    loadingView.setProgress(progress);
  }

  /**
   * Pauses and shows the landing page; the start load is reported before the page is loaded or
   * counted.
   */
  public void onTrigger(PlayTrigger trigger) {
    this.trigger = trigger;
    // pause saves position, so a later restartPlayback continues from the same point.
    pause();

    landingPage.setVisibility(View.VISIBLE);

    // A shown replay button (after completion) hides the continue button but keeps its space.
    if (landingPage.getReplayVisibility() == View.VISIBLE) {
      landingPage.setContinueVisibility(View.INVISIBLE);
    } else {
      landingPage.setContinueVisibility(View.VISIBLE);
    }

    reportStartLoad();

    // With preloading, the page was loaded at construction, so the load is counted now; otherwise
    // only the start load has been counted here.
    if (!DebugConfig.preloadDetailPage) {
      landingPage.loadUrl(detailUrl);
    } else
    {
      reportLoad();
    }

  }

  /**
   * False while the landing page is shown, even when detailUrl is set.
   */
  public boolean hasDetailUrl() {
    if (landingPage.getVisibility() == View.VISIBLE) {
      return false;
    }
    return !TextUtils.isEmpty(detailUrl);
  }

  /**
   * Does nothing while the landing page or the quit dialog is showing. Each call makes a new timer
   * for the remaining time, e.g. duration 30000 and position 12000 give 18000.
   */
  public void resume() {
    if (landingPage.getVisibility() == View.VISIBLE) {  // 广告页打开之后，不自动continue
      return;
    }

    if (dialog != null && dialog.isShowing()) {
      return;
    }

    // seekTo must come before start so playback continues from the saved position rather than from
    // 0.
    videoView.seekTo(position);
    videoView.start();

    timer = new ProgressTimer(this, duration - position, 1000);
    timer.start();
  }

  public void pause() {
    // Only a playing video saves its position and cancels the timer, so a second pause keeps the
    // first saved position.
    if (videoView.isPlaying()) {
      position = videoView.getCurrentPosition();
      timer.cancel();
      videoView.pause();
    }
  }

  /**
   * The landing page must be hidden before resume, because resume returns early while it is
   * visible.
   */
  void restartPlayback() {
    landingPage.setReplayVisibility(View.INVISIBLE);
    landingPage.setVisibility(View.GONE);

    resume();
  }

  /**
   * Stats go out only before the video has completed. PLAY_RUN_DURATION is position in whole
   * seconds, e.g. 12500 gives 12. callback must be set before this runs.
   */
  protected void quit() {
    if (!playCompleted) {
      Map<String, String> params = new HashMap<String, String>();
      params.put("QUIT_PLAY_TIME_STAMP", String.valueOf(TimeUtil.now()));
      params.put("PLAY_RUN_DURATION", String.valueOf(position / 1000));

      StatsReporter analytics = StatsReporter.getInstance(context);
      analytics.record(params, VideoConfig.statsType);
    }
    pause();
    videoView.stopPlayback();

    // The listener learns whether the video finished; callback must be set before this runs.
    callback.onQuit(playCompleted);
  }

  /**
   * The cast needs FrameLayout params from the parent; false leaves the size as it is and just
   * reapplies the params.
   */
  public void setFullScreen(boolean isFullscreen) {
    LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
    if (isFullscreen) {
      layoutParams.width = LayoutParams.MATCH_PARENT;
      layoutParams.height = LayoutParams.MATCH_PARENT;
      layoutParams.setMargins(0, 0, 0, 0);
    }
    this.setLayoutParams(layoutParams);
  }

  /**
   * After completion, or when the configured quit-dialog URL is empty, back quits at once;
   * otherwise a web dialog asks first.
   */
  public void handleBack() {
    String configUrl = AppUtil.getQuitDialogUrl(context);

    if (playCompleted || "".equals(configUrl)) {
      quit();
    } else {
      showDialog(configUrl);
    }
  }

  /**
   * Bumps and sends the count for the current trigger, e.g. a second detail-button load records 2
   * under the click-video key.
   */
  public void reportLoad() {
    if (trigger == PlayTrigger.CLICK_CLOSE_BUTTON) {
      closeButtonLoads++;
      StatsReporter.getInstance(context).record("CLOSE_BUTTON_H5_LOAD_FREQUENCY", closeButtonLoads, VideoConfig.statsType);
    } else if (trigger == PlayTrigger.CLICK_DETAIL_BUTTON) {
      detailButtonLoads++;
      StatsReporter.getInstance(context).record("CLICK_VIDEO_H5_LOAD_FREQUENCY", detailButtonLoads, VideoConfig.statsType);
    } else if (trigger == PlayTrigger.VIDEO_PLAY_COMPLETED) {
      completedLoads++;
      StatsReporter.getInstance(context).record("H5_LOAD_FREQUENCY", completedLoads, VideoConfig.statsType);
    }
  }

  /**
   * Mirrors reportLoad with the start-load keys; onTrigger calls it before the page is loaded or
   * counted.
   */
  public void reportStartLoad() {
    if (trigger == PlayTrigger.CLICK_CLOSE_BUTTON) {
      closeButtonStartLoads++;
      StatsReporter.getInstance(context).record("CLOSE_BUTTON_H5_START_LOAD_FREQUENCY", closeButtonStartLoads, VideoConfig.statsType);
    } else if (trigger == PlayTrigger.CLICK_DETAIL_BUTTON) {
      detailButtonStartLoads++;
      StatsReporter.getInstance(context).record("CLICK_VIDEO_H5_START_LOAD_FREQUENCY", detailButtonStartLoads, VideoConfig.statsType);
    } else if (trigger == PlayTrigger.VIDEO_PLAY_COMPLETED) {
      completedStartLoads++;
      StatsReporter.getInstance(context).record("H5_START_LOAD_FREQUENCY", completedStartLoads, VideoConfig.statsType);
    }
  }

  /**
   * Pauses first so position is saved; the stored dialog keeps resume from restarting playback
   * until it closes.
   */
  public void showDialog(String url) {
    pause();
    dialog = DialogFactory.showWebDialog(context, url, new LoadHelper(context),
            new ResumeDialogListener(this),
            new QuitDialogListener(this));
  }

  /**
   * Empty by default; subclasses override it to display the countdown text.
   */
  protected void updateCountdown(String seconds) {
  }
}
