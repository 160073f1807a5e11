// Stand-in for the third-party sign-in module named in IscConstants: instead of asking the
// sign-in service, it hands back, for each type, an account id made on first use and kept on the
// device.
package com.xd.third.login.isc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xd.intl.common.callback.Callback;

import java.util.UUID;

public class IscThirdLoginService {
    private static SharedPreferences prefs;

    public static void init(Activity activity) {
        prefs = activity.getSharedPreferences("xd_third_login", Context.MODE_PRIVATE);
    }

    /** Answers the credential of the signed-in account of that type (a LoginEntryType name). */
    public static void login(String loginType, Callback<String> callback) {
        String credential = prefs.getString(loginType, null);
        if (credential == null) {
            credential = loginType.toLowerCase() + "-" + UUID.randomUUID();
            prefs.edit().putString(loginType, credential).apply();
        }
        callback.onCallback(credential, null);
    }
}
