/*
 * Tracks the app and the last resumed activity for code that needs a context or a window. After
 * init, the application's lifecycle callbacks keep topActivity current; before init, both getters
 * return null.
 */
package com.xd.intl.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the application and the activity on top, the one that dialogs and pages open from.
 */
object LifeUtil {
    private var app: Application? = null
    private var topActivity: Activity? = null

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            topActivity = activity
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Only the same instance clears it, so a background activity being destroyed leaves
            // the top one in place.
            if (topActivity === activity) topActivity = null
        }
    }

    @JvmStatic
    fun init(activity: Activity) {
        // Unregisters from the previous app first, so a repeated init never registers the
        // callbacks twice.
        app?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        app = activity.application
        app?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // Set directly, because the given activity may already be resumed and would not report
        // until its next resume.
        topActivity = activity
    }

    @JvmStatic
    fun getApp(): Application? = app

    @JvmStatic
    fun getTopActivity(): Activity? = topActivity
}
