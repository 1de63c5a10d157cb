/*
 * Declares its result as Any while the override returns the narrower OrderViewModel, built from
 * one scope-resolved dependency.
 */
package app.di

import app.order.OrderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object OrderViewModelFactory :
        Function2<Scope, DefinitionParameters, Any> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderViewModel {
        return OrderViewModel(scope.get())
    }
}
