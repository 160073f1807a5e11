/*
 * Turns SDK objects into strings for the engine bridge, using the shared Gson.
 */
package com.xd.intl.common.bridge

import com.xd.intl.common.bean.XDGUser
import com.xd.intl.common.utils.GsonUtils

object BridgeUtil {
    /**
     * The user as JSON for the engine, "" when there is none.
     */
    @JvmStatic
    fun convertUserJsonString4Bridge(user: XDGUser?): String = if (user == null) "" else GsonUtils.obj2Json(user)
}
