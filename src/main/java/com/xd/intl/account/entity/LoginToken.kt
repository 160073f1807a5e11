package com.xd.intl.account.entity

/**
 * The server's answer to a sign-in: the MAC token and the session that signs the same user in again.
 */
data class LoginToken(val kid: String?, val macKey: String?, val sessionToken: String?)
