/*
 * The entries a sign-in can start from, the default and the guest entry included.
 */
package com.xd.intl.common.entities

enum class LoginEntryType {
    DEFAULT, GUEST, APPLE, GOOGLE, FACEBOOK, TAP_TAP, LINE, TWITTER, STEAM
}
