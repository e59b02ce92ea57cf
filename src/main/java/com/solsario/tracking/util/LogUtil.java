/*
 * Logs at error or info level under the "Tracking" tag that HttpUtil also uses.
 */
package com.solsario.tracking.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Tracking";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
