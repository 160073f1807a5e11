package com.xd.intl.account.entity

import com.xd.intl.common.entities.LoginEntryType

/**
 * The sign-in types offered, first choice first.
 */
data class LoginEntriesConfig(val loginEntries: List<LoginEntryType>?)
