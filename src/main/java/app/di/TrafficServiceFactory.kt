package app.di

import com.teldavex.vanclientv1.api.TrafficService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import retrofit2.Retrofit

/**
 * The "govClient" qualifier picks which Retrofit instance, and so which base URL, this service
 * uses.
 */
object TrafficServiceFactory : Function2<Scope, DefinitionParameters, TrafficService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TrafficService {
        return scope.get<Retrofit>(StringQualifier("govClient")).create(TrafficService::class.java)
    }
}
