/*
 * Static shortcuts for the report code. The IMEI and MAC go through the V2Tracking singleton, the
 * Android id through V2Tracking's static method, and the user agent comes straight from
 * WebSettings for the context given.
 */
package com.solsario.tracking.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.solsario.tracking.sdk.V2Tracking;

/**
 * Device values for the report queries; the ids are read as V2Tracking reads them.
 */
public class DataContextUtil {

    public static String getImei(Context context) {
        return V2Tracking.getInstance().getImei(context);
    }

    public static String getAndroid(Context context) {
        return V2Tracking.getAndroid(context);
    }

    public static String getMac(Context context) {
        return V2Tracking.getInstance().getMac(context);
    }

    public static String getUa(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
