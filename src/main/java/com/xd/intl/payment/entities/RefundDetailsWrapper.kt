/*
 * Holds the refund list answer and each refunded order's trade number, product and amount.
 */
package com.xd.intl.payment.entities

/**
 * The user's refunded orders that are still to settle.
 */
data class RefundDetailsWrapper(val list: List<RefundDetails>?)

data class RefundDetails(val tradeNo: String?, val productName: String?, val payAmount: Double)
