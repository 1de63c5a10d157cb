/*
 * Declares one POST that sends a FeedbackRequest to client/feedback and emits a single
 * SuccessResponse or an error.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.FeedbackRequest
import com.teldavex.vanclientv1.model.SuccessResponse

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

interface FeedbackService {
    @POST("client/feedback")
    fun submit(@Body request: FeedbackRequest): Single<SuccessResponse>
}
