/*
 * Helpers for share platforms: whether an app is installed, and a file's URI filtered by media
 * kind.
 */
package com.xd.sharing.mix.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.URLConnection

object ShareInternalUtility {

    fun isAppInstalled(context: Context, packageName: String): Boolean =
        runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isSuccess

    /**
     * The file's own URI, which the receiving app reads it through. Null when there is no file at
     * path, or when a media kind is given and the file's name is not of that kind.
     */
    fun getMediaUri(context: Context, path: String, mediaKind: MediaKind? = null): Uri? {
        val file = File(path)
        // isFile is false for a missing path and for a directory, and both are answered with null.
        if (!file.isFile || (null != mediaKind && !mediaKind.matches(file))) {
            return null
        }
        return Uri.fromFile(file)
    }

    /**
     * A kind of media ("image", "video"), told by the MIME type of the file's name.
     */
    abstract class MediaKind(private val type: String) {
        fun matches(file: File): Boolean =
            URLConnection.guessContentTypeFromName(file.name)?.startsWith("$type/") == true
    }
}
