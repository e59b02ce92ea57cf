/*
 * Gives the base address for tracking requests. getUrl reads DebugMode on every call, so a change
 * made by Tracking.init applies to each request sent after it.
 */
package com.solsario.tracking.config;

/**
 * Where the tracking requests go. Tracking.init sets DebugMode; V2Tracking.init picks by its own
 * isTest flag between the same two addresses.
 */
public class ConstConfig {

    public static final String TEST_URL = "http://192.168.1.184:9002";

    public static final String URL = "http://tracking.example";

    public static boolean DebugMode = false;

    public static String getUrl() {
        return DebugMode ? TEST_URL : URL;
    }
}
