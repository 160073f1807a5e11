// Stand-in for the third-party analytics module named in IscConstants: it writes each event it
// receives, with its parameters, to the log.
package com.xd.thrid.track.isc;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class IscThirdTrackService {
    public static final String TAG = "XDThirdTrack";

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity.getClass().getSimpleName());
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, eventName + " " + params);
    }
}
