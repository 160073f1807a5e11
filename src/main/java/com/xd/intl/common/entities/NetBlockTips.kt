package com.xd.intl.common.entities

/**
 * The tips that a blocked request (40040) carries in its error data.
 */
data class NetBlockTips(val title: String?, val content: String?, val confirmText: String?)
