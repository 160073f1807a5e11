package com.xd.intl.payment.api

/**
 * What XDGPayment.pay buys: the game's order, the product and its amount, the role and its server.
 */
data class PayDetailsParams(
    val orderId: String?,
    val productId: String?,
    val productName: String?,
    val payAmount: Double,
    val roleId: String?,
    val serverId: String?,
    val extras: String?
)
