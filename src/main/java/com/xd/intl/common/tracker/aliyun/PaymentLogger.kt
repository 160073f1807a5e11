/*
 * Writes each payment step as one info line through TDSLogger, prefixed "PaymentLogger: ", from
 * one lazily made instance.
 */
package com.xd.intl.common.tracker.aliyun

import com.xd.intl.common.utils.TDSLogger

/**
 * Records each step of a payment as one log line.
 */
class PaymentLogger private constructor() {

    fun createOrder() = log("createOrder")

    /**
     * Null values print as "null". For example, orderCreateFailed("500", null) logs
     * "PaymentLogger: orderCreateFailed code=500 msg=null".
     */
    fun orderCreateFailed(code: String?, message: String?) = log("orderCreateFailed code=$code msg=$message")

    /**
     * The three consume steps log the same product, order and googleOrder fields, so one purchase
     * can be followed across its lines.
     */
    fun startConsumePurchase(productId: String?, xdOrderId: String?, googleOrderId: String?) =
        log("startConsumePurchase product=$productId order=$xdOrderId googleOrder=$googleOrderId")

    fun consumePurchaseSuccess(productId: String?, xdOrderId: String?, googleOrderId: String?) =
        log("consumePurchaseSuccess product=$productId order=$xdOrderId googleOrder=$googleOrderId")

    fun consumePurchaseFailed(productId: String?, xdOrderId: String?, googleOrderId: String?, message: String?) =
        log("consumePurchaseFailed product=$productId order=$xdOrderId googleOrder=$googleOrderId msg=$message")

    private fun log(line: String) {
        TDSLogger.i("PaymentLogger: $line")
    }

    companion object {
        private val sharedInstance by lazy { PaymentLogger() }

        @JvmStatic
        fun getInstance(): PaymentLogger = sharedInstance
    }
}
