/*
 * Gives fixed English labels, the countdown HTML and the asset url of the quit page; the context
 * parameter is never read.
 */
package com.pc.android.core.util;

import android.content.Context;

/**
 * Texts and pages the player shows.
 */
public class AppUtil {

    /**
     * HTML for the countdown; %s takes the seconds left.
     */
    public static String getCountdownFormat(Context context) {
        // Example: String.format with 5 gives a white 5 followed by a grey " s".
        return "<font color=\"#FFFFFF\">%s</font><font color=\"#CCCCCC\"> s</font>";
    }

    public static String getCloseText(Context context) {
        return "Close";
    }

    public static String getDetailText(Context context) {
        return "More details";
    }

    /**
     * The page the quit dialog shows.
     */
    public static String getQuitDialogUrl(Context context) {
        return "file:///android_asset/pingcoo/quit.html";
    }
}
