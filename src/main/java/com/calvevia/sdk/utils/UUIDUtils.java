/*
 * Returns one id per install, kept in private SharedPreferences, and creates a random UUID only
 * when none is stored yet.
 */
package com.calvevia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UUIDUtils {
    private static final String PREFS = "calvevia_sdk_uuid";

    /**
     * One id per install: made on the first call and kept.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory prefs at once, and
            // the class lock means a second caller reads this id instead of making another.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
