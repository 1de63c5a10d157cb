/*
 * Koin definition that creates the FeedbackService Retrofit proxy from the Retrofit instance
 * registered under the "evoClient" qualifier; resolution fails if none exists.
 */
package app.di

import com.teldavex.vanclientv1.api.FeedbackService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import retrofit2.Retrofit

object FeedbackServiceFactory : Function2<Scope, DefinitionParameters, FeedbackService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackService {
        return scope.get<Retrofit>(StringQualifier("evoClient")).create(FeedbackService::class.java)
    }
}
