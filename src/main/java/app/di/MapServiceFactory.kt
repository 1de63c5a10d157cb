package app.di

import com.teldavex.vanclientv1.api.MapService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import retrofit2.Retrofit

/**
 * Koin definition that creates the MapService Retrofit proxy from the Retrofit instance registered
 * under the "evoClient" qualifier; resolution fails if none exists.
 */
object MapServiceFactory : Function2<Scope, DefinitionParameters, MapService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapService {
        return scope.get<Retrofit>(StringQualifier("evoClient")).create(MapService::class.java)
    }
}
