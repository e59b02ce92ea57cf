/*
 * Hands out one random uuid per install, read back from a private preferences file through the
 * context it was given.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's uuid: made on the first start and kept in the app's SharedPreferences, so every
 * later start reports the same one.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "dod_device";
    private static final String PREFS_UUID = "dod_uuid";

    private final Context context;

    public DeviceUuidFactory(Context context) {
        this.context = context;
    }

    /**
     * Null without a context; Tracking.init asks before it checks the context.
     */
    public String getDodUuid() {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREFS_UUID, null);
        if (uuid == null) {
            // Reached only when nothing is stored yet, as on a first run or after the app's data
            // is cleared.
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a second call in the same process reads this value back.
            prefs.edit().putString(PREFS_UUID, uuid).apply();
        }
        return uuid;
    }
}
