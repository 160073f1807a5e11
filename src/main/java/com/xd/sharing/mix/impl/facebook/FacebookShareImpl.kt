/*
 * Shares to Facebook through the SDK's ShareDialog. checkValid must run first: it rejects missing
 * app credentials or empty params, sets up the SDK once per process, and creates the
 * CallbackManager and stored callback that later steps use. doShare then turns the param into one
 * content type, by a fixed priority, and shows the dialog. The dialog's registered
 * FacebookCallback reports the outcome once the host forwards onActivityResult. sendResult
 * delivers a result and clears the callback, CallbackManager and dialog, so each share needs a
 * fresh checkValid.
 */
package com.xd.sharing.mix.impl.facebook

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.xd.intl.common.utils.XDConfigManager
import com.xd.intl.common.utils.XDLogger
import com.xd.sharing.mix.base.AbsShare
import com.xd.sharing.mix.base.ISharePlatformParam
import com.xd.sharing.mix.base.ShareResult
import com.xd.sharing.mix.callback.InternalCallback
import com.xd.sharing.mix.impl.ShareManager
import com.xd.sharing.mix.util.ShareInternalUtility

class FacebookShareImpl : AbsShare() {

    /**
     * Created in checkValid and cleared by sendResult; showShareDialog registers a callback only
     * while it is non-null.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Built lazily on the first showShareDialog after a reset, so its callback is bound to the
     * current share's callback.
     */
    private var shareDialog: ShareDialog? = null
    private var mInternalCallback: InternalCallback? = null

    override fun checkValid(
        activity: Activity,
        shareParam: ISharePlatformParam,
        callback: InternalCallback
    ): Boolean {
        val appId = XDConfigManager.getInstance().xdConfig?.facebookConfig?.appId
        val clientToken = XDConfigManager.getInstance().xdConfig?.facebookConfig?.clientToken
        // Both values feed the SDK setup below, so this check comes before any initialization.
        if (appId.isNullOrEmpty() || clientToken.isNullOrEmpty()) {
            sendResult(
                callback,
                ShareResult.Failed(-1, "Facebook app_id or clientToken not found, check XDConfig.json file")
            )
            return false
        }

        if (shareParam is FacebookShareParam) {
            // At least one source is needed: an image URL, the cached image file path, a video URL
            // or a link. Params of another type skip this check.
            if (shareParam.imageUrl.isNullOrEmpty() &&
                ShareManager.getInstance().internalCacheImageDataFilePath.isNullOrEmpty() &&
                shareParam.videoUrl.isNullOrEmpty() &&
                shareParam.linkUrl.isNullOrEmpty()
            ) {
                sendResult(callback, ShareResult.Failed(-1, "Facebook share param is empty"))
                return false
            }
        }

        // The SDK is set up only once per process; the id and token are set before sdkInitialize
        // so that initialization sees them.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(appId)
            FacebookSdk.setClientToken(clientToken)
            FacebookSdk.sdkInitialize(activity.applicationContext)
            FacebookSdk.setAutoLogAppEventsEnabled(true)
            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
            FacebookSdk.fullyInitialize()
        }
        // A new CallbackManager is made each time, because sendResult discards the previous one.
        callbackManager = CallbackManager.Factory.create()
        mInternalCallback = callback
        return true
    }

    override fun doShare(
        activity: Activity,
        shareParam: ISharePlatformParam,
        callback: InternalCallback,
    ) {
        val param = shareParam as FacebookShareParam
        // Converted first, because both image branches and the video-only branch use it; it is
        // null when the path is empty or yields no URI.
        val shareVideo = convert2ShareVideo(activity, param.videoUrl)
        // Priority is explicit image, then cached image file, then video alone, then link. With a
        // video present, the photo and video go into one ShareMediaContent; otherwise a plain
        // SharePhotoContent is shown.
        if(!param.imageUrl.isNullOrEmpty()){
            val sharePhoto = convert2SharePhoto(activity, param.imageUrl)
            showShareDialog(activity, shareVideo?.let {
                ShareMediaContent.Builder().apply {
                    addMedium(sharePhoto)
                    addMedium(shareVideo)
                }.build()
            }?:	SharePhotoContent.Builder().addPhoto(sharePhoto).build()
                , callback)
            return
        }
        // Same as the branch above, but using the image file the ShareManager cached.
        if(!ShareManager.getInstance().internalCacheImageDataFilePath.isNullOrEmpty()){
            val sharePhoto = convert2SharePhoto(activity, ShareManager.getInstance().internalCacheImageDataFilePath)
            showShareDialog(activity, shareVideo?.let {
                ShareMediaContent.Builder().apply {
                    addMedium(sharePhoto)
                    addMedium(shareVideo)
                }.build()
            }?:	SharePhotoContent.Builder().addPhoto(sharePhoto).build()
                , callback)
            return
        }

        if(null != shareVideo){
            showShareDialog(activity, ShareVideoContent.Builder().setVideo(shareVideo).build(), callback)
            return
        }

        // For a link share, linkSummary becomes the quote shown with the URL.
        if(!param.linkUrl.isNullOrEmpty()){
            val contentUrl = Uri.parse(param.linkUrl)
            showShareDialog(activity, ShareLinkContent.Builder()
                .setContentUrl(contentUrl)
                .setQuote(param.linkSummary)
                .build(), callback)
            return
        }

        // Reached when nothing converted, e.g. a video path that gives no URI with no image or
        // link set.
        sendResult(callback, ShareResult.Failed(
            -1,
			"ShareType: Facebook, share params can not be converted to Facebook share content, please check"
        ))
    }

    /**
     * Returns null for an empty path. A resolvable path is shared by URI; otherwise the path is
     * decoded as a local file into a bitmap, and a decode that returns null or throws yields null.
     */
    private fun convert2SharePhoto(activity: Activity, imageUrl: String?) =
        if (imageUrl.isNullOrEmpty()) {
            null
        } else {
            val photoUri = ShareInternalUtility.getMediaUri(
                activity, imageUrl, SharePhotoUri(activity)
            )
            if (null != photoUri) {
                SharePhoto.Builder().setImageUrl(photoUri).build()
            } else {
                 runCatching {
                     BitmapFactory.decodeFile(imageUrl)?.let {
                         SharePhoto.Builder().setBitmap(it).build()
                     }
                 }.getOrNull()
            }
        }

    /**
     * Videos have only the URI route: an unresolvable path gives null, with no fallback.
     */
    private fun convert2ShareVideo(activity: Activity, videoUrl: String?) =
        if(!videoUrl.isNullOrEmpty()){
            ShareInternalUtility.getMediaUri(
                activity, videoUrl, ShareVideoUri(activity)
            )?.let {
                ShareVideo.Builder().setLocalUrl(it).build()
            }
        } else {
            null
        }

    /**
     * The dialog and its FacebookCallback are created once per share. Each callback method reports
     * through sendResult, which also resets the dialog so the next share registers against the new
     * callback; errors map to code -4. If callbackManager is null, nothing is registered.
     */
    private fun showShareDialog(activity: Activity, shareContent: ShareContent<*, *>, callback: InternalCallback) {
        if (null == shareDialog) {
            shareDialog = ShareDialog(activity).apply {
                callbackManager?.let {
                    this.registerCallback(it, object : FacebookCallback<Sharer.Result> {
                        override fun onSuccess(result: Sharer.Result) {
                            XDLogger.i("Share Facebook success")
                            sendResult(callback, ShareResult.Success())
                        }

                        override fun onCancel() {
                            XDLogger.i("Share Facebook cancel")
                            sendResult(callback, ShareResult.Cancel)
                        }

                        override fun onError(error: FacebookException) {
                            XDLogger.e("Share Facebook failed, $error")
                            sendResult(
                                callback,
                                ShareResult.Failed(-4, "Share Facebook failed, $error")
                            )
                        }
                    })
                }
            }
        }
        // AUTOMATIC lets the SDK choose how the dialog is displayed.
        shareDialog?.show(shareContent, ShareDialog.Mode.AUTOMATIC)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // Forwarding first lets the registered callback report. If it already reported, sendResult
        // has nulled mInternalCallback and the cancel below is skipped, so the caller gets only
        // one result.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            mInternalCallback?.let {
                sendResult(it, ShareResult.Cancel)
            }
        }
    }

    /**
     * Delivers one result, then drops the callback, CallbackManager and dialog so the next
     * checkValid starts from scratch.
     */
    private fun sendResult(callback: InternalCallback, result: ShareResult) {
        callback.onShareResult(result)
        mInternalCallback = null
        callbackManager = null
        shareDialog = null
    }

}
