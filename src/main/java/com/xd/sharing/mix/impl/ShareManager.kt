/*
 * Process-wide dispatcher that picks a platform share by the param's type, validates, then shares,
 * and remembers the platform it used so later activity results reach it.
 */
package com.xd.sharing.mix.impl

import android.app.Activity
import android.content.Intent
import com.xd.sharing.mix.base.AbsShare
import com.xd.sharing.mix.base.ISharePlatformParam
import com.xd.sharing.mix.base.ShareResult
import com.xd.sharing.mix.callback.InternalCallback
import com.xd.sharing.mix.impl.facebook.FacebookShareImpl
import com.xd.sharing.mix.impl.facebook.FacebookShareParam
import com.xd.sharing.mix.impl.ins.InstagramShareImpl
import com.xd.sharing.mix.impl.ins.InstagramShareParam

/**
 * Runs a share on the platform that the param's type names. The host activity forwards its
 * onActivityResult here, and it goes to the platform of the latest share.
 */
class ShareManager private constructor() {

    /** An image file that a share uses when its param names no image; null for none. */
    var internalCacheImageDataFilePath: String? = null

    /**
     * One instance per platform, created with the manager and reused for every share.
     */
    private val facebookShare = FacebookShareImpl()
    private val instagramShare = InstagramShareImpl()
    private var currentShare: AbsShare? = null

    fun share(activity: Activity, shareParam: ISharePlatformParam, callback: InternalCallback) {
        val share = when (shareParam) {
            is FacebookShareParam -> facebookShare
            is InstagramShareParam -> instagramShare
            else -> {
                // An unknown param type fails with code -1 and leaves currentShare as it was.
                callback.onShareResult(ShareResult.Failed(-1, "Unsupported share param: ${shareParam.javaClass.name}"))
                return
            }
        }
        // Set before validation, so even a share that fails checkValid receives the next activity
        // result.
        currentShare = share
        if (share.checkValid(activity, shareParam, callback)) {
            share.doShare(activity, shareParam, callback)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing before the first share.
        currentShare?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so only one instance is created even when first
         * calls run at the same time.
         */
        private val sharedInstance by lazy { ShareManager() }

        @JvmStatic
        fun getInstance(): ShareManager = sharedInstance
    }
}
