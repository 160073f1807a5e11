// Stand-in for the support service's SDK (the maker's): it keeps the activity and the config, opens
// the support page in a browser and accepts any non-empty credential.
package com.tds.tapsupport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class TapSupport {
    private static Activity activity;
    private static TapSupportConfig config;

    public interface LoginCallback {
        void onComplete(boolean isSuccess, Throwable throwable);
    }

    public static void setConfig(Activity activity, TapSupportConfig config) {
        TapSupport.activity = activity;
        TapSupport.config = config;
    }

    /** Starts ACTION_VIEW on server/products/productId + path, with each field as a query parameter. */
    public static void openSupportView(String path, Map<String, Object> fields) {
        Uri.Builder builder = Uri.parse(config.server + "/products/" + config.productId + path).buildUpon();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            builder.appendQueryParameter(field.getKey(), String.valueOf(field.getValue()));
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    public static void loginWithTDSCredential(String credential, LoginCallback callback) {
        if (credential == null || credential.isEmpty()) {
            callback.onComplete(false, new IllegalArgumentException("empty credential"));
        } else {
            callback.onComplete(true, null);
        }
    }
}
