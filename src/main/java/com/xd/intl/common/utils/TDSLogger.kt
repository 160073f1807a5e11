/*
 * Sends debug, info, warning and error messages to Android Log under the tag TDSLogger, writing a
 * null message as an empty one.
 */
package com.xd.intl.common.utils

import android.util.Log

object TDSLogger {
    private const val TAG = "TDSLogger"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }
}
