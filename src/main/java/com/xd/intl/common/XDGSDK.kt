/*
 * Core SDK entry point. init loads the config and then calls init(Activity) by reflection on each
 * module proxy class that is present. Tracking calls are forwarded by reflection to the track
 * module, and failures are only logged. The push-enable flag is kept per signed-in user in a
 * private preferences file. Modules are found by class name, so none is a compile-time dependency.
 */
package com.xd.intl.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.xd.intl.common.callback.XDGInitCallback
import com.xd.intl.common.constants.IscConstants
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.net.CommonParameterManager
import com.xd.intl.common.utils.LifeUtil
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.utils.XDConfigManager

object XDGSDK {
    /**
     * Separate from the account and passport preference files, so logout leaves the push flags in
     * place.
     */
    private const val SP_NAME = "xd_sdk_settings"

    /**
     * Proxies are started in this order; the account module comes before the third-party modules.
     */
    private val moduleProxies = listOf(
        IscConstants.ISC_ACCOUNT_CLASS_NAME,
        IscConstants.ISC_PAYMENT_CLASS_NAME,
        IscConstants.ISC_THIRD_LOGIN_CLASS_NAME,
        IscConstants.ISC_THIRD_LOGIN_CN_CLASS_NAME,
        IscConstants.ISC_SHARE_CN_CLASS_NAME,
        IscConstants.ISC_THIRD_TRACK_CLASS_NAME
    )

    /**
     * Reads the config, then calls init(activity) on each module proxy that is present.
     */
    @JvmStatic
    fun init(activity: Activity, callback: XDGInitCallback) {
        // Done first, so the app and top activity are available to config loading and to the
        // modules.
        LifeUtil.init(activity)
        try {
            XDConfigManager.getInstance().loadConfig(activity)
        } catch (e: Exception) {
            // A config that cannot be read fails init before any module starts.
            callback.initCallback(false, "read ${XDConfigManager.CONFIG_FILE_NAME} failed: ${e.message}")
            return
        }
        for (proxyName in moduleProxies) {
            val proxy = try {
                Class.forName(proxyName)
            } catch (e: ClassNotFoundException) {
                // A module not packaged in the app is skipped without error.
                continue
            }
            // Static call, so null is the receiver; the activity is the only argument.
            proxy.getMethod(IscConstants.ISC_INIT_METHOD_NAME, Activity::class.java).invoke(null, activity)
        }
        // Success is reported even when no module was present.
        callback.initCallback(true, "success")
    }

    @JvmStatic
    fun setLanguage(language: Int) {
        CommonParameterManager.getInstance().language = language
    }

    @JvmStatic
    fun trackUser(userId: String?) = track("trackUser", mapOf("userId" to userId))

    @JvmStatic
    fun trackRole(roleId: String?, roleName: String?, serverId: String?, level: Int) =
        track("trackRole", mapOf("roleId" to roleId, "roleName" to roleName, "serverId" to serverId, "level" to level))

    @JvmStatic
    fun trackAchievement() = track("trackAchievement", null)

    @JvmStatic
    fun eventCompletedTutorial() = track("eventCompletedTutorial", null)

    @JvmStatic
    fun eventCreateRole() = track("eventCreateRole", null)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String?, params: Map<String, Any?>? = null) = track(eventName, params)

    /**
     * Hands the event to the third-party track module, when it is present.
     */
    private fun track(eventName: String?, params: Map<String, Any?>?) {
        // Any exception, including an absent track module, becomes a warning, so tracking never
        // throws to the caller.
        try {
            Class.forName(IscConstants.ISC_THIRD_TRACK_CLASS_NAME)
                .getMethod("trackEvent", String::class.java, Map::class.java)
                .invoke(null, eventName, params)
        } catch (e: Exception) {
            TDSLogger.w("track $eventName failed: $e")
        }
    }

    /**
     * Opens the store page of the app's package.
     */
    @JvmStatic
    fun storeReview() {
        // With no foreground activity, nothing opens.
        val activity = LifeUtil.getTopActivity() ?: return
        // The market URI targets this app's own package, so each game opens its own page.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
    }

    @JvmStatic
    fun setCurrentUserPushServiceEnable(enable: Boolean) {
        // With no application known, the setting is silently not saved.
        LifeUtil.getApp()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putBoolean(pushKey(), enable)?.apply()
    }

    @JvmStatic
    fun isCurrentUserPushServiceEnable(): Boolean =
        LifeUtil.getApp()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getBoolean(pushKey(), true) ?: true

    /**
     * Keyed by user id, so "42" gives push_enable_42; with nobody signed in, every caller shares
     * the key with no id after the prefix.
     */
    private fun pushKey() = "push_enable_" + (GlobalUserStore.getCurrentXDUser()?.id ?: "")
}
