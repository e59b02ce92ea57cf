/*
 * TrackingTest expects data true in the answer when the server cannot be reached.
 */
package com.solsario.tracking.sdk;

/**
 * Gets the ad report odds answer as JSON text, with the amount that was asked about.
 */
public interface DodAdReportCallback {
    void onReportSuccess(String result);
}
