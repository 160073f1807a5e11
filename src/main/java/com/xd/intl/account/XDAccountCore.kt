/*
 * Runs the account flows as RxJava chains on XDAccountApi. Sign-in gets a credential by type,
 * posts it to login, puts a token-only user in GlobalUserStore so the user request is signed, then
 * stores the full user and the session token. It starts the TDS user and calls back on the main
 * thread; on failure the earlier user is put back. The session token is saved in a
 * SharedPreferences file set up by init. That file is the DEFAULT credential and is cleared by
 * logout. A single lazy instance serves everyone through getInstance.
 */
package com.xd.intl.account

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.tapsdk.bootstrap.account.TDSUser
import com.xd.intl.account.api.XDAccountApi
import com.xd.intl.account.entity.LoginEntriesConfig
import com.xd.intl.common.base.XDGError
import com.xd.intl.common.bean.XDAccessToken
import com.xd.intl.common.bean.XDGUser
import com.xd.intl.common.callback.Callback
import com.xd.intl.common.callback.XDGBindResultCallback
import com.xd.intl.common.callback.XDGUserStatusChangeCallback
import com.xd.intl.common.constants.IscConstants
import com.xd.intl.common.constants.NetConstants
import com.xd.intl.common.entities.LoginEntryType
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.net.Api
import com.xd.intl.common.net.CommonParameterManager
import com.xd.intl.common.utils.LifeUtil
import com.xd.intl.common.utils.TDSLogger
import io.reactivex.Observable

/**
 * Sign-in sends a credential to the server, which answers a token and a session; the user is then
 * loaded with the token's MAC header and kept in GlobalUserStore, the session is kept on the device
 * for DEFAULT sign-in and starts the TDS user. Results come back on the main thread. Private to
 * this file (package-private to Java), since its supertype is package-private.
 */
private class XDAccountCore : AbsAccountLib() {
    /**
     * Null until init runs; every use goes through a safe call, so before init no session is
     * stored, and DEFAULT sign-in fails with the unauthorized error.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Holds one callback; a second add replaces the first.
     */
    private var statusCallback: XDGUserStatusChangeCallback? = null

    override fun init(activity: Activity) {
        prefs = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    override fun addUserStatusChangeCallback(callback: XDGUserStatusChangeCallback?) {
        statusCallback = callback
    }

    override fun getUserStatusChangeCallback(): XDGUserStatusChangeCallback? = statusCallback

    /**
     * Signs in with the first type offered, DEFAULT when none is.
     */
    override fun login(loginEntriesConfig: LoginEntriesConfig, callback: Callback<XDGUser>) {
        // A null or empty list falls back to DEFAULT; for example, [GUEST, DEFAULT] signs in as
        // GUEST.
        loginByType(loginEntriesConfig.loginEntries?.firstOrNull() ?: LoginEntryType.DEFAULT, callback)
    }

    /**
     * A failed sign-in leaves the user who was signed in before.
     */
    override fun loginByType(loginEntryType: LoginEntryType, callback: Callback<XDGUser>) {
        // Kept before the chain, because the chain overwrites the store with a token-only user
        // before the result is known.
        val previousUser = GlobalUserStore.getCurrentXDUser()
        credential(loginEntryType)
            .flatMap { api().login(mapOf("type" to loginEntryType.name, "token" to it)) }
            .flatMap { token ->
                val accessToken = XDAccessToken(token.kid, token.macKey)
                // Api signs the request for the current user, so the token is stored first.
                GlobalUserStore.setCurrentXDUser(XDGUser(null, null, null, accessToken))
                // The user from the server has no access token, so the one just issued is copied
                // in and paired with the session token for the success handler.
                api().getUser().map { user -> user.copy(accessToken = accessToken) to token.sessionToken }
            }
            .observeOn(Api.MAIN_THREAD)
            .subscribe({ (user, sessionToken) ->
                GlobalUserStore.setCurrentXDUser(user)
                // Saved for every sign-in type, so a later DEFAULT sign-in can reuse the session
                // whatever the first type was.
                prefs?.edit()?.putString(KEY_SESSION_TOKEN, sessionToken)?.apply()
                // The TDS user is started only after the user and session are stored.
                TDSUser.startWithSessionToken(sessionToken)
                callback.onCallback(user, null)
            }, {
                // Any failure, including one after the token-only user was set, restores the
                // earlier user, which may be null.
                GlobalUserStore.setCurrentXDUser(previousUser)
                callback.onCallback(null, it.toXDGError())
            })
    }

    /**
     * The credential of that type signs in the current user from now on.
     */
    override fun bindByType(loginEntryType: LoginEntryType, callback: XDGBindResultCallback) {
        // bind is signed with the current user's token, so it needs a signed-in user; only success
        // or failure is reported.
        credential(loginEntryType)
            .flatMap { api().bind(mapOf("type" to loginEntryType.name, "token" to it)) }
            .observeOn(Api.MAIN_THREAD)
            .subscribe({ callback.onBindResult(true, null) }, { callback.onBindResult(false, it.toXDGError()) })
    }

    override fun isTokenActiveWithType(loginEntryType: LoginEntryType): Boolean {
        val user = GlobalUserStore.getCurrentXDUser()
        // Active only with a token and a matching login type; for example, loginType "GUEST"
        // matches LoginEntryType.GUEST.
        return user?.accessToken != null && user.loginType == loginEntryType.name
    }

    /**
     * Forgets the user, the kept session and the TDS user.
     */
    override fun logout() {
        // Local only: the store, the saved session and the TDS user are cleared with no server
        // call.
        GlobalUserStore.setCurrentXDUser(null)
        prefs?.edit()?.remove(KEY_SESSION_TOKEN)?.apply()
        TDSUser.logOut()
    }

    /**
     * The server forgets the signed-in user, then the device does.
     */
    override fun accountCancellation() {
        // Signs out only after the server deleted the user; on failure the user stays signed in
        // and the error is only logged.
        api().deleteUser()
            .observeOn(Api.MAIN_THREAD)
            .subscribe({ logout() }, { TDSLogger.e("account cancellation failed: ${it.message}") })
    }

    /**
     * Its logout button signs out and tells the user status callback.
     */
    override fun openUserCenter() {
        val user = GlobalUserStore.getCurrentXDUser()
        val activity = LifeUtil.getTopActivity()
        // Without a user or a foreground activity, nothing is shown and the caller gets no
        // callback.
        if (user == null || activity == null) {
            TDSLogger.w("user center needs a signed-in user and an activity")
            return
        }
        XDAccountCenterDialog(activity, user) {
            logout()
            // The status callback hears USER_STATUS_LOGOUT only when the logout comes from this
            // dialog, not from a direct logout().
            statusCallback?.userStatusChange(USER_STATUS_LOGOUT, "logout")
        }.show()
    }

    /**
     * The signed-in user as the server has it now.
     */
    override fun getUser(callback: Callback<XDGUser>) {
        // Read before the request; the returned user carries this token, or null when nobody is
        // signed in.
        val accessToken = GlobalUserStore.getCurrentXDUser()?.accessToken
        api().getUser()
            .map { it.copy(accessToken = accessToken) }
            .observeOn(Api.MAIN_THREAD)
            .subscribe({ callback.onCallback(it, null) }, { callback.onCallback(null, it.toXDGError()) })
    }

    /**
     * DEFAULT: the session kept on the device; GUEST: the device id; any other type: from the
     * third-login module.
     */
    private fun credential(type: LoginEntryType): Observable<String> = when (type) {
        // With no saved session, this fails at once with no network request.
        LoginEntryType.DEFAULT -> prefs?.getString(KEY_SESSION_TOKEN, null)?.let { Observable.just(it) }
            ?: Observable.error(XDGError(NetConstants.UNAUTHORIZED_ERROR_CODE, "no session kept on this device"))
        // A guest is identified by the device id from CommonParameterManager.
        LoginEntryType.GUEST -> Observable.just(CommonParameterManager.getInstance().deviceId)
        else -> Observable.create { emitter ->
            Class.forName(IscConstants.ISC_THIRD_LOGIN_CLASS_NAME)
                .getMethod("login", String::class.java, Callback::class.java)
                .invoke(null, type.name, object : Callback<String> {
                    override fun onCallback(result: String?, error: XDGError?) {
                        if (result != null) {
                            // One credential, then completion, so the flatMap that follows makes
                            // exactly one request.
                            emitter.onNext(result)
                            emitter.onComplete()
                        } else {
                            // A null result without an error still fails, using the unknown error
                            // code and the type name.
                            emitter.onError(error ?: XDGError(NetConstants.NET_UNKNOWN_ERROR_CODE, "$type sign-in failed"))
                        }
                    }
                })
        }
    }

    /**
     * Looked up on every call through Api's biz service, so each request uses Api's current setup.
     */
    private fun api(): XDAccountApi = Api.getInstance().getXDBizService(XDAccountApi::class.java)

    /**
     * An XDGError passes through unchanged; anything else, such as a reflection failure inside
     * Observable.create, is wrapped with the unknown error code and its message.
     */
    private fun Throwable.toXDGError(): XDGError =
        this as? XDGError ?: XDGError(NetConstants.NET_UNKNOWN_ERROR_CODE, message ?: toString())

    companion object {
        private const val SP_NAME = "xd_account"
        private const val KEY_SESSION_TOKEN = "session_token"
        // Public, so listeners can compare the status they receive against it.
        const val USER_STATUS_LOGOUT = 1
        // Created on first use; Kotlin's lazy is synchronized by default, so only one instance is
        // ever made.
        private val core by lazy { XDAccountCore() }

        /**
         * Not @JvmStatic: a static getInstance here would hide AbsAccountLib's.
         */
        fun getInstance(): AbsAccountLib = core
    }
}
