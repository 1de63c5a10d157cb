/*
 * Discards each AuthResponse by mapping it to Unit, so downstream sees only the emission.
 */
package app.data

import com.teldavex.vanclientv1.model.AuthResponse
import io.reactivex.functions.Function

object AuthResponseToUnit : Function<AuthResponse, Unit> {
    override fun apply(it: AuthResponse) {}
}
