/*
 * Immutable description of one video as the player needs it: its id, media url, landing page, and
 * two statistics page urls with the playing-time threshold. The ten-argument constructor takes the
 * server's full field set and passes on only what the seven-argument one stores.
 */
package com.pc.android.video.bean;

/**
 * One video from the ad server.
 */
public class VideoData {

    private final int id;

    private final String url;

    private final String landingPage;

    private final String playStatsUrl;

    private final String playingStatsUrl;

    private final int playingStatsTime;

    /**
     * Name, screenshot, duration and description are for the host's list; the player doesn't use
     * them.
     */
    public VideoData(int id, String name, String screenshot, String url, int duration, String landingPage,
            String playStatsUrl, String playingStatsUrl, int playingStatsTime, String des) {
        this(id, url, duration, landingPage, playStatsUrl, playingStatsUrl, playingStatsTime);
    }

    public VideoData(int id, String url, int duration, String landingPage, String playStatsUrl,
            String playingStatsUrl, int playingStatsTime) {
        this.id = id;
        this.url = url;
        this.landingPage = landingPage;
        this.playStatsUrl = playStatsUrl;
        this.playingStatsUrl = playingStatsUrl;
        this.playingStatsTime = playingStatsTime;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    // loaded once when playback starts
    public String getPlayStatsUrl() {
        return playStatsUrl;
    }

    // loaded once when getPlayingStatsTime seconds have played
    public String getPlayingStatsUrl() {
        return playingStatsUrl;
    }

    /**
     * Seconds; no range is enforced.
     */
    public int getPlayingStatsTime() {
        return playingStatsTime;
    }

    // the landing page
    public String getDetailUrl() {
        // Nothing here checks it, so null or empty values pass through as given.
        return landingPage;
    }
}
