/*
 * Declares the Retrofit endpoints for client orders. These cover vehicle types, price and route
 * enquiries, sessions and driver feedback, and creating, listing, fetching, tracking, fulfilling
 * and cancelling orders. Each call emits one response or an error as a Single. Reads by order take
 * their ids as query parameters, and writes send a model as the request body.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.CancelOrderRequest
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.DriverFeedbackRequest
import com.teldavex.vanclientv1.model.EnquiryPriceModel
import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.EnquiryRouteRequest
import com.teldavex.vanclientv1.model.Fulfillment
import com.teldavex.vanclientv1.model.ListOrderResponse
import com.teldavex.vanclientv1.model.OrderRequest
import com.teldavex.vanclientv1.model.OrderResponse
import com.teldavex.vanclientv1.model.OrderTracking
import com.teldavex.vanclientv1.model.SessionModel
import com.teldavex.vanclientv1.model.SessionRequest
import com.teldavex.vanclientv1.model.SuccessResponse
import com.teldavex.vanclientv1.model.VehicleType

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import io.reactivex.Single

interface ClientService {

    @GET("clientvehicletype")
    fun vehicleType(): Single<List<VehicleType>>


    /**
     * Uses the same clientorder path as getOrder. Only the HTTP method tells the two apart: POST
     * here and GET there.
     */
    @POST("clientorder")
    fun createOrder(@Body body: OrderRequest): Single<OrderResponse>

    @GET("clientmyorder")
    fun listOrder(): Single<ListOrderResponse>

    /**
     * All ids go into one String sent as the OrderIds query. This code fixes no separator or
     * format for them.
     */
    @GET("clientorder")
    fun getOrder(@Query("OrderIds") orderIds: String): Single<List<ClientOrderModel>>

    @POST("clientsession")
    fun session(@Body body: SessionRequest): Single<SessionModel>

    @GET("clientordertracking")
    fun tracking(@Query("OrderId") orderId: Int): Single<OrderTracking>

    @POST("clientorderfeedback")
    fun createFeedBack(@Body body: DriverFeedbackRequest): Single<SuccessResponse>

    /**
     * Takes the same OrderRequest body as createOrder, but returns an EnquiryPriceModel instead of
     * an OrderResponse.
     */
    @POST("clientenquiryprice")
    fun enquiryPrice(@Body body: OrderRequest): Single<EnquiryPriceModel>

    @GET("clientorderfulfillment")
    fun fulfillment(@Query("OrderId") orderId: Int): Single<Fulfillment>

    @POST("clientenquiryroute")
    fun enquiryRoute(@Body body: EnquiryRouteRequest): Single<EnquiryRouteModel>

    /**
     * The only PUT in this interface. The cancellation details travel in the request body.
     */
    @PUT("clientordercancel")
    fun cancelOrder(@Body body: CancelOrderRequest): Single<SuccessResponse>
}
