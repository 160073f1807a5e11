package com.xd.intl.payment.entities

/**
 * A store product in the product list: its id, name and formatted price.
 */
data class ProductSkuInfo(
    val productId: String?,
    val name: String?,
    val price: String?
)
