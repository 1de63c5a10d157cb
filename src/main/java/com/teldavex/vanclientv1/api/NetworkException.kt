/*
 * Open, unchecked base class for network failures, which always wraps a cause.
 */
package com.teldavex.vanclientv1.api

open class NetworkException : RuntimeException {
    constructor(error: Throwable) : super(error)
}
