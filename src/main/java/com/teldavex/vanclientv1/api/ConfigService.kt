/*
 * Fetches a fixed JSON file, relative to the base URL, as one ConfigModel.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.ConfigModel

import retrofit2.http.GET

import io.reactivex.Single

interface ConfigService{

    @GET("config-prod-evo.json")
    fun getConfig(): Single<ConfigModel>
}
