/*
 * Every field is nullable, so a key missing from the JSON leaves its field null instead of
 * failing.
 */
package com.xd.intl.common

/**
 * The SDK's settings, read from assets/XDConfig.json. regionType "CN" selects the mainland hosts.
 */
data class XDConfig(
    val appId: String?,
    val clientId: String?,
    val regionType: String?,
    val facebookConfig: FacebookConfig?
) {
    data class FacebookConfig(val appId: String?, val clientToken: String?)
}
