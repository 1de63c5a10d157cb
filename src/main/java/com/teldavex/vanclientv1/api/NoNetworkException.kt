/*
 * A NetworkException subclass that only wraps its cause and adds no fields.
 */
package com.teldavex.vanclientv1.api

class NoNetworkException : NetworkException {
    constructor(error: Throwable) : super(error)
}
