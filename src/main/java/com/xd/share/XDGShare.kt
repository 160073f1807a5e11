/*
 * Public share entry: turns a link or an image path into a Facebook share param, hands it to
 * ShareManager, and maps the result onto XDGShareCallback calls.
 */
package com.xd.share

import android.app.Activity
import com.xd.share.callback.XDGShareCallback
import com.xd.sharing.mix.base.ShareResult
import com.xd.sharing.mix.impl.ShareManager
import com.xd.sharing.mix.impl.facebook.FacebookShareParam

object XDGShare {
    /**
     * Shares a link with the title as its quote. Type 0 is Facebook, the only type there is. The
     * result comes once the host activity forwards its onActivityResult to ShareManager.
     */
    @JvmStatic
    fun share(activity: Activity, shareType: Int, url: String?, title: String?, callback: XDGShareCallback) =
        share(activity, shareType, FacebookShareParam(linkUrl = url, linkSummary = title), callback)

    /**
     * Shares the image file at imagePath, as share does a link.
     */
    @JvmStatic
    fun shareImage(activity: Activity, shareType: Int, imagePath: String?, callback: XDGShareCallback) =
        share(activity, shareType, FacebookShareParam(imageUrl = imagePath), callback)

    /**
     * Both public calls end up here, so the type check and the result mapping live in one place.
     */
    private fun share(activity: Activity, shareType: Int, param: FacebookShareParam, callback: XDGShareCallback) {
        // Any type but 0 fails at once, on the calling thread, without reaching ShareManager.
        if (shareType != 0) {
            callback.shareFailed("Unsupported share type: $shareType")
            return
        }
        ShareManager.getInstance().share(activity, param) {
            // The numeric code of ShareResult.Failed is dropped; only its message reaches
            // shareFailed.
            when (it) {
                is ShareResult.Success -> callback.shareSuccess()
                is ShareResult.Cancel -> callback.shareCancel()
                is ShareResult.Failed -> callback.shareFailed(it.message)
            }
        }
    }
}
