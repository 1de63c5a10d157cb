/*
 * Another NetworkException subtype. Its single constructor just forwards the cause.
 */
package com.teldavex.vanclientv1.api

class ServerUnreachableException: NetworkException{
    constructor(error: Throwable) : super(error)
}
