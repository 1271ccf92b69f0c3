/*
 * Only logs the error code under a fixed tag; the context is unused.
 */
package com.pc.android.core.util;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {

    public static void report(Context context, int code) {
        Log.w("ErrorReporter", "error " + code);
    }
}
