/*
 * Returns wall-clock time, which jumps if the device clock is changed.
 */
package com.pc.android.core.util;

public class TimeUtil {

    /**
     * Milliseconds since the epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
