/*
 * Looks up string resources by name at run time.
 */
package com.xd.intl.common.utils

import android.content.Context

object Res {
    /**
     * The string resource of that name in the app's package, "" without a context or resource.
     */
    @JvmStatic
    fun getStringValue(context: Context?, name: String): String {
        context ?: return ""
        // getIdentifier returns 0 when no string of that name exists.
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
