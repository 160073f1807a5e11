/*
 * The signed-in user, its login type and its access token.
 */
package com.xd.intl.common.bean

data class XDGUser(
    val id: String?,
    val name: String?,
    val loginType: String?,
    var accessToken: XDAccessToken?
)
