/*
 * The public share outcome callback that XDGShare maps ShareResult onto.
 */
package com.xd.share.callback

/**
 * The outcome of an XDGShare share; exactly one member is called per share.
 */
interface XDGShareCallback {
    fun shareSuccess()

    fun shareCancel()

    fun shareFailed(errorMsg: String)
}
