/*
 * Adds the client id, time, language and device id to each request URL. Builds a MAC header over
 * that URL from the stored user's token. The device id is made once and then reused from
 * SharedPreferences.
 */
package com.xd.intl.common.net

import android.content.Context
import android.net.Uri
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.utils.LifeUtil
import com.xd.intl.common.utils.XDConfigManager
import java.net.URI
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The query parameters that every request carries, and the MAC header that signs a request for
 * the signed-in user.
 */
class CommonParameterManager private constructor() {

    /**
     * Sent as lang. It stays 0 until a caller sets it.
     */
    var language: Int = 0

    /**
     * A random id made on first use and kept in SharedPreferences, "" before the SDK knows the app.
     */
    val deviceId: String
        get() {
            val prefs = LifeUtil.getApp()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) ?: return ""
            // The first read stores a new UUID; later reads return the stored one.
            return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_DEVICE_ID, it).apply()
            }
        }

    fun buildNewRequestUrlString(url: String, timeInMillis: Long): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter("clientId", XDConfigManager.getInstance().xdConfig?.clientId ?: "")
            .appendQueryParameter("time", timeInMillis.toString())
            .appendQueryParameter("lang", language.toString())
            .appendQueryParameter("did", deviceId)
            .build().toString()

    /**
     * MAC id="kid",ts="…",nonce="…",mac="…", where mac is the Base64 HMAC-SHA1 with the user's
     * macKey over ts, nonce, method, path with query, host and port. "" without a signed-in user.
     */
    fun getRequestAuthorizationHeaderString(method: String, url: String, timeInMillis: Long): String {
        val token = GlobalUserStore.getCurrentXDUser()?.accessToken ?: return ""
        val uri = URI(url)
        val port = if (uri.port != -1) uri.port else if ("https".equals(uri.scheme, true)) 443 else 80
        val pathWithQuery = (uri.rawPath ?: "").ifEmpty { "/" } + (uri.rawQuery?.let { "?$it" } ?: "")
        // The first 8 hex digits of a random UUID.
        val nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 8)
        val mac = sign(token.macKey ?: "", "$timeInMillis", nonce, method.uppercase(), pathWithQuery, uri.host, "$port")
        return "MAC id=\"${token.kid}\",ts=\"$timeInMillis\",nonce=\"$nonce\",mac=\"$mac\""
    }

    companion object {
        private const val SP_NAME = "xd_common_parameter"
        private const val KEY_DEVICE_ID = "device_id"
        private val sharedInstance by lazy { CommonParameterManager() }

        @JvmStatic
        fun getInstance(): CommonParameterManager = sharedInstance

        /**
         * Each part on its own line, then an empty line, as the server computes it.
         */
        @JvmStatic
        fun sign(macKey: String, vararg parts: String): String {
            // A new Mac on every call, since a Mac instance keeps state and must not be shared
            // between threads.
            val hmac = Mac.getInstance("HmacSHA1")
            hmac.init(SecretKeySpec(macKey.toByteArray(), "HmacSHA1"))
            // For example, the parts "5", "n1", "GET", "/p", "h" and "443" give
            // "5\nn1\nGET\n/p\nh\n443\n\n".
            val normalized = parts.joinToString("\n", postfix = "\n\n")
            return Base64.getEncoder().encodeToString(hmac.doFinal(normalized.toByteArray()))
        }
    }
}
