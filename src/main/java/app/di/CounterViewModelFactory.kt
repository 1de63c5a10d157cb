/*
 * Declares its result as Any while the override returns the narrower CounterViewModel, built from
 * one scope-resolved dependency.
 */
package app.di

import app.order.CounterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object CounterViewModelFactory :
        Function2<Scope, DefinitionParameters, Any> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CounterViewModel {
        return CounterViewModel(scope.get())
    }
}
