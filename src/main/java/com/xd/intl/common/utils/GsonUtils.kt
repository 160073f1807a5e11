/*
 * Shares one Gson, also used by the network converter and by config loading, to turn objects into
 * JSON and back.
 */
package com.xd.intl.common.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun obj2Json(obj: Any?): String = gson.toJson(obj)

    /**
     * null for malformed JSON instead of an exception.
     */
    @JvmStatic
    fun <T> json2Obj(json: String?, clazz: Class<T>): T? =
        try {
            // A null json string gives null as well.
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            TDSLogger.w("json2Obj error: $e")
            null
        }
}
