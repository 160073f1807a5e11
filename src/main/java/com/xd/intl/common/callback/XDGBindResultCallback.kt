/*
 * Reports whether a bind succeeded, with the error when it failed.
 */
package com.xd.intl.common.callback

import com.xd.intl.common.base.XDGError

interface XDGBindResultCallback {
    fun onBindResult(success: Boolean, error: XDGError?)
}
