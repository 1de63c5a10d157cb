/*
 * Extends Navigable with a url string that implementers supply.
 */
package com.teldavex.vanclientv1.navigator

interface UrlNavigable : Navigable {
    val url: String
}
