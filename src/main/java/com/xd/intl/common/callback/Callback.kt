/*
 * Delivers an asynchronous result or an XDGError to the caller.
 */
package com.xd.intl.common.callback

import com.xd.intl.common.base.XDGError

/**
 * One of the two is set: the result on success, the error on failure.
 */
interface Callback<T> {
    fun onCallback(result: T?, error: XDGError?)
}
