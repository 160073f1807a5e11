/*
 * Stores the user's choice about Firebase messages as a boolean in the passport SharedPreferences,
 * under FIREBASE_MESSAGE.
 */
package com.soldevel.passport.sdk;

import android.content.Context;

import com.soldevel.passport.xdsdk.utils.SP;

public class SDKTxwyPassport {
    /**
     * SP key of the user's choice about Firebase messages.
     */
    public static final String FIREBASE_MESSAGE = "firebase_message";

    /**
     * Keeps whether the user wants Firebase messages.
     */
    public static void firebaseMessageSwitch(Context context, boolean isOpen) {
        // apply() writes to disk later, but the in-memory preferences change at once, so a read
        // right after sees the new value.
        SP.putBoolean(context, FIREBASE_MESSAGE, isOpen);
    }
}
