/*
 * Describes a carrier with an Int id, a LocalizedModel name and a phone number string, read from
 * the JSON keys "Carrier_Id", "Name" and "PhoneNumber".
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarrierModel(
    @Json(name = "Carrier_Id")
    val carrierId: Int,
    @Json(name = "Name")
    val name: LocalizedModel,
    @Json(name = "PhoneNumber")
    val phoneNumber: String
)
