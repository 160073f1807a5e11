// Stand-in for the Unity engine, the host that calls the bridge: it only shows what a C# handler
// would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    /** Prints one line naming the receiving object, its handler and the message. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + "(\"" + msg + "\")";
        System.out.println("UnitySendMessage " + line);
        Log.i(TAG, line);
    }
}
