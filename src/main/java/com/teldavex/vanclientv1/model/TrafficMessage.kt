/*
 * Maps one XML "message" element onto this class with the Simple XML framework. strict = false
 * lets elements that match no field be ignored. Because every element has required = false, a
 * missing tag leaves the field at its default: an empty string, 0 for id, or 0.0 for the
 * coordinates. Most text fields come in EN/CN pairs. announcementDate stays as raw text and is not
 * parsed. A missing LATITUDE or LONGITUDE gives 0.0, which looks the same as a reported 0.0.
 */
package com.teldavex.vanclientv1.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "message", strict = false)
data class TrafficMessage(
    @field:Element(name = "INCIDENT_NUMBER", required = false)
    var incidentNumber: String = "",

    @field:Element(name = "INCIDENT_HEADER_EN", required = false)
    var incidentHeaderEn: String = "",

    @field:Element(name = "INCIDENT_HEADER_CN", required = false)
    var incidentHeaderCn: String = "",

    @field:Element(name = "INCIDENT_DETAIL_EN", required = false)
    var incidentDetailEn: String = "",

    @field:Element(name = "INCIDENT_DETAIL_CN", required = false)
    var incidentDetailCn: String = "",

    @field:Element(name = "LOCATION_EN", required = false)
    var locationEn: String = "",

    @field:Element(name = "LOCATION_CN", required = false)
    var locationCn: String = "",

    @field:Element(name = "DISTRICT_EN", required = false)
    var districtEn: String = "",

    @field:Element(name = "DISTRICT_CN", required = false)
    var districtCn: String = "",

    @field:Element(name = "DIRECTION_EN", required = false)
    var directionEn: String = "",

    @field:Element(name = "DIRECTION_CN", required = false)
    var directionCn: String = "",

    @field:Element(name = "ANNOUNCEMENT_DATE", required = false)
    var announcementDate: String = "",

    @field:Element(name = "INCIDENT_STATUS_EN", required = false)
    var incidentStatusEn: String = "",

    @field:Element(name = "INCIDENT_STATUS_CN", required = false)
    var incidentStatusCn: String = "",

    @field:Element(name = "NEAR_LANDMARK_EN", required = false)
    var nearLandmarkEn: String = "",

    @field:Element(name = "NEAR_LANDMARK_CN", required = false)
    var nearLandmarkCn: String = "",

    @field:Element(name = "BETWEEN_LANDMARK_EN", required = false)
    var betweenLandmarkEn: String = "",

    @field:Element(name = "BETWEEN_LANDMARK_CN", required = false)
    var betweenLandmarkCn: String = "",

    @field:Element(name = "ID", required = false)
    var id: Int = 0,

    @field:Element(name = "CONTENT_EN", required = false)
    var contentEn: String = "",

    @field:Element(name = "CONTENT_CN", required = false)
    var contentCn: String = "",

    @field:Element(name = "LATITUDE", required = false)
    var latitude: Double = 0.0,

    @field:Element(name = "LONGITUDE", required = false)
    var longitude: Double = 0.0
)
