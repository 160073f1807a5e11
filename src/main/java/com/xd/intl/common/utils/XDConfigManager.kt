/*
 * Holds the app config that loadConfig reads from assets. Until then xdConfig is null,
 * isRegionTypeCN is false and the request parameters carry no clientId.
 */
package com.xd.intl.common.utils

import android.content.Context
import com.xd.intl.common.XDConfig
import java.io.InputStreamReader

class XDConfigManager private constructor() {

    var xdConfig: XDConfig? = null

    fun isRegionTypeCN(): Boolean = "CN".equals(xdConfig?.regionType, ignoreCase = true)

    /**
     * Reads assets/XDConfig.json; throws when it is missing or holds no config.
     */
    fun loadConfig(context: Context) {
        // use closes the reader even when parsing throws. An empty file parses to null and ends in
        // the exception.
        xdConfig = InputStreamReader(context.assets.open(CONFIG_FILE_NAME)).use {
            GsonUtils.getGson().fromJson(it, XDConfig::class.java)
        } ?: throw IllegalStateException("$CONFIG_FILE_NAME is empty")
    }

    companion object {
        const val CONFIG_FILE_NAME = "XDConfig.json"
        private val sharedInstance by lazy { XDConfigManager() }

        @JvmStatic
        fun getInstance(): XDConfigManager = sharedInstance
    }
}
