package com.xd.intl.common.bean

/**
 * The token the server issues at sign-in: kid names the key, macKey signs each request.
 */
data class XDAccessToken(val kid: String?, val macKey: String?)
