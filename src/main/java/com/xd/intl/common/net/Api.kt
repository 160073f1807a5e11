/*
 * Builds Retrofit services that share one OkHttp client. Its interceptor rewrites each URL with
 * CommonParameterManager's parameters, signs the rewritten URL and reports each outcome to
 * HostManager. The call adapter turns an error answer into the error the subscriber receives. Each
 * service keeps the base URL that HostManager gave when the service was built.
 */
package com.xd.intl.common.net

import android.os.Handler
import android.os.Looper
import com.xd.intl.common.utils.GsonUtils
import com.xd.intl.common.utils.NetworkUtils
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * Retrofit services on the host that HostManager chooses. Every request carries the common
 * parameters and, with a signed-in user, the MAC header; it runs on the io scheduler. A failed
 * connection lowers the host's weight, an answer resets it, and an error answer reaches the
 * subscriber as an XDGError.
 */
class Api private constructor() {

    /**
     * One client serves every service. The same timestamp feeds both the time parameter and the
     * signature's ts, so the two always match.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val now = System.currentTimeMillis()
        val original = chain.request()
        val url = CommonParameterManager.getInstance().buildNewRequestUrlString(original.url().toString(), now)
        val builder = original.newBuilder().url(url)
        // The rewritten URL is signed, not the original. The mac therefore covers the added
        // clientId, time, lang and did parameters exactly as they are sent.
        val authorization = CommonParameterManager.getInstance()
            .getRequestAuthorizationHeaderString(original.method(), url, now)
        // An empty header means there is no signed-in user, and the request goes out unsigned.
        if (authorization.isNotEmpty()) {
            builder.header("Authorization", authorization)
        }
        // Only connection-level IOExceptions lower the weight, and they are rethrown unchanged.
        // Any answer, even an HTTP error, resets the weight.
        val response = try {
            chain.proceed(builder.build())
        } catch (e: IOException) {
            HostManager.instance.reduceHostWeight()
            throw e
        }
        HostManager.instance.resetHostWeight()
        response
    }.build()

    /**
     * Builds a new Retrofit on every call, after HostManager.init. A service keeps the host chosen
     * at that moment, so a later host change needs a new call.
     */
    fun <T> getXDBizService(service: Class<T>): T {
        HostManager.instance.init()
        return Retrofit.Builder()
            .baseUrl(HostManager.instance.pollBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
            .addCallAdapterFactory(XDGErrorCallAdapterFactory())
            .build()
            .create(service)
    }

    private class XDGErrorCallAdapterFactory : CallAdapter.Factory() {
        /**
         * Wrapping the RxJava2 factory makes every call subscribe on the io scheduler.
         */
        private val rxFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // This is null when RxJava2 cannot adapt the return type, which lets Retrofit try its
            // next factory.
            @Suppress("UNCHECKED_CAST")
            val delegate = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = delegate.responseType()

                /**
                 * Only an Observable gets error conversion; Single, Completable and the other
                 * types pass through as RxJava2 made them. An HttpException comes only from an
                 * Observable of a plain body. An Observable of Response emits non-2xx answers as
                 * values, which is why webPay checks isSuccessful.
                 */
                override fun adapt(call: Call<Any>): Any {
                    val adapted = delegate.adapt(call)
                    @Suppress("UNCHECKED_CAST")
                    return (adapted as? Observable<Any> ?: return adapted).onErrorResumeNext { t: Throwable ->
                        if (t is HttpException) {
                            // The tips dialog of a blocked request needs the main thread.
                            Observable.create<Any> { emitter ->
                                NetworkUtils.parseResponseErrorBody(t.response()) { emitter.onError(it) }
                            }.subscribeOn(MAIN_THREAD)
                        } else {
                            // Network and parse failures keep their original type.
                            Observable.error(t)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Created lazily, and thread-safely, on the first getInstance.
         */
        private val sharedInstance by lazy { Api() }

        /**
         * Delivers on Android's main thread, where results go back to the SDK's callers.
         */
        @JvmField
        val MAIN_THREAD: Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

        @JvmStatic
        fun getInstance(): Api = sharedInstance
    }
}
