/*
 * Reads the passport server's host and API strings from the application's manifest meta-data under
 * comet_host and comet_api; each is null when its key is missing.
 */
package com.soldevel.passport.xdsdk;

import android.content.Context;

/**
 * The passport server, from the application's meta-data.
 */
public class CometOptions {
    private static final String HOST = "comet_host";
    private static final String API = "comet_api";

    public static String getHost(Context context) {
        return XDHelper.getThirdParty(context, HOST);
    }

    public static String getApi(Context context) {
        return XDHelper.getThirdParty(context, API);
    }
}
