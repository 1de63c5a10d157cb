/*
 * Customer record as exchanged in JSON: id and type are required, while the three text fields may
 * be absent and then default to null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerModel(
    @Json(name = "Customer_Id")
    val customerId: Int,

    @Json(name = "Type")
    val type: CustomerType,

    @Json(name = "Name")
    val name: String? = null,

    @Json(name = "BusinessName")
    val businessName: String? = null,

    @Json(name = "PhoneNumber")
    val phoneNumber: String? = null
)
