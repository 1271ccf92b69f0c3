/*
 * Global static switches, both off by default, that other code reads to change debug and
 * preloading behaviour.
 */
package com.pc.android.core.config;

public class DebugConfig {

    // Debug builds keep the landing page when it closes and report no page loads.
    public static boolean debug = false;

    // Loads the landing page when the player is built instead of when it opens.
    public static boolean preloadDetailPage = false;
}
