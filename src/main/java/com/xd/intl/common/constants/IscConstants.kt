/*
 * Holds string constants for the init method name, six service simple names and six fully
 * qualified proxy class names. Each simple name has a class-name constant with the same stem,
 * though nothing in this object links the two. Being const, the values are inlined wherever they
 * are used.
 */
package com.xd.intl.common.constants

object IscConstants {
    // isc method
    const val ISC_INIT_METHOD_NAME = "init"

    // isc
    const val ISC_ACCOUNT_SERVICE_SIMPLE_NAME = "XDAccount"
    const val ISC_PAYMENT_SERVICE_SIMPLE_NAME = "XDPayment"
    const val ISC_THIRD_LOGIN_SERVICE_SIMPLE_NAME = "XDThirdLogin"
    const val ISC_SHARE_CN_SERVICE_SIMPLE_NAME = "XDShare"
    const val ISC_THIRD_LOGIN_CN_SERVICE_SIMPLE_NAME = "XDThirdLoginCN"
    const val ISC_THIRD_TRACK_SERVICE_SIMPLE_NAME = "XDThirdTrack"

    // proxy class name
    const val ISC_ACCOUNT_CLASS_NAME = "com.xd.intl.account.IscXDAccountService"
    const val ISC_PAYMENT_CLASS_NAME = "com.xd.intl.payment.IscXDPaymentService"
    const val ISC_THIRD_LOGIN_CLASS_NAME = "com.xd.third.login.isc.IscThirdLoginService"
    const val ISC_THIRD_LOGIN_CN_CLASS_NAME = "com.xd.third.logincn.isc.IscThirdLoginCNService"
    const val ISC_SHARE_CN_CLASS_NAME = "com.xd.share.cn.isc.IscXDShareService"
    const val ISC_THIRD_TRACK_CLASS_NAME = "com.xd.thrid.track.isc.IscThirdTrackService"
}
