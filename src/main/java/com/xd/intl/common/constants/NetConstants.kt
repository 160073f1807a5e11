package com.xd.intl.common.constants

object NetConstants {

    /**
     * UnAuthorized Error code
     */
    @JvmField
    val UNAUTHORIZED_ERROR_CODE = 401

    /**
     * net unknown net error
     */
    const val NET_UNKNOWN_ERROR_CODE = 1028

    /**
     * 错误错误码:1029
     */
    const val BAD_NETWORK_ERROR_CODE = 1029

    /**
     * 该邮箱已经注册过，但未验证邮箱，无法进行添加该邮箱的操作 code -> 40902
     */
    const val EMAIL_EXISTS_ERROR_CODE = 40902

    /**
     * 该邮箱已绑定过其他账号，无法添加至本账号 code -> 40901
     */
    const val MULTIPLE_ACCOUNTS_EMAIL_ERROR_CODE = 40901

    /**
     * 该邮箱已注册但没有邮箱验证，点击重新发送验证邮件 code -> 40021
     */
    const val UNVERIFIED_EMAIL_ERROR_CODE = 40021


    /**
     * 0 < 登录：设备不安全  xds=40101
     * 0 > 注销：设备不安全  xds=40108
     * 注销冷静期  xds=40311
     * 注销提交重复  xds=40107
     * 注销流程标识冲突 40109
     */
    const val UNSAFE_DEVICES_4_SIGN_IN_ERROR_CODE = 40101
    /**
     * These repeat the values listed in the block comment above; change both together.
     */
    const val UNSAFE_DEVICES_4_CANCELLATION_ERROR_CODE = 40108
    const val CANCELLATION_COOLING_OFF_PERIOD_ERROR_CODE = 40311
    const val DUPLICATE_CANCELLATION_SUBMIT_ERROR_CODE = 40107
    const val IDENTIFY_CONFLICT_ERROR_CODE = 40109

    /**
     * 频繁请求错误 code -> 42900
     */
    const val FREQUENT_REQUEST_ERROR_CODE = 42900

    /**
     * 防沉迷拦截提示 提示文案不满足注销规则
     */
    const val BLOCK_TIPS_ERROR_CODE = 40040

    /**
     *  无实名错误码 xd=40023
     */
    const val ANTI_ADDICTION_NO_REAL_NAME = 40023

    /**
     * 防沉迷支付错误码
     */
    const val ANTI_ADDICTION_PAY_LIMIT_BIZ_CODE = 42902
}
