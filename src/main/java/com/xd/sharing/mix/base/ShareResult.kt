/*
 * The three outcomes of a share; Failed carries a code and a message.
 */
package com.xd.sharing.mix.base

sealed class ShareResult {
    class Success : ShareResult()

    object Cancel : ShareResult()

    data class Failed(val code: Int, val message: String) : ShareResult()
}
