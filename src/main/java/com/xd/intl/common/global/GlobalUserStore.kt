/*
 * Stores the user as JSON in a private SharedPreferences file and parses it again on every read.
 * Until LifeUtil has an application, reads give null and writes are dropped.
 */
package com.xd.intl.common.global

import android.content.Context
import android.content.SharedPreferences
import com.xd.intl.common.bean.XDGUser
import com.xd.intl.common.utils.GsonUtils
import com.xd.intl.common.utils.LifeUtil

/**
 * The signed-in user, set by the account core and kept in SharedPreferences across restarts.
 */
object GlobalUserStore {
    private const val SP_NAME = "xd_global_user"
    private const val KEY_CURRENT_USER = "current_user"

    fun getCurrentXDUser(): XDGUser? =
        GsonUtils.json2Obj(prefs()?.getString(KEY_CURRENT_USER, null), XDGUser::class.java)

    fun setCurrentXDUser(user: XDGUser?) {
        prefs()?.edit()?.apply {
            // A null user removes the entry, so later reads return null.
            if (user == null) remove(KEY_CURRENT_USER) else putString(KEY_CURRENT_USER, GsonUtils.obj2Json(user))
        }?.apply()
    }

    private fun prefs(): SharedPreferences? = LifeUtil.getApp()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}
