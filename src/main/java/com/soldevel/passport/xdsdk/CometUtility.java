/*
 * Helpers for the passport requests and texts: switching the app's locale, URL-encoding values,
 * and building the query string sent with a request.
 */
package com.soldevel.passport.xdsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class CometUtility {
    /**
     * Shows the app's texts in the given language.
     */
    public static void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // new Locale(language) takes a language code such as "en"; updateConfiguration then
        // applies it to this context's resources, so texts loaded afterwards use it.
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String urlencode(String value) {
        try {
            // Form encoding: a space becomes "+" and reserved characters are percent-escaped, so
            // "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The query string sent with a request: the parameters as they are.
     */
    public static String setPost(Context context, String params) {
        return params;
    }
}
