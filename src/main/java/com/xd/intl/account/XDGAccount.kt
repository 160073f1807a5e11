/*
 * Static entry points for sign-in by type, logout and the user center; each forwards to
 * AbsAccountLib.getInstance(). @JvmStatic makes them plain static methods for Java callers.
 */
package com.xd.intl.account

import com.xd.intl.common.bean.XDGUser
import com.xd.intl.common.callback.Callback
import com.xd.intl.common.entities.LoginEntryType

/**
 * @Description 账号
 */
object XDGAccount {

    /**
     * 按类型登录
     *
     * Signs in with the given type; the callback gets the user or the error on the main thread.
     */
    @JvmStatic
    fun loginByType(loginEntryType: LoginEntryType, callback: Callback<XDGUser>) {
        AbsAccountLib.getInstance().loginByType(loginEntryType, callback)
    }

    /**
     * 登出
     */
    @JvmStatic
    fun logout() {
        AbsAccountLib.getInstance().logout()
    }

    /**
     * 打开用户中心
     */
    @JvmStatic
    fun openUserCenter() {
        AbsAccountLib.getInstance().openUserCenter()
    }
}
