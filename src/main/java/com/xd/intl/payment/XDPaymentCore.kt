/*
 * Sends the payment calls down two paths. Google Play purchases start through GooglePay, and its
 * updates arrive on a subject set up in init. Each update settles the one purchase tracked by
 * purchaseOrderId and purchaseCallback; product queries also go through GooglePay. Web pay creates
 * an order through PaymentApiManager, shows its pay URL in a full-screen WebView and polls until
 * the order is paid or the page is closed. Refund checks query PaymentApiManager and may show a
 * list dialog.
 */
package com.xd.intl.payment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.taptap.reactor.subjects.PublishSubject
import com.xd.intl.common.base.XDGError
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.net.Api
import com.xd.intl.common.utils.LifeUtil
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.utils.XDConfigManager
import com.xd.intl.payment.api.PayDetailsParams
import com.xd.intl.payment.callback.XDGPaymentCallback
import com.xd.intl.payment.entities.CheckPayResult
import com.xd.intl.payment.entities.GoogleProductDetails
import com.xd.intl.payment.entities.ProductSkuInfo
import com.xd.intl.payment.entities.PurchaseDetails
import com.xd.intl.payment.entities.RefundDetails
import com.xd.intl.payment.entities.ScanQRCodeCheckPayParams
import com.xd.intl.payment.entities.XDGTransactionInfo
import com.xd.intl.payment.models.GooglePurchaseUpdateAction
import com.xd.intl.payment.utils.IncompleteTransactionManager
import com.xd.intl.payment.utils.PaymentApiManager
import com.xd.intl.payment.wallet.GooglePay
import com.xd.intl.payment.wallet.IPay
import com.xd.intl.payment.wallet.XDGPaymentResult
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Google Play purchases and product queries through GooglePay; web pay and refunds through
 * PaymentApiManager. Callbacks run on the main thread; every failure has a non-zero code. Private to
 * this file (package-private to Java), since its supertype is package-private.
 */
private class XDPaymentCore : AbsPaymentLib() {

    /**
     * Null until init. Every Google Play entry checks it and answers NOT_READY with code -1
     * instead of throwing.
     */
    private var googlePay: IPay? = null

    /** The Google Play purchase in progress: the game's order id and the callback its update answers. */
    private var purchaseOrderId: String? = null
    /**
     * Only one purchase is tracked at a time; a new payWithProduct overwrites both fields.
     */
    private var purchaseCallback: XDGPaymentCallback<Any>? = null

    /**
     * A null activity is logged and ignored, leaving googlePay unset.
     */
    override fun init(activity: Activity?) {
        if (activity == null) {
            TDSLogger.e("payment init: no activity")
            return
        }
        // Purchase results arrive through this subject, not through the startPayWithProduct
        // stream, which only reports the launch.
        val updates = PublishSubject.create<GooglePurchaseUpdateAction>()
        updates.subscribe({ onPurchaseUpdate(it) }, { TDSLogger.e("purchase update error: ${it.message}") })
        googlePay = GooglePay(activity.application).also { it.init(updates) }
    }

    override fun payWithProduct(
        orderId: String?, productId: String?, roleId: String?, serverId: String?, extra: String?,
        paymentCallback: XDGPaymentCallback<Any>?
    ) {
        val pay = googlePay
        val activity = LifeUtil.getTopActivity()
        if (pay == null || activity == null) {
            paymentCallback?.onPaymentCallback(XDGPaymentResult(-1, NOT_READY), null)
            return
        }
        // Both are saved before the launch, so an update arriving at any time afterwards finds the
        // order id and the callback.
        purchaseOrderId = orderId
        purchaseCallback = paymentCallback
        // Passes the signed-in user's id, or null when there is none.
        pay.startPayWithProduct(activity, productId, GlobalUserStore.getCurrentXDUser()?.id).subscribe({ result ->
            // Launched: the purchase answers later through onPurchaseUpdate.
            val billingResult = result.billingResult
            // A launch that is not OK ends the purchase at once with the billing debug message. An
            // OK launch does nothing here.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                finishPurchase(XDGPaymentResult(-1, "purchase failed: ${billingResult.debugMessage}"), null)
            }
        }, { finishPurchase(XDGPaymentResult(-1, "purchase failed: ${it.message}"), null) })
    }

    /**
     * A purchase is kept as an incomplete transaction and consumed in the background; an update
     * without one (cancel, failure) answers the purchase in progress with a failure.
     */
    private fun onPurchaseUpdate(action: GooglePurchaseUpdateAction) {
        val purchase = action.purchase
        // An update without a purchase, such as a cancel or a failure, ends the purchase in
        // progress as a failure.
        if (purchase == null) {
            finishPurchase(XDGPaymentResult(-1, "purchase not paid: ${action.billingResult.debugMessage}"), null)
            return
        }
        // The order id is "" when no purchase is in progress, for example after finishPurchase has
        // cleared it.
        val orderId = purchaseOrderId ?: ""
        // Recorded before consuming, so the transaction exists while the consume runs; skus[0] is
        // the purchase's first product.
        IncompleteTransactionManager.getInstance()
            .addTransaction(XDGTransactionInfo(orderId, purchase.skus[0], purchase.purchaseToken))
        googlePay?.consumePurchaseInBackground(orderId, purchase)
        // Success is reported at once, without waiting for the background consume.
        finishPurchase(XDGPaymentResult(0, "success"), PurchaseDetails.Builder(purchase).build())
    }

    /**
     * Clears the state before calling back. Each purchase therefore answers at most once, and a
     * callback that starts a new purchase keeps its fields.
     */
    private fun finishPurchase(result: XDGPaymentResult, data: Any?) {
        val callback = purchaseCallback
        purchaseCallback = null
        purchaseOrderId = null
        callback?.onPaymentCallback(result, data)
    }

    override fun queryWithProductIds(
        productIds: List<String?>?, paymentCallback: XDGPaymentCallback<List<GoogleProductDetails>>?
    ) {
        // Each SkuDetails becomes a GoogleProductDetails whose one-time offer holds the formatted
        // price.
        querySkuDetails(productIds, paymentCallback) {
            GoogleProductDetails(it.sku, it.title, GoogleProductDetails.GoogleOneTimePurchaseOfferDetails(it.price))
        }
    }

    override fun queryProductList(
        productIds: List<String?>?, paymentCallback: XDGPaymentCallback<List<ProductSkuInfo>>?
    ) {
        querySkuDetails(productIds, paymentCallback) { ProductSkuInfo(it.sku, it.title, it.price) }
    }

    /**
     * Shared by both queries. On failure or without init, the answer is -1 with an empty list,
     * never null.
     */
    private fun <T> querySkuDetails(
        productIds: List<String?>?, callback: XDGPaymentCallback<List<T>>?, convert: (SkuDetails) -> T
    ) {
        val pay = googlePay
        if (pay == null) {
            callback?.onPaymentCallback(XDGPaymentResult(-1, NOT_READY), emptyList())
            return
        }
        // Null ids are dropped and a null list queries nothing, so ["a", null, "b"] queries ["a",
        // "b"]. Results are mapped in the order they are returned.
        pay.queryWithProducts(productIds?.filterNotNull() ?: emptyList()).subscribe({ wrapper ->
            callback?.onPaymentCallback(XDGPaymentResult(0, "success"), wrapper.skuDetailsList.map(convert))
        }, { callback?.onPaymentCallback(XDGPaymentResult(-1, "query products failed: ${it.message}"), emptyList()) })
    }

    override fun payWithWeb(
        orderId: String?, productId: String?, productName: String?, payAmount: Double,
        roleId: String?, serverId: String?, extras: String?, paymentCallback: XDGPaymentCallback<Any>?
    ) {
        // appId is null until the config is loaded, and payType is null on this path.
        webPay(
            ScanQRCodeCheckPayParams(
                XDConfigManager.getInstance().xdConfig?.appId, orderId, productId, productName, payAmount,
                roleId, serverId, extras, null
            ), paymentCallback
        )
    }

    override fun pay(params: PayDetailsParams?, paymentCallback: XDGPaymentCallback<Any>?) {
        pay(null, params, paymentCallback)
    }

    override fun pay(payType: String?, params: PayDetailsParams?, paymentCallback: XDGPaymentCallback<Any>?) {
        // Null params give null fields and an amount of 0.0.
        webPay(
            ScanQRCodeCheckPayParams(
                XDConfigManager.getInstance().xdConfig?.appId, params?.orderId, params?.productId,
                params?.productName, params?.payAmount ?: 0.0, params?.roleId, params?.serverId,
                params?.extras, payType
            ), paymentCallback
        )
    }

    /**
     * Creates the order and shows its pay page; answers when the order is paid (code 0) or the page
     * is closed before that.
     */
    private fun webPay(params: ScanQRCodeCheckPayParams, callback: XDGPaymentCallback<Any>?) {
        // Runs on the main thread so the dialog can be shown. Non-2xx answers arrive here as
        // values, while network errors and XDGErrors go to onError.
        PaymentApiManager.createOrder(params).observeOn(Api.MAIN_THREAD).subscribe({ response ->
            val order = response.body()
            val activity = LifeUtil.getTopActivity()
            // A missing body, a missing tradeNo or no activity all fail with the HTTP code; for
            // example, a 200 answer without a tradeNo reports "HTTP 200".
            if (!response.isSuccessful || order?.tradeNo == null || activity == null) {
                callback?.onPaymentCallback(XDGPaymentResult(-1, "create order failed: HTTP ${response.code()}"), null)
            } else {
                showWebPayDialog(activity, order, order.tradeNo, callback)
            }
        }, { callback?.onPaymentCallback(XDGPaymentResult(codeOf(it), it.message), null) })
    }

    private fun showWebPayDialog(
        activity: Activity, order: CheckPayResult, tradeNo: String, callback: XDGPaymentCallback<Any>?
    ) {
        // Read in the dismiss listener. Only the polling success sets it, just before it
        // dismisses, so the answer depends on what closed the dialog.
        var paid = false
        val dialog = Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        val webView = WebView(activity).apply {
            // JavaScript is on, and the default WebViewClient keeps links loading inside this
            // WebView.
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(order.payUrl ?: "")
        }
        val close = Button(activity).apply {
            text = "Close"
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(close, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.END })
            addView(webView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ))
        })
        // Polls every 2 seconds after a first 2-second delay. concatMap waits for each query
        // before starting the next, and take(1) stops at the first paid status. A query error ends
        // the polling and logs it, but leaves the page open until it is closed.
        val polling = Observable.interval(POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS)
            .concatMap { PaymentApiManager.queryOrderStatus(tradeNo) }
            .filter { it.paid }
            .take(1)
            .observeOn(Api.MAIN_THREAD)
            .subscribe({
                paid = true
                dialog.dismiss()
            }, { TDSLogger.e("query order status error: ${it.message}") })
        // The only place that answers, whether the dialog closes by Close, by polling or by the
        // back key. Disposing the polling stops a late status from dismissing again.
        dialog.setOnDismissListener {
            polling.dispose()
            webView.destroy()
            callback?.onPaymentCallback(
                if (paid) XDGPaymentResult(0, "success") else XDGPaymentResult(-1, "pay page closed"), null
            )
        }
        dialog.show()
    }

    override fun checkRefundStatus(callback: XDGPaymentCallback<Any>?) {
        // Answers success with the list of refunds, which is empty when there are none, and shows
        // nothing.
        queryRefunds(callback) { refunds -> callback?.onPaymentCallback(XDGPaymentResult(0, "success"), refunds) }
    }

    /**
     * No refunds: success. Otherwise a dialog lists them, and closing it answers with a failure.
     */
    override fun checkRefundStatusWithUI(callback: XDGPaymentCallback<Any>?) {
        queryRefunds(callback) { refunds ->
            val activity = LifeUtil.getTopActivity()
            // No refunds means success without a dialog; refunds without an activity fail with
            // NOT_READY.
            if (refunds.isEmpty()) {
                callback?.onPaymentCallback(XDGPaymentResult(0, "success"), refunds)
            } else if (activity == null) {
                callback?.onPaymentCallback(XDGPaymentResult(-1, NOT_READY), refunds)
            } else {
                // The dialog's dismiss is its only answer, so closing it in any way gives -1
                // "refunds to settle".
                AlertDialog.Builder(activity)
                    .setTitle("Refunded orders to settle")
                    .setMessage(refunds.joinToString("\n") { "${it.productName}  ${it.payAmount}  (${it.tradeNo})" })
                    .setPositiveButton("Close", null)
                    .setOnDismissListener {
                        callback?.onPaymentCallback(XDGPaymentResult(-1, "refunds to settle"), refunds)
                    }
                    .show()
            }
        }
    }

    private fun queryRefunds(callback: XDGPaymentCallback<Any>?, onRefunds: (List<RefundDetails>) -> Unit) {
        // A null list counts as no refunds. A failure answers with null data and the code from
        // codeOf.
        PaymentApiManager.queryRepayOrders().observeOn(Api.MAIN_THREAD).subscribe(
            { onRefunds(it.list ?: emptyList()) },
            { callback?.onPaymentCallback(XDGPaymentResult(codeOf(it), it.message), null) })
    }

    /**
     * The XDGError's code from Api's adapter, otherwise -1; an IOException, for example, gives -1.
     */
    private fun codeOf(t: Throwable): Int = (t as? XDGError)?.code ?: -1

    companion object {
        private const val NOT_READY = "payment is not initialized or has no activity"
        /**
         * Serves both as the first delay and as the period of the order-status polling.
         */
        private const val POLL_SECONDS = 2L
        private val core by lazy { XDPaymentCore() }

        fun getInstance(): AbsPaymentLib = core
    }
}
