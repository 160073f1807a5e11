/*
 * Writes msg to the Android debug log under tag.
 */
package com.soldevel.passport.xdsdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d_permission(String tag, String msg) {
        Log.d(tag, msg);
    }
}
