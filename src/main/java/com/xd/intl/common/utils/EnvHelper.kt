/*
 * Keeps the target country or region as it is set, and always reports logging as debuggable.
 */
package com.xd.intl.common.utils

object EnvHelper {
    private var targetCountryOrRegion: String? = null

    @JvmStatic
    fun setTargetCountryOrRegion(region: String?) {
        targetCountryOrRegion = region
    }

    @JvmStatic
    fun isLogDebuggable(): Boolean = true
}
