package com.xd.intl.payment.entities

/**
 * A web pay order as the server creates it: the game's order and what it buys.
 */
data class ScanQRCodeCheckPayParams(
    val appId: String?,
    val orderId: String?,
    val productId: String?,
    val productName: String?,
    val payAmount: Double,
    val roleId: String?,
    val serverId: String?,
    val extras: String?,
    val payType: String?
)
