/*
 * Static helpers for the passport: resource ids looked up by name, string values from the manifest
 * meta-data, short toasts, and a time-based double-click filter. All state is one static
 * timestamp, shared by every caller of isDoubleClick.
 */
package com.soldevel.passport.xdsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class XDHelper {
    /**
     * A click this many milliseconds or less after the last accepted one is a double click.
     */
    public static final long DOUBLE_CLICK_TIME = 500;
    /**
     * Starts at 0, so the first click in a process is always accepted; only accepted clicks move
     * it.
     */
    private static long lastClickTime;

    /**
     * The id of the named resource in the app package, 0 when there is none.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The application's meta-data value under key as a string, null when it is missing.
     */
    public static String getThirdParty(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, which is treated
            // like a missing key.
            Object value = metaData == null ? null : metaData.get(key);
            // aapt stores "true" and numbers as typed values, so they are turned back into text.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True for a click within DOUBLE_CLICK_TIME of the last accepted click.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: with a click accepted at 1000 ms, a click at 1400 gives 400 ≤ 500 and counts as
        // double; a click at 1501 gives 501 and is accepted.
        if (time - lastClickTime <= DOUBLE_CLICK_TIME) {
            return true;
        }
        // Rejected clicks leave the mark alone, so clicks every 300 ms from 1000 are accepted at
        // 1000, 1600, 2200 and so on.
        lastClickTime = time;
        return false;
    }
}
