/*
 * Turns a failed Retrofit response's error body into an XDGError and hands it to a caller
 * callback, sometimes showing a dialog first. parseResponseErrorBody calls
 * convertErrorBody2XDGError, which reads the body as a JSON object with code, msg, detail and data
 * fields. The data object becomes a nested map through parseErrorData and parseJsonPrimitive. When
 * the code is the block-tips code and that map binds to NetBlockTips, the callback waits for the
 * dialog's handler; otherwise it runs at once. isNetworkAvailable is an unrelated connectivity
 * check.
 */
package com.xd.intl.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.xd.intl.common.base.XDGError
import com.xd.intl.common.constants.NetConstants
import com.xd.intl.common.entities.NetBlockTips
import com.xd.intl.common.widget.XDCommonDialog
import retrofit2.Response

object NetworkUtils {

    /**
     * continueFunc is called either directly at the end or from the dialog handler, never from
     * both on one path. The dialog needs three things: a top activity, a data map on the error,
     * and a successful binding of that map onto NetBlockTips. If any is missing, the error falls
     * through to the direct call.
     */
    fun parseResponseErrorBody(response: Response<*>?, continueFunc: (error: XDGError) -> Unit) {
        val error = convertErrorBody2XDGError(response)
        // 40040: request blocked, show the tips dialog before continuing
        if (error.code == NetConstants.BLOCK_TIPS_ERROR_CODE) {
            var netBlockTips: NetBlockTips? = null
            val activity = LifeUtil.getTopActivity()
            if (activity != null) {
                val errorData = error.errorDataMap
                if (errorData != null) {
                    // Serializes the map back to JSON so Gson can bind its keys onto NetBlockTips
                    // fields.
                    netBlockTips = GsonUtils.json2Obj(GsonUtils.obj2Json(errorData), NetBlockTips::class.java)
                }
                if (netBlockTips != null) {
                    val title = netBlockTips.title ?: ""
                    val content = netBlockTips.content ?: ""

                    XDCommonDialog.newInstance(title, content,
                        true, "", netBlockTips.confirmText ?: "") {
                        continueFunc.invoke(error)
                        false
                    }.show(activity.fragmentManager, "XDCommonDialog")
                    // Returning here keeps the fallthrough call below from delivering the error a
                    // second time.
                    return
                }
            }
        }

        continueFunc.invoke(error)
    }


    /**
     * Starts from defaults (localized retry message, unknown code, no data) so that a null
     * response, missing body, non-JSON body or parse exception still yields a usable error. Fields
     * present in the body override these one by one, and a missing "code" resets to the unknown
     * code. On an exception it is only logged, and any fields assigned before it are kept.
     */
    private fun convertErrorBody2XDGError(response: Response<*>?): XDGError {
        var message = Res.getStringValue(LifeUtil.getApp(), "tds_network_error_safe_retry")
        var code: Int = NetConstants.NET_UNKNOWN_ERROR_CODE
        var detailMessage = message
        var errorData: Map<String, Any?>? = null
        response?.errorBody()?.also {
            val reader = GsonUtils.getGson().newJsonReader(it.charStream())
            try {
                GsonUtils.getGson().fromJson<JsonObject>(reader, JsonObject::class.java)?.also { obj ->
                    code = obj.get("code")?.asInt ?: NetConstants.NET_UNKNOWN_ERROR_CODE
                    message = obj.get("msg")?.asString ?: message
                    detailMessage = obj.get("detail")?.asString ?: detailMessage
                    obj.get("data")?.also { data ->
                        if (data.isJsonObject) {
                            errorData = parseErrorData(data.asJsonObject)
                        }
                    }
                }
            } catch (e: Exception) {
                TDSLogger.w("parseResponseBody error: $e")
            }
        }
        val gError = XDGError(code, message, detailMessage)
        gError.errorDataMap = errorData
        return gError
    }

    /**
     * Recursively converts an object into a HashMap. Nested objects become maps, arrays become
     * Array<Any?> of maps, primitives become String, Number or Boolean, and JSON null is stored as
     * JsonNull. An empty object or an exception yields null for that level, and empty arrays are
     * left out of the map.
     */
    private fun parseErrorData(jsonObject: JsonObject): Map<String, Any?>? {
        try {
            val entrySet = jsonObject.entrySet()
            if (entrySet.isEmpty()) return null

            return HashMap<String, Any?>(entrySet.size).apply {
                entrySet.forEach {
                    val key = it.key
                    val value = it.value
                    if (value.isJsonObject) {
                        put(key, parseErrorData(value.asJsonObject))
                    } else if (value.isJsonArray) { // 数组类型
                        val jsonArray = value.asJsonArray
                        if (jsonArray != null && jsonArray.size() > 0) {
                            val list = arrayOfNulls<Any>(jsonArray.size())
                            for (i in 0 until jsonArray.size()) {
                                val obj = jsonArray[i].asJsonObject
                                list[i] = parseErrorData(obj)
                            }
                            put(key, list)
                        }
                    } else if (value.isJsonPrimitive) {
                        put(key, parseJsonPrimitive(value.asJsonPrimitive))
                    } else {
                        put(key, value.asJsonNull)
                    }
                }
            }
        } catch (e: Exception) {
            TDSLogger.w("parse error data failed: $e")
        }
        return null
    }

    /**
     * 判断网络状态是否可用
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context is reported as available; a missing ConnectivityManager or no active
        // network counts as unavailable.
        return if (context == null) {
            true
        } else {
            val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val network = conn.activeNetworkInfo
            network?.isAvailable ?: return false
        }
    }

    /**
     * Keeps the JSON kind; numbers stay as Gson's Number object and are not narrowed to Int or
     * Double.
     */
    private fun parseJsonPrimitive(jsonPrimitive: JsonPrimitive): Any? {
        return when {
            jsonPrimitive.isString -> jsonPrimitive.asString
            jsonPrimitive.isNumber -> jsonPrimitive.asNumber
            jsonPrimitive.isBoolean -> jsonPrimitive.asBoolean
            else -> null
        }
    }
}
