/*
 * Declares the Retrofit endpoints for authentication, anonymous enrollment and server time. Every
 * call except authRefresh is a Single that emits one response or an error.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.AnonymousRequest
import com.teldavex.vanclientv1.model.AnonymousResponse
import com.teldavex.vanclientv1.model.AuthRequest
import com.teldavex.vanclientv1.model.AuthResponse
import com.teldavex.vanclientv1.model.RefreshAuthRequest
import com.teldavex.vanclientv1.model.TimeModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import io.reactivex.Single

interface AuthService {

    @POST("auth")
    fun auth (@Body request: AuthRequest): Single<AuthResponse>

    /**
     * Returns a plain Call rather than a Single, so the caller must execute or enqueue it.
     */
    @POST("authrefresh")
    fun authRefresh (@Body request: RefreshAuthRequest): Call<AuthResponse>

    @POST("anonymousenrollment")
    fun anonymous (@Body request: AnonymousRequest): Single<AnonymousResponse>

    @GET ("time")
    fun time (): Single<TimeModel>


}
