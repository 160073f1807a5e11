package com.xd.intl.payment.entities

/**
 * A created web pay order: its trade number and the page where the user pays it.
 */
data class CheckPayResult(val tradeNo: String?, val payUrl: String?)
