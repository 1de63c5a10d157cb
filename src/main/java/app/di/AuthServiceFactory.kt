/*
 * Koin definition that creates the AuthService Retrofit proxy from the Retrofit instance
 * registered under the "v2Client" qualifier; resolution fails if none exists.
 */
package app.di

import com.teldavex.vanclientv1.api.AuthService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import retrofit2.Retrofit

object AuthServiceFactory : Function2<Scope, DefinitionParameters, AuthService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthService {
        return scope.get<Retrofit>(StringQualifier("v2Client")).create(AuthService::class.java)
    }
}
