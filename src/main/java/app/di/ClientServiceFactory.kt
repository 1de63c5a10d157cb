/*
 * Koin definition that creates the ClientService Retrofit proxy from the Retrofit instance
 * registered under the "v2Client" qualifier; resolution fails if none exists.
 */
package app.di

import com.teldavex.vanclientv1.api.ClientService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import retrofit2.Retrofit

object ClientServiceFactory : Function2<Scope, DefinitionParameters, ClientService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ClientService {
        return scope.get<Retrofit>(StringQualifier("v2Client")).create(ClientService::class.java)
    }
}
