/*
 * Exposes the payment entry points as static calls and forwards almost every one, arguments
 * unchanged, to the shared AbsPaymentLib instance, which produces the results. Results come back
 * through the XDGPaymentCallback passed in, typed by what each call returns: a plain result,
 * product details, SKU info or transactions. Two restore calls never reach AbsPaymentLib and
 * answer at once with code -1. @JvmStatic makes every member callable from Java as a static
 * method.
 */
package com.xd.intl.payment

import android.app.Activity

import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.payment.api.PayDetailsParams
import com.xd.intl.payment.callback.XDGPaymentCallback
import com.xd.intl.payment.entities.GoogleProductDetails
import com.xd.intl.payment.entities.ProductSkuInfo
import com.xd.intl.payment.entities.XDGTransactionInfo
import com.xd.intl.payment.wallet.XDGPaymentResult

/**
 * @Description 内购
 */
object XDGPayment {

    /**
     * 支付初始化
     *
     * This function is about payment initialization.<br><br>
     */
    @JvmStatic
    fun init(activity: Activity?) {
        // The activity is handed on as is, null included.
        AbsPaymentLib.getInstance().init(activity)
    }

    /**
     * 执行支付，通过 callback 返回支付的结果。
     *
     * This function is about starting payment，you can get a callback for the result via callback.<br><br>
     */
    @JvmStatic
    fun payWithProduct(
        orderId: String?, productId: String?, roleId: String?,
        serverId: String?, extra: String?, paymentCallback: XDGPaymentCallback<Any>?
    ) {
        // The order, role and server identifiers pass through unchecked, so any null handling is
        // up to AbsPaymentLib.
        AbsPaymentLib.getInstance()
            .payWithProduct(orderId, productId, roleId, serverId, extra, paymentCallback)
    }

    /**
     * 根据商品名发起支付
     *
     * Initiate a payment based on the product name
     */
    @JvmStatic
    fun payWithWeb(
        orderId: String?,
        productId: String?,
        productName: String?,
        payAmount: Double,
        roleId: String?,
        serverId: String?,
        extras: String?,
        paymentCallback: XDGPaymentCallback<Any>?
    ) {
        // Unlike payWithProduct, this path also carries a product name and an explicit amount.
        AbsPaymentLib.getInstance().payWithWeb(
            orderId,
            productId,
            productName,
            payAmount,
            roleId,
            serverId,
            extras,
            paymentCallback
        )
    }

    /**
     * 查询商品列表详细信息，包括商品名称、币种、价格等。
     *
     * Query the details of the list of products, including product name, currency, price, etc.<br><br>
     */
    @JvmStatic
    fun queryWithProductIds(
        productIds: List<String?>?,
        paymentCallback: XDGPaymentCallback<List<GoogleProductDetails>>?
    ) {
        // Product details arrive as GoogleProductDetails, whereas queryProductList returns
        // ProductSkuInfo for the same kind of id list.
        AbsPaymentLib.getInstance().queryWithProductIds(productIds, paymentCallback)
    }

    /**
     * 注意：该接口不被支持，回调返回错误和空列表
     */
    @JvmStatic
    fun queryRestoredPurchases(paymentCallback: XDGPaymentCallback<List<XDGTransactionInfo>>?) {
        TDSLogger.w("queryRestoredPurchases is unsupported")
        // Callers get result code -1 with an empty list rather than null, so iterating the result
        // is harmless; with a null callback only the warning is logged.
        paymentCallback?.onPaymentCallback(
            XDGPaymentResult(-1,"queryRestoredPurchases is unsupported"),
            emptyList()
        )
    }

    /**
     * All arguments are ignored; only the callback is used, to report that the call is
     * unsupported.
     */
    @JvmStatic
    fun restorePurchase(
        xdgTransactionInfo: XDGTransactionInfo?, orderId: String?, productId: String?, roleId: String?,
        serverId: String?, ext: String?, paymentCallback: XDGPaymentCallback<Any>?
    ) {
        TDSLogger.w("restorePurchase is unsupported")
        // Unlike queryRestoredPurchases, the data argument here is null rather than an empty list.
        paymentCallback?.onPaymentCallback(
            XDGPaymentResult(-1, "restorePurchase is unsupported"),null
        )
    }

    /**
     * 查询商品列表
     */
    @JvmStatic
    fun queryProductList(
        productIds: List<String?>?,
        paymentCallback: XDGPaymentCallback<List<ProductSkuInfo>>?
    ) {
        AbsPaymentLib.getInstance().queryProductList(productIds, paymentCallback)
    }

    /**
     * 发起支付<br>
     */
    @JvmStatic
    fun pay(
        params: PayDetailsParams?,
        paymentCallback: XDGPaymentCallback<Any>?
    ) {
        // Without a payType, the choice of payment route is left to AbsPaymentLib.
        AbsPaymentLib.getInstance().pay(params, paymentCallback)
    }

    /**
     * 发起支付，增加传入类型<br>
     */
    @JvmStatic
    fun pay(
        payType: String?,
        params: PayDetailsParams?,
        paymentCallback: XDGPaymentCallback<Any>?
    ) {
        // The payType string is passed through as given, null included.
        AbsPaymentLib.getInstance().pay(payType, params, paymentCallback)
    }

    /**
     * 检查是否存在退款<br><br>
     */
    @JvmStatic
    fun checkRefundStatusWithUI(
        callback: XDGPaymentCallback<Any>?
    ) {
        // Per its doc comment, this variant shows UI while checking for refunds.
        AbsPaymentLib.getInstance().checkRefundStatusWithUI(callback)
    }

    /**
     * 检查是否存在退款，不弹出 UI
     */
    @JvmStatic
    @Deprecated(
        message = "从 6.17.1 开始，不再推荐使用该方法，建议使用 checkRefundStatusWithUI(callback)，该方法会弹出 UI",
        ReplaceWith("checkRefundStatusWithUI(callback)")
    )
    /**
     * Deprecated in favour of checkRefundStatusWithUI; kept so existing callers still compile, and
     * it checks without UI.
     */
    fun checkRefundStatus(
        callback: XDGPaymentCallback<Any>?
    ) {
        AbsPaymentLib.getInstance().checkRefundStatus(callback)
    }
}
