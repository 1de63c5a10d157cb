/*
 * Koin definition that creates the ConfigService Retrofit proxy from the Retrofit instance
 * registered under the "configClient" qualifier; resolution fails if none exists.
 */
package app.di

import com.teldavex.vanclientv1.api.ConfigService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import retrofit2.Retrofit

object ConfigServiceFactory : Function2<Scope, DefinitionParameters, ConfigService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConfigService {
        return scope.get<Retrofit>(StringQualifier("configClient")).create(ConfigService::class.java)
    }
}
