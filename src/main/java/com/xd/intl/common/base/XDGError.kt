/*
 * Carries an error code with a message for the user and one for debugging. detailDebugMsg repeats
 * the message unless it is given, and errorDataMap stays null until it is set.
 */
package com.xd.intl.common.base

/**
 * An SDK error: a code, the message for the user and a detail message for debugging, with the
 * error answer's data when the server sent one.
 */
class XDGError @JvmOverloads constructor(
    val code: Int,
    message: String?,
    val detailDebugMsg: String? = message
) : Throwable(message) {
    var errorDataMap: Map<String, Any?>? = null
}
