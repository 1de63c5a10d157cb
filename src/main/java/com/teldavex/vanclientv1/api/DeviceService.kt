/*
 * Declares two calls on the same mobiledevice path. The POST sends a GetDeviceRequest and emits a
 * DeviceModel, and the PUT sends an UpdateDeviceRequest and emits a SuccessResponse.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.DeviceModel
import com.teldavex.vanclientv1.model.GetDeviceRequest
import com.teldavex.vanclientv1.model.SuccessResponse
import com.teldavex.vanclientv1.model.UpdateDeviceRequest

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

import io.reactivex.Single

interface DeviceService {

    @POST("mobiledevice")
    fun getDeviceId(@Body request: GetDeviceRequest): Single<DeviceModel>

    @PUT("mobiledevice")
    fun updatePushToken(@Body request: UpdateDeviceRequest): Single<SuccessResponse>
}
