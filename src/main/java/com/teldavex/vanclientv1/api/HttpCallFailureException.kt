/*
 * A NetworkException subtype whose only constructor passes its cause up.
 */
package com.teldavex.vanclientv1.api

class HttpCallFailureException: NetworkException{
    constructor(error: Throwable) : super(error)
}
