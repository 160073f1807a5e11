// Stand-in for the Facebook SDK's FacebookSdk (the SDK's AARs need libraries the registries lack):
// it keeps the settings that the share module sets and whether the SDK was initialized.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static String clientToken;
    private static Context applicationContext;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIDCollectionEnabled;
    private static boolean initialized;
    private static boolean fullyInitialized;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    /** Keeps the application context; the SDK counts as initialized from then on. */
    public static void sdkInitialize(Context context) {
        // No application ID check here; the Facebook SDK's sdkInitialize throws FacebookException
        // when no ID is set.
        applicationContext = context.getApplicationContext();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }
}
