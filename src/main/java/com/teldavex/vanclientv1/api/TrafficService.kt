/*
 * Declares one GET of a fixed .xml path, emitted once as a TrafficListResponse.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.TrafficListResponse

import retrofit2.http.GET

import io.reactivex.Single

interface TrafficService {

    @GET("en/special_news/trafficnews.xml")
    fun incident():Single<TrafficListResponse>
}
