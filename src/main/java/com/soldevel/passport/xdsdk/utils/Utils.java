/*
 * Screen checks based on the current resource configuration.
 */
package com.soldevel.passport.xdsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Utils {
    /**
     * True when the screen is in landscape.
     */
    public static boolean isHorizontal(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
