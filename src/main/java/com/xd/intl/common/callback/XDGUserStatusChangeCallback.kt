/*
 * Tells the caller the user's status changed, as a code and a message.
 */
package com.xd.intl.common.callback

interface XDGUserStatusChangeCallback {
    fun userStatusChange(code: Int, message: String?)
}
