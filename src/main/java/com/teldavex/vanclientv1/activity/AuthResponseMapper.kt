/*
 * Turns each successful auth response into a cache fetch request; the response's contents are not
 * read.
 */
package com.teldavex.vanclientv1.activity

import app.data.RevisionCache
import com.teldavex.vanclientv1.model.AuthResponse
import io.reactivex.functions.Function

object AuthResponseMapper : Function<AuthResponse, RevisionCache.Input> {
    override fun apply(auth: AuthResponse): RevisionCache.Input {
        return RevisionCache.Input.Fetch
    }
}
