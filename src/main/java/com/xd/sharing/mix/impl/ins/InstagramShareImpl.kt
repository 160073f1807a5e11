/*
 * Shares an image or video to Instagram through an ACTION_SEND chooser intent limited to the
 * Instagram package. checkValid stores the caller's callback and rejects a missing app or empty
 * params. doShare builds the intent and starts it for a result under REQUEST_CODE, and
 * onActivityResult maps the returned code to a ShareResult. Every outcome goes through sendResult,
 * which reports once and drops the callback.
 */
package com.xd.sharing.mix.impl.ins

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.xd.intl.common.utils.XDLogger
import com.xd.sharing.mix.base.AbsShare
import com.xd.sharing.mix.base.ISharePlatformParam
import com.xd.sharing.mix.base.ShareResult
import com.xd.sharing.mix.callback.InternalCallback
import com.xd.sharing.mix.impl.ShareManager
import com.xd.sharing.mix.util.ShareInternalUtility

class InstagramShareImpl: AbsShare() {
    private var mInternalCallback: InternalCallback? = null

    override fun checkValid(
        activity: Activity,
        shareParam: ISharePlatformParam,
        callback: InternalCallback
    ): Boolean {
        // Stored before validation so that the failures below reach the caller through sendResult.
        mInternalCallback = callback

        if (shareParam is InstagramShareParam) {
            val isAppInstalled = ShareInternalUtility.isAppInstalled(activity, shareParam.platform)
            if (!isAppInstalled) {
                sendResult(ShareResult.Failed(-3, "Instagram is not installed"))
                return false
            }

            // Needs a video URL, an image URL or the cached image file path; a link alone is not
            // shareable here.
            if (shareParam.run {
                    videoUrl.isNullOrEmpty() && imageUrl.isNullOrEmpty()
                            && ShareManager.getInstance().internalCacheImageDataFilePath.isNullOrEmpty()
                }) {
                sendResult(ShareResult.Failed(-1, "Instagram share param is empty"))
                return false
            }
        }
        return true
    }

    override fun doShare(
        activity: Activity,
        shareParam: ISharePlatformParam,
        callback: InternalCallback
    ) {
        // Intent-building failures map to -4, and an intent no activity can resolve maps to -3.
        // Otherwise the result arrives later in onActivityResult.
        createShareIntent(activity, shareParam as InstagramShareParam).onFailure {
            sendResult(ShareResult.Failed(-4, it.message ?: "Unknown error"))
        }.onSuccess { shareIntent ->
            activity.packageManager.resolveActivity(shareIntent, 0)?.run {
                activity.startActivityForResult(shareIntent, REQUEST_CODE)
            } ?: run {
                sendResult(ShareResult.Failed(-3, "Cannot resolve Instagram Share Intent"))
            }
        }
    }

    private fun createShareIntent(activity: Activity, shareParam: InstagramShareParam): Result<Intent> {
        return createShareToFeedIntent(activity, shareParam)
    }

    private fun createShareToFeedIntent(activity: Activity, shareParam: InstagramShareParam): Result<Intent> {
        val intent = Intent(Intent.ACTION_SEND)
        val mediaPath: String?
        val mediaMimeType: String
        if(!shareParam.videoUrl.isNullOrEmpty()){
            mediaPath = shareParam.videoUrl
            mediaMimeType = "video/*"
        } else {
            mediaPath = shareParam.imageUrl.let { imageUrl ->
                if (imageUrl.isNullOrEmpty()) {
                    ShareManager.getInstance().internalCacheImageDataFilePath
                } else {
                    imageUrl
                }
            }
            mediaMimeType = "image/*"
        }

        if (mediaPath.isNullOrEmpty()) {
            return Result.failure(IllegalArgumentException("Share Instagram Failed, Invalid media path"))
        }
        // A failure from generateWrapShareUri passes through map unchanged, so doShare reports its
        // message.
        return generateWrapShareUri(activity, mediaPath).map { mediaUri ->
            intent.type = mediaMimeType
            intent.putExtra(Intent.EXTRA_STREAM, mediaUri)
            intent.setPackage("com.instagram.android")
            // The chooser wraps the package-restricted send intent, and that chooser is what
            // doShare resolves and starts.
            Intent.createChooser(intent, "Share to Instagram")
        }
    }


    /**
     * Fails for an empty path or when ShareInternalUtility gives no URI for it.
     */
    private fun generateWrapShareUri(activity: Activity, mediaPath: String?): Result<Uri> {
        if (!mediaPath.isNullOrEmpty()) {
            ShareInternalUtility.getMediaUri(
                activity, mediaPath
            )?.let {
                return Result.success(it)
            }
        }

        return Result.failure(IllegalArgumentException("Invalid media path: $mediaPath"))
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        XDLogger.i("Share Instagram onActivityResult requestCode: $requestCode, resultCode: $resultCode, data: $data")
        // Results for other request codes are logged above but otherwise ignored.
        if (requestCode == REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    sendResult(ShareResult.Cancel)
                }
                Activity.RESULT_OK -> {
                    sendResult(ShareResult.Success())
                }
                else -> {
                    sendResult(ShareResult.Failed(-4, "Instagram share failed: resultCode $resultCode"))
                }
            }
        }
    }

    /**
     * Null-safe, so any result after the first is dropped.
     */
    private fun sendResult(result: ShareResult) {
        mInternalCallback?.onShareResult(result)
        mInternalCallback = null
    }

    companion object {
        private const val REQUEST_CODE = 1001
    }
}
