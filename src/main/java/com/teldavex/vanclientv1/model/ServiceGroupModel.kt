/*
 * Describes one group of services decoded from JSON, with defaults for the group id and selection
 * type, and derives whether any service in the group carries a positive charge.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceGroupModel(
    @Json(name = "Services") val services: List<ServiceModel>,
    @Json(name = "ServiceGroupId") val serviceGroupId: Int = -1,
    @Json(name = "Deprecated") val deprecated: Boolean,
    @Json(name = "Name") val name: LocalizedModel,
    @Json(name = "Remark") val remark: LocalizedModel,
    @Json(name = "SelectionType") val selectionType: ServiceSelectionType = ServiceSelectionType.Multiple,
    @Json(name = "DisplayOrder") val displayOrder: Int
) {
    /**
     * True when at least one service's charge is above zero: charges 0 and 15 give true, and an
     * empty list gives false.
     */
    val hasPricedServices: Boolean
        get() = services.map { it.pricing.charge }.filter { it > 0 }.size > 0
}
