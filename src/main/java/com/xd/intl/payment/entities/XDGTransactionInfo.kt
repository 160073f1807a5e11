package com.xd.intl.payment.entities

/**
 * A store purchase that is not consumed yet: the game's order id, the product and the purchase token.
 */
data class XDGTransactionInfo(
    val xdOrderId: String?,
    val productId: String,
    val purchaseToken: String?
)
