/*
 * Koin definition function that builds an AlertStore from the Context resolved in the calling
 * scope, creating a new instance on each invoke.
 */
package app.di

import android.content.Context
import app.data.AlertStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object AlertStoreFactory : Function2<Scope, DefinitionParameters, AlertStore> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): AlertStore {
        return AlertStore(scope.get<Context>())
    }

}
