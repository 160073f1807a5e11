/*
 * A web pay order's trade number and whether it has been paid.
 */
package com.xd.intl.payment.entities

data class OrderStatusData(val tradeNo: String?, val paid: Boolean)
