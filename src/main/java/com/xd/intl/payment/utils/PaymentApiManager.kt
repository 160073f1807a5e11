/*
 * Builds RxJava Observables over the PaymentApi service obtained from Api for QR-code payment
 * orders, order-status lookups and the list of orders awaiting repayment. createOrder logs the
 * creation attempt and any failure, then passes the error on unchanged. queryRepayOrders requires
 * a logged-in user and fails early without one.
 */
package com.xd.intl.payment.utils

import com.xd.intl.common.base.XDGError
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.net.Api
import com.xd.intl.common.tracker.aliyun.PaymentLogger
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.utils.XDConfigManager
import com.xd.intl.payment.entities.CheckPayResult
import com.xd.intl.payment.entities.OrderStatusData
import com.xd.intl.payment.entities.RefundDetailsWrapper
import com.xd.intl.payment.entities.ScanQRCodeCheckPayParams
import com.xd.intl.payment.service.PaymentApi

import io.reactivex.Observable

import retrofit2.Response

object PaymentApiManager {

    /**
     * 创建扫码支付订单，失败时上报订单创建失败日志
     */
    @JvmStatic
    fun createOrder(
        params: ScanQRCodeCheckPayParams
    ): Observable<Response<CheckPayResult>> {
        // This runs when the Observable is built, not when it is subscribed, so it is logged even
        // if nobody subscribes.
        PaymentLogger.getInstance().createOrder()
        return Api.getInstance().getXDBizService(PaymentApi::class.java)
                .createScanQRCodeOrder(params)
                .onErrorResumeNext { t: Throwable ->
                    TDSLogger.e("createInternalOrder error: $t")
                    // XDGError supplies its own code and debug message; any other Throwable is
                    // logged with code "-1" and its message.
                    if (t is XDGError) {
                        PaymentLogger.getInstance().orderCreateFailed("${t.code}", t.detailDebugMsg)
                    } else {
                        PaymentLogger.getInstance().orderCreateFailed("-1", t.message)
                    }
                    // Re-emitting the same error keeps the logging invisible to subscribers, who
                    // still receive the failure.
                    return@onErrorResumeNext Observable.error(t)
                }
    }

    @JvmStatic
    fun queryOrderStatus(tradeNo: String): Observable<OrderStatusData> {
        // When the config or its appId is null, an empty string is sent in its place.
        return Api.getInstance().getXDBizService(PaymentApi::class.java).queryScanQRCodeOrderStatus(
            XDConfigManager.getInstance().xdConfig?.appId?:"",tradeNo)
    }

    /**
     * 查询待补单列表
     */
    @JvmStatic
    fun queryRepayOrders(): Observable<RefundDetailsWrapper> {
        val id = GlobalUserStore.getCurrentXDUser()?.id
        // With a null or empty user id, an error Observable with code -1 is returned and no
        // request is made.
        if (id.isNullOrEmpty()){
            return Observable.error(XDGError(-1, "please login first"))
        }
        return Api.getInstance().getXDBizService(PaymentApi::class.java)
                .fetchRefundList(id)
    }

}
