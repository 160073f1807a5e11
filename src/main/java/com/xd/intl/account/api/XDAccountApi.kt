/*
 * Retrofit endpoints of the account service, each answering as a single RxJava Observable. Paths
 * are relative to the base URL that Api's service is built with.
 */
package com.xd.intl.account.api

import com.xd.intl.account.entity.LoginToken
import com.xd.intl.common.bean.XDGUser
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The account endpoints. Each body is {type: a LoginEntryType name, token: the credential}; all but
 * login need the MAC header of the signed-in user.
 */
interface XDAccountApi {
    /**
     * Answers the MAC token pair and the session token used for later DEFAULT sign-ins.
     */
    @POST("api/account/v1/login")
    fun login(@Body params: Map<String, String>): Observable<LoginToken>

    @GET("api/account/v1/user")
    fun getUser(): Observable<XDGUser>

    /**
     * Adds a credential to the signed-in user; the body of the answer is not read.
     */
    @POST("api/account/v1/bind")
    fun bind(@Body params: Map<String, String>): Observable<Any>

    /**
     * Same path as getUser; the DELETE method removes the signed-in user on the server.
     */
    @DELETE("api/account/v1/user")
    fun deleteUser(): Observable<Any>
}
