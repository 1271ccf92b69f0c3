/*
 * Full video player built on BaseVideoView. The constructor loads the countdown format and gets
 * the AudioManager. It then builds a control bar at the top right (countdown, sound toggle,
 * optional close text) and an optional detail button at the bottom right, and registers a
 * download-complete receiver. Sound state mirrors the music stream volume, so the volume and
 * resume paths read it again before redrawing the icon. The host forwards back, resume, pause and
 * destroy calls; onDestroy unregisters the receiver, cancels the timer, uploads stored stats and
 * destroys the landing page.
 */
package com.pc.android.video.player;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.android.core.cache.CacheLoader;
import com.pc.android.core.receiver.DownloadCompleteReceiver;
import com.pc.android.core.util.AppUtil;
import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.util.ResourceUtil;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.report.StatsUploader;
import com.pc.android.video.state.PlayTrigger;
import com.pc.android.video.state.SoundState;
import com.pc.android.video.stats.StatsReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VideoPlayerView extends BaseVideoView {

    // 控制条容器
    private LinearLayout controlBar;

    // 详情页按钮
    private TextView detailText;

    // 音量按钮
    private ImageView soundIcon;

    // 持续时间
    private TextView countdownText;

    /**
     * Only created when VideoConfig.closeButtonShow is set; otherwise it stays null.
     */
    private TextView closeText;

    // 音量系统服务
    AudioManager audioManager;

    // 原始音量（用于音量调节）
    int savedVolume;

    // 声音状态
    SoundState soundState;

    /**
     * Format string that receives the seconds string as its single argument and is rendered as
     * HTML in updateCountdown.
     */
    private String htmlFormat;

    /**
     * Registered in the constructor and unregistered in onDestroy.
     */
    private DownloadCompleteReceiver downloadReceiver;

    // 播放器音量图标
    private Bitmap[] soundBitmaps = new Bitmap[2];

    public VideoPlayerView(Context context, VideoData videoData) {
        super(context, videoData);

        // 加载 HTML 格式
        htmlFormat = AppUtil.getCountdownFormat(context);

        // Every volume read and change below goes through this service on STREAM_MUSIC.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 初始化播放器视图
        initViews();

        // 注册广播接收者监听下载完成
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Stays registered until onDestroy; calling onDestroy a second time would unregister a
        // receiver that is no longer registered, which Android rejects with an exception.
        this.context.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * addControlBar must run first, because the others add to controlBar. The call order here
     * sets the left-to-right order in the bar.
     */
    private void initViews() {
        // 设置控制条容器
        addControlBar();

        // 设置时间视图
        addCountdownView();

        // 设置分割线
        addDividerView();

        // 设置音量按钮
        addSoundView();

        // The close text gets its own divider, so the bar reads countdown, sound, close with a
        // divider between each.
        if (VideoConfig.closeButtonShow) {
            // 分割线
            addDividerView();

            // 设置标题视图
            addCloseView();
        }

        // Needs both the config flag and a non-empty detailUrl from the base class.
        if (VideoConfig.moreDetailsLandingPage && !TextUtils.isEmpty(detailUrl)) {
            // 设置继续（查看详情）按钮
            addDetailView();
        }
    }

    private void addControlBar() {
        int padding = DensityUtil.dip2px(context, 5);
        controlBar = new LinearLayout(context);
        controlBar.setGravity(Gravity.CENTER);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setBackgroundColor(Color.parseColor("#80000000"));
        controlBar.setPadding(0, padding, 0, padding);
        // Swallows touches on the bar so that taps between its items never reach the video
        // beneath.
        controlBar.setOnTouchListener(new VideoTouchBlocker(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
                        | Gravity.TOP);
        // contentLayout takes FrameLayout params, which place the bar in the top right corner.
        contentLayout.addView(controlBar, layoutParams);
    }

    private void addCloseView() {
        closeText = new TextView(context);
        closeText.setText(AppUtil.getCloseText(context));
        closeText.setTextColor(Color.WHITE);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeText.setOnClickListener(new CloseTextClickListener(this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dip2px(context, 10);
        layoutParams.rightMargin = DensityUtil.dip2px(context, 10);
        controlBar.addView(closeText, layoutParams);
    }

    private void addSoundView() {
        soundIcon = new ImageView(getContext());
        soundIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        soundIcon.setOnClickListener(new SoundToggleListener(this));
        // An 18 dp square, matching the divider height so the bar's items line up.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 18), DensityUtil.dip2px(getContext(), 18));
        layoutParams.leftMargin = DensityUtil.dip2px(context, 10);
        layoutParams.rightMargin = DensityUtil.dip2px(context, 10);
        controlBar.addView(soundIcon, layoutParams);
    }

    private void addCountdownView() {
        countdownText = new TextView(getContext());
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        countdownText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dip2px(context, 10);
        layoutParams.rightMargin = DensityUtil.dip2px(context, 10);
        controlBar.addView(countdownText, layoutParams);
    }

    private void addDetailView() {
        detailText = new TextView(context);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        detailText.setTextColor(Color.WHITE);
        detailText.setText(AppUtil.getDetailText(context));
        detailText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        detailText.setPadding(DensityUtil.dip2px(context, 15),
                DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 15),
                DensityUtil.dip2px(context, 5));
        detailText.setBackgroundColor(Color.parseColor("#80000000"));
        // 从asset加载
        Drawable detailDrawable = ResourceUtil.getAssetDrawable(context, "pingcoo/detail.png");
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to 20 dp
        // square first; without bounds the icon would not show.
        detailDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20));
        detailText.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
        // The icon goes on the right, after the text.
        detailText.setCompoundDrawables(null, null, detailDrawable, null);
        detailText.setOnClickListener(new DetailClickListener(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                        | Gravity.RIGHT);
        // Added straight to contentLayout at the bottom right, not to the control bar.
        contentLayout.addView(detailText, layoutParams);
    }

    private void addDividerView() {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#80ffffff"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 1), DensityUtil.dip2px(context, 18));
        controlBar.addView(divider, layoutParams);
    }

    public void refreshSoundState() {
        int volume = getStreamVolume();
        // Any non-zero volume counts as ON; for example, volume 3 gives ON and 0 gives OFF.
        soundState = (volume == 0) ? SoundState.OFF : SoundState.ON;
    }

    final int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void updateSoundIcon() {
        // Both bitmaps are decoded again on every call; try-with-resources closes both streams
        // even when decoding fails.
        try (InputStream on = context.getAssets().open("pingcoo/sound_on.png");
             InputStream off = context.getAssets().open("pingcoo/sound_off.png")) {
            // Index 0 holds the sound-on image and index 1 the sound-off image.
            soundBitmaps[0] = BitmapFactory.decodeStream(on);
            soundBitmaps[1] = BitmapFactory.decodeStream(off);
            if (soundState == SoundState.ON) {
                soundIcon.setImageBitmap(soundBitmaps[0]);
            } else {
                soundIcon.setImageBitmap(soundBitmaps[1]);
            }
        } catch (IOException e) {
            // If an asset cannot be opened, the icon keeps its previous image.
            e.printStackTrace();
        }
    }

    public void raiseVolume() {
        // 声音上调一格，显示调节图标并播放提示音
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        // The state is read again from the actual volume, so lowering to 0 shows the muted icon
        // and raising from 0 shows the sound-on icon.
        refreshSoundState();
        updateSoundIcon();
    }

    public void lowerVolume() {
        // 声音下调一格，显示调节图标并播放提示音
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        refreshSoundState();
        updateSoundIcon();
    }

    public void onBackPressed() {
        // With a detail URL, back does not leave; it fires the CLICK_CLOSE_BUTTON trigger instead.
        // Without one, playback is paused before going back.
        if( hasDetailUrl() ){
            // 有详情页时进入详情页
            onTrigger(PlayTrigger.CLICK_CLOSE_BUTTON);
        } else{
            pause();
            handleBack();
        }
    }

    public void onResume() {
        // The volume may have changed while paused, so the state and icon are refreshed before the
        // video resumes.
        refreshSoundState();
        updateSoundIcon();
        videoView.resume();
        landingPage.resumeWebView();
    }

    public void onPause() {
        pause();
        landingPage.pauseWebView();
    }

    public void finishPlayback() {
        videoView.stopPlayback();
    }

    @Override
    protected void updateCountdown(String seconds) {
        // The seconds string is inserted into htmlFormat and the result is parsed as HTML, so
        // markup in the format is rendered.
        countdownText.setText(Html.fromHtml(String.format(htmlFormat, seconds)));
    }

    public void onDestroy() {
        // 取消注册的广播接收者
        context.unregisterReceiver(downloadReceiver);

        // 停止计时任务
        if (timer != null) {
            // timer may still be null here, hence the check.
            timer.cancel();
        }

        // 关闭
        CacheLoader.getInstance(context).close();

        // 上传用户数据
        List statsList = StatsReporter.getInstance(context).getRecords();
        // The upload is skipped when there are no records.
        if (statsList != null && statsList.size() > 0) {
            StatsUploader.create(context, statsList).upload();
        }

        // 销毁网页
        landingPage.destroyWebView();
    }

}
