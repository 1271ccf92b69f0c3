/*
 * Process-wide static settings, written from the server's init reply and read by players and
 * requests. isPlayAllowed combines the daily limit flag with a per-network switch for the current
 * connection.
 */
package com.pc.android.video.config;

import android.content.Context;

import com.pc.android.core.util.NetworkUtils;

/**
 * Settings from the ad server, shared by all players and requests.
 */
public class VideoConfig {

    public static boolean closeButtonShow;

    public static boolean clickVideoLandingPage;

    public static boolean moreDetailsLandingPage;

    // false once the server says today's plays are used up
    public static boolean withinLimit = true;

    // the log type of the play statistics
    public static int statsType = 1;

    public static int logSyn;

    // the server's time at init
    public static long time;

    // 1 where play is allowed, indexed by NetworkUtils.getNetworkType: other, wifi, 2G, 3G, 4G
    private static int[] allowedNetworks = new int[5];

    public static void update(int logSyn, int allowWifi, int allow2g, int allow3g, int allow4g,
            int allowOther, long time) {
        VideoConfig.logSyn = logSyn;
        VideoConfig.time = time;
        // Argument order differs from array order: allowOther comes last but sits at index 0,
        // matching getNetworkType's code for other networks.
        allowedNetworks = new int[] {allowOther, allowWifi, allow2g, allow3g, allow4g};
    }

    public static boolean isPlayAllowed(Context context) {
        // Until update runs every entry is 0, so play is refused; only the exact value 1 allows a
        // network, e.g. 2G with allow2g 0 gives false.
        return withinLimit && allowedNetworks[NetworkUtils.getNetworkType(context)] == 1;
    }
}
