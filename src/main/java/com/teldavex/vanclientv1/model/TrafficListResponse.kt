/*
 * Root of an XML "list" document, read with Simple XML in non-strict mode, whose TrafficMessage
 * entries sit directly under the root. Equality and hashing depend only on the messages list.
 */
package com.teldavex.vanclientv1.model

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(name = "list", strict = false)
@Namespace(reference = "https://www.td.gov.hk/en/special_news/trafficnews.xsd", prefix =
    "schemaLocation")
class TrafficListResponse {
  /**
   * With inline = true, entries are not wrapped in a container element, and the list stays null
   * until the parser fills it.
   */
  @field:ElementList(inline = true, required = true)
  var messages: List<TrafficMessage>? = null
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
      if (other !is TrafficListResponse) return false

      if (messages != other.messages) return false

      return true
  }

  override fun hashCode(): Int {
    // A null list hashes to 0, which is consistent with equals, since two null lists compare
    // equal.
    return messages?.hashCode() ?: 0
  }

  override fun toString(): String = "TrafficListResponse(list=$messages)"
}
