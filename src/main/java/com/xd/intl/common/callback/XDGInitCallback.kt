/*
 * Reports whether initialization succeeded, with a message.
 */
package com.xd.intl.common.callback

interface XDGInitCallback {
    fun initCallback(success: Boolean, msg: String?)
}
