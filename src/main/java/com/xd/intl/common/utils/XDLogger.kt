/*
 * Sends info and error messages to Android Log under the tag XDLogger, writing null as empty.
 */
package com.xd.intl.common.utils

import android.util.Log

object XDLogger {
    private const val TAG = "XDLogger"

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }
}
