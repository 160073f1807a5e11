/*
 * Retrofit endpoints for web pay orders and refunds, returned as RxJava Observables that send the
 * request when subscribed.
 */
package com.xd.intl.payment.service

import com.xd.intl.payment.entities.CheckPayResult
import com.xd.intl.payment.entities.OrderStatusData
import com.xd.intl.payment.entities.RefundDetailsWrapper
import com.xd.intl.payment.entities.ScanQRCodeCheckPayParams
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PaymentApi {

    /**
     * Wrapped in Response, so an HTTP error status arrives as an element for the caller to inspect
     * rather than as a stream error.
     */
    @POST("payment/v1/web-order")
    fun createScanQRCodeOrder(@Body params: ScanQRCodeCheckPayParams): Observable<Response<CheckPayResult>>

    /**
     * Query values are appended to the URL, e.g. payment/v1/web-order/status?appId=a&tradeNo=t.
     */
    @GET("payment/v1/web-order/status")
    fun queryScanQRCodeOrderStatus(
        @Query("appId") appId: String,
        @Query("tradeNo") tradeNo: String
    ): Observable<OrderStatusData>

    @GET("payment/v1/refunds")
    fun fetchRefundList(@Query("userId") userId: String): Observable<RefundDetailsWrapper>
}
