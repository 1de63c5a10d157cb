/*
 * Extends Navigable with a uuid string that implementers supply.
 */
package com.teldavex.vanclientv1.navigator

interface UuidNavigable : Navigable {
    val uuid: String
}
